/*
 * Non-cancelable two-button dialog with a title given at construction and content set later
 * through setContent. Both buttons dismiss it before calling their listener with (null, 0, null):
 * the left calls the disagree listener and the right calls the agree listener. A listener left
 * null means the press only dismisses. With back and outside taps disabled, a button press is the
 * only way to close it.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vip.adspace.libs.common.SDialogListener;
import vip.ddmao.soft.savemoney.R;

public class ProtocolDialog {

    Activity activity;
    TextView title, content;
    Button btn_left, btn_right;
    AlertDialog dialog;

    SDialogListener agreeDialogListener = null;
    SDialogListener disagreeDialogListener = null;
    String titleText;

    public ProtocolDialog(Activity activity, String titleText){
        this.activity = activity;
        this.titleText = titleText;

        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_protocol, null);
        btn_left = view.findViewById(R.id.btn_left);
        btn_right = view.findViewById(R.id.btn_right);
        title = view.findViewById(R.id.title);
        content = view.findViewById(R.id.content);
        // LinkMovementMethod makes clickable spans in the content react to taps, and the
        // transparent highlight hides the colour shown while one is pressed.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(Color.TRANSPARENT);
        title.setText(this.titleText);

        btn_left.setOnClickListener(clicked -> {
            dialog.dismiss();
            if(disagreeDialogListener != null){
                disagreeDialogListener.onAction(null, 0, null);
            }
        });

        btn_right.setOnClickListener(clicked -> {
            dialog.dismiss();
            if(agreeDialogListener != null){
                agreeDialogListener.onAction(null, 0, null);
            }
        });

        dialog =  new AlertDialog.Builder(this.activity).setCancelable(false).setView(view).create();
        // Clearing the focus flags lets the window take input focus; the transparent background
        // leaves only the layout's own background visible.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setContent(CharSequence content) {
        this.content.setText(content);
    }

    public void setAgreeDialogListener(SDialogListener agreeDialogListener) {
        this.agreeDialogListener = agreeDialogListener;
    }

    public void setDisagreeDialogListener(SDialogListener disagreeDialogListener) {
        this.disagreeDialogListener = disagreeDialogListener;
    }

    public void show(){
        dialog.show();
    }
}
