/*
 * Static logging wrapper over Android Log: d, e and v each write msg under the tag TAG plus
 * "[pid]", but only while isDebug is true, which it is until setDebug(false). Tag and switch are
 * process-wide static state.
 */
package vip.adspace.libs.common;

import android.util.Log;

public class SLogger {
    private static String TAG = "spaceui";
    private static boolean isDebug = true;

    public static void setTAG(String tag) {
        TAG = tag;
    }

    private static String getExt(){
        int pid = android.os.Process.myPid();
        return "["+pid+"]";
    }

    public static void setDebug(boolean isDebug) {
        SLogger.isDebug = isDebug;

    }

    public static void d(String msg) {
        if(isDebug) Log.d(TAG+getExt(),msg);
    }

    public static void e(String msg) {
        if(isDebug)  Log.e(TAG+getExt(),msg);
    }

    public static void v(String msg) {
        if(isDebug)  Log.v(TAG+getExt(),msg);
    }

}
