/*
 * Wires the views of one VIP price row into a VipPriceAdapter.ViewHolder and later detaches them.
 * The constructor looks up each view by id under the row's root view and stores it in the matching
 * holder field. unbind clears those fields and the stored holder, and may run only once per
 * binding.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class VipPriceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipPriceAdapter.ViewHolder target;

  @UiThread
  public VipPriceAdapter$ViewHolder_ViewBinding(VipPriceAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, with a message naming the field, if the id is missing or the view has
    // another type, so the row layout must contain all seven views.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.price_title = Utils.findRequiredViewAsType(source, R.id.price_title, "field 'price_title'", TextView.class);
    target.price_desc = Utils.findRequiredViewAsType(source, R.id.price_desc, "field 'price_desc'", TextView.class);
    target.price_now = Utils.findRequiredViewAsType(source, R.id.price_now, "field 'price_now'", TextView.class);
    target.price_original = Utils.findRequiredViewAsType(source, R.id.price_original, "field 'price_original'", TextView.class);
    target.price_tag_layout = Utils.findRequiredViewAsType(source, R.id.price_tag_layout, "field 'price_tag_layout'", RelativeLayout.class);
    target.price_tag = Utils.findRequiredViewAsType(source, R.id.price_tag, "field 'price_tag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VipPriceAdapter.ViewHolder target = this.target;
    // A second call finds target already null and fails here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.price_title = null;
    target.price_desc = null;
    target.price_now = null;
    target.price_original = null;
    target.price_tag_layout = null;
    target.price_tag = null;
  }
}
