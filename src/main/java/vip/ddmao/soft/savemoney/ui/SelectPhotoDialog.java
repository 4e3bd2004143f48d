/*
 * Builds a three-button chooser once in the constructor; the caller shows it and gets the choice
 * through one SDialogListener. Gallery and camera both go through select, which closes the dialog
 * and then passes a code and the button label.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import vip.adspace.libs.common.SDialogListener;
import vip.ddmao.soft.savemoney.R;

/**
 * Asks where a photo comes from. The gallery reports 1 and the camera 2, each after the dialog has
 * closed; cancel only closes.
 */
public class SelectPhotoDialog {

    Activity activity;
    AlertDialog dialog;
    Button btn_gallery;
    Button btn_camera;
    Button btn_cancel;

    /**
     * May be null; select then only closes the dialog.
     */
    SDialogListener selectListener;

    public SelectPhotoDialog(Activity activity, SDialogListener selectListener){
        this.activity = activity;
        this.selectListener = selectListener;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_photo, null);
        btn_gallery = view.findViewById(R.id.btn_gallery);
        btn_camera = view.findViewById(R.id.btn_camera);
        btn_cancel = view.findViewById(R.id.btn_cancel);

        btn_gallery.setOnClickListener(v -> {
            select(1, btn_gallery.getText().toString());
        });
        btn_camera.setOnClickListener(v -> {
            select(2, btn_camera.getText().toString());
        });
        btn_cancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // Being cancelable, back or an outside tap closes it like cancel, without calling the
        // listener.
        dialog = new AlertDialog.Builder(activity).setCancelable(true).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Dismisses first, so the dialog is already gone when the listener runs; the listener receives
     * this dialog, the code 1 or 2, and the tapped button's label.
     */
    void select(int which, String text){
        dialog.dismiss();
        if(selectListener != null){
            selectListener.onAction(this, which, text);
        }
    }

    public void show(){
        dialog.show();
    }
}
