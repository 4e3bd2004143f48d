/*
 * Shows the signed-in user's profile as one list section and lets the user change the avatar,
 * nickname and sex, bind a phone or WeChat account, log out, or close the account. Profile data
 * comes from ApiCache through updateUI, which runs on every onResume and after each successful
 * edit. Every edit follows the same pattern: clear the shared Api instance, queue a
 * "user_edit_info" action followed by "user_info", send the request, check only the edit result's
 * code, then call updateUI. Changing the avatar runs checkPermissions, then the permission
 * callback if needed, then uploadHeadimage, which picks, crops and uploads an image before saving
 * its address. Binding and logout hand off to SplashLoginActivity with a type flag.
 */
package vip.ddmao.soft.savemoney.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qingmei2.rximagepicker.core.RxImagePicker;
import com.qingmei2.rximagepicker.entity.Result;
import com.qingmei2.rximagepicker.ui.BasicImagePicker;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SBlur;
import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMUpyunManager;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_binding_info;
import vip.ddmao.soft.webapi.models.api_user_info;

public class UserInfoActivity extends BaseActivity {

    @BindView(R.id.space_layout_header_item_left_icon)
    ImageView space_layout_header_item_left_icon;
    @BindView(R.id.space_layout_header_item_title_icon)
    ImageView space_layout_header_item_title_icon;
    @BindView(R.id.space_layout_header_item_title)
    TextView space_layout_header_item_title;
    @BindView(R.id.space_layout_header_item_right_icon)
    ImageView space_layout_header_item_right_icon;
    @BindView(R.id.space_layout_header_item_right_button)
    TextView space_layout_header_item_right_button;
    @BindView(R.id.listView)
    QMUIGroupListView listView;
    @BindView(R.id.btn_exit)
    Button btn_exit;


    /**
     * Rows of the single list section built in initUI; they start with empty detail text, and
     * updateUI fills that text in later.
     */
    QMUICommonListItemView itemView_head_image;
    /**
     * A 24dp square view placed as the avatar row's custom accessory; Glide loads the round avatar
     * into it.
     */
    ImageView head_image;
    QMUICommonListItemView itemView_user_id;
    QMUICommonListItemView itemView_nickname;
    QMUICommonListItemView itemView_sex;
    QMUICommonListItemView itemView_phone;
    QMUICommonListItemView itemView_wechat;

    /**
     * Each row carries one of these as its tag, and the shared click listener switches on it.
     * UserID has no case, so the user-ID row ignores taps. UserType is not attached to any row
     * here.
     */
    public enum ItemType {
        HeadImage,
        UserID,
        UserType,
        NickName,
        Sex,
        Phone,
        Wechat
    }

    /**
     * Both stay null until updateUI first runs from onResume. The nickname, sex and avatar
     * handlers read user_info without a null check, so they depend on that first refresh.
     * binding_info may remain null, and the code checks for that wherever it is read.
     */
    api_user_info user_info=null;
    api_user_binding_info binding_info=null;

    /**
     * Created in initUI and used only by uploadHeadimage to open the gallery or the camera.
     */
    BasicImagePicker basicImagePicker =null;
    /**
     * Passed to requestPermissions and compared in onRequestPermissionsResult so the
     * camera-permission answer leads back to uploadHeadimage.
     */
    int CAMERA_REQUEST_CODE=9527;

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setNavigationColor(getResColor(R.color.space_color_f5f5f5));
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        basicImagePicker=RxImagePicker.create();

        space_layout_header_item_title.setTextColor(getResColor(R.color.space_color_333));
        SUtils.setMiddleBold(space_layout_header_item_title, 1.2f);
        space_layout_header_item_title.setText("我");
        space_layout_header_item_right_button.setBackgroundResource(R.drawable.space_button_border_gray);
        space_layout_header_item_right_button.setVisibility(View.VISIBLE);
        space_layout_header_item_right_button.setText("注销账号");
        space_layout_header_item_right_button.setTextColor(getResColor(R.color.space_color_333));
        // Closing the account needs two confirmations: closeUser is reached only through the
        // second dialog's listener, which is nested inside the first one's.
        space_layout_header_item_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfirmBox.confirm(activity, "提别提示", "正在进行注销当前账户操作，一旦销户成功，所有与此账户有关信息都将被全部删除，无法找回，请谨慎操作！", "再想想", "注销", new SDialogListener() {
                    @Override
                    public void onAction(Object object, int which, String text) {
                        ConfirmBox.confirm(activity, "再次确认", "正在进行注销当前账户操作，一旦销户成功，所有与此账户有关信息都将被全部删除，无法找回，请谨慎操作！", "再想想", "确定注销", new SDialogListener() {
                            @Override
                            public void onAction(Object object, int which, String text) {
                                closeUser();
                            }
                        });
                    }
                });
            }
        });
        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_333));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);
        space_layout_header_item_left_icon.setOnClickListener((view)->{
            exit();
        });

        // The avatar row shows head_image as a custom accessory instead of detail text, so
        // updateUI never sets text on it.
        itemView_head_image=listView.createItemView("头像");
        itemView_head_image.setTag(ItemType.HeadImage);
        itemView_head_image.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CUSTOM);
        head_image=new ImageView(activity);
        head_image.setLayoutParams(new LinearLayout.LayoutParams(QMUIDisplayHelper.dp2px(activity, 24), QMUIDisplayHelper.dp2px(activity, 24)));
        head_image.setScaleType(ImageView.ScaleType.FIT_XY);
        itemView_head_image.addAccessoryCustomView(head_image);

        // No chevron accessory, because the click listener has no case for UserID.
        itemView_user_id=listView.createItemView("用户ID");
        itemView_user_id.setTag(ItemType.UserID);
        itemView_user_id.setDetailText("");

        itemView_nickname=listView.createItemView("昵称");
        itemView_nickname.setTag(ItemType.NickName);
        itemView_nickname.setDetailText("");
        itemView_nickname.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        itemView_sex=listView.createItemView("性别");
        itemView_sex.setTag(ItemType.Sex);
        itemView_sex.setDetailText("");
        itemView_sex.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        itemView_phone=listView.createItemView("手机号码");
        itemView_phone.setTag(ItemType.Phone);
        itemView_phone.setDetailText("");
        itemView_phone.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        itemView_wechat=listView.createItemView("微信");
        itemView_wechat.setTag(ItemType.Wechat);
        itemView_wechat.setDetailText("");
        itemView_wechat.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);


        // One listener serves every row and dispatches on the ItemType tag. The cast relies on
        // each row added below having a tag set.
        View.OnClickListener listener=(view)->{
            if(view instanceof QMUICommonListItemView){
                ItemType type=(ItemType) ((QMUICommonListItemView) view).getTag();
                switch (type){
                    case HeadImage:
                        checkPermissions();
                        break;
                    case NickName:
                        // The dialog is prefilled with the current nickname from user_info.
                        EditBox editBox=new EditBox(activity, "请输入昵称", user_info.nickname, "修改昵称", "取消", "保存");
                        editBox.setEditListener((dialog, which, text)->{
                            // Empty input is rejected before any request. The box stays open,
                            // since editBox.close is called only after a successful save.
                            if(TextUtils.isEmpty(text)){
                                STips.failed(activity, "昵称不能为空");
                                return;
                            }

                            // clear drops any actions left from an earlier request. The edit and a
                            // fresh user_info are then sent as one request. Only the
                            // user_edit_info result is checked, and on code 200 the box closes and
                            // updateUI rereads ApiCache.
                            Api.getInstance().clear();
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_edit_info", new HashMap<String, Object>(){{
                                put("key", "nickname");
                                put("value", text);
                            }}));
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_info", null));
                            Api.getInstance().request(new Api.ResponseListener() {
                                @Override
                                public void onRequestError(int code, String message) {
                                    STips.failed(activity, message);
                                }

                                @Override
                                public void onRequestSuccess() {
                                    Api.ApiResult result=Api.getInstance().getResult("user_edit_info");
                                    if(result.code!=200){
                                        STips.failed(activity, result.message);
                                        return;
                                    }
                                    editBox.close();
                                    updateUI();
                                    STips.success(activity, "修改成功！");
                                }
                            });
                        });
                        editBox.show();
                        break;
                    case Sex:
                        // Sex codes follow the items order: 0 not set, 1 male, 2 female. The
                        // dialog's which is the array position, so picking the third entry sends
                        // value 2. The dialog closes first, and picking the already-checked entry
                        // sends nothing.
                        int index=user_info.sex;
                        String[] items = new String[]{"未设置", "男", "女"};
                        new QMUIDialog.CheckableDialogBuilder(activity)
                                .setCheckedIndex(index)
                                .addItems(items, (dialog, which) -> {
                                    dialog.dismiss();
                                    if(which!=index) {
                                        Api.getInstance().clear();
                                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_edit_info", new HashMap<String, Object>() {{
                                            put("key", "sex");
                                            put("value", which);
                                        }}));
                                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_info", null));
                                        Api.getInstance().request(new Api.ResponseListener() {
                                            @Override
                                            public void onRequestError(int code, String message) {
                                                STips.failed(activity, message);
                                            }

                                            @Override
                                            public void onRequestSuccess() {
                                                Api.ApiResult result = Api.getInstance().getResult("user_edit_info");
                                                if (result.code != 200) {
                                                    STips.failed(activity, result.message);
                                                    return;
                                                }
                                                updateUI();
                                                STips.success(activity, "修改成功！");
                                            }
                                        });
                                    }
                                })
                                .create()
                                .show();
                        break;
                    case Phone:
                        // Opens the phone-binding screen only when no phone number is stored.
                        // Tapping the row once a phone is bound does nothing.
                        if(TextUtils.isEmpty(user_info.phonenumber)) {
                            startActivity(SplashLoginActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>(){{
                                put("type", SplashLoginActivity.TypeBindPhone);
                            }});
                        }
                        break;
                    case Wechat:
                        // Treats WeChat as unbound when binding_info is null or its openid is
                        // empty. This is the same test updateUI uses for the row's label.
                        if(binding_info==null || TextUtils.isEmpty(binding_info.wx_openid)){
                            startActivity(SplashLoginActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>(){{
                                put("type", SplashLoginActivity.TypeBindWechat);
                            }});
                        }
                        break;
                }
            }
        };

        // The rows are added in this order as one section, all sharing the dispatching listener.
        QMUIGroupListView.newSection(activity)
                .addItemView(itemView_head_image, listener)
                .addItemView(itemView_user_id, listener)
                .addItemView(itemView_nickname, listener)
                .addItemView(itemView_sex, listener)
                .addItemView(itemView_phone, listener)
                .addItemView(itemView_wechat, listener)
                .addTo(listView);

        btn_exit.setOnClickListener((view)->{
            ConfirmBox.confirm(activity, "提示", "确认退出登录吗？", "取消", "确认退出", (dialog, which, text)->{
                // Logging out resets the cached token and then opens SplashLoginActivity in its
                // splash mode.
                ApiCache.getInstance().setToken("");
                startActivity(SplashLoginActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>(){{
                    put("type", SplashLoginActivity.TypeSplash);
                }});
            });
        });
    }


    /**
     * Delegates to BaseActivity's gotoBack. The header back icon uses this.
     */
    void exit(){
        gotoBack();
    }

    /**
     * Entry point for changing the avatar. If camera permission is already granted, it goes
     * straight to uploadHeadimage. Otherwise it asks for the permission, and the answer arrives in
     * onRequestPermissionsResult, which calls uploadHeadimage again.
     */
    void checkPermissions(){
        final int hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        SLogger.d("hasPermission:"+hasPermission);
        if (hasPermission == PackageManager.PERMISSION_GRANTED) {
            uploadHeadimage();
        }else{
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
        }
    }

    void uploadHeadimage(){
        // The permission is checked again here because this method also runs after a denied
        // request. In that case it ends with the failure tip below.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            new SelectPhotoDialog(activity, (dialog, which, text)->{
                Consumer<Result> consumer = result -> {
                    SLogger.d("image:" + result.getUri().toString());
                    // The name combines user_id and the current time in milliseconds, so a user_id
                    // "u_42" at 1000 ms gives "u_42_1000.png". The same name is used for the cache
                    // file, the upload and the saved address, which keeps them matching.
                    String localFilename = user_info.user_id + "_" + STime.getCurrentTimeMillis() + ".png";

                    // If the picked URI cannot be turned into a file path, the user sees a failure
                    // tip and nothing is decoded or uploaded.
                    String localFilePath= SUtils.uri2File(activity, result.getUri());
                    if(TextUtils.isEmpty(localFilePath)){
                        STips.failed(activity, "保存失败，请重试");
                        return;
                    }


                    Bitmap bmp=BitmapFactory.decodeFile(localFilePath);
                    // The image is rotated only when the reported angle is positive. It is rotated
                    // before cropping so the crop applies to the upright picture.
                    int angle=SBlur.readPictureDegree(localFilePath);
                    if(angle>0){
                        bmp=SBlur.rotaingImageView(bmp, angle);
                    }
                    // Crops to a square whose side is SUtils.dip2px(activity, 64). The crop is
                    // saved under the cache path built from localFilename, and that file is what
                    // gets uploaded.
                    bmp=SBlur.cropBitmap(bmp, SUtils.dip2px(activity, 64), SUtils.dip2px(activity, 64));
                    String cacheBitmapPath= SMUpyunManager.getInstance().getCachePath(localFilename);
                    SUtils.saveBitmap(bmp, cacheBitmapPath);

                    SLogger.d("localFilePath:" + localFilePath);
                    SLogger.d("cacheBitmapPath:" + cacheBitmapPath);

                    // A response code of 1 is the only one treated as success, and it leads to
                    // saving the avatar address built from localFilename. Any other code shows a
                    // toast and leaves the profile unchanged, although the cache file has already
                    // been written.
                    SMUpyunManager.getInstance().upload(cacheBitmapPath, localFilename, (o, responseCode, message) -> {
                        if (responseCode == 1) {
                            Api.getInstance().clear();
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_edit_info", new HashMap<String, Object>() {{
                                put("key", "headimage");
                                put("value", "https://sources.example/images/savemoney/headimages/" + localFilename);
                            }}));
                            Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_info", null));
                            Api.getInstance().request(new Api.ResponseListener() {
                                @Override
                                public void onRequestError(int code, String message) {
                                    STips.failed(activity, message);
                                }

                                @Override
                                public void onRequestSuccess() {
                                    Api.ApiResult result = Api.getInstance().getResult("user_edit_info");
                                    if (result.code != 200) {
                                        STips.failed(activity, result.message);
                                        return;
                                    }
                                    updateUI();
                                    STips.success(activity, "修改成功！");
                                }
                            });
                        } else {
                            SUtils.Toast(activity, "保存失败，请重试", false);
                        }
                    });

                };

                // The dialog's which selects the source: 1 opens the gallery and 2 opens the
                // camera. Any other value opens nothing, so consumer never runs.
                switch(which){
                    case 1:
                        basicImagePicker.openGallery(activity).subscribe(consumer);
                        break;
                    case 2:
                        basicImagePicker.openCamera(activity).subscribe(consumer);
                        break;
                }
            }).show();
        }else{
            STips.failed(context, "缺少必要权限，无法修改头像！");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // uploadHeadimage is called for this request code whether or not the permission was
        // granted. Its own permission check decides what happens next.
        if(requestCode==CAMERA_REQUEST_CODE){
            uploadHeadimage();
        }
    }

    void updateUI(){
        // Refreshes both fields from ApiCache. The click handlers rely on these values, so this
        // runs on every onResume and after each successful edit.
        user_info= ApiCache.getInstance().getUserInfo();
        binding_info=ApiCache.getInstance().getBasicBindingInfo();

        // The shown ID is the second "_"-separated part of user_id, so "u_1024" shows "1024" and
        // "a_7_x" shows "7". This requires user_id to contain at least one underscore.
        String[] user_ids=user_info.user_id.split("_");
        String user_id=user_ids[1];

        itemView_user_id.setDetailText(user_id);
        itemView_nickname.setDetailText(user_info.nickname);

        // 0 shows "not set", 1 shows male, and any other value shows female. This matches the
        // order of the sex dialog's items.
        String sex_name=user_info.sex==0? "未设置": (user_info.sex==1? "男": "女");
        itemView_sex.setDetailText(sex_name);

        String phonenumber=user_info.phonenumber;
        phonenumber=TextUtils.isEmpty(phonenumber)? "未绑定": phonenumber;
        itemView_phone.setDetailText(phonenumber);

        // Shows WeChat as bound only when binding_info exists and has a non-empty openid. This is
        // the same test the WeChat click handler uses.
        String is_wechat=binding_info!=null && !TextUtils.isEmpty(binding_info.wx_openid)?"已绑定": "未绑定";
        itemView_wechat.setDetailText(is_wechat);

        // Shows the placeholder drawable while the image loads and crops the result to a circle
        // inside the 24dp head_image.
        Glide.with(activity).load(user_info.headimage).placeholder(R.drawable.a443).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(head_image);
    }

    /**
     * Sends a single "user_close" action. Any non-200 code shows the server message and the user
     * stays on this screen. On success, the splash login screen opens with force set to true, but
     * only after the success tip closes.
     */
    void closeUser(){
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_close", null));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String message) {
                STips.failed(activity, message);
            }

            @Override
            public void onRequestSuccess() {
                Api.ApiResult result=Api.getInstance().getResult("user_close");
                if(result.code!=200){
                    STips.failed(activity, result.message);
                    return;
                }
                STips.success(activity, "注销成功！", new STips.TipListener() {
                    @Override
                    public void onClose() {
                        startActivity(SplashLoginActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>(){{
                            put("type", SplashLoginActivity.TypeSplash);
                            put("force", true);
                        }});
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on each resume fills user_info before the first tap. It also shows a new
        // phone or WeChat binding after returning from SplashLoginActivity.
        updateUI();
    }

    @Override
    protected void loadData() {

    }


    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject object) {

    }
}
