/*
 * Shows a QMUI tip dialog with no icon, a success icon or a fail icon, and closes it after a fixed
 * delay. Each short overload passes a null listener to the long one, and all three end in show, so
 * the delay and close order are kept in one place.
 */
package vip.adspace.libs.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Short tips that close by themselves. Call from the main thread with an Activity as context;
 * the listener's onClose runs once, after the tip has closed.
 */
public class STips {

    public interface TipListener {
        void onClose();
    }

    //提示显示的时长
    private static final long SHOW_MILLIS = 1500;

    public static void toast(Context context, String message) {
        toast(context, message, null);
    }

    public static void toast(Context context, String message, TipListener listener) {
        show(context, QMUITipDialog.Builder.ICON_TYPE_NOTHING, message, listener);
    }

    public static void success(Context context, String message) {
        success(context, message, null);
    }

    public static void success(Context context, String message, TipListener listener) {
        show(context, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, message, listener);
    }

    public static void failed(Context context, String message) {
        failed(context, message, null);
    }

    public static void failed(Context context, String message, TipListener listener) {
        show(context, QMUITipDialog.Builder.ICON_TYPE_FAIL, message, listener);
    }

    /**
     * The dialog is built and shown at once, so the context must be able to host a window.
     */
    private static void show(Context context, int iconType, String message, TipListener listener) {
        QMUITipDialog dialog = new QMUITipDialog.Builder(context)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        dialog.show();
        // The delay goes to a Handler on the main looper, so the close and onClose run on the main
        // thread SHOW_MILLIS after show, whatever thread posted it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Dismiss runs before onClose, so the listener sees the tip already gone and may show
            // another tip without overlap.
            dialog.dismiss();
            if (listener != null) {
                listener.onClose();
            }
        }, SHOW_MILLIS);
    }
}
