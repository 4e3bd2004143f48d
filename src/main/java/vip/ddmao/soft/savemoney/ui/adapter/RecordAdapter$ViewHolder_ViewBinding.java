/*
 * Connects a RecordAdapter.ViewHolder to the five views of its row and later releases them. The
 * constructor finds each view by id inside source and assigns it to the matching holder field.
 * unbind sets those fields back to null and throws if it is called again.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class RecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordAdapter.ViewHolder target;

  @UiThread
  public RecordAdapter$ViewHolder_ViewBinding(RecordAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different class, so a
    // layout missing any of the five ids fails at bind time, not later during display.
    target.image_icon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'image_icon'", ImageView.class);
    target.record_desc = Utils.findRequiredViewAsType(source, R.id.record_desc, "field 'record_desc'", TextView.class);
    target.record_date = Utils.findRequiredViewAsType(source, R.id.record_date, "field 'record_date'", TextView.class);
    target.amount_text = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amount_text'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind hits the check above.
    this.target = null;

    target.image_icon = null;
    target.record_desc = null;
    target.record_date = null;
    target.amount_text = null;
    target.layout = null;
  }
}
