package vip.ddmao.soft.savemoney;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's package manager gives the app its own manifest icon, as Android does; Robolectric's
 * only knows icons that a test set. Named in robolectric.properties.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class HostPackageManager extends ShadowApplicationPackageManager {
    @RealObject
    private PackageManager real;

    @Implementation
    @Override
    protected Drawable getApplicationIcon(String packageName) throws PackageManager.NameNotFoundException {
        try {
            return super.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            Context context = ReflectionHelpers.getField(real, "mContext");
            return context.getDrawable(getApplicationInfo(packageName, 0).icon);
        }
    }
}
