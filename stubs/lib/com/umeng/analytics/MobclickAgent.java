// Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry here serves. Own
// code written from the app's calls: records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
