/*
 * Fills a fixed about screen: initUI finds the views and styles the header, then loadData writes
 * the app's icon, name and version into them. loadData relies on the view fields that initUI
 * assigns, so it must run after initUI.
 */
package vip.ddmao.soft.savemoney.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.webapi.core.ApiBase;

/**
 * Shows the app's icon, name and version as ApiBase read them from the package at start-up.
 */
public class AboutActivity extends BaseActivity {

    ImageView space_layout_header_item_left_icon;
    TextView space_layout_header_item_title;
    ImageView app_icon;
    TextView app_name;
    TextView app_version;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    /**
     * Both dark-mode flags are true, matching the light header styled below.
     */
    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        space_layout_header_item_left_icon = findViewById(R.id.space_layout_header_item_left_icon);
        space_layout_header_item_title = findViewById(R.id.space_layout_header_item_title);
        app_icon = findViewById(R.id.app_icon);
        app_name = findViewById(R.id.app_name);
        app_version = findViewById(R.id.app_version);

        space_layout_header_item_title.setTextColor(getResColor(R.color.space_color_333));
        SUtils.setMiddleBold(space_layout_header_item_title, 1.2f);
        space_layout_header_item_title.setText("关于我们");

        // The back icon gets the same grey tint as the title so the header reads as one colour.
        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_333));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);
        // Back here and the system back both leave through BaseActivity's gotoBack.
        space_layout_header_item_left_icon.setOnClickListener(v -> {
            gotoBack();
        });

        SUtils.setMiddleBold(app_name, 1.5f);
    }

    /**
     * Only reads values already held by ApiBase, so the screen needs no request and cannot fail to
     * load.
     */
    @Override
    protected void loadData() {
        app_icon.setImageDrawable(ApiBase.getAppIcon());
        app_name.setText(ApiBase.getAppName());
        // The version text gets a "V" prefix, so a version string of 1.2.0 shows as V1.2.0.
        app_version.setText("V" + ApiBase.getAppVersionString());
    }

    /**
     * Overrides BaseActivity's event hook with an empty body, so no posted event changes this
     * screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject event) {

    }
}
