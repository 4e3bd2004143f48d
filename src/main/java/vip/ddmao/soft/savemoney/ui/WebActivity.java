/*
 * Shows a web page inside the app under a plain header. Callers start it through Open, which packs
 * the title, url and optional form data into the intent. initUI reads the title and sets up the
 * WebView, and loadData then chooses between a GET and a POST by whether data is empty. Back walks
 * the WebView's own history before leaving the screen.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;

/**
 * A header with the given title over a WebView. Without data the url is loaded with GET; with data
 * the form-encoded string is posted to the url.
 */
public class WebActivity extends BaseActivity {

    ImageView space_layout_header_item_left_icon;
    TextView space_layout_header_item_title;
    WebView webView;

    /**
     * Same as the four-argument form with no data, so the page always loads with GET.
     */
    public static void Open(Activity activity, String title, String url){
        Open(activity, title, url, null);
    }

    /**
     * data should already be form-encoded, for example "a=1&b=2", because loadData posts it as
     * given.
     */
    public static void Open(Activity activity, String title, String url, String data){
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // A null data extra reads back as null in loadData, which then takes the GET branch.
        intent.putExtra("data", data);
        activity.startActivity(intent);
        SUtils.animActivity(activity, SAnimMode.ACTIVITY_SLIDE_OPEN);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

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
        webView = findViewById(R.id.webView);

        space_layout_header_item_title.setTextColor(getResColor(R.color.space_color_333));
        SUtils.setMiddleBold(space_layout_header_item_title, 1.2f);
        space_layout_header_item_title.setText(getIntent().getStringExtra("title"));

        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_333));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);
        space_layout_header_item_left_icon.setOnClickListener(v -> {
            gotoBack();
        });

        WebSettings settings = webView.getSettings();
        // WebView ships with JavaScript off; pages that need scripts would not run without this.
        settings.setJavaScriptEnabled(true);
        // Lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void loadData() {
        String url = getIntent().getStringExtra("url");
        String data = getIntent().getStringExtra("data");
        // isEmpty covers both a missing extra and an empty string, so either case loads the url
        // with GET.
        if(TextUtils.isEmpty(data)){
            webView.loadUrl(url);
        }else{
            // getBytes uses the platform default charset, which is UTF-8 on Android; postUrl sends
            // the bytes as the form body of a POST.
            webView.postUrl(url, data.getBytes());
        }
    }

    /**
     * Back steps through the pages opened in the WebView first, then leaves.
     */
    @Override
    public void singleBackPress() {
        if(webView.canGoBack()){
            webView.goBack();
            return;
        }
        gotoBack();
    }

    /**
     * Overrides BaseActivity's event hook with an empty body, so posted events do not affect this
     * page.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject event) {

    }
}
