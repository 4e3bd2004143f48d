/*
 * Connects a ShareUserAdapter.ViewHolder to its row: the constructor finds the layout, icon,
 * selection marker and all_user_layout views under the given root and stores them, and unbind
 * nulls them again, failing if called twice.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class ShareUserAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ShareUserAdapter.ViewHolder target;

  public ShareUserAdapter$ViewHolder_ViewBinding(ShareUserAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    // view_select is fetched as a plain View with no class check, unlike the other three lookups.
    target.view_select = Utils.findRequiredView(source, R.id.view_select, "field 'view_select'");
    target.all_user_layout = Utils.findRequiredViewAsType(source, R.id.all_user_layout, "field 'all_user_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ShareUserAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.icon = null;
    target.view_select = null;
    target.all_user_layout = null;
  }
}
