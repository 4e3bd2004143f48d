/*
 * Connects a UserStatisticsAdapter.ViewHolder to its row: the constructor finds the avatar, the
 * income and pay text views and the two progress bars under the given root and assigns them to the
 * holder, and unbind clears all eight fields.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class UserStatisticsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserStatisticsAdapter.ViewHolder target;

  public UserStatisticsAdapter$ViewHolder_ViewBinding(UserStatisticsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is not of the requested class, so the
    // row layout must contain every one of these ids.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.income_percent_text = Utils.findRequiredViewAsType(source, R.id.income_percent_text, "field 'income_percent_text'", TextView.class);
    target.income_amount_text = Utils.findRequiredViewAsType(source, R.id.income_amount_text, "field 'income_amount_text'", TextView.class);
    target.income_percent = Utils.findRequiredViewAsType(source, R.id.income_percent, "field 'income_percent'", ProgressBar.class);
    target.pay_percent_text = Utils.findRequiredViewAsType(source, R.id.pay_percent_text, "field 'pay_percent_text'", TextView.class);
    target.pay_amount_text = Utils.findRequiredViewAsType(source, R.id.pay_amount_text, "field 'pay_amount_text'", TextView.class);
    target.pay_percent = Utils.findRequiredViewAsType(source, R.id.pay_percent, "field 'pay_percent'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    UserStatisticsAdapter.ViewHolder target = this.target;
    // Clearing target on the first unbind makes a second call throw here instead of writing to a
    // released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.icon = null;
    target.income_percent_text = null;
    target.income_amount_text = null;
    target.income_percent = null;
    target.pay_percent_text = null;
    target.pay_amount_text = null;
    target.pay_percent = null;
  }
}
