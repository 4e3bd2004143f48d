/*
 * Static helpers over the platform PackageManager that turn installed packages into LPackageInfo
 * records holding the package name, label, icon and system-app flag. getPackageInfoList scans
 * every installed package and skips the calling app, entries whose lookup throws and entries
 * without an icon; its boolean overload filters that result by the system flag. getPackageInfo
 * does the same for one package but returns null instead of skipping. getLauncherPackagenames
 * lists the packages whose activities answer the home intent.
 */
package vip.ddmao.soft.webapi.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.SLogger;

public class ApiPackageManager {

    public static List<LPackageInfo> getPackageInfoList(Context context) {

        List<LPackageInfo> result = new ArrayList<>();

        PackageManager pm = context.getPackageManager();

        List<PackageInfo> packages = pm.getInstalledPackages(
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);

        if (packages.size() > 0) {

            for (int i = 0; i < packages.size(); i++) {
                PackageInfo p = packages.get(i);
                LPackageInfo pi = new LPackageInfo();

                try {

                    // FLAG_SYSTEM is a bit in applicationInfo.flags, so a nonzero AND marks a
                    // system app.
                    pi.isSystemApp = (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    pi.packageName = p.packageName;
                    // The calling app is left out; the comparison ignores case.
                    if (pi.packageName.equalsIgnoreCase(context.getPackageName())) {
                        continue;
                    }

                    pi.appName = pm.getApplicationLabel(p.applicationInfo).toString();
                    pi.appIcon = pm.getApplicationIcon(p.packageName);

                } catch (Exception e) {
                    // Packages whose label or icon lookup throws are logged and left out of the
                    // result.
                    SLogger.e("getPackageInfoList error:" + e.toString());
                    continue;
                }

                // An empty label falls back to the package name, so appName is never empty for an
                // added entry.
                if (TextUtils.isEmpty(pi.appName)) {
                    pi.appName = pi.packageName;
                }

                // Only entries with an icon are returned.
                if(pi.appIcon!=null){
                    result.add(pi);
                }

            }

        }
        return result;
    }

    /**
     * Runs the full scan on each call, then keeps the entries whose flag equals isSystemApp: true
     * gives only system apps, false gives only the others.
     */
    public static List<LPackageInfo> getPackageInfoList(Context context, boolean isSystemApp) {

        List<LPackageInfo> tempPackages = getPackageInfoList(context);

        List<LPackageInfo> result = new ArrayList<>();

        for (int i = 0; i < tempPackages.size(); i++) {
            if (tempPackages.get(i).isSystemApp == isSystemApp) {
                result.add(tempPackages.get(i));
            }
        }

        return result;
    }

    public static LPackageInfo getPackageInfo(Context context, String packageName) {

        PackageManager pm = context.getPackageManager();

        LPackageInfo pi;
        LPackageInfo result = null;

        try {

            // Flags 0 request no extra component data. A missing package throws
            // NameNotFoundException, which the outer catch logs, and the method returns null.
            PackageInfo p = pm.getPackageInfo(packageName, 0);

            pi = new LPackageInfo();
            pi.isSystemApp = (p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            pi.packageName = p.packageName;
            pi.appName = pm.getApplicationLabel(p.applicationInfo).toString();
            // A failed icon lookup is printed separately and leaves appIcon null, which makes the
            // result null below.
            try {
                pi.appIcon = pm.getApplicationIcon(p.packageName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(pi.appName)) {
                pi.appName = pi.packageName;
            }

            // Without an icon the record is discarded and null is returned, which ApiBase.init
            // treats as "no info".
            if(pi.appIcon!=null){
                result = pi;
            }

        } catch (Exception e) {
            SLogger.e("getPackageInfo error:" + e.toString());
        }

        return result;
    }

    public static List<String> getLauncherPackagenames(Context context) {
        List<String> packageNames = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        // ACTION_MAIN with CATEGORY_HOME matches home-screen activities, and MATCH_DEFAULT_ONLY
        // keeps those that also accept CATEGORY_DEFAULT. A package with several matching
        // activities appears once per activity.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            packageNames.add(info.activityInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Plain record filled by the lookups above; appName falls back to packageName, and appIcon is
     * non-null in every returned record.
     */
    public static class LPackageInfo {
        public String packageName;
        public String appName;
        public Drawable appIcon;

        public boolean isSystemApp;
    }

}
