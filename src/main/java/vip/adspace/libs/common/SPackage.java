/*
 * Static helpers that hand work to other apps and query installed packages, each through a
 * caller-supplied Context and the PackageManager or an activity intent. Every intent started here
 * carries FLAG_ACTIVITY_NEW_TASK, so a non-activity context can start it. Lookups turn failures
 * into default results (false, "" or 0) and the launchers swallow theirs, while the installer lets
 * its exceptions reach the caller.
 */
package vip.adspace.libs.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

public class SPackage {
    /**
     * 安装应用
     * @param context 上下文
     * @param filePath 文件路径
     */
    public static void installApk(Context context, String filePath){
        // A null context or empty path returns silently; whether the file exists is not checked.
        if(context == null || TextUtils.isEmpty(filePath)){
            return;
        }
        //安装应用
        File file = new File(filePath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName()+".spaceuifileprovider", file);
            // Gives the installer temporary read access to the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        // Nothing is caught here, so an ActivityNotFoundException or a FileProvider error reaches
        // the caller.
        context.startActivity(intent);
    }

    public static boolean isPackageInstalled(Context context, String packageName){
        // context is used before the try, so a null context throws; an absent package makes
        // getPackageInfo throw NameNotFoundException, which is logged and turned into false.
        final PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo != null;
        } catch (Exception e) {
            SLogger.e("isPackageInstalled error:"+e.toString());
            return false;
        }
    }


    /**
     * 获取应用程序本地版本号
     * @param context
     * @param packageName
     * @return
     */
    public static String getVersionString(Context context,String packageName){
        try {
            String _pkgName = packageName;
            // A null or empty packageName falls back to the calling app's own package.
            if(TextUtils.isEmpty(packageName)){
                _pkgName = context.getPackageName();
            }
            PackageInfo pinfo =
                    context.getPackageManager().getPackageInfo(_pkgName,
                            PackageManager.GET_CONFIGURATIONS);
            return pinfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the lookup threw, such as for an unknown package name.
        return "";
    }

    /**
     * 获取版本序列数
     * @param context
     * @param packageName
     * @return
     */
    public static int getVersionCode(Context context,String packageName){
        int localVersion = 0;
        try {
            String _pkgName = packageName;
            if(TextUtils.isEmpty(packageName)){
                _pkgName = context.getPackageName();
            }
            PackageInfo pinfo =
                    context.getPackageManager().getPackageInfo(_pkgName,
                            PackageManager.GET_CONFIGURATIONS);
            // Any failure returns 0, so a result of 0 does not tell a missing package from a
            // stored code.
            localVersion = pinfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            localVersion = 0;
        }
        return localVersion;
    }


    public static void launchApk(Context context,String packageName){
        try {
            // Null when the package is missing or has no launcher activity, and then nothing
            // starts; exceptions are swallowed too, so the caller gets no sign of failure.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                // setFlags replaces, rather than adds to, the flags the launch intent came with.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }catch (Exception e){

        }

    }

    public static void launchUri(Context context,String data){
        try {
            // The intent has only data, no action or component, so the system picks the handler
            // from the URI; if none resolves, the exception is swallowed.
            Intent intent = new Intent();
            intent.setData(Uri.parse(data));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }catch (Exception e){

        }
    }
}
