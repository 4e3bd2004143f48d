// Stand-in for the Umeng share SDK's WeChat callback activity
// (com.umeng.socialize.weixin.view), which no registry here serves: a plain Activity, as there
// is no WeChat sign-in or share behind the stand-in.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
