/*
 * Builds a modal text-input dialog from the dialog_edit layout, filling its title, hint, initial
 * text and two button labels at construction. The right button hands the current input to the edit
 * listener without closing, so the caller decides when to call close. The left button and the
 * close area both go through close, which dismisses the dialog and then notifies the close
 * listener. Listeners and the input type can be set any time before a tap, since the click
 * handlers read the fields only when fired.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import vip.adspace.libs.common.SDialogListener;
import vip.ddmao.soft.savemoney.R;

public class EditBox {

    private static final long MAX_SMS_GAPS = 60*1000;
    private static final int TICK = 201;
    Activity activity;

    Button btn_left;
    Button btn_right;
    TextView edit_title;
    EditText edit_input;
    RelativeLayout dialog_close;
    AlertDialog dialog;

    SDialogListener closeListener = null;
    SDialogListener editListener = null;

    /**
     * The dialog is created here but stays hidden until show is called.
     */
    public EditBox(Activity activity, String inputHint, String inputText, String titleText, String leftButton, String rightButton){
        this.activity = activity;

        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_edit,null);
        btn_left = view.findViewById(R.id.btn_left);
        btn_right = view.findViewById(R.id.btn_right);
        edit_input = view.findViewById(R.id.edit_input);
        edit_title = view.findViewById(R.id.edit_title);
        dialog_close = view.findViewById(R.id.dialog_close);

        dialog_close.setOnClickListener(v -> close());

        edit_title.setText(titleText);
        edit_input.setHint(inputHint);
        edit_input.setText(inputText);

        btn_left.setText(leftButton);
        btn_right.setText(rightButton);
        btn_left.setOnClickListener( (v) -> {
            close();
        });
        btn_right.setOnClickListener( (v) -> {
            // A confirm tap leaves the dialog open, and with no edit listener set the button does
            // nothing.
            if (editListener != null) {
                editListener.onAction(null, 0, edit_input.getText().toString());
            }
        });
        // Because the dialog is not cancelable, back-press and outside taps do nothing, so close
        // is the only way out and it always reaches the close listener.
        dialog = new AlertDialog.Builder(this.activity).setCancelable(false).setView(view).create();
        // Clearing these flags lets the dialog window take focus so the soft keyboard can appear
        // for the input field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public void setCloseListener(SDialogListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setInputType(int inputType) {
        edit_input.setInputType(inputType);
    }

    public void setEditListener(SDialogListener editListener) {
        this.editListener = editListener;
    }

    public void show(){
        dialog.show();
    }

    public void close(){
        dialog.dismiss();
        // The listener always gets null, 0 and an empty string, so it cannot tell the left button
        // from the close area.
        if (closeListener != null) {
            closeListener.onAction(null, 0, "");
        }
    }

}
