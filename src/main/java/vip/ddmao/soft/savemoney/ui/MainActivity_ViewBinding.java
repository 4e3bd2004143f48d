/*
 * Looks up three views by id in an activity's view tree and stores them in the activity's fields,
 * then unbind clears those fields again. Each binding object can be unbound only once, and a
 * second unbind throws.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.adspace.libs.ui.BottomNavigationBar;
import vip.adspace.libs.ui.NavigationMenuView;
import vip.ddmao.soft.savemoney.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Searches from the window's decor view, so setContentView must already have run, or the lookups
   * find nothing and throw.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.navigation_layout = Utils.findRequiredViewAsType(source, R.id.navigation_layout, "field 'navigation_layout'", NavigationMenuView.class);
    target.background_image = Utils.findRequiredViewAsType(source, R.id.background_image, "field 'background_image'", ImageView.class);
    target.bottom_menu_bar = Utils.findRequiredViewAsType(source, R.id.bottom_menu_bar, "field 'bottom_menu_bar'", BottomNavigationBar.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigation_layout = null;
    target.background_image = null;
    target.bottom_menu_bar = null;
  }
}
