/*
 * Finds each widget of a record-box row under a given root view and stores it in the matching
 * field of a BookRecordBoxAdapter.ViewHolder, and unbind later clears those fields again. The
 * constructor fills all ten fields in one pass. unbind nulls the same ten fields and drops the
 * held holder, so each binding can be unbound only once.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;

import vip.ddmao.soft.savemoney.R;

public class BookRecordBoxAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; unbind sets this to null, and that is how a repeated unbind
     * is detected.
     */
    private BookRecordBoxAdapter.ViewHolder target;

    public BookRecordBoxAdapter$ViewHolder_ViewBinding(BookRecordBoxAdapter.ViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType looks up the id under source and casts the view to the given
        // class; the quoted field name labels the error raised when the view is absent.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", QMUILinearLayout.class);
        // view_signal is declared as a plain View, so it is looked up without a cast.
        target.view_signal = Utils.findRequiredView(source, R.id.view_signal, "field 'view_signal'");
        target.text_date = Utils.findRequiredViewAsType(source, R.id.text_date, "field 'text_date'", TextView.class);
        target.text_date_more = Utils.findRequiredViewAsType(source, R.id.text_date_more, "field 'text_date_more'", TextView.class);
        target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", LinearLayout.class);
        target.text_empty_tip = Utils.findRequiredViewAsType(source, R.id.text_empty_tip, "field 'text_empty_tip'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
        target.text_pay = Utils.findRequiredViewAsType(source, R.id.text_pay, "field 'text_pay'", TextView.class);
        target.text_income = Utils.findRequiredViewAsType(source, R.id.text_income, "field 'text_income'", TextView.class);
        target.total_number_layout = Utils.findRequiredViewAsType(source, R.id.total_number_layout, "field 'total_number_layout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BookRecordBoxAdapter.ViewHolder target = this.target;
        // A second unbind fails loudly here instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
        target.view_signal = null;
        target.text_date = null;
        target.text_date_more = null;
        target.layout_empty = null;
        target.text_empty_tip = null;
        target.listView = null;
        target.text_pay = null;
        target.text_income = null;
        target.total_number_layout = null;
    }
}
