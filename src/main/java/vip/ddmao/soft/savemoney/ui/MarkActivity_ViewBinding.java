/*
 * Binds twenty of an activity's fields to views found by id, searching either the whole window or
 * a supplied root, and unbind clears them again. The constructor must run after the views exist
 * and fails on the first missing or mistyped view. Each binding object can be unbound only once.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import vip.ddmao.soft.savemoney.R;

public class MarkActivity_ViewBinding implements Unbinder {
  private MarkActivity target;

  /**
   * Uses the decor view so the lookup covers the entire window, including the content set by
   * setContentView, which therefore has to have been called first.
   */
  public MarkActivity_ViewBinding(MarkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Assignments write directly into the activity, so its fields must stay visible within this
   * package; if a lookup throws, the fields already assigned keep their views.
   */
  public MarkActivity_ViewBinding(MarkActivity target, View source) {
    this.target = target;

    target.space_layout_header_item_left_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_left_icon, "field 'space_layout_header_item_left_icon'", ImageView.class);
    target.title_income = Utils.findRequiredViewAsType(source, R.id.title_income, "field 'title_income'", TextView.class);
    target.title_pay = Utils.findRequiredViewAsType(source, R.id.title_pay, "field 'title_pay'", TextView.class);
    target.space_layout_header_item_right_icon = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_icon, "field 'space_layout_header_item_right_icon'", ImageView.class);
    target.space_layout_header_item_right_button = Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_right_button, "field 'space_layout_header_item_right_button'", TextView.class);
    // This field and mark_desc are bound as EditText, so the layout must declare editable text
    // views at these ids; a plain TextView would fail the type check.
    target.mark_rmb_number = Utils.findRequiredViewAsType(source, R.id.mark_rmb_number, "field 'mark_rmb_number'", EditText.class);
    target.mark_source = Utils.findRequiredViewAsType(source, R.id.mark_source, "field 'mark_source'", LinearLayout.class);
    target.mark_source_text = Utils.findRequiredViewAsType(source, R.id.mark_source_text, "field 'mark_source_text'", TextView.class);
    target.mark_time = Utils.findRequiredViewAsType(source, R.id.mark_time, "field 'mark_time'", LinearLayout.class);
    target.mark_time_text = Utils.findRequiredViewAsType(source, R.id.mark_time_text, "field 'mark_time_text'", TextView.class);
    target.mart_tip_amount = Utils.findRequiredViewAsType(source, R.id.mart_tip_amount, "field 'mart_tip_amount'", TextView.class);
    target.mart_tip_desc = Utils.findRequiredViewAsType(source, R.id.mart_tip_desc, "field 'mart_tip_desc'", TextView.class);
    target.mark_desc_count = Utils.findRequiredViewAsType(source, R.id.mark_desc_count, "field 'mark_desc_count'", TextView.class);
    target.mark_type = Utils.findRequiredViewAsType(source, R.id.mark_type, "field 'mark_type'", LinearLayout.class);
    target.mark_type_text = Utils.findRequiredViewAsType(source, R.id.mark_type_text, "field 'mark_type_text'", TextView.class);
    target.mark_type_layout = Utils.findRequiredViewAsType(source, R.id.mark_type_layout, "field 'mark_type_layout'", QMUILinearLayout.class);
    // Bound as the appcompat SwitchCompat, so a framework Switch in the layout would be rejected
    // because it is not a subclass.
    target.mark_type_switch = Utils.findRequiredViewAsType(source, R.id.mark_type_switch, "field 'mark_type_switch'", SwitchCompat.class);
    target.mark_type_switch_text = Utils.findRequiredViewAsType(source, R.id.mark_type_switch_text, "field 'mark_type_switch_text'", TextView.class);
    target.mark_type_list = Utils.findRequiredViewAsType(source, R.id.mark_type_list, "field 'mark_type_list'", RecyclerView.class);
    target.mark_desc = Utils.findRequiredViewAsType(source, R.id.mark_desc, "field 'mark_desc'", EditText.class);
  }

  @Override
  public void unbind() {
    // The local copy keeps the activity reachable while this binding's own reference is cleared
    // first, so a repeated call hits the null check and throws.
    MarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After all twenty fields are cleared the activity holds no views, so reading one after unbind
    // gives null rather than a stale view.
    target.space_layout_header_item_left_icon = null;
    target.title_income = null;
    target.title_pay = null;
    target.space_layout_header_item_right_icon = null;
    target.space_layout_header_item_right_button = null;
    target.mark_rmb_number = null;
    target.mark_source = null;
    target.mark_source_text = null;
    target.mark_time = null;
    target.mark_time_text = null;
    target.mart_tip_amount = null;
    target.mart_tip_desc = null;
    target.mark_desc_count = null;
    target.mark_type = null;
    target.mark_type_text = null;
    target.mark_type_layout = null;
    target.mark_type_switch = null;
    target.mark_type_switch_text = null;
    target.mark_type_list = null;
    target.mark_desc = null;
  }
}
