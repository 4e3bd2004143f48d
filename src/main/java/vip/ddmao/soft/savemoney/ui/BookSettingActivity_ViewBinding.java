/*
 * Binds BookSettingActivity's header icons, title, group list and delete button to views found by
 * id under a root view. unbind later releases them. The constructor fills every field, and unbind
 * sets the same fields to null; they must be called in that order.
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

public class BookSettingActivity_ViewBinding implements Unbinder {
  private BookSettingActivity target;

  /**
   * With no root given, the activity window's decor view is used, so the activity's content must
   * already be set.
   */
  public BookSettingActivity_ViewBinding(BookSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BookSettingActivity_ViewBinding(BookSettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception that names the field if the id is missing or the view
    // has another type.
    target.space_layout_header_item_left_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_left_icon, "field 'space_layout_header_item_left_icon'", ImageView.class);
    target.space_layout_header_item_title_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title_icon, "field 'space_layout_header_item_title_icon'", ImageView.class);
    target.space_layout_header_item_title = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title, "field 'space_layout_header_item_title'", TextView.class);
    target.space_layout_header_item_right_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_icon, "field 'space_layout_header_item_right_icon'", ImageView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", QMUIGroupListView.class);
    target.btn_delete = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btn_delete'", Button.class);
  }

  @Override
  public void unbind() {
    BookSettingActivity target = this.target;
    // A second call throws because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means this binding no longer holds a reference to the activity.
    this.target = null;

    target.space_layout_header_item_left_icon = null;
    target.space_layout_header_item_title_icon = null;
    target.space_layout_header_item_title = null;
    target.space_layout_header_item_right_icon = null;
    target.listView = null;
    target.btn_delete = null;
  }
}
