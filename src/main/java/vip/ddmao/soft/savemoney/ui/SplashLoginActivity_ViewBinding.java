/*
 * Connects SplashLoginActivity's view fields to the views of its layout, and later releases them.
 * Each field is looked up by id under a root view and checked against the field's class. unbind()
 * nulls every field and blocks a second call. Binding must run after the activity's content view
 * is set, because the lookups need those views to exist.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vip.ddmao.soft.savemoney.R;

public class SplashLoginActivity_ViewBinding implements Unbinder {
  private SplashLoginActivity target;

  @UiThread
  public SplashLoginActivity_ViewBinding(SplashLoginActivity target) {
    // Uses the window's decor view as root, so each id is searched across the whole window
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashLoginActivity_ViewBinding(SplashLoginActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent under source or its view is not of the stated
    // class. The quoted text names the field in that error. A layout that drops any of these ten
    // views therefore fails at bind time.
    target.space_layout_header_item_title =
        Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_title, "field 'space_layout_header_item_title'", TextView.class);
    target.space_layout_header_item_left_icon =
        Utils.findRequiredViewAsType(source, R.id.space_layout_header_item_left_icon, "field 'space_layout_header_item_left_icon'", ImageView.class);
    target.background_image =
        Utils.findRequiredViewAsType(source, R.id.background_image, "field 'background_image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    target.protocol = Utils.findRequiredViewAsType(source, R.id.protocol, "field 'protocol'", TextView.class);
    target.btn_wechat = Utils.findRequiredViewAsType(source, R.id.btn_wechat, "field 'btn_wechat'", Button.class);
    target.btn_phone = Utils.findRequiredViewAsType(source, R.id.btn_phone, "field 'btn_phone'", Button.class);
    target.login_layout = Utils.findRequiredViewAsType(source, R.id.login_layout, "field 'login_layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashLoginActivity target = this.target;
    // A null target means unbind() already ran. Clearing target before the fields makes any repeat
    // call end here instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to the views, so the activity must not
    // use them after unbind().
    target.space_layout_header_item_title = null;
    target.space_layout_header_item_left_icon = null;
    target.background_image = null;
    target.title = null;
    target.desc = null;
    target.checkbox = null;
    target.protocol = null;
    target.btn_wechat = null;
    target.btn_phone = null;
    target.login_layout = null;
  }
}
