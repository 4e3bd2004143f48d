/*
 * Connects a KeywordsAdapter.ViewHolder to the views of its row and later releases them. The
 * constructor looks up each view by id inside source and stores it in a holder field; unbind
 * clears those fields and may run only once.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class KeywordsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private KeywordsAdapter.ViewHolder target;

  @UiThread
  public KeywordsAdapter$ViewHolder_ViewBinding(KeywordsAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source has no view with this id or the view is not of the
    // given class, so the row layout must contain all three ids.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  public void unbind() {
    KeywordsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the holder's fields are cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.text = null;
    target.icon = null;
  }
}
