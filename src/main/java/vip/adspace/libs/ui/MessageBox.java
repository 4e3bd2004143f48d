/*
 * Shows a modal message dialog built from a MessageBoxInfo: a title, a content text, an OK button
 * and an optional close button. The constructor inflates the layout, fills the views and creates
 * the AlertDialog, and show() displays it. Styling setters therefore go between those two calls.
 * The static msg helpers construct and show in one step with the remaining MessageBoxInfo
 * defaults, which leaves no point at which the buttons can be styled.
 */
package vip.adspace.libs.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SUtils;

/**
 * 消息对话框封装
 */
public class MessageBox {

    private Activity activity;
    private AlertDialog dialog;
    private MessageBoxInfo messageBoxInfo;

    private TextView dialog_title;
    private TextView dialog_content;
    private TextView dialog_btn_close;
    private TextView dialog_btn_ok;

    /**
     * Only the OK button appears, because cancelButtonText keeps its empty default; tapping it
     * just dismisses the dialog.
     */
    public static void msg(Activity activity, String title, String message, String okButtonText){
        MessageBoxInfo messageBoxInfo = new MessageBoxInfo();
        messageBoxInfo.okButtonText = okButtonText;
        messageBoxInfo.title = title;
        messageBoxInfo.content =message;
        new MessageBox(activity,messageBoxInfo).show();
    }

    /**
     * Like the helper above, but okListener is called with code 1 after the dismiss.
     */
    public static void msg(Activity activity, String title, String message, String okButtonText, SDialogListener okListener){
        MessageBoxInfo messageBoxInfo = new MessageBoxInfo();
        messageBoxInfo.okButtonText = okButtonText;
        messageBoxInfo.title = title;
        messageBoxInfo.content =message;
        messageBoxInfo.okListener = okListener;
        new MessageBox(activity,messageBoxInfo).show();
    }

    /**
     * Read by the constructor for the texts only once. The listeners are looked up at click time,
     * so replacing them on this object afterwards still takes effect.
     */
    public static class MessageBoxInfo{
        public String title = "提示";
        public String content = "";
        /**
         * Empty or null text hides the close button entirely, since TextUtils.isEmpty covers both.
         */
        public String cancelButtonText = "";
        public String okButtonText = "好的";
        public SDialogListener closeListener = null;
        public SDialogListener okListener = null;
    }

    public MessageBox(Activity activity, MessageBoxInfo messageBoxInfo) {
        this.activity = activity;
        this.messageBoxInfo = messageBoxInfo;
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.space_dialog_message_box, null);
        dialog_title = dialogView.findViewById(R.id.dialog_title);
        dialog_content = dialogView.findViewById(R.id.dialog_content);
        dialog_btn_close = dialogView.findViewById(R.id.dialog_btn_close);
        dialog_btn_ok = dialogView.findViewById(R.id.dialog_btn_ok);

        //标题字体加粗放大
        SUtils.setMiddleBold(dialog_title, 1.5f);
        //设置标题
        dialog_title.setText(this.messageBoxInfo.title);
        dialog_content.setText(this.messageBoxInfo.content);
        //关闭按钮
        if (TextUtils.isEmpty(this.messageBoxInfo.cancelButtonText)){
            dialog_btn_close.setVisibility(View.GONE);
        }else{
            dialog_btn_close.setVisibility(View.VISIBLE);
            dialog_btn_close.setText(this.messageBoxInfo.cancelButtonText);
            // The lambda reads the dialog field when clicked; that field is assigned further down
            // in this constructor, before the dialog can be shown. The close listener gets code 0.
            dialog_btn_close.setOnClickListener((v) -> {
                dialog.dismiss();
                if (this.messageBoxInfo.closeListener != null){
                    this.messageBoxInfo.closeListener.onAction(null,0,"");
                }
            });
        }
        //确定按钮
        dialog_btn_ok.setText(this.messageBoxInfo.okButtonText);
        // The dialog is created non-cancelable, so the back key and outside taps do nothing and
        // these buttons are the only way to close it. Each one requests the dismiss before running
        // its listener.
        dialog_btn_ok.setOnClickListener((v) -> {
            dialog.dismiss();
            if (this.messageBoxInfo.okListener != null){
                this.messageBoxInfo.okListener.onAction(null,1,"");
            }
        });
        // 创建 AlertDialog
        dialog = new AlertDialog.Builder(this.activity)
                .setCancelable(false)       //不允许点击外部关闭
                .setView(dialogView) // 设置自定义布局
                .create();
        //清除不可获取焦点标志，允许弹出输入法
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //去掉默认白色背景
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    //ok btn background
    public void setOkButtonBackgroundResId(int resId){
        // Acts on the button view directly, so it can be called before or after show().
        dialog_btn_ok.setBackgroundResource(resId);
    }

    //close btn background
    public void setCancelButtonBackgroundResId(int resId){
        dialog_btn_close.setBackgroundResource(resId);
    }

    public void setOkButtonTextColorResId(int resId){
        // Expects a color resource id, which is resolved to its color value here; a raw color int
        // is not accepted.
        dialog_btn_ok.setTextColor(activity.getResources().getColor(resId));
    }

    public void show(){
        dialog.show();
    }
}
