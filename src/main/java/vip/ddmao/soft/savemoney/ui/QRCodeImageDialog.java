/*
 * Shows a given bitmap in a dialog with a close control. Unlike the other dialogs here it is
 * cancelable, so the back key or an outside tap also dismisses it. close() only dismisses and
 * notifies no listener.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vip.ddmao.soft.savemoney.R;

public class QRCodeImageDialog {

    Activity activity;
    RelativeLayout dialog_close;
    AlertDialog dialog;

    public QRCodeImageDialog(Activity activity, Bitmap image){
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_qrcode_image, null);
        ImageView qrcode_image = view.findViewById(R.id.qrcode_image);
        dialog_close = view.findViewById(R.id.dialog_close);

        // The bitmap is set once here; nothing later replaces it.
        qrcode_image.setImageBitmap(image);

        dialog_close.setOnClickListener((v) -> {
            close();
        });

        dialog =  new AlertDialog.Builder(this.activity).setCancelable(true).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void show(){
        dialog.show();
    }

    public void close(){
        dialog.dismiss();
    }

}
