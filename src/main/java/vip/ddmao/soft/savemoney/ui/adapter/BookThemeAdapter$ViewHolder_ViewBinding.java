/*
 * Finds the three widgets of a theme row under a given root view and stores them in a
 * BookThemeAdapter.ViewHolder, and unbind nulls them again and drops the holder, throwing on a
 * repeated call.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class BookThemeAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as already cleared.
     */
    private BookThemeAdapter.ViewHolder target;

    public BookThemeAdapter$ViewHolder_ViewBinding(BookThemeAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing or wrongly typed view fails here, with the quoted field name in the error.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    }

    @Override
    public void unbind() {
        BookThemeAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.icon = null;
        target.text = null;
    }
}
