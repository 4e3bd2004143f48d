/*
 * Connects a RecordTypeAdapter.ViewHolder to its row views: the constructor finds the layout, text
 * and icon views under the given root and stores them in the holder, and unbind clears them again.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class RecordTypeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordTypeAdapter.ViewHolder target;

  public RecordTypeAdapter$ViewHolder_ViewBinding(RecordTypeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class, so the row layout
    // must contain all three ids.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordTypeAdapter.ViewHolder target = this.target;
    // The first unbind clears target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.text = null;
    target.icon = null;
  }
}
