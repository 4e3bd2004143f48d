/*
 * Hosts the main screen: a bottom bar with two tab fragments, a center button for adding a record,
 * and handling of book invite codes. Invite text arrives either as a scanned QR result in
 * onActivityResult or from the clipboard, which is read on every resume after the first. Both
 * paths feed jsonBook, which extracts the book code, applies the non-VIP book limit, fetches the
 * book through the shared Api and opens JoinBookDialog. loadData compares the cached latest
 * version with the installed one to offer an update.
 */
package vip.ddmao.soft.savemoney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SDefer;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.adspace.libs.ui.BaseFragment;
import vip.adspace.libs.ui.BottomNavigationBar;
import vip.adspace.libs.ui.NavigationMenuView;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_theme;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiBase;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_vip_info;
import vip.ddmao.soft.webapi.models.api_version_info;

public class MainActivity extends BaseActivity {

    @BindView(R.id.navigation_layout)
    NavigationMenuView navigation_layout;
    @BindView(R.id.bottom_menu_bar)
    BottomNavigationBar bottom_menu_bar;
    @BindView(R.id.background_image)
    ImageView background_image;

    // 开始动画
    void startBackgroundAnimation() {
        Animation myAnim = AnimationUtils.loadAnimation(activity, R.anim.background_swape);
        background_image.startAnimation(myAnim);
    }

    MainFragment mainFragment;
    RecordFragment recordFragment;
    MeFragment meFragment;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
    @Override
    protected boolean getStatusIconDarkMode() { return true; }
    @Override
    protected boolean getNavigationIconDarkMode() { return true; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置颜色主题
        setNavigationColor(getResColor(R.color.space_color_f9f9f9));

    }

    @Override
    protected void initUI(Bundle savedInstanceState) {

        // 设置是双击返回键以退出
        setUseDoubleBackPress(true);
        setDoublePressTips("再按一次退出");
        // A second back press within the base activity's window calls exitApp instead of just
        // closing this screen.
        setDoubleClickBackListener( (activity) -> {
            // 执行退出App
            exitApp();
        });

        {
            // The fragments must exist before addFragment and ready. recordFragment is created but
            // never added to the bar.
            mainFragment = new MainFragment();
            recordFragment = new RecordFragment();
            meFragment = new MeFragment();

            bottom_menu_bar.setFragmentResId(R.id.frame_layout);
            bottom_menu_bar.setFragmentManager(getSupportFragmentManager());

            bottom_menu_bar.setStyle(BottomNavigationBar.SMALL);
            bottom_menu_bar.setBackgroundColor(getResColor(R.color.space_color_f9f9f9));
            bottom_menu_bar.setCenterColorFilter(getResColor(R.color.space_color_gold_dark2));

            bottom_menu_bar.setCenterText("记一笔");
            bottom_menu_bar.setCenterResId(R.drawable.add_filled);
            // Opens MarkActivity with type 2 when the shown book's theme has show equal to "PAY"
            // (ignoring case), and type 1 otherwise. Nothing happens if the shown book or its
            // theme cannot be found.
            bottom_menu_bar.setCenterListener(() -> {
                SLogger.d("click...");
                sm_book book = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId());
                if (book == null) {
                    return;
                }
                sm_book_theme book_theme = SMApi.getInstance().getBookTheme(book.book_theme);
                if (book_theme == null) {
                    return;
                }

                if (book_theme.show.equalsIgnoreCase("PAY")) {
                    startMarkActivity(2);
                }
                else {
                    startMarkActivity(1);
                }
            });

            bottom_menu_bar.setUnselectTextColor(getResColor(R.color.space_color_333));
            bottom_menu_bar.setSelectTextColor(getResColor(R.color.space_color_gold_dark2));

            // The icon and text arrays are indexed like the fragments added below, so each needs
            // one entry per tab in the same order: 0 is the book tab, 1 is the me tab.
            bottom_menu_bar.setUnselectResIds(new int[]{R.drawable.book_normal, R.drawable.me5_normal});
            bottom_menu_bar.setSelectResIds(new int[]{R.drawable.book_gold, R.drawable.me5_gold});

            bottom_menu_bar.setUnselectTexts(new String[]{"账本", "我"});
            bottom_menu_bar.setSelectTexts(new String[]{"账本", "我"});
            bottom_menu_bar.addFragment(mainFragment);
            bottom_menu_bar.addFragment(meFragment);

            // ready runs after all settings are applied, and select(0) then opens the book tab.
            bottom_menu_bar.ready();
            bottom_menu_bar.select(0);

            // Publishes the center button view through the static AddView field, which can be read
            // without an instance of this activity.
            AddView = bottom_menu_bar.getCenterView();
        }

    }

    public static View AddView = null;

    @Override
    protected void loadData() {
        api_version_info lastVersion = ApiCache.getInstance().getData(api_version_info.class);
        // An update is offered only when cached version info exists and its code is greater than
        // the installed one. For example, installed 12 and cached 13 shows the dialog; 13 and 13
        // does not.
        if (lastVersion != null && ApiBase.getAppVersionCode() < lastVersion.version_code) {
            showUpdate();
        }
    }

    /**
     * 显示应用更新提示
     */
    void showUpdate() {
        SLogger.e("showUpdate...");
        // Returns early when UpdateDialog.isTodayShown reports true for this activity.
        if (UpdateDialog.isTodayShown(activity)) {
            return;
        }

        api_version_info lastVersion = ApiCache.getInstance().getData(api_version_info.class);
        UpdateDialog updateDialog = new UpdateDialog(activity, lastVersion);
        updateDialog.show();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject event) {
        switch (event.getType()) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // IntentIntegrator gives null for results that are not from its scanner, so those go to
        // super. Scanned text is passed with scanText true, so a non-invite code produces a
        // failure tip.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            String inviteText = result.getContents();
            SLogger.d("inviteText:" + inviteText);
            jsonBook(inviteText, true);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void jsonBook(String inviteText, boolean scanText) {
        SLogger.d("jsonBook...");
        // Null or empty text is ignored with no tip, even when it came from a scan.
        if (TextUtils.isEmpty(inviteText)) {
            return;
        }

        if (inviteText.contains("[ddmao:6980168202814][code:")) {
            // 27 is the length of the prefix string, so codeStart points at the first character of
            // the code. For "...[code:AB12]", the substring up to the last "]" is "AB12".
            int codeStart = inviteText.indexOf("[ddmao:6980168202814][code:") + 27;
            int codeEnd = inviteText.lastIndexOf("]");
            // 没有结尾的"]"时视为无效的账本码
            String book_code = codeEnd >= codeStart ? inviteText.substring(codeStart, codeEnd) : "";
            SLogger.d("book_code:" + book_code);
            if (!TextUtils.isEmpty(book_code)) {
                // Clearing the clipboard means the next resume will not read and handle the same
                // invite again.
                SUtils.clearClipboard(activity);
                sm_book book = SMApi.getInstance().getBookByCode(book_code);
                // A code that matches a locally known book is only logged, so no join dialog is
                // shown for it.
                if (book == null) {
                    // The limit is checked only when VIP info is cached. A user with vip_state
                    // other than 1 who already has 2 or more books gets an upgrade prompt, and no
                    // request is sent.
                    api_user_vip_info vip = ApiCache.getInstance().getData(api_user_vip_info.class);
                    if (vip != null) {
                        List<sm_book> books = SMApi.getInstance().getBooks();
                        // 不是VIP最多只能参与两个账本
                        if (vip.vip_state != 1 && books.size() >= 2) {
                            ConfirmBox.confirm(activity, "提示", "普通用户最多只能参与2个账本\n请升级VIP用户", "关闭", "去开通", null, (o, i, id) -> {
                                VipBuyDialog vipBuyDialog = new VipBuyDialog(activity);
                                vipBuyDialog.show();
                            });
                            return;
                        }
                    }

                    Api.getInstance().clear();
                    Map<String, Object> params = new HashMap<>();
                    // The book code is sent under the key "book_id". The translate listener parses
                    // the response into sm_book and opens JoinBookDialog with it.
                    params.put("book_id", book_code);
                    Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book", params), new Api.ApiTranslateListener<sm_book>() {
                        @Override
                        public void onResponse(String action, sm_book data) {
                            JoinBookDialog joinBookDialog = new JoinBookDialog(activity, data);
                            joinBookDialog.show();
                        }

                        @Override
                        public void onResponseList(String action, List<sm_book> data) {

                        }

                        @Override
                        public void onResponseError(String action, int errno, String errmsg) {
                            STips.failed(activity, errmsg);
                        }
                    }, sm_book.class);
                    Api.getInstance().request(new Api.ResponseListener() {
                        @Override
                        public void onRequestError(int errno, String errmsg) {
                            STips.failed(activity, errmsg);
                        }

                        @Override
                        public void onRequestSuccess() {
                            int code = Api.getInstance().getResult("sm_get_book").code;
                        }
                    });
                    return;
                }
                else {
                    SLogger.d("book_name:" + book.book_name);
                    return;
                }
            }
        }
        // This point is reached for text without the prefix or with an empty code. Only scanned
        // input shows an error, and clipboard text that is not an invite is ignored silently.
        if (scanText) {
            STips.failed(activity, "不是账本的二维码");
        }
    }

    /**
     * Makes the first onResume, which follows creation, skip the clipboard check and the tab show
     * callback.
     */
    boolean isFirst = true;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // 剪切板粘贴文本处理
        if (!isFirst) {
            // The when step sleeps 500 ms. The done step then reads the clipboard and passes the
            // text to jsonBook with scanText false.
            SDefer defer = new SDefer(activity);
            defer.when((context) -> {
                STime.SleepMillisecond(500);
                return null;
            });
            defer.done((context, data) -> {
                String coypText = SUtils.readClipboardText(activity);
                SLogger.d("read clip board:" + coypText);
                jsonBook(coypText, false);
            });
            defer.start();

            // 调用激活事件
            BaseFragment fragment = (BaseFragment) bottom_menu_bar.getShowFragment();
            if (fragment != null) {
                fragment.onFragmentShow();
            }
        }
        isFirst = false;
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    void startMarkActivity(int type) {
        // The type value (1 or 2 from the center button) reaches MarkActivity through the params
        // map under "type".
        Map<String,Object> params = new HashMap<>();
        params.put("type", type);
        startActivity(MarkActivity.class, SAnimMode.ACTIVITY_SLIDE_BOTTOM_OPEN, params);
    }
}
