/*
 * Shows the VIP membership screen: a header with a back icon, a fixed section of six privilege
 * rows, the user's avatar, a status line and an optional buy button. VipActivity_ViewBinding fills
 * the view fields; initUI styles the header, builds the list and wires the buy and agreement
 * buttons. loadData queues two API actions and calls updateUI on success. updateUI reads the user
 * and VIP records from ApiCache and also runs on every onResume and whenever the buy dialog
 * closes, so the status line follows the latest cached data.
 */
package vip.ddmao.soft.savemoney.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

public class VipActivity extends BaseActivity {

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
    @BindView(R.id.head_image)
    ImageView head_image;
    @BindView(R.id.vip_state_text)
    TextView vip_state_text;
    /**
     * Hidden by initUI unless the intent has a "buy" extra; updateUI changes its label and enabled
     * state but never its visibility.
     */
    @BindView(R.id.btn_buy)
    Button btn_buy;
    @BindView(R.id.btn_protocol)
    TextView btn_protocol;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the navigation bar light grey from a colour resource, matching
        // getNavigationIconDarkMode returning true.
        setNavigationColor(getResColor(R.color.space_color_f5f5f5));
    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return false;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected void initUI(Bundle state) {
        space_layout_header_item_title.setTextColor(getResColor(R.color.space_color_rmb_light));
        SUtils.setMiddleBold(space_layout_header_item_title, 1.2f);
        // The title is cleared, so the header shows no text; only the left icon is made visible
        // and given the back action.
        space_layout_header_item_title.setText("");

        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_rmb_light));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);
        space_layout_header_item_left_icon.setOnClickListener(click->{
            exit();
        });

        initListView();
        // The button starts hidden and is shown only when the launching intent carries a "buy"
        // extra; only its presence is checked, never its value.
        btn_buy.setVisibility(View.GONE);
        if(getIntent().hasExtra("buy")){
            btn_buy.setVisibility(View.VISIBLE);
        }
        // Whatever the dialog reports on closing, its arguments are ignored and updateUI
        // re-renders from the cache, so a new or renewed membership appears at once.
        btn_buy.setOnClickListener(click->{
            VipBuyDialog vipBuyDialog = new VipBuyDialog(activity);
            vipBuyDialog.setCloseDialogListener((data, id, id1)->{
                updateUI();
            });
            vipBuyDialog.show();
        });
        btn_protocol.setOnClickListener(click->{
            // Opens the VIP membership service agreement page in WebActivity, titled with the same
            // Chinese phrase.
            WebActivity.Open(activity,"VIP会员服务协议","https://sources.savemoney.example/images/savemoney/protocols/vip.html");
        });
    }
    /**
     * Returns with nothing changed if the cached user record is missing; if only the VIP record is
     * missing, the avatar still loads but the status text and buy button keep their previous
     * state.
     */
    void updateUI(){
        api_user_info userInfo = ApiCache.getInstance().getUserInfo();
        api_user_vip_info userVipInfo = ApiCache.getInstance().getData(api_user_vip_info.class);
        if(userInfo==null) return;

        // Loads the avatar cropped to a circle, with a placeholder drawable showing until the
        // image arrives.
        Glide.with(activity).load(userInfo.headimage).placeholder(R.drawable.a443).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(head_image);

        if(userVipInfo==null) return;
        // Re-enabled on every call, so a button disabled for a permanent member becomes usable
        // again if a later call finds a different state.
        btn_buy.setEnabled(true);
        // Judging by the texts set, 0 means never subscribed, 1 active and 2 expired; any other
        // value leaves the status text and button label as they were.
        switch (userVipInfo.vip_state){
            case 0:
                vip_state_text.setText("您还未开通VIP");
                btn_buy.setText("开通VIP");
                break;
            case 1:
                // vip_endtime is multiplied by 1000 before formatting as yyyy-MM-dd HH:mm; for
                // example 86400 becomes 86400000.
                vip_state_text.setText("VIP到期时间："+ STime.getDateToString(userVipInfo.vip_endtime*1000,"yyyy-MM-dd HH:mm"));
                // an end time of -1 marks a permanent membership
                if(userVipInfo.vip_endtime==-1){
                    // Replaces the date text set just above and disables the button; the button
                    // label is still set to the renew text on the next line.
                    vip_state_text.setText("永久VIP会员");
                    btn_buy.setEnabled(false);
                }
                btn_buy.setText("续费VIP");
                break;
            case 2:
                vip_state_text.setText("您的VIP已过期");
                btn_buy.setText("续费VIP");
                break;
            default:
        }
    }
    /**
     * Builds one titled section of six privilege rows. Each row decodes a drawable, scales it with
     * filtering to a 36 dp square (108 px at a density of 3) and stacks its title above its detail
     * text. All rows share one click listener whose onClick body is empty, so tapping a row does
     * nothing.
     */
    void initListView(){
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
        QMUICommonListItemView account_limit = listView.createItemView("无限账本");
        Bitmap icon_account_limit = BitmapFactory.decodeResource(getResources(),R.drawable.notebook,null);
        icon_account_limit = Bitmap.createScaledBitmap(icon_account_limit, QMUIDisplayHelper.dp2px(activity, 36), QMUIDisplayHelper.dp2px(activity, 36), true);
        account_limit.setDetailText("可创建/参与任意数量账本");
        account_limit.setOrientation(QMUICommonListItemView.VERTICAL);
        account_limit.setImageDrawable(new BitmapDrawable(context.getResources(), icon_account_limit));

        QMUICommonListItemView budget = listView.createItemView("预算功能");
        Bitmap icon_budget = BitmapFactory.decodeResource(getResources(),R.drawable.yusuan,null);
        icon_budget = Bitmap.createScaledBitmap(icon_budget, QMUIDisplayHelper.dp2px(activity, 36), QMUIDisplayHelper.dp2px(activity, 36), true);
        budget.setDetailText("可设置每个月/年/正本的预算");
        budget.setOrientation(QMUICommonListItemView.VERTICAL);
        budget.setImageDrawable(new BitmapDrawable(context.getResources(), icon_budget));

        QMUICommonListItemView person_limit = listView.createItemView("人数上限提高");
        Bitmap icon_person_limit = BitmapFactory.decodeResource(getResources(),R.drawable.person_more,null);
        icon_person_limit = Bitmap.createScaledBitmap(icon_person_limit, QMUIDisplayHelper.dp2px(activity, 36), QMUIDisplayHelper.dp2px(activity, 36), true);
        person_limit.setDetailText("共享账本成员人数上限提高到20人");
        person_limit.setOrientation(QMUICommonListItemView.VERTICAL);
        person_limit.setImageDrawable(new BitmapDrawable(context.getResources(), icon_person_limit));

        QMUICommonListItemView smart_type = listView.createItemView("智能自定义分类");
        Bitmap icon_smart_type = BitmapFactory.decodeResource(getResources(),R.drawable.record_type,null);
        icon_smart_type = Bitmap.createScaledBitmap(icon_smart_type, QMUIDisplayHelper.dp2px(activity, 36), QMUIDisplayHelper.dp2px(activity, 36), true);
        smart_type.setDetailText("可给自定义分类并添加关键词");
        smart_type.setOrientation(QMUICommonListItemView.VERTICAL);
        smart_type.setImageDrawable(new BitmapDrawable(context.getResources(), icon_smart_type));

        QMUICommonListItemView noad = listView.createItemView("去广告");
        Bitmap icon_noad = BitmapFactory.decodeResource(getResources(),R.drawable.noad,null);
        icon_noad = Bitmap.createScaledBitmap(icon_noad, QMUIDisplayHelper.dp2px(activity, 36), QMUIDisplayHelper.dp2px(activity, 36), true);
        noad.setDetailText("去除APP内的广告（包括开屏广告）");
        noad.setOrientation(QMUICommonListItemView.VERTICAL);
        noad.setImageDrawable(new BitmapDrawable(context.getResources(), icon_noad));

        QMUICommonListItemView more = listView.createItemView("更多");
        Bitmap icon_more = BitmapFactory.decodeResource(getResources(),R.drawable.more,null);
        icon_more = Bitmap.createScaledBitmap(icon_more, QMUIDisplayHelper.dp2px(activity, 36), QMUIDisplayHelper.dp2px(activity, 36), true);
        more.setDetailText("后续会有更多新的功能加入VIP特权中");
        more.setOrientation(QMUICommonListItemView.VERTICAL);
        more.setImageDrawable(new BitmapDrawable(context.getResources(), icon_more));

        // Rows appear in the order added; addTo attaches the section to listView under a title
        // meaning VIP privileges.
        QMUIGroupListView.newSection(activity)
                .setTitle("VIP特权")
                .addItemView(account_limit, onClickListener)
                .addItemView(budget, onClickListener)
                .addItemView(person_limit, onClickListener)
                .addItemView(smart_type, onClickListener)
                .addItemView(noad, onClickListener)
                .addItemView(more, onClickListener)
                .addTo(listView);
    }
    void exit(){
        gotoBack();
    }
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject eventObject) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes from the cache each time the screen returns to the foreground, such as after
        // the agreement page closes.
        updateUI();
    }

    @Override
    protected void loadData() {
        // Clears the shared Api instance first, then queues two default actions with no parameters
        // and sends them in one request.
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("vip_goods_infos",null));
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_vip_info",null));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String msg) {
                // On failure only a toast with the returned message appears; the screen keeps
                // whatever updateUI last rendered.
                STips.toast(context,msg);
            }

            @Override
            public void onRequestSuccess() {
                // Re-renders once both actions have completed, reading the VIP record through
                // ApiCache.
                updateUI();
            }
        });
    }
}
