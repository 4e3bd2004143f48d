/*
 * Turns system package install, replace and remove broadcasts into calls on one static
 * SSystemEventListener. register() stores the context, registers a single receiver instance and
 * builds the Handler. onReceive() extracts the package name from each broadcast and posts it as a
 * Message, and the Handler callback then calls the listener with the stored context. All state is
 * static and shared across the process. register() has to run before any broadcast reaches
 * onReceive(), because onReceive() posts to the handler that register() creates.
 */
package vip.adspace.libs.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.net.URI;

import vip.adspace.libs.common.SLogger;

//系统广播接收类
public class SPackageReceiver extends BroadcastReceiver {

    /**
     * Context passed to the first successful register(). It is handed to every listener call and
     * is kept after unRegister().
     */
    private static Context gContext = null;

    private static Handler handler = null;

    private static void initHandler() {
        // A Handler built without a Looper argument binds to the Looper of the thread that called
        // register(), so listener calls run on that thread. Returning false lets the Handler fall
        // through to its own handleMessage. Exceptions thrown by the listener are caught and
        // logged rather than propagated, and when no listener is set the event is dropped.
        handler = new Handler(msg -> {
            try {
                switch (msg.what) {
                    case PACKAGE_ADDED:
                        if (systemEventListener != null) {
                            String packageName = (String) msg.obj;
                            systemEventListener.onPackageInstalled(gContext, packageName);
                            return false;
                        }
                        return false;
                    case PACKAGE_REPLACED:
                        if (systemEventListener != null) {
                            String packageName = (String) msg.obj;
                            systemEventListener.onPackageReplaced(gContext, packageName);
                            return false;
                        }
                        return false;
                    case PACKAGE_REMOVED:
                        if (systemEventListener != null) {
                            String packageName = (String) msg.obj;
                            systemEventListener.onPackageRemoved(gContext, packageName);
                            return false;
                        }
                        return false;
                }
            } catch (Exception e) {
                SLogger.e("SPackageReceiver handler error:" + e.toString());
            }
            return false;
        });
    }

    /**
     * Read when each message is handled, not when it is posted. A listener set after a broadcast
     * arrives but before its message runs still receives that event.
     */
    private static SSystemEventListener systemEventListener = null;

    public static void setSystemEventListener(SSystemEventListener listener) {
        systemEventListener = listener;
    }

    /**
     * Private message codes that link onReceive() to the handler callback; they only need to
     * differ from each other.
     */
    private static final int PACKAGE_ADDED = 201;
    private static final int PACKAGE_REPLACED = 202;
    private static final int PACKAGE_REMOVED = 203;

    private static boolean isRegistered = false;

    private static SPackageReceiver gReceiver;

    /**
     * 向系统注册此广播接收类
     *
     * @param context 上下文
     */
    public static void register(Context context) {

        try {
            // The guard makes repeated calls no-ops until unRegister(). After unRegister(), the
            // next call creates a new receiver and a new handler.
            if (!isRegistered) {
                gContext = context;
                gReceiver = new SPackageReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                // These broadcasts carry data such as package:com.example.app, so the filter needs
                // the package scheme to match them.
                intentFilter.addDataScheme("package");
                context.registerReceiver(gReceiver, intentFilter);
                isRegistered = true;
                //初始化分发安装事件的handler
                initHandler();
            }
        } catch (Exception e) {
            SLogger.e("register error:" + e.toString());
        }
    }

    /**
     * 取消
     *
     * @param context 上下文
     */
    public static void unRegister(Context context) {
        try {
            if (isRegistered) {
                // Unregisters the same instance created in register(). isRegistered is cleared
                // only if this call does not throw.
                context.unregisterReceiver(gReceiver);
                isRegistered = false;
            }
        } catch (Exception e) {
            SLogger.e("un register error:" + e.toString());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SLogger.d("package receiver action:" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
            // For the data string package:com.example.app, the scheme-specific part is
            // com.example.app.
            String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
            Message msg = new Message();
            msg.what = PACKAGE_ADDED;
            msg.obj = packageName;
            handler.sendMessage(msg);
        }
        // The checks are separate ifs, but a broadcast carries one action, so at most one message
        // is posted per call.
        if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REPLACED)) {
            String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
            Message msg = new Message();
            msg.what = PACKAGE_REPLACED;
            msg.obj = packageName;
            handler.sendMessage(msg);
        }
        if (action.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = URI.create(intent.getDataString()).getSchemeSpecificPart();
            Message msg = new Message();
            msg.what = PACKAGE_REMOVED;
            msg.obj = packageName;
            handler.sendMessage(msg);
        }
    }


}
