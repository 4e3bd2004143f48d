/*
 * Runs the app's launch and account-binding screen, chosen by the int "type" extra in the starting
 * Intent. On the launch screen, the protocol prompt or stored consent leads to fetchDeviceId, and
 * its DEVICE event, handled in onGSEvent, picks token login, WeChat login or phone login from
 * loginType. Successful logins end in loadUserData, which batches the user, VIP and book requests
 * and then leaves the screen. Network calls share the Api singleton: each flow clears it, queues
 * named actions and reads each result by that action name. Results come back as event bus messages
 * or callbacks.
 */
package vip.ddmao.soft.savemoney.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.SSpannableString;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMStorage;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiBase;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.core.ApiDeviceManager;
import vip.ddmao.soft.webapi.core.ApiStorage;
import vip.ddmao.soft.webapi.models.api_media_info;

/**
 * The layout views are bound through ButterKnife, so these fields are populated only after the
 * base class has inflated getLayoutId() and bound them.
 */
public class SplashLoginActivity extends BaseActivity {
    @BindView(R.id.btn_phone)
    Button btn_phone;
    @BindView(R.id.btn_wechat)
    Button btn_wechat;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.space_layout_header_item_title)
    TextView space_layout_header_item_title;
    @BindView(R.id.space_layout_header_item_left_icon)
    ImageView space_layout_header_item_left_icon;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    @BindView(R.id.protocol)
    TextView protocol;
    @BindView(R.id.login_layout)
    LinearLayout login_layout;
    @BindView(R.id.background_image)
    ImageView background_image;
    @BindView(R.id.desc)
    TextView desc;
    /**
     * Values for both type and loginType. For type they select the screen mode: 0 launch screen, 1
     * WeChat binding only, 2 phone binding only, 3 both bindings.
     */
    public static final int TypeSplash = 0x0;
    public static final int TypeBindWechat = 0x01;
    public static final int TypeBindPhone = 0x02;
    public static final int TypeBindAll = 0x03;
    //type：0闪屏页，1微信绑定，2手机绑定，3都绑定
    int type = TypeSplash;
    /**
     * Records which button started the current device lookup, so the DEVICE event handler knows
     * whether to go on with token, WeChat or phone login. It is reset to TypeSplash by splashLoad.
     */
    int loginType = TypeSplash;
    /**
     * Loading dialog shown while the WeChat authorization and login requests are running, and
     * dismissed on every outcome of those requests.
     */
    QMUITipDialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the navigation bar translucent so the background image can draw behind it. The
        // status and navigation icon methods below return false to request light icons.
        SUtils.setNavigationTranslucent(this, true);
    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return false;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash_login;
    }

    /**
     * A single back press closes only binding screens. On the launch screen exit() does nothing,
     * and the double-press listener set in initUI exits the app.
     */
    @Override
    public void singleBackPress() {
        exit();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // The type extra is read only when it is present, so a launch without extras stays on
        // TypeSplash.
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", TypeSplash);
        }
        SLogger.e("type:"+type);
        // Only the launch screen uses double back press, because it has no screen behind it to
        // return to.
        if (type == TypeSplash) {
            //启动页
            setUseDoubleBackPress(true);
            setDoublePressTips("再按一次退出");
            setDoubleClickBackListener(activity -> exitApp());
        }
        // Built once here and reused by showWechatLogin for the show and dismiss calls.
        tipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        SUtils.setMiddleBold(space_layout_header_item_title, 1.2f);
        space_layout_header_item_title.setTextColor(getResColor(R.color.space_color_fff));
        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_fff));
        // The back icon starts hidden and is shown only in the binding modes below. This matches
        // exit(), which only navigates back when the screen is not the launch screen.
        space_layout_header_item_left_icon.setVisibility(View.GONE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);
        space_layout_header_item_left_icon.setOnClickListener(v -> {
            exit();
        });
        btn_phone.setVisibility(View.VISIBLE);
        btn_wechat.setVisibility(View.VISIBLE);
        login_layout.setVisibility(View.GONE);
        // Example: type 1 shows login_layout with only the WeChat button, relabelled for binding,
        // plus the back icon. Type 0 keeps the buttons hidden and starts splashLoad, which reveals
        // them only when automatic login cannot go on.
        switch (type) {
            case TypeSplash:
                splashLoad();
                break;
            case TypeBindAll: {
                login_layout.setVisibility(View.VISIBLE);
                btn_phone.setText("绑定手机号");
                btn_wechat.setText("绑定微信");
                space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
            }
            break;
            case TypeBindWechat: {
                login_layout.setVisibility(View.VISIBLE);
                btn_phone.setVisibility(View.GONE);
                btn_wechat.setText("绑定微信");
                space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
            }
            break;
            case TypeBindPhone: {
                login_layout.setVisibility(View.VISIBLE);
                btn_wechat.setVisibility(View.GONE);
                btn_phone.setText("绑定手机号");
                space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
            }
            break;
        }
        // The background animation is started 100 ms later, after this setup has run, and not
        // directly inside initUI.
        new Handler().postDelayed(this::startBackgroundAnimation, 100L);
        title.setTypeface(ResourcesCompat.getFont(context, R.font.font1));
        // Consent must be ticked again on every creation of this screen, even though agreement is
        // also persisted by the click handlers.
        checkbox.setChecked(false);
        // Both login buttons refuse to continue until the checkbox is ticked. loginType is set
        // before fetchDeviceId because the DEVICE event reads it to choose WeChat login.
        btn_wechat.setOnClickListener(v -> {
            if (!checkbox.isChecked()) {
                showTips();
                return;
            }
            // Persisting agreement here means a later launch screen skips the protocol dialog in
            // splashLoad.
            SMStorage.getInstance().setProtocolAgree(true);
            loginType = TypeBindWechat;
            fetchDeviceId();
        });
        btn_phone.setOnClickListener(v -> {
            if (!checkbox.isChecked()) {
                showTips();
                return;
            }
            SMStorage.getInstance().setProtocolAgree(true);
            loginType = TypeBindPhone;
            fetchDeviceId();
        });
        // LinkMovementMethod is needed for the ClickableSpan taps below to reach onClick. The
        // transparent highlight hides the selection colour a tapped span would otherwise show.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setHighlightColor(Color.TRANSPARENT);
        protocol.setText(SSpannableString.getBuilder("", context)
                .append("我已阅读并同意")
                .append("《用户协议》").setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResColor(R.color.app_light2));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        // Posts INT_0, which onGSEvent turns into opening the user agreement page.
                        // The privacy span below posts INT_1 for the privacy page.
                        postMessage(SEventManager.SEventType.INT_0,null);
                    }
                })
                .append("和").append("《隐私政策》").setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getResColor(R.color.app_light2));
                        ds.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                        postMessage(SEventManager.SEventType.INT_1,null);
                    }
                }).create());
    }

    @Override
    protected void loadData() {
    }

    //开屏，加载，获取设备Id，通过设备Id登录
    void splashLoad() {
        // Resetting loginType means the DEVICE event that follows takes the automatic launch-login
        // branch.
        loginType = TypeSplash;
        // Without stored agreement the device lookup waits for the dialog. Agreeing persists
        // consent and continues, while refusing only reveals the manual login buttons, which still
        // require the checkbox.
        if (!SMStorage.getInstance().isAgreeProtocol()) {
            //未同意协议，先显示协议
            ProtocolDialog dialog = new ProtocolDialog(activity, "用户协议、隐私条款及用户信息使用说明");
            dialog.setContent(SSpannableString.getBuilder("        我们依据最新法律，向您说明" + ApiBase.getAppName(), context)
                    .append("的用户协议和隐私政策，特向您推送本提示。请您阅读并充分理解相关条款，方便您了解自己的相关权利。查看完整版")
                    .append("《用户协议》").setClickSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getResColor(R.color.app_light2));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            postMessage(SEventManager.SEventType.INT_0, null);
                        }
                    })
                    .append("和").append("《隐私政策》").setClickSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getResColor(R.color.app_light2));
                            ds.setUnderlineText(false);
                        }

                        @Override
                        public void onClick(@NonNull View widget) {
                            postMessage(SEventManager.SEventType.INT_1, null);
                        }
                    }).append("\n")
                    .append("用户信息使用说明：\n").setBold()
                    .append("        我们郑重承诺，本软件绝不收集软件功能以外的任何数据和用户信息。本着最小数据原则，本软件功能使用到的数据均采用非对称加密算法保存到云端，仅提供用户本人自己使用。用户可以放心安心的使用本软件。").create());
            // Same continuation as the else branch, except that consent is saved first.
            dialog.setAgreeDialogListener((dialog1, which, text) -> {
                SMStorage.getInstance().setProtocolAgree(true);
                fetchDeviceId();
            });
            dialog.setDisagreeDialogListener((dialog1, which, text) -> {
                login_layout.setVisibility(View.VISIBLE);
            });
            dialog.show();
        } else {
            //已同意协议
            fetchDeviceId();
        }
    }

    /**
     * Posts a DEVICE event with true when a device id is available and false otherwise. A cached
     * non-empty id answers at once with no network call. Otherwise one batch requests media info
     * and a device id, and success needs all three checks below: the media info action returned
     * code 200, stored media info parses, and the get_device_id action returned code 200.
     */
    void fetchDeviceId() {
        SLogger.e("getDeviceId...");
        if (!TextUtils.isEmpty(ApiCache.getInstance().getDeviceId())) {
            postMessage(SEventManager.SEventType.DEVICE, true);
        } else {
            try {
                JSONObject json = ApiDeviceManager.getInstance().getDeviceInfoData();
                // The device info JSON becomes the get_device_id action itself by adding the
                // action key. It is queued after get_media_info in the same batch.
                json.put("action", "get_device_id");
                SLogger.d("json:" + json.toString());
                Api.getInstance().clear();
                Api.getInstance().addAction(Api.getInstance().createDefaultAction("get_media_info", null));
                Api.getInstance().addAction(json);
                Api.getInstance().request(new Api.ResponseListener() {
                    @Override
                    public void onRequestError(int errno, String message) {
                        STips.toast(context, message);
                        STips.toast(activity, "ERROR:" + message);
                        postMessage(SEventManager.SEventType.DEVICE, false);
                    }

                    @Override
                    public void onRequestSuccess() {
                        Api.ApiResult api_media_info_result = Api.getInstance().getResult("get_media_info");
                        // Media info is checked first, because the launch-login branch of the
                        // DEVICE handler reads the stored api_media_info to decide on anonymous
                        // login.
                        if (api_media_info_result.code != 200) {
                            STips.toast(activity, "ERROR:获取服务器信息失败");
                            postMessage(SEventManager.SEventType.DEVICE, false);
                            return;
                        }
                        // Parses the value kept in ApiStorage under "api_media_info", not the raw
                        // result object, so a null parse result is treated as a failure.
                        api_media_info info = SMConstants.gson.fromJson(ApiStorage.getInstance().getValue("api_media_info", String.class), api_media_info.class);
                        if (info == null) {
                            STips.toast(activity, "ERROR:获取服务器信息失败");
                            postMessage(SEventManager.SEventType.DEVICE, false);
                            return;
                        }
                        Api.ApiResult result = Api.getInstance().getResult("get_device_id");
                        if (result.code == 200) {
                            postMessage(SEventManager.SEventType.DEVICE, true);
                        } else {
                            // A rejected device id request empties the cached id, so the next
                            // fetchDeviceId call goes to the network again.
                            ApiCache.getInstance().setDeviceId("");
                            postMessage(SEventManager.SEventType.DEVICE, false);
                        }
                    }
                });
            } catch (Exception e) {
                SLogger.e("load error:" + e.toString());
                STips.toast(activity, "ERROR:" + e.toString());
                postMessage(SEventManager.SEventType.DEVICE, false);
            }
        }
    }

    //通过本地Token登录
    void loginByToken() {
        // Token login needs a device id. Without one it shows the manual login buttons and posts
        // no LOGIN event.
        String deviceId = ApiCache.getInstance().getDeviceId();
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                Api.getInstance().clear();
                Api.getInstance().addAction(Api.getInstance().createDefaultAction("get_media_info", null));
                // get_media_info is queued again ahead of login_token. Only the login_token result
                // decides success, which posts LOGIN true and leads on to loadUserData.
                Api.getInstance().addAction(Api.getInstance().createDefaultAction("login_token", null));
                Api.getInstance().request(new Api.ResponseListener() {
                    @Override
                    public void onRequestError(int errno, String message) {
                        STips.toast(activity, "ERROR:" + message);
                        login_layout.setVisibility(View.VISIBLE);
                        postMessage(SEventManager.SEventType.LOGIN, false);
                    }

                    @Override
                    public void onRequestSuccess() {
                        Api.ApiResult result = Api.getInstance().getResult("login_token");
                        if (result.code == 200) {
                            postMessage(SEventManager.SEventType.LOGIN, true);
                        } else {
                            STips.toast(activity, "ERROR:登录失败");
                            login_layout.setVisibility(View.VISIBLE);
                            postMessage(SEventManager.SEventType.LOGIN, false);
                        }
                    }
                });
            } else {
                STips.toast(activity, "ERROR:无法识别设备");
                login_layout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            STips.toast(activity, "ERROR:登录失败");
            login_layout.setVisibility(View.VISIBLE);
        }
    }

    void showWechatLogin() {
        // The installation check runs first, so the authorization request below is sent only when
        // the WeChat app is present.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        boolean isWXAppInstalled = api.isWXAppInstalled();
        if (!isWXAppInstalled) {
            STips.failed(activity, "未安装微信，无法使用微信登录！");
            return;
        }
        // The profile request goes through UMShareAPI, and onActivityResult forwards results to
        // it. Each callback path dismisses tipDialog, which onStart showed.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                tipDialog.show();
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                try {
                    JSONObject json = new JSONObject();
                    // Copies the returned profile map into JSON and drops keys whose values are
                    // empty or null. The JSON string is then sent as the wechat parameter of
                    // login_wechat.
                    if (map != null) {
                        Set<String> keys = map.keySet();
                        for (String key : keys) {
                            String value = map.get(key);
                            SLogger.d("key:" + key);
                            if (!TextUtils.isEmpty(value)) {
                                json.put(key, value);
                            }
                        }
                    }
                    Map<String, Object> params = new HashMap<>();
                    // device_platform is sent as 0 together with the profile JSON.
                    params.put("device_platform", 0);
                    params.put("wechat", json.toString());
                    Api.getInstance().clear();
                    Api.getInstance().addAction(Api.getInstance().createDefaultAction("login_wechat", params));
                    Api.getInstance().request(new Api.ResponseListener() {
                        @Override
                        public void onRequestError(int errno, String message) {
                            tipDialog.dismiss();
                            STips.failed(activity, message);
                        }

                        @Override
                        public void onRequestSuccess() {
                            tipDialog.dismiss();
                            Api.ApiResult result = Api.getInstance().getResult("login_wechat");
                            // On code 200 the success tip runs loadUserData as its callback. Other
                            // codes show the server's message and leave the user on this screen.
                            if (result.code == 200) {
                                //登陆成功
                                STips.success(activity, "登录成功！", SplashLoginActivity.this::loadUserData);
                            } else {
                                STips.failed(activity, result.message);
                            }
                        }
                    });
                } catch (Exception e) {
                    tipDialog.dismiss();
                    STips.failed(activity, "登录失败，请重试！");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                tipDialog.dismiss();
                STips.failed(activity, "登录失败，请重试！");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                tipDialog.dismiss();
            }
        });

    }

    void showPhoneLogin() {
        PhoneLoginDialog dialog = new PhoneLoginDialog(activity);
        dialog.setCloseListener((dialog1, result, msg) -> {
            // Only a close result of 1 goes on to loadUserData. Any other result leaves the screen
            // unchanged.
            if (result == 1) {
                loadUserData();
            }
        });
        dialog.show();
    }

    void loadUserData() {
        try {
            // Stops early when ApiCache holds no user info. No request is sent and the screen
            // stays as it is.
            if (ApiCache.getInstance().getUserInfo() == null) {
                return;
            }
            // Handles the two book-list actions. The own list replaces the stored books, while the
            // other list is appended. After either response, book types are set for every stored
            // book. A null or empty list stops there.
            Api.ApiTranslateListener listener = new Api.ApiTranslateListener<sm_book>() {
                @Override
                public void onResponse(String action, sm_book item) {

                }

                @Override
                public void onResponseList(String action, List<sm_book> items) {
                    switch (action) {
                        case "sm_get_book_list":
                            SMApi.getInstance().setBooks(items);
                            break;
                        case "sm_get_book_list_other":
                            SMApi.getInstance().addBooks(items);
                            break;
                    }
                    List<sm_book> books = SMApi.getInstance().getBooks();
                    if (books == null) {
                        return;
                    }
                    if (books.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < books.size(); i++) {
                        SMApi.getInstance().setBookTypes(books.get(i), null);
                    }
                }

                @Override
                public void onResponseError(String action, int errno, String message) {
                    STips.toast(context, "加载数据失败：" + message);
                }
            };
            Api.getInstance().clear();
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("update", null));
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_binding_info", null));
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_binding_device_info", null));
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("vip_goods_infos", null));
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_vip_info", null));
            // The two book actions carry the translate listener and sm_book class, so their items
            // reach onResponseList already parsed. The other actions use only the batch callback.
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_list", null), listener, sm_book.class);
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_list_other", null), listener, sm_book.class);
            Api.getInstance().request(new Api.ResponseListener() {
                @Override
                public void onRequestError(int errno, String message) {
                    login_layout.setVisibility(View.VISIBLE);
                    STips.toast(context, "加载数据失败：" + message);
                }

                @Override
                public void onRequestSuccess() {
                    //登陆成功
                    if (type == TypeSplash) {
                        //闪屏页登录会跳转到主页
                        startActivity(MainActivity.class, SAnimMode.ACTIVITY_FADE_OPEN);
                    }
                    // Every successful load closes this screen. On the launch screen MainActivity
                    // is opened first, so the user lands there. Binding screens return to the
                    // screen that opened them.
                    gotoBack(SAnimMode.ACTIVITY_FADE_BACK);
                }
            });
        } catch (Exception e) {
            login_layout.setVisibility(View.VISIBLE);
            SLogger.e("load user data error:" + e.toString());
            STips.toast(context, "加载数据失败：" + e.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to UMShareAPI so the authorization started in showWechatLogin
        // can deliver its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    void startBackgroundAnimation() {
        // Runs the background_swape animation on the background image. initUI starts it 100 ms
        // after setup.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.background_swape);
        background_image.startAnimation(animation);
    }

    void showTips() {
        // Builds a 240 dp popup that opens below the checkbox and is shifted 72 dp sideways. It
        // asks the user to accept the agreement and privacy policy first.
        TextView textView = new TextView(activity);
        textView.setLineSpacing(QMUIDisplayHelper.dp2px(activity, 4), 1.0f);
        int padding = QMUIDisplayHelper.dp2px(activity, 12);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("请先同意用户协议和隐私政策");
        textView.setTextColor(getResColor(R.color.space_color_333));
        QMUIPopup popup = QMUIPopups.popup(context, QMUIDisplayHelper.dp2px(activity, 240));
        popup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM);
        popup.offsetX(QMUIDisplayHelper.dp2px(activity, 72));
        popup.view(textView);
        popup.show(checkbox);
    }

    void exit() {
        // Launch-screen back presses are handled by the double-press exit, so a single press there
        // is ignored.
        if (type != TypeSplash) {
            gotoBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGSEvent(SEventManager.SEventObject obj) {
        // Called on the main thread for events this screen posts. INT_0 and INT_1 open the two
        // protocol pages in WebActivity, DEVICE continues after a device lookup, and LOGIN
        // continues after token login.
        switch (obj.getType()) {
            case INT_0:{
                WebActivity.Open(activity,"用户协议","https://sources.example/images/savemoney/protocols/user.html");
            }break;
            case INT_1:{
                WebActivity.Open(activity,"隐私政策","https://sources.example/images/savemoney/protocols/privacy.html");
            }break;
            case DEVICE: {
                // The payload is the boolean posted by fetchDeviceId. An event without a Boolean
                // payload would fail at this cast.
                boolean result = (boolean) obj.getObject();
                SLogger.e("device_load_status:" + result);
                if (result) {
                    // Launch flow: a stored token goes straight to token login. Without one, token
                    // login is still tried when the stored media info allows anonymous use.
                    // Otherwise the manual buttons are shown.
                    if (loginType == TypeSplash) {
                        String token = ApiCache.getInstance().getToken();
                        SLogger.e("token empty:" + TextUtils.isEmpty(token));
                        if (TextUtils.isEmpty(token)) {
                            String str = ApiStorage.getInstance().getValue("api_media_info", String.class);
                            SLogger.e("str:" + str);
                            api_media_info info = SMConstants.gson.fromJson(ApiStorage.getInstance().getValue("api_media_info", String.class), api_media_info.class);
                            if (info != null) {
                                if (info.media_allow_anonymous) {
                                    loginByToken();
                                } else {
                                    login_layout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            loginByToken();
                        }
                    } else if (loginType == TypeBindWechat) {
                        // Button-started lookups reach here with loginType 1 for WeChat. Any other
                        // non-launch value opens the phone login dialog.
                        showWechatLogin();
                    } else {
                        showPhoneLogin();
                    }
                } else {
                    // A failed device lookup in any mode reveals the manual login buttons.
                    login_layout.setVisibility(View.VISIBLE);
                }
            }
            break;
            case LOGIN: {
                // Only a successful token login moves on. Failure paths have already shown the
                // buttons before posting false.
                boolean result = (boolean) obj.getObject();
                if (result) {
                    loadUserData();
                }
            }
            break;
        }
    }
}
