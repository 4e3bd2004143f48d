/*
 * Fills the six view fields of BookRecordAdapter.ViewHolder from the item view by id and type. The
 * required lookups fail at once on a missing id or a mismatched view class. unbind() nulls the
 * same fields and throws if it is called a second time.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class BookRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookRecordAdapter.ViewHolder target;

  public BookRecordAdapter$ViewHolder_ViewBinding(BookRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.image_headimage = Utils.findRequiredViewAsType(source, R.id.image_headimage, "field 'image_headimage'", ImageView.class);
    target.image_icon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'image_icon'", ImageView.class);
    target.text_type = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'text_type'", TextView.class);
    target.text_desc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'text_desc'", TextView.class);
    target.text_amount = Utils.findRequiredViewAsType(source, R.id.text_amount, "field 'text_amount'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  /**
   * The target is nulled before the fields, so any repeated call hits the IllegalStateException
   * check.
   */
  @Override
  public void unbind() {
    BookRecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_headimage = null;
    target.image_icon = null;
    target.text_type = null;
    target.text_desc = null;
    target.text_amount = null;
    target.layout = null;
  }
}
