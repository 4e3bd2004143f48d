/*
 * Finds each widget of a join-request row under a given root view and stores it in the matching
 * field of a BookRequestAdapter.ViewHolder. unbind nulls the same seven fields and drops the held
 * holder, so each binding can be unbound only once.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class BookRequestAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private BookRequestAdapter.ViewHolder target;

    public BookRequestAdapter$ViewHolder_ViewBinding(BookRequestAdapter.ViewHolder target, View source) {
        this.target = target;

        // A missing view or one of a different type fails here, with the quoted field name in the
        // error.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
        target.user_name = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'user_name'", TextView.class);
        target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
        target.book_name = Utils.findRequiredViewAsType(source, R.id.book_name, "field 'book_name'", TextView.class);
        target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", Button.class);
        target.refuse = Utils.findRequiredViewAsType(source, R.id.refuse, "field 'refuse'", Button.class);
    }

    @Override
    public void unbind() {
        BookRequestAdapter.ViewHolder target = this.target;
        // A second unbind throws instead of nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.icon = null;
        target.user_name = null;
        target.desc = null;
        target.book_name = null;
        target.agree = null;
        target.refuse = null;
    }
}
