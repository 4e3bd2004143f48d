/*
 * Shows a cancelable dialog that offers two ways to invite someone into a book: a QR code and a
 * shared text. Both carry the same invite tag built from the book's code, and the text form wraps
 * that tag in a message with the book name. The QR bitmap is made once in the constructor and
 * reused each time the QR area is tapped, which opens it in a larger dialog. The share area sends
 * the text through WeChat when the app is installed; otherwise it copies the text to the clipboard
 * and shows a toast.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.layout.QMUIRelativeLayout;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMQRCodeUtils;
import vip.ddmao.soft.savemoney.models.sm_book;

public class InviteOthersDialog {

    Activity activity;
    sm_book book;
    SDialogListener closeListener = null;
    AlertDialog dialog;
    Button btn_close;

    /**
     * book must be non-null, because the QR string reads book.book_code during construction.
     */
    public InviteOthersDialog(Activity activity, sm_book book) {
        this.activity = activity;
        this.book = book;
        View view = LayoutInflater.from(this.activity).inflate(R.layout.dialog_invite_others, null);

        btn_close = view.findViewById(R.id.btn_close);
        QMUIRelativeLayout qrcode_layout = view.findViewById(R.id.invite_qrcode_layout);
        ImageView qrcode_image = view.findViewById(R.id.invite_qrcode_image);
        TextView qrcode_text = view.findViewById(R.id.invite_qrcode_text);
        QMUIRelativeLayout copy_layout = view.findViewById(R.id.invite_copy_layout);
        ImageView copy_image = view.findViewById(R.id.invite_copy_image);
        TextView copy_text = view.findViewById(R.id.invite_copy_text);
        TextView invite_help = view.findViewById(R.id.invite_help);
        LinearLayout invite_help_layout = view.findViewById(R.id.invite_help_layout);

        qrcode_image.setColorFilter(activity.getResources().getColor(R.color.space_color_fff));
        copy_image.setColorFilter(activity.getResources().getColor(R.color.space_color_fff));

        // Each tap flips the help section between shown and gone.
        invite_help.setOnClickListener( (v) -> {
            invite_help_layout.setVisibility(invite_help_layout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        });

        copy_layout.setOnClickListener( (v) -> {
            sendWechatShare();
        });

        // 邀请二维码
        int screenWidth = QMUIDisplayHelper.getScreenWidth(activity);
        // The QR side is the screen width minus a 56dp margin on each side. For example, a 1080px
        // screen at 3x density gives 1080 - 168*2 = 744px square.
        screenWidth = screenWidth - QMUIDisplayHelper.dp2px(activity, 56) * 2;
        // 通过字符串生成二维码
        Bitmap bitmap = SMQRCodeUtils.createQRCode(getQRCodeString(), screenWidth, screenWidth, null);
        qrcode_layout.setOnClickListener( (v) -> {
            QRCodeImageDialog qrCodeImage = new QRCodeImageDialog(activity, bitmap);
            qrCodeImage.show();
        });




        // Because the dialog is cancelable, back-press or an outside tap dismisses it without
        // reaching this listener.
        btn_close.setOnClickListener( (v) -> {
            dialog.dismiss();
            if (closeListener != null) {
                closeListener.onAction(null, 0, null);
            }
        });

        dialog = new AlertDialog.Builder(this.activity).setCancelable(true).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void sendWechatShare() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        // Without WeChat installed, the same invite text goes to the clipboard so the user can
        // paste it by hand.
        if (api.isWXAppInstalled()) {
            // 构造一个WXTextObject对象，用于描述文本消息的真实数据（必须）
            WXTextObject textObject = new WXTextObject();
            textObject.text = getString();
            // 初始化一个WXMediaMessage对象，填充描述
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = textObject;

            // The description repeats the full invite text, the same as the text object's body.
            mediaMessage.description = getString();

            // 构造一个Req
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("text");
            req.message = mediaMessage;

            // WXSceneSession sends the message to a single chat that the user picks in WeChat.
            req.scene = SendMessageToWX.Req.WXSceneSession;

            // 调用api接口发送数据到微信
            api.sendReq(req);
        }
        else {
            SUtils.copyStringToClipboard(activity, getString());
            STips.toast(activity, "未安装微信，已复制文本内容，手动发给您的好友吧！");
        }
    }

    private String buildTransaction(final String type) {
        // The transaction id is the type followed by the current millisecond count, for example
        // "text" plus that number. A null type gives only the number.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public String getQRCodeString() {
        // MainActivity.jsonBook looks for this exact prefix and reads the code between it and the
        // last "]" in the text.
        return "[ddmao:6980168202814][code:" + book.book_code + "]";
    }

    public String getString() {
        // The tag goes at the very end, so its closing bracket is the last "]" in the message,
        // which is what the parser in MainActivity relies on.
        return "【一点记账】您的好友邀请您加入“" + book.book_name + "”一起来记账，复制这段文字在APP中打开即可申请！" + getQRCodeString();
    }

    public void setCloseListener(SDialogListener closeListener) {
        this.closeListener = closeListener;
    }

    public void show(){
        dialog.show();
    }

}
