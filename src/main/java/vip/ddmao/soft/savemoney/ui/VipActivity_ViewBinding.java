/*
 * Assigns VipActivity's ten annotated view fields from its layout and releases them on unbind. A
 * constructor searches a root view for each resource id and stores the view in the matching field,
 * covering the header, privilege list, avatar, status text, buy button and agreement link. unbind
 * drops the stored activity first and then nulls every field, so the activity stops referencing
 * its views; calling it twice is an error.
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

public class VipActivity_ViewBinding implements Unbinder {
  private VipActivity target;

  /**
   * Searches from the window's decor view, which only works once the activity's layout has been
   * set.
   */
  public VipActivity_ViewBinding(VipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VipActivity_ViewBinding(VipActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type makes the lookup throw, with the quoted field name in
    // the message.
    target.space_layout_header_item_left_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_left_icon, "field 'space_layout_header_item_left_icon'", ImageView.class);
    target.space_layout_header_item_title_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title_icon, "field 'space_layout_header_item_title_icon'", ImageView.class);
    target.space_layout_header_item_title = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title, "field 'space_layout_header_item_title'", TextView.class);
    target.space_layout_header_item_right_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_icon, "field 'space_layout_header_item_right_icon'", ImageView.class);
    target.space_layout_header_item_right_button = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_button, "field 'space_layout_header_item_right_button'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", QMUIGroupListView.class);
    // These four views serve the status area: updateUI draws the avatar and status text and sets
    // the buy button's label and enabled state.
    target.head_image = Utils.findRequiredViewAsType(source, R.id.head_image, "field 'head_image'", ImageView.class);
    target.vip_state_text = Utils.findRequiredViewAsType(source, R.id.vip_state_text, "field 'vip_state_text'", TextView.class);
    target.btn_buy = Utils.findRequiredViewAsType(source, R.id.btn_buy, "field 'btn_buy'", Button.class);
    target.btn_protocol = Utils.findRequiredViewAsType(source, R.id.btn_protocol, "field 'btn_protocol'", TextView.class);
  }

  @Override
  public void unbind() {
    VipActivity target = this.target;
    // Nulling target before the fields makes any repeated unbind throw instead of clearing an
    // already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.space_layout_header_item_left_icon = null;
    target.space_layout_header_item_title_icon = null;
    target.space_layout_header_item_title = null;
    target.space_layout_header_item_right_icon = null;
    target.space_layout_header_item_right_button = null;
    target.listView = null;
    target.head_image = null;
    target.vip_state_text = null;
    target.btn_buy = null;
    target.btn_protocol = null;
  }
}
