/*
 * Binds 26 view fields of StatisticsActivity to the views in its layout and clears them again.
 * Construction looks up each id under a root view and casts it to the field's declared class,
 * including list, refresh, chart and QMUI layout types. unbind() nulls the same fields in the same
 * order. A binding object serves one activity for one bind and unbind cycle: after unbind() its
 * target is gone, and a repeat call throws.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.mikephil.charting.charts.PieChart;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import vip.ddmao.soft.savemoney.R;

public class StatisticsActivity_ViewBinding implements Unbinder {
  private StatisticsActivity target;

  @UiThread
  public StatisticsActivity_ViewBinding(StatisticsActivity target) {
    // Takes the window's decor view as root, which holds the activity's views only once its
    // content view is set, so this constructor belongs after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StatisticsActivity_ViewBinding(StatisticsActivity target, View source) {
    // target is stored first so unbind() can reach the activity. The lookups below assign the
    // activity's fields directly, so those fields cannot be private.
    this.target = target;

    // Each call throws when the id is not found under source or the found view cannot be cast to
    // the named class. The quoted text names the field in that message, so a missing view is
    // reported by field name.
    target.space_layout_header_item_left_icon =
        Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_left_icon, "field 'space_layout_header_item_left_icon'", ImageView.class);
    target.text_income = Utils.findRequiredViewAsType(source, R.id.text_income, "field 'text_income'", TextView.class);
    target.text_pay = Utils.findRequiredViewAsType(source, R.id.text_pay, "field 'text_pay'", TextView.class);
    target.text_balance = Utils.findRequiredViewAsType(source, R.id.text_balance, "field 'text_balance'", TextView.class);
    target.record_disable = Utils.findRequiredViewAsType(source, R.id.record_disable, "field 'record_disable'", LinearLayout.class);
    target.record_disable_image =
        Utils.findRequiredViewAsType(source, R.id.record_disable_image, "field 'record_disable_image'", ImageView.class);
    target.record_disable_text =
        Utils.findRequiredViewAsType(source, R.id.record_disable_text, "field 'record_disable_text'", TextView.class);
    target.count_all = Utils.findRequiredViewAsType(source, R.id.count_all, "field 'count_all'", TextView.class);
    target.count_year = Utils.findRequiredViewAsType(source, R.id.count_year, "field 'count_year'", TextView.class);
    target.count_month = Utils.findRequiredViewAsType(source, R.id.count_month, "field 'count_month'", TextView.class);
    target.budget_text_layout = Utils.findRequiredViewAsType(source, R.id.budget_text_layout, "field 'budget_text_layout'", LinearLayout.class);
    target.text_budget = Utils.findRequiredViewAsType(source, R.id.text_budget, "field 'text_budget'", TextView.class);
    target.text_percent = Utils.findRequiredViewAsType(source, R.id.text_percent, "field 'text_percent'", TextView.class);
    target.text_over = Utils.findRequiredViewAsType(source, R.id.text_over, "field 'text_over'", TextView.class);
    target.show_period_layout = Utils.findRequiredViewAsType(source, R.id.show_period_layout, "field 'show_period_layout'", LinearLayout.class);
    target.show_period_text = Utils.findRequiredViewAsType(source, R.id.show_period_text, "field 'show_period_text'", TextView.class);
    target.show_period_image = Utils.findRequiredViewAsType(source, R.id.show_period_image, "field 'show_period_image'", ImageView.class);
    // The swipe refresh layout, the QMUI layout, both RecyclerViews and the MPAndroidChart
    // PieChart are checked against their library classes. Replacing one of them in the XML with
    // another widget type therefore fails here rather than later inside the activity.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.member_layout = Utils.findRequiredViewAsType(source, R.id.member_layout, "field 'member_layout'", QMUILinearLayout.class);
    target.memberListView = Utils.findRequiredViewAsType(source, R.id.memberListView, "field 'memberListView'", RecyclerView.class);
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", LinearLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    target.pie_chart = Utils.findRequiredViewAsType(source, R.id.pie_chart, "field 'pie_chart'", PieChart.class);
    target.pie_chart_layout = Utils.findRequiredViewAsType(source, R.id.pie_chart_layout, "field 'pie_chart_layout'", LinearLayout.class);
    target.pie_pay = Utils.findRequiredViewAsType(source, R.id.pie_pay, "field 'pie_pay'", TextView.class);
    target.pie_income = Utils.findRequiredViewAsType(source, R.id.pie_income, "field 'pie_income'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StatisticsActivity target = this.target;
    // Throwing on a null target makes a second release visible instead of letting it pass
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the activity's references to the view tree, so those views are not
    // kept reachable through the activity. Code in the activity must not read these fields after
    // unbind().
    target.space_layout_header_item_left_icon = null;
    target.text_income = null;
    target.text_pay = null;
    target.text_balance = null;
    target.record_disable = null;
    target.record_disable_image = null;
    target.record_disable_text = null;
    target.count_all = null;
    target.count_year = null;
    target.count_month = null;
    target.budget_text_layout = null;
    target.text_budget = null;
    target.text_percent = null;
    target.text_over = null;
    target.show_period_layout = null;
    target.show_period_text = null;
    target.show_period_image = null;
    target.refreshLayout = null;
    target.member_layout = null;
    target.memberListView = null;
    target.layout_empty = null;
    target.listView = null;
    target.pie_chart = null;
    target.pie_chart_layout = null;
    target.pie_pay = null;
    target.pie_income = null;
  }
}
