/*
 * Connects RecordFragment's view fields to the views of the fragment's layout and clears them
 * again. Unlike the activity binder it has only the constructor taking an explicit source view, so
 * the caller must pass the fragment's root view. Fields form a title bar, a time row, a shared
 * team list, and two parallel blocks for pay and income that each hold a count, an amount, an
 * empty placeholder, a list, a pie chart and the chart's container. unbind nulls all 23 fields,
 * once.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;

import vip.ddmao.soft.savemoney.R;

public class RecordFragment_ViewBinding implements Unbinder {
  private RecordFragment target;

  public RecordFragment_ViewBinding(RecordFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent from source or bound to another view type; lookups
    // run in order, so a failure leaves every later field unassigned.
    target.book_title_theme = Utils.findRequiredViewAsType(source, R.id.book_title_theme, "field 'book_title_theme'", ImageView.class);
    target.book_title_icon = Utils.findRequiredViewAsType(source, R.id.book_title_icon, "field 'book_title_icon'", ImageView.class);
    target.book_title = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'book_title'", TextView.class);
    target.book_sync = Utils.findRequiredViewAsType(source, R.id.book_sync, "field 'book_sync'", ImageView.class);
    // Time row views: the container, the all, year and month options and the selected-range text.
    target.time_layout = Utils.findRequiredViewAsType(source, R.id.time_layout, "field 'time_layout'", LinearLayout.class);
    target.time_all = Utils.findRequiredViewAsType(source, R.id.time_all, "field 'time_all'", TextView.class);
    target.time_year = Utils.findRequiredViewAsType(source, R.id.time_year, "field 'time_year'", TextView.class);
    target.time_month = Utils.findRequiredViewAsType(source, R.id.time_month, "field 'time_month'", TextView.class);
    target.time_select_text = Utils.findRequiredViewAsType(source, R.id.time_select_text, "field 'time_select_text'", TextView.class);
    target.team_layout = Utils.findRequiredViewAsType(source, R.id.team_layout, "field 'team_layout'", LinearLayout.class);
    target.team_shared_list = Utils.findRequiredViewAsType(source, R.id.team_shared_list, "field 'team_shared_list'", RecyclerView.class);
    // Pay block; the income block below binds the same six roles under income_ ids, and both sets
    // must exist in the layout.
    target.pay_record_count_text = Utils.findRequiredViewAsType(source, R.id.pay_record_count_text, "field 'pay_record_count_text'", TextView.class);
    target.pay_amount_text = Utils.findRequiredViewAsType(source, R.id.pay_amount_text, "field 'pay_amount_text'", TextView.class);
    target.pay_layout_empty = Utils.findRequiredViewAsType(source, R.id.pay_layout_empty, "field 'pay_layout_empty'", LinearLayout.class);
    target.pay_listView = Utils.findRequiredViewAsType(source, R.id.pay_listView, "field 'pay_listView'", RecyclerView.class);
    target.pay_pie_chart = Utils.findRequiredViewAsType(source, R.id.pay_pie_chart, "field 'pay_pie_chart'", PieChart.class);
    target.pay_pie_chart_layout = Utils.findRequiredViewAsType(source, R.id.pay_pie_chart_layout, "field 'pay_pie_chart_layout'", RelativeLayout.class);
    target.income_record_count_text = Utils.findRequiredViewAsType(source, R.id.income_record_count_text, "field 'income_record_count_text'", TextView.class);
    target.income_amount_text = Utils.findRequiredViewAsType(source, R.id.income_amount_text, "field 'income_amount_text'", TextView.class);
    target.income_layout_empty = Utils.findRequiredViewAsType(source, R.id.income_layout_empty, "field 'income_layout_empty'", LinearLayout.class);
    target.income_listView = Utils.findRequiredViewAsType(source, R.id.income_listView, "field 'income_listView'", RecyclerView.class);
    target.income_pie_chart = Utils.findRequiredViewAsType(source, R.id.income_pie_chart, "field 'income_pie_chart'", PieChart.class);
    target.income_pie_chart_layout = Utils.findRequiredViewAsType(source, R.id.income_pie_chart_layout, "field 'income_pie_chart_layout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    RecordFragment target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to the views, so they can be freed when
    // the view is destroyed while the fragment lives on.
    target.book_title_theme = null;
    target.book_title_icon = null;
    target.book_title = null;
    target.book_sync = null;
    target.time_layout = null;
    target.time_all = null;
    target.time_year = null;
    target.time_month = null;
    target.time_select_text = null;
    target.team_layout = null;
    target.team_shared_list = null;
    target.pay_record_count_text = null;
    target.pay_amount_text = null;
    target.pay_layout_empty = null;
    target.pay_listView = null;
    target.pay_pie_chart = null;
    target.pay_pie_chart_layout = null;
    target.income_record_count_text = null;
    target.income_amount_text = null;
    target.income_layout_empty = null;
    target.income_listView = null;
    target.income_pie_chart = null;
    target.income_pie_chart_layout = null;
  }
}
