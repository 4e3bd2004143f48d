/*
 * Receives WeChat callbacks through the Umeng share library's built-in callback activity.
 */
package vip.ddmao.soft.savemoney.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
