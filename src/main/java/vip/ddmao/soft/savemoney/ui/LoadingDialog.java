/*
 * Wraps a non-cancelable dialog with a frame-animated icon and a tip text, used to block the
 * screen while work runs. show starts the animation before showing the window, and close stops it
 * before dismissing. Back-press is disabled, so every show must be paired with a close.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;

public class LoadingDialog {

    private ImageView loadingImage;
    private TextView dialogTips;
    private AlertDialog dialog;
    private AnimationDrawable animationDrawable = null;
    private Activity activity;
    private String tips;
    public LoadingDialog(Activity activity, String tips){
        this.activity = activity;
        this.tips = tips;
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading_box,null);
        loadingImage = view.findViewById(R.id.dialog_icon);
        dialogTips = view.findViewById(R.id.dialog_title);
        // Makes the tip text medium-bold with the 1.5f weight before its text is set.
        SUtils.setMiddleBold(dialogTips, 1.5f);
        loadingImage.setBackgroundResource(R.drawable.frame_anim);
        // The animation is taken from the view's background, so the background must be set from
        // frame_anim first for this cast to give an AnimationDrawable.
        animationDrawable = (AnimationDrawable)loadingImage.getBackground();

        dialogTips.setText(tips);
        dialog = new AlertDialog.Builder(this.activity).setCancelable(false).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }



    public void show(){
        animationDrawable.start();
    dialog.show();
    }

    public void close(){
        animationDrawable.stop();
        dialog.dismiss();
    }


}
