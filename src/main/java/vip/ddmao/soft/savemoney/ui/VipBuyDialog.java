package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.STips;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.ui.adapter.VipPriceAdapter;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_vip_order_info;
import vip.ddmao.soft.webapi.models.api_vip_goods_info;

/**
 * Lists the VIP goods (cached by vip_goods_infos, fetched again on open) with one selected, orders
 * the selected one with user_vip_buy and pays the order through WeChat. It is not cancelable: the
 * close area asks for user_vip_info first, so ApiCache holds the new VIP state before the close
 * listener runs.
 */
public class VipBuyDialog {

    Activity activity;
    AlertDialog dialog;
    RecyclerView listView;
    Button btn_buy;
    RelativeLayout dialog_close;

    VipPriceAdapter priceAdapter;
    List<VipPriceAdapter.VipPriceItem> items = new ArrayList<>();
    VipPriceAdapter.VipPriceItem selectItem = null;
    api_user_vip_order_info orderInfo = null;

    LoadingDialog loadingDialog;
    SDialogListener closeDialogListener = null;

    public VipBuyDialog(Activity activity){
        this.activity = activity;
        loadingDialog = new LoadingDialog(activity, "正在加载");

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_vip_buy, null);
        listView = view.findViewById(R.id.listView);
        btn_buy = view.findViewById(R.id.btn_buy);
        dialog_close = view.findViewById(R.id.dialog_close);

        priceAdapter = new VipPriceAdapter(activity);
        // A tap moves the selection to the tapped goods; the items are shared with the adapter, so
        // a redraw is enough.
        priceAdapter.setItemClickListener((context, adapter, item) -> {
            for(VipPriceAdapter.VipPriceItem i : items){
                i.selected = false;
            }
            item.selected = true;
            selectItem = item;
            adapter.notifyDataSetChanged();
        });
        listView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        listView.getItemAnimator().setChangeDuration(0);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setAdapter(priceAdapter);

        btn_buy.setOnClickListener(v -> {
            buy();
        });
        dialog_close.setOnClickListener(v -> {
            close();
        });

        dialog = new AlertDialog.Builder(activity).setCancelable(false).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        updateUI();
        loadData();
    }

    public void setCloseDialogListener(SDialogListener closeDialogListener) {
        this.closeDialogListener = closeDialogListener;
    }

    public void show(){
        dialog.show();
    }

    /**
     * Rebuilds the rows from the cached goods. The first goods starts selected; with no cached
     * goods the list stays empty and buy does nothing.
     */
    void updateUI(){
        items.clear();
        selectItem = null;
        List<api_vip_goods_info> goods = ApiCache.getInstance().getList(api_vip_goods_info.class);
        if(goods != null){
            for(api_vip_goods_info info : goods){
                VipPriceAdapter.VipPriceItem item = new VipPriceAdapter.VipPriceItem();
                item.goodsInfo = info;
                items.add(item);
            }
        }
        if(items.size() > 0){
            selectItem = items.get(0);
            selectItem.selected = true;
        }
        priceAdapter.setData(items);
    }

    void loadData(){
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("vip_goods_infos", null));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String message) {
                STips.toast(activity, message);
            }

            @Override
            public void onRequestSuccess() {
                updateUI();
            }
        });
    }

    /**
     * Orders the selected goods. The order comes back through the translate listener, and the
     * payment starts once the whole request has succeeded with code 200 and WeChat is installed.
     */
    void buy(){
        if(selectItem == null) return;
        loadingDialog.show();
        orderInfo = null;

        Map<String, Object> params = new HashMap<>();
        params.put("vip_goods_id", selectItem.goodsInfo.vip_goods_id);

        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_vip_buy", params), new Api.ApiTranslateListener<api_user_vip_order_info>() {
            @Override
            public void onResponse(String action, api_user_vip_order_info data) {
                orderInfo = data;
            }

            @Override
            public void onResponseList(String action, List<api_user_vip_order_info> data) {

            }

            @Override
            public void onResponseError(String action, int code, String message) {

            }
        }, api_user_vip_order_info.class);
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String message) {
                loadingDialog.close();
                STips.failed(activity, message);
            }

            @Override
            public void onRequestSuccess() {
                loadingDialog.close();
                Api.ApiResult result = Api.getInstance().getResult("user_vip_buy");
                if(result.code != 200){
                    STips.failed(activity, result.message);
                    return;
                }
                IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
                if(!api.isWXAppInstalled()){
                    STips.failed(activity, "未安装微信，无法使用微信支付！");
                    return;
                }
                if(orderInfo != null){
                    pay(api, orderInfo);
                }
            }
        });
    }

    /**
     * Hands the order's prepay fields to WeChat. WXPayEntryActivity receives WeChat's answer; the
     * VIP state itself is read again on close.
     */
    void pay(IWXAPI api, api_user_vip_order_info order){
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = order.pay_prepay_id;
        req.nonceStr = order.pay_nonce_str;
        req.timeStamp = order.pay_timestamp;
        req.packageValue = "Sign=WXPay";
        req.sign = order.pay_sign;
        api.sendReq(req);
    }

    /**
     * Closes at once, then refreshes user_vip_info. The close listener runs after the answer,
     * whether the refresh worked or not.
     */
    void close(){
        dialog.dismiss();
        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_vip_info", null));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String message) {
                if(closeDialogListener != null)
                    closeDialogListener.onAction(null, 0, "");
            }

            @Override
            public void onRequestSuccess() {
                if(closeDialogListener != null)
                    closeDialogListener.onAction(null, 0, "");
            }
        });
    }
}
