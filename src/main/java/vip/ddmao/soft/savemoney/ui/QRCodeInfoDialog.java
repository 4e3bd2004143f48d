/*
 * Builds a dialog that shows an account book's name, its description and a square QR code encoding
 * a tagged string with the book's code, plus two buttons. The constructor inflates the layout,
 * fills the views, renders the bitmap and creates the AlertDialog; callers then set the optional
 * listeners and call show. Either button first dismisses the dialog, then calls its listener, if
 * set, with null, 0 and null.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import vip.adspace.libs.common.SDialogListener;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMQRCodeUtils;
import vip.ddmao.soft.savemoney.models.sm_book;

public class QRCodeInfoDialog {
    /**
     * Both are optional, and a null listener means the button only dismisses. The click handlers
     * read these fields when fired, so they can be set any time before a click.
     */
    SDialogListener leftDialogListener = null,rightDialogListener = null;

    Activity activity;
    AlertDialog dialog;
    sm_book book;
    Button btn_left,btn_right;

    public QRCodeInfoDialog(Activity activity, sm_book book){
        this.activity = activity;
        this.book = book;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_qrcode_info,null);
        btn_left = view.findViewById(R.id.btn_left);
        btn_right = view.findViewById(R.id.btn_right);

        ImageView QRCodeImage = view.findViewById(R.id.qrcode_image);
        TextView QRCodeTitle = view.findViewById(R.id.qrcode_title);
        TextView QRCodeDesc = view.findViewById(R.id.qrcode_desc);

        QRCodeTitle.setText(book.book_name);
        QRCodeDesc.setText(book.book_description);

        // Side length is the screen width minus 56 dp on each side; at 1080 px wide and density 3
        // that is 1080 - 168 * 2 = 744 px. The bitmap and the view share this size, so the code is
        // not scaled.
        int size = QMUIDisplayHelper.getScreenWidth(activity) - QMUIDisplayHelper.dp2px(activity, 56) * 2;
        QRCodeImage.setImageBitmap(SMQRCodeUtils.createQRCode(getQRCodeString(), size, size, null));

        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(size,size);
        QRCodeImage.setLayoutParams(imageParams);

        // dialog is assigned further down, which works because this handler runs only on a click,
        // after the constructor has finished.
        btn_left.setOnClickListener(v -> {
            dialog.dismiss();

            if(leftDialogListener != null){
                leftDialogListener.onAction(null,0,null);
            }
        });

        btn_right.setOnClickListener(v -> {
            dialog.dismiss();

            if(rightDialogListener != null){
                rightDialogListener.onAction(null,0,null);
            }
        });

        dialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setView(view)
                .create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public String getQRCodeString(){
        return "[ddmao:6980168202814][code:"+book.book_code+"]";
    }

    public String getString(){
        // Wraps the same tagged string in a share message carrying the book name, so pasted text
        // holds the same code as the QR image.
        return "【一点记账】您的好友邀请您加入“"+book.book_name+"”一起来记账，复制这段文字在APP中打开即可申请！" + getQRCodeString();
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
}
