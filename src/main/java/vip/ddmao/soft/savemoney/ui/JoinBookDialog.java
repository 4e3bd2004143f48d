/*
 * Shows a non-cancelable dialog with a book's name and description and lets the user ask to join
 * that book. The left button dismisses the dialog and notifies the left listener. The right button
 * sends a join request through the shared Api singleton. When the result code is 200, a success
 * tip appears, and its completion callback dismisses the dialog and passes the book to the right
 * listener.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.STips;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.webapi.Api;

public class JoinBookDialog {

    TextView book_name;
    TextView book_desc;
    Button btn_left;
    Button btn_right;

    AlertDialog dialog;

    sm_book book;

    SDialogListener leftDialogListener = null;
    SDialogListener rightDialogListener = null;
    Activity activity;

    /**
     * If book is null, the text views keep their layout defaults, because updateUI returns early.
     */
    public JoinBookDialog(Activity activity, sm_book book) {
        this.activity = activity;
        this.book = book;
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_join_book,null);

        btn_left = view.findViewById(R.id.btn_left);
        btn_right = view.findViewById(R.id.btn_right);
        book_name = view.findViewById(R.id.book_name);
        book_desc = view.findViewById(R.id.book_desc);

        btn_left.setOnClickListener( (v) -> {
            dialog.dismiss();
            if (leftDialogListener != null) {
                leftDialogListener.onAction(null, 0, null);
            }
        });
        btn_right.setOnClickListener( (v) -> {
            join();
        });

        dialog = new AlertDialog.Builder(this.activity).setCancelable(false).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        updateUI();
    }


    public void setLeftDialogListener(SDialogListener leftDialogListener) {
        this.leftDialogListener = leftDialogListener;
    }

    public void setRightDialogListener(SDialogListener rightDialogListener) {
        this.rightDialogListener = rightDialogListener;
    }

    public void show(){
        dialog.show();
    }

    private void updateUI() {
        if (book == null) {
            return;
        }
        // The join button is enabled only on this path, so with a null book it keeps whatever
        // state the layout gives it.
        btn_right.setEnabled(true);

        book_name.setText(book.book_name);
        book_desc.setText(book.book_description);
    }

    private void join() {
        // Api is one shared instance, so clearing it first keeps actions queued by earlier callers
        // out of this request.
        Api.getInstance().clear();

        Map<String, Object> params = new HashMap<>();
        params.put("book_id", book.book_id);

        // The action name must match the key read back in getResult("sm_join_book").
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_join_book", params));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int errno, String errmsg) {
                // On a request error only a failure tip is shown and the dialog stays open, so the
                // user can tap join again.
                STips.failed(activity, errmsg);
            }

            @Override
            public void onRequestSuccess() {
                if (Api.getInstance().getResult("sm_join_book").code == 200) {
                    // Dismissal and the right listener wait for the success tip's callback, and
                    // the listener gets the book as its object argument.
                    STips.success(activity, "已发送申请", () -> {
                        dialog.dismiss();
                        if (rightDialogListener != null) {
                            rightDialogListener.onAction(book, 0, null);
                        }
                    });
                }
            }
        });
    }

}
