// Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves. Own code
// written from the app's calls. There is no sign-in service behind it: getPlatformInfo reports
// an error to its listener straight away, and there are no activity results to handle.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onError(platform, 0, new UnsupportedOperationException("No " + platform + " sign-in behind the Umeng stand-in"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
