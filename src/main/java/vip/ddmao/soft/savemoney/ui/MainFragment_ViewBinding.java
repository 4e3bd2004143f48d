/*
 * Connects a fragment's fields to thirty-one views found by id under a root view that the caller
 * supplies, and disconnects them in unbind. The constructor fills every field at once and fails on
 * the first id that is absent or whose view is not of the declared class, so the layout and the
 * field types must agree. Unbind drops the fragment reference and then nulls each field, so the
 * fragment keeps no view from the released hierarchy.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import vip.ddmao.soft.savemoney.R;

public class MainFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null afterwards marks the binding as used up.
   */
  private MainFragment target;

  /**
   * Only the root-view form exists here, so the caller must pass the already inflated view that
   * contains these ids; each lookup searches that view and its descendants only.
   */
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // Each call looks up the id, casts the view to the given class and assigns it straight into
    // the fragment, which works only because these fields are not private; the quoted field name
    // appears in the exception message if the view is missing or of another type.
    target.book_title_theme = Utils.findRequiredViewAsType(source, R.id.book_title_theme, "field 'book_title_theme'", ImageView.class);
    target.book_title_icon = Utils.findRequiredViewAsType(source, R.id.book_title_icon, "field 'book_title_icon'", ImageView.class);
    target.book_title = Utils.findRequiredViewAsType(source, R.id.book_title, "field 'book_title'", TextView.class);
    target.book_scan = Utils.findRequiredViewAsType(source, R.id.book_scan, "field 'book_scan'", ImageView.class);
    target.book_setting = Utils.findRequiredViewAsType(source, R.id.book_setting, "field 'book_setting'", ImageView.class);
    target.text_income = Utils.findRequiredViewAsType(source, R.id.text_income, "field 'text_income'", TextView.class);
    target.text_pay = Utils.findRequiredViewAsType(source, R.id.text_pay, "field 'text_pay'", TextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.main_list = Utils.findRequiredViewAsType(source, R.id.main_list, "field 'main_list'", RecyclerView.class);
    target.total_period = Utils.findRequiredViewAsType(source, R.id.total_period, "field 'total_period'", LinearLayout.class);
    target.total_period_text = Utils.findRequiredViewAsType(source, R.id.total_period_text, "field 'total_period_text'", TextView.class);
    target.total_period_image = Utils.findRequiredViewAsType(source, R.id.total_period_image, "field 'total_period_image'", ImageView.class);
    target.board_amount_layout = Utils.findRequiredViewAsType(source, R.id.board_amount_layout, "field 'board_amount_layout'", LinearLayout.class);
    target.book_statistics = Utils.findRequiredViewAsType(source, R.id.book_statistics, "field 'book_statistics'", ImageView.class);
    target.total_budget = Utils.findRequiredViewAsType(source, R.id.total_budget, "field 'total_budget'", TextView.class);
    target.total_budget_image = Utils.findRequiredViewAsType(source, R.id.total_budget_image, "field 'total_budget_image'", ImageView.class);
    target.board_top_tag_layout = Utils.findRequiredViewAsType(source, R.id.board_top_tag_layout, "field 'board_top_tag_layout'", RelativeLayout.class);
    target.board_top_tag_text = Utils.findRequiredViewAsType(source, R.id.board_top_tag_text, "field 'board_top_tag_text'", TextView.class);
    target.board_top_tag_layout_event = Utils.findRequiredViewAsType(source, R.id.board_top_tag_layout_event, "field 'board_top_tag_layout_event'", RelativeLayout.class);
    // From here on, several containers are declared as QMUI layout classes rather than plain
    // Android ones, so the layout must use those exact classes or subclasses, or the type check
    // throws.
    target.main_share_layout = Utils.findRequiredViewAsType(source, R.id.main_share_layout, "field 'main_share_layout'", QMUILinearLayout.class);
    target.shared_list = Utils.findRequiredViewAsType(source, R.id.shared_list, "field 'shared_list'", RecyclerView.class);
    target.shared_name = Utils.findRequiredViewAsType(source, R.id.shared_name, "field 'shared_name'", TextView.class);
    target.shared_add_layout = Utils.findRequiredViewAsType(source, R.id.shared_add_layout, "field 'shared_add_layout'", QMUIRelativeLayout.class);
    target.main_notice_layout = Utils.findRequiredViewAsType(source, R.id.main_notice_layout, "field 'main_notice_layout'", RelativeLayout.class);
    target.main_notice_button = Utils.findRequiredViewAsType(source, R.id.main_notice_button, "field 'main_notice_button'", QMUIRelativeLayout.class);
    target.main_notice_number = Utils.findRequiredViewAsType(source, R.id.main_notice_number, "field 'main_notice_number'", TextView.class);
    target.main_month_back = Utils.findRequiredViewAsType(source, R.id.main_month_back, "field 'main_month_back'", QMUIRelativeLayout.class);
    target.main_month_now = Utils.findRequiredViewAsType(source, R.id.main_month_now, "field 'main_month_now'", TextView.class);
    target.main_month_forward = Utils.findRequiredViewAsType(source, R.id.main_month_forward, "field 'main_month_forward'", QMUIRelativeLayout.class);
    target.bind_layout = Utils.findRequiredViewAsType(source, R.id.bind_layout, "field 'bind_layout'", QMUIRelativeLayout.class);
    // If any earlier line throws, the fields before it stay assigned and the rest stay untouched.
    target.bind_btn = Utils.findRequiredViewAsType(source, R.id.bind_btn, "field 'bind_btn'", Button.class);
  }

  @Override
  public void unbind() {
    // The reference is copied to a local before the field is cleared, so the fragment can still be
    // reached while its view fields are nulled below.
    MainFragment target = this.target;
    // A second call finds the reference already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected even if the fragment instance outlives its
    // view; any field left set here would keep the old hierarchy reachable.
    target.book_title_theme = null;
    target.book_title_icon = null;
    target.book_title = null;
    target.book_scan = null;
    target.book_setting = null;
    target.text_income = null;
    target.text_pay = null;
    target.refreshLayout = null;
    target.main_list = null;
    target.total_period = null;
    target.total_period_text = null;
    target.total_period_image = null;
    target.board_amount_layout = null;
    target.book_statistics = null;
    target.total_budget = null;
    target.total_budget_image = null;
    target.board_top_tag_layout = null;
    target.board_top_tag_text = null;
    target.board_top_tag_layout_event = null;
    target.main_share_layout = null;
    target.shared_list = null;
    target.shared_name = null;
    target.shared_add_layout = null;
    target.main_notice_layout = null;
    target.main_notice_button = null;
    target.main_notice_number = null;
    target.main_month_back = null;
    target.main_month_now = null;
    target.main_month_forward = null;
    target.bind_layout = null;
    target.bind_btn = null;
  }
}
