/*
 * Builds an api_device_info snapshot of the device and serializes it to JSON. getDeviceInfoData
 * triggers loadDeviceInfo on its first call. That load uses the context from init and collects the
 * device id from ApiCache, the screen size, build values, the Android ID, and either the cached
 * OAID (API 29 and later) or the IMEI (earlier versions, only with READ_PHONE_STATE granted).
 * Later calls reuse the stored fields; only setOaid or an explicit loadDeviceInfo changes them.
 */
package vip.ddmao.soft.webapi.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import vip.adspace.libs.common.SLogger;
import vip.ddmao.soft.webapi.models.api_device_info;

public class ApiDeviceManager {
    private Context context = null;

    private api_device_info deviceInfo = new api_device_info();

    private static ApiDeviceManager deviceManager;

    private Gson gson = new Gson();

    /**
     * Set at the end of every loadDeviceInfo, even one that failed partway, so getDeviceInfoData
     * never reloads by itself afterwards.
     */
    private boolean isLoaded = false;

    public static ApiDeviceManager getInstance() {

        if (deviceManager == null) {
            synchronized (ApiDeviceManager.class) {
                if (deviceManager == null) {
                    deviceManager = new ApiDeviceManager();
                }
            }
        }

        return deviceManager;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Writes straight into the snapshot. A later loadDeviceInfo resets oaid to "" and refills it
     * only from ApiCache, so a value given only here is overwritten then.
     */
    public void setOaid(String oaid) {
        this.deviceInfo.oaid = oaid;
    }

    public JSONObject getDeviceInfoData() {

        if (!isLoaded) {
            loadDeviceInfo();
        }

        JSONObject root = null;

        try {
            // Round-trips through a Gson JSON string into org.json; on JSONException the method
            // returns null.
            root = new JSONObject(gson.toJson(deviceInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public void loadDeviceInfo() {

        // The device id comes from ApiCache's persisted value, not from the hardware.
        deviceInfo.device_id = ApiCache.getInstance().getDeviceId();

        try {

            WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                deviceInfo.width = displayMetrics.widthPixels;
                deviceInfo.height = displayMetrics.heightPixels;
            }

            deviceInfo.brand = android.os.Build.BRAND;
            deviceInfo.model = android.os.Build.MODEL;
            deviceInfo.android_id = Settings.Secure.getString(this.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            deviceInfo.os_version = android.os.Build.VERSION.RELEASE;
            deviceInfo.os_version_code = android.os.Build.VERSION.SDK_INT;

            // Both are reset so that whichever of the two the branch below does not fill stays ""
            // rather than keeping an older value.
            deviceInfo.oaid = "";
            deviceInfo.imei = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!TextUtils.isEmpty(ApiCache.getInstance().getOAID())) {
                    deviceInfo.oaid = ApiCache.getInstance().getOAID();
                }
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) this.context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    // The IMEI is read only when the permission is granted; otherwise imei stays
                    // "".
                    if (this.context.checkSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                        deviceInfo.imei = telephonyManager.getDeviceId();
                    }
                }
            }

        } catch (Exception e) {
            // Any exception leaves the later fields at their previous values. The error is only
            // logged, and isLoaded is still set.
            SLogger.e("load device info error:" + e.toString());

        }

        isLoaded = true;
    }


}
