/*
 * Binds MeFragment's annotated view fields with ButterKnife. The constructor looks up each
 * required view by id in source, checks its type, and assigns it to the matching fragment field;
 * the quoted field names are used in the error raised for a missing or mistyped view. unbind sets
 * those fields and the stored target to null.
 */
package vip.ddmao.soft.savemoney.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import vip.ddmao.soft.savemoney.R;

public class MeFragment_ViewBinding implements Unbinder {
    /**
     * The target is null once unbind has run; that null is what makes a second unbind throw.
     */
    private MeFragment target;

    public MeFragment_ViewBinding(MeFragment target, View source) {
        this.target = target;

        target.me_user_head_image = Utils.findRequiredViewAsType(source, R.id.me_user_head_image, "field 'me_user_head_image'", ImageView.class);
        target.me_user_info_more = Utils.findRequiredViewAsType(source, R.id.me_user_info_more, "field 'me_user_info_more'", ImageView.class);
        target.me_top_layout = Utils.findRequiredViewAsType(source, R.id.me_top_layout, "field 'me_top_layout'", RelativeLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", QMUIGroupListView.class);
        target.me_user_name = Utils.findRequiredViewAsType(source, R.id.me_user_name, "field 'me_user_name'", TextView.class);
        target.me_user_id = Utils.findRequiredViewAsType(source, R.id.me_user_id, "field 'me_user_id'", TextView.class);
    }

    @Override
    public void unbind() {
        MeFragment target = this.target;
        // A second unbind throws here instead of silently clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.me_user_head_image = null;
        target.me_user_info_more = null;
        target.me_top_layout = null;
        target.listView = null;
        target.me_user_name = null;
        target.me_user_id = null;
    }
}
