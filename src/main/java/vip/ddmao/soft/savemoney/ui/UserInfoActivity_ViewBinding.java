/*
 * Connects UserInfoActivity's view fields to the views in its layout and later lets them go.
 * Either constructor finds seven views by resource id under a root view and stores each in the
 * matching activity field; unbind clears those fields and the stored target. Construction must
 * come first, and unbind may run only once per binding.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import vip.ddmao.soft.savemoney.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content must already be in
   * place when this runs, or the required lookups below fail.
   */
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has the wrong type; the
    // quoted text names the field in that error.
    target.space_layout_header_item_left_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_left_icon, "field 'space_layout_header_item_left_icon'", ImageView.class);
    target.space_layout_header_item_title_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title_icon, "field 'space_layout_header_item_title_icon'", ImageView.class);
    target.space_layout_header_item_title = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title, "field 'space_layout_header_item_title'", TextView.class);
    target.space_layout_header_item_right_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_icon, "field 'space_layout_header_item_right_icon'", ImageView.class);
    target.space_layout_header_item_right_button = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_button, "field 'space_layout_header_item_right_button'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", QMUIGroupListView.class);
    target.btn_exit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'btn_exit'", Button.class);
  }

  @Override
  public void unbind() {
    UserInfoActivity target = this.target;
    // Clearing target before the fields means a second unbind throws rather than running again on
    // a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.space_layout_header_item_left_icon = null;
    target.space_layout_header_item_title_icon = null;
    target.space_layout_header_item_title = null;
    target.space_layout_header_item_right_icon = null;
    target.space_layout_header_item_right_button = null;
    target.listView = null;
    target.btn_exit = null;
  }
}
