/*
 * Callbacks for package install, replace and removal, each given a context and the package name.
 */
package vip.adspace.libs.component;

import android.content.Context;

public interface SSystemEventListener {
    void onPackageInstalled(Context context, String packageName);
    void onPackageReplaced(Context context, String packageName);
    void onPackageRemoved(Context context, String packageName);
}
