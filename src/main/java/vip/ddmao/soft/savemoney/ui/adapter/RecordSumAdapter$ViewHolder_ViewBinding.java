/*
 * Connects a RecordSumAdapter.ViewHolder to the nine views of its row: the icon area, the icon and
 * its text fallback, the type, percent, amount and count texts, the progress bar and the row
 * layout. The constructor finds each view by id inside source and stores it in the holder. unbind
 * releases them all and refuses a second call.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class RecordSumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordSumAdapter.ViewHolder target;

  @UiThread
  public RecordSumAdapter$ViewHolder_ViewBinding(RecordSumAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if source lacks the id or the view is of another class. Because of this,
    // the list_item_record_sum layout must contain all nine ids, with exactly these view types.
    target.icon_layout = Utils.findRequiredViewAsType(source, R.id.icon_layout, "field 'icon_layout'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.icon_text = Utils.findRequiredViewAsType(source, R.id.icon_text, "field 'icon_text'", TextView.class);
    target.type_text = Utils.findRequiredViewAsType(source, R.id.type_text, "field 'type_text'", TextView.class);
    target.percent_text = Utils.findRequiredViewAsType(source, R.id.percent_text, "field 'percent_text'", TextView.class);
    target.amount_text = Utils.findRequiredViewAsType(source, R.id.amount_text, "field 'amount_text'", TextView.class);
    target.count_text = Utils.findRequiredViewAsType(source, R.id.count_text, "field 'count_text'", TextView.class);
    target.percent = Utils.findRequiredViewAsType(source, R.id.percent, "field 'percent'", ProgressBar.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecordSumAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row views.
    target.icon_layout = null;
    target.icon = null;
    target.icon_text = null;
    target.type_text = null;
    target.percent_text = null;
    target.amount_text = null;
    target.count_text = null;
    target.percent = null;
    target.layout = null;
  }
}
