/*
 * Receives WeChat Pay results. The launching intent, and any later one, is handed to the WeChat
 * API, which calls back onReq or onResp on this activity. onResp logs the result code, message and
 * type, then closes the activity.
 */
package vip.ddmao.soft.savemoney.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.SUtils;

public class WXPayEntryActivity  extends Activity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SUtils.setNavigationTranslucent(this,true);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // The API object is created here before any intent is handled, and onNewIntent reuses it.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        SLogger.e("onReq...");

    }

    @Override
    public void onResp(BaseResp baseResp) {
        SLogger.e("onResp...");
        SLogger.e("baseResp.errCode = " + baseResp.errCode);
        SLogger.e("baseResp.errStr = " + baseResp.errStr);
        SLogger.e("baseResp.getType = " + baseResp.getType());
        finish();
    }
}
