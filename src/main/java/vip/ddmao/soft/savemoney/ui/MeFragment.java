/*
 * Builds the "me" screen: a profile header and a grouped list of rows for VIP status, feedback, an
 * about page and two copy-to-clipboard contact rows. initUI wires the header click, shows a
 * circular placeholder avatar, converts icon sizes to pixels and builds the list sections.
 * updateUI copies the user, binding and VIP entries from ApiCache into fields and redraws the
 * header and VIP row. It runs when the fragment is shown, on resume, and after loadData's
 * user_vip_info request succeeds. The header click reads the same cached fields to pick which
 * screen to open.
 */
package vip.ddmao.soft.savemoney.ui;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUIGroupListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseFragment;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_binding_info;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

public class MeFragment extends BaseFragment {
    /**
     * These view fields are assigned by MeFragment_ViewBinding and set back to null by its unbind,
     * so they are only usable while bound.
     */
    @BindView(R.id.me_user_head_image)
    ImageView me_user_head_image;
    @BindView(R.id.me_user_info_more)
    ImageView me_user_info_more;
    @BindView(R.id.me_top_layout)
    RelativeLayout me_top_layout;
    @BindView(R.id.listView)
    QMUIGroupListView listView;
    @BindView(R.id.me_user_name)
    TextView me_user_name;
    @BindView(R.id.me_user_id)
    TextView me_user_id;

    /**
     * Until initUI runs, these fields hold plain dp numbers. After it runs they hold pixel sizes,
     * e.g. 20 dp becomes about 60 px at density 3.
     */
    int iconWidth_24 = 24;
    int iconWidth_20 = 20;
    int iconWidth_16 = 16;

    /**
     * These are snapshots of ApiCache taken by updateUI. Before its first run, or while the cache
     * has no user, the header click treats the user as not logged in.
     */
    api_user_info user_info = null;
    api_user_binding_info binding_info = null;
    api_user_vip_info user_vip_info = null;

    /**
     * This row is kept so updateUI can rewrite its text. It is null until initSection1 runs, so
     * updateUI must not reach the VIP switch before initUI.
     */
    QMUICommonListItemView itemView_vip = null;

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // 顶部用户信息区域点击
        me_top_layout.setOnClickListener(v->{
            // The checks run in order: no user opens the splash login, a user without binding info
            // opens the bind-all flow, and only a user with both opens UserInfoActivity.
            if(user_info == null) {
                // 尚未登录，点击打开授权登录页面
                startActivity(SplashLoginActivity.class,SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String,Object>(){{
                    put("type", SplashLoginActivity.TypeSplash);
                }});
            } else if(binding_info == null) {
                // 已登录但没有绑定信息
                startActivity(SplashLoginActivity.class,SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String,Object>(){{
                    put("type", SplashLoginActivity.TypeBindAll);
                }});
            } else {
                // 已登录且已绑定
                startActivity(UserInfoActivity.class,SAnimMode.ACTIVITY_SLIDE_OPEN);
            }
        });

        me_user_info_more.setColorFilter(getResColor(R.color.space_color_fff));
        // The placeholder is replaced in updateUI only when the cached user has a non-empty
        // headimage.
        Glide.with(activity).load(R.drawable.a443).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(me_user_head_image);

        // 计算icon的尺寸（像素）
        this.iconWidth_24 = QMUIDisplayHelper.dp2px(activity,24);
        this.iconWidth_20 = QMUIDisplayHelper.dp2px(activity,20);
        this.iconWidth_16 = QMUIDisplayHelper.dp2px(activity,16);

        // 初始化列表UI
        this.initSection1();
        this.initSection2();
    }

    /**
     * The row's default text matches vip_state 0 in updateUI, so the list looks the same before
     * VIP data arrives as for a user without VIP. The click opens VipActivity with buy=true
     * whatever the state.
     */
    void initSection1() {
        // 1st = VIP信息
        View.OnClickListener vip_click = v -> {
            startActivity(VipActivity.class,SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String,Object>(){{
                put("buy",true);
            }});
        };
        Drawable vip_icon = SUtils.zoomImage(activity,R.drawable.vip,iconWidth_16,iconWidth_16);
        vip_icon.setColorFilter(getResColorFilter(R.color.space_color_taobao));
        itemView_vip = listView.createItemView("VIP未开通");
        itemView_vip.setImageDrawable(vip_icon);
        itemView_vip.setDetailText("去开通");
        itemView_vip.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);
        QMUIGroupListView.newSection(activity)
                .addItemView(itemView_vip,vip_click)
                .addTo(listView);
    }


    /**
     * The four rows share one listener, and each row's integer tag picks the branch: tags 1 and 2
     * in the first section, 4 and 5 in the second.
     */
    void initSection2() {
        // 2nd = 意见反馈 & 关于我们
        // 3rd = 开发者微信 & QQ群
        Drawable icon21 = SUtils.zoomImage(activity,R.drawable.message,iconWidth_20,iconWidth_20); // 消息
        icon21.setColorFilter(getResColorFilter(R.color.space_color_taobao));
        QMUICommonListItemView itemView21 = listView.createItemView("意见反馈");
        itemView21.setTag(1);
        itemView21.setImageDrawable(icon21);
        itemView21.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        Drawable icon22 = SUtils.zoomImage(activity,R.drawable.about,iconWidth_20,iconWidth_20);
        icon22.setColorFilter(getResColorFilter(R.color.space_color_taobao));
        QMUICommonListItemView itemView22 = listView.createItemView("关于我们");
        itemView22.setTag(2);
        itemView22.setImageDrawable(icon22);
        itemView22.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemView31 = listView.createItemView("开发者微信");
        itemView31.setTag(4);
        itemView31.setDetailText("ExampleDevAccount");
        itemView31.setImageDrawable(SUtils.zoomImage(activity,R.drawable.a426,iconWidth_20,iconWidth_20));
        itemView31.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUICommonListItemView itemView32 = listView.createItemView("QQ群");
        itemView32.setTag(5);
        itemView32.setDetailText("123456789");
        itemView32.setImageDrawable(SUtils.zoomImage(activity,R.drawable.a429,iconWidth_20,iconWidth_20));
        itemView32.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        View.OnClickListener mOnClickListener = v -> {
            if (v instanceof QMUICommonListItemView) {
                QMUICommonListItemView item = (QMUICommonListItemView) v;
                // The tag is unboxed straight to int, so every row given this listener needs an
                // Integer tag. A tag value without a case does nothing.
                int index = (int)item.getTag();
                switch (index) {
                    case 1:
                        // 意见反馈
                        api_user_info user_info = ApiCache.getInstance().getUserInfo();
                        if(user_info != null) {
                            // For a logged-in user, nickname, avatar and openid are added as
                            // URL-encoded query pairs, e.g. the nickname "A B" is sent as "A%20B".
                            WebActivity.Open(activity,"意见反馈","https://support.qq.com/product/YOUR_PRODUCT_ID","nickname="+Uri.encode(user_info.nickname)+"&avatar="+Uri.encode(user_info.headimage)+"&openid="+Uri.encode(user_info.user_id));
                        } else {
                            WebActivity.Open(activity,"意见反馈","https://support.qq.com/product/YOUR_PRODUCT_ID");
                        }

                        break;
                    case 2:
                        // 关于我们
                        startActivity(AboutActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN);
                        break;
                    case 4:
                        // 复制微信到剪切板
                        SUtils.copyStringToClipboard(activity,item.getDetailText().toString());
                        STips.toast(activity,"已复制微信号");
                        break;
                    case 5:
                        // 复制QQ群号到剪切板
                        SUtils.copyStringToClipboard(activity,item.getDetailText().toString());
                        STips.toast(activity,"已复QQ群号");
                        break;
                }
            }
        };

        QMUIGroupListView.newSection(activity)
                .addItemView(itemView21, mOnClickListener)
                .addItemView(itemView22, mOnClickListener)
                .addTo(listView);

        QMUIGroupListView.newSection(activity)
                .addItemView(itemView31, mOnClickListener)
                .addItemView(itemView32, mOnClickListener)
                .addTo(listView);
    }

    /**
     * This builds a section for bill categories and export, with tags 1 and 2 read by its own
     * listener, the same way as initSection2.
     */
    void initSection3() {
        View.OnClickListener click = v -> {
            if (v instanceof QMUICommonListItemView) {
                QMUICommonListItemView item = (QMUICommonListItemView) v;
                int index = (int)item.getTag();
                switch (index) {
                    case 1:
                        // 账单分类管理
                        api_user_vip_info user_vip_info = ApiCache.getInstance().getData(api_user_vip_info.class);
                        // A missing cache entry and any state other than 1 both count as no VIP,
                        // so an expired state of 2 also opens the purchase dialog.
                        if(user_vip_info == null || user_vip_info.vip_state != 1) {
                            // 没有开通VIP
                            new VipBuyDialog(activity).show();
                        }

                        break;
                    case 2:
                        // 导出账单

                        break;
                }
            }
        };

        Drawable icon21 = SUtils.zoomImage(activity,R.drawable.type,iconWidth_20,iconWidth_20);
        icon21.setColorFilter(getResColorFilter(R.color.space_color_taobao));
        QMUICommonListItemView itemView21 = listView.createItemView("账单分类管理");
        itemView21.setTag(1);
        itemView21.setImageDrawable(icon21);
        itemView21.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        Drawable icon22 = SUtils.zoomImage(activity,R.drawable.export,iconWidth_20,iconWidth_20);
        icon22.setColorFilter(getResColorFilter(R.color.space_color_taobao));
        QMUICommonListItemView itemView23 = listView.createItemView("导出账本");
        itemView23.setTag(2);
        itemView23.setImageDrawable(icon22);
        itemView23.setAccessoryType(QMUICommonListItemView.ACCESSORY_TYPE_CHEVRON);

        QMUIGroupListView.newSection(activity)
                .addItemView(itemView21, click)
                .addTo(listView);
    }

    /**
     * The early return leaves the header and VIP row as they were when no user is cached. The VIP
     * row is only rewritten when VIP info is cached too.
     */
    void updateUI(){
        user_info = ApiCache.getInstance().getUserInfo();
        binding_info = ApiCache.getInstance().getBasicBindingInfo();
        user_vip_info = ApiCache.getInstance().getData(api_user_vip_info.class);
        if(user_info == null) {
            return;
        }
        if(binding_info != null) {
            // The nickname is shown only once binding info exists; otherwise the anonymous label
            // is used.
            me_user_name.setText(user_info.nickname);
        } else {
            me_user_name.setText("[匿名用户]");
        }
        // This shows the part after the first underscore, e.g. user_id "u_1024" gives "ID:1024".
        me_user_id.setText("ID:"+user_info.user_id.split("_")[1]);
        if(!TextUtils.isEmpty(user_info.headimage)) {
            Glide.with(activity).load(user_info.headimage).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(me_user_head_image);
        }

        if(user_vip_info == null) {
            return;
        }
        // States 0, 1 and 2 are handled; any other value leaves the row's text unchanged.
        switch (user_vip_info.vip_state) {
            case 0:
                itemView_vip.setText("VIP未开通");
                itemView_vip.setDetailText("去开通");
                break;
            case 1:
                // An end time of -1 marks a permanent VIP, which gets no expiry date or renewal
                // prompt.
                if(user_vip_info.vip_endtime == -1L) {
                    itemView_vip.setText("永久VIP用户");
                    itemView_vip.setDetailText("我的权益");
                } else {
                    // vip_endtime is in seconds and is multiplied by 1000L in long arithmetic to
                    // get milliseconds, e.g. 86400 becomes 86400000.
                    itemView_vip.setText("VIP到期时间："+STime.getDateToString(user_vip_info.vip_endtime*1000L,"yyyy-MM-dd HH:mm"));
                    itemView_vip.setDetailText("续费");
                }
                break;
            case 2:
                itemView_vip.setText("VIP已过期("+STime.getDateToString(user_vip_info.vip_endtime*1000L,"yyyy-MM-dd HH:mm")+")");
                itemView_vip.setDetailText("续费");
                break;
        }
    }

    @Override
    public void onFragmentShow() {
        // This refresh, together with the one in onResume, makes the screen show the latest cache
        // when its tab is shown and when an activity started from here returns.
        updateUI();
    }

    @Override
    protected void loadData() {
        // The queue is cleared and then a single user_vip_info action is added before the request
        // is sent. On success updateUI reads the cache again; on error the message is shown as a
        // toast.
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_vip_info",null));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String error) {
                STips.toast(activity,error);
            }

            @Override
            public void onRequestSuccess() {
                updateUI();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {return true;}
    @Override
    protected boolean getStatusIconDarkMode() {return false;}
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject event) {

    }
}
