/*
 * Holds the app's own identity in static fields that init(Context) fills and static getters read.
 * init takes the package name from the context, the icon and label from
 * ApiPackageManager.getPackageInfo, and the version code and name from the platform
 * PackageManager. Until init runs, the getters return null or 0. The channel is set separately and
 * reads as "default" while unset or empty.
 */
package vip.ddmao.soft.webapi.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ApiBase {


    private static String AppUmengChannel;

    private static String AppPackageName;

    private static String AppVersionString;

    private static int AppVersionCode;

    private static Drawable AppIcon;

    private static String AppName;

    public ApiBase() {
    }

    public static void init(Context context) {
        AppPackageName = context.getPackageName();
        // getPackageInfo returns null when the lookup throws or the app has no icon. In that case
        // AppIcon and AppName keep their earlier values, which are null on the first call.
        ApiPackageManager.LPackageInfo info = ApiPackageManager.getPackageInfo(context, AppPackageName);
        if (info != null) {
            AppIcon = info.appIcon;
            AppName = info.appName;
        }
        // A failure here is only printed, so the version fields keep their previous values.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(AppPackageName, PackageManager.GET_CONFIGURATIONS);
            AppVersionCode = packageInfo.versionCode;
            AppVersionString = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAppName() {
        return AppName;
    }

    public static void setAppUmengChannel(String appUmengChannel) {
        AppUmengChannel = appUmengChannel;
    }

    public static Drawable getAppIcon() {
        return AppIcon;
    }

    public static int getAppVersionCode() {
        return AppVersionCode;
    }

    public static String getAppPackageName() {
        return AppPackageName;
    }

    public static String getAppVersionString() {
        return AppVersionString;
    }



    public static String getAppUmengChannel() {
        // isEmpty covers both a channel that was never set (null) and an empty string.
        if(TextUtils.isEmpty(AppUmengChannel)){
            return "default";
        }
        return AppUmengChannel;
    }
}
