/*
 * Binds every view field of BookMenuAdapter.ViewHolder by looking up its id in the item view, and
 * nulls the same thirteen fields on unbind. The constructor does all lookups at once. Each lookup
 * uses findRequiredViewAsType, so a missing id or a view of the wrong class fails immediately with
 * an exception naming the field, instead of leaving a null that would break binding later.
 * unbind() may be called only once per instance.
 */
package vip.ddmao.soft.savemoney.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import vip.ddmao.soft.savemoney.R;

public class BookMenuAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BookMenuAdapter.ViewHolder target;

  /**
   * The target holder is kept so unbind() can clear exactly the fields set here. The lookups are
   * independent, so their order does not matter, but each id must exist in the inflated item
   * layout.
   */
  public BookMenuAdapter$ViewHolder_ViewBinding(BookMenuAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", QMUIRelativeLayout.class);
    target.layout_menu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'layout_menu'", LinearLayout.class);
    target.layout_empty = Utils.findRequiredViewAsType(source, R.id.layout_empty, "field 'layout_empty'", RelativeLayout.class);
    target.menu_add = Utils.findRequiredViewAsType(source, R.id.menu_add, "field 'menu_add'", ImageView.class);
    target.menu_name = Utils.findRequiredViewAsType(source, R.id.menu_name, "field 'menu_name'", TextView.class);
    target.menu_count = Utils.findRequiredViewAsType(source, R.id.menu_count, "field 'menu_count'", TextView.class);
    target.menu_income = Utils.findRequiredViewAsType(source, R.id.menu_income, "field 'menu_income'", TextView.class);
    target.menu_pay = Utils.findRequiredViewAsType(source, R.id.menu_pay, "field 'menu_pay'", TextView.class);
    target.menu_enter = Utils.findRequiredViewAsType(source, R.id.menu_enter, "field 'menu_enter'", ImageView.class);
    target.menu_theme = Utils.findRequiredViewAsType(source, R.id.menu_theme, "field 'menu_theme'", ImageView.class);
    target.menu_tag_system = Utils.findRequiredViewAsType(source, R.id.menu_tag_system, "field 'menu_tag_system'", TextView.class);
    target.menu_tag_share = Utils.findRequiredViewAsType(source, R.id.menu_tag_share, "field 'menu_tag_share'", TextView.class);
    target.menu_others = Utils.findRequiredViewAsType(source, R.id.menu_others, "field 'menu_others'", ImageView.class);
  }

  /**
   * The local copy and the early null check make a second call throw instead of silently
   * repeating. Setting the field to null first marks the binding as spent before the view
   * references are released.
   */
  @Override
  public void unbind() {
    BookMenuAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.layout_menu = null;
    target.layout_empty = null;
    target.menu_add = null;
    target.menu_name = null;
    target.menu_count = null;
    target.menu_income = null;
    target.menu_pay = null;
    target.menu_enter = null;
    target.menu_theme = null;
    target.menu_tag_system = null;
    target.menu_tag_share = null;
    target.menu_others = null;
  }
}
