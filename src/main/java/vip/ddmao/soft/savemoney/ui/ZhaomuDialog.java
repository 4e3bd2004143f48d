/*
 * Builds a modal dialog from the dialog_zhaomu layout whose two buttons each copy a fixed contact
 * string to the clipboard and confirm it with a toast. The constructor does all the setup: it
 * inflates and wires the views, makes the board square, then creates the AlertDialog. After that,
 * show() only displays the prepared dialog, and the close view dismisses it.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;

public class ZhaomuDialog {
    Activity activity;
    AlertDialog dialog;

    RelativeLayout board_layout;
    ImageView logo;
    Button    btn_wechat;
    Button    btn_qq;
    RelativeLayout dialog_close;

    LinearLayout desc_layout;

    public ZhaomuDialog(Activity activity) {
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_zhaomu, null);
        board_layout = view.findViewById(R.id.board_layout);
        dialog_close = view.findViewById(R.id.dialog_close);
        logo         = view.findViewById(R.id.logo);
        logo.setColorFilter(activity.getResources().getColor(R.color.space_color_taobao));

        btn_wechat = view.findViewById(R.id.btn_wechat);
        btn_qq = view.findViewById(R.id.btn_qq);
        desc_layout = view.findViewById(R.id.desc_layout);
        btn_wechat.setOnClickListener(v -> {
            SUtils.copyStringToClipboard(activity, "example_wechat_id");
            STips.toast(activity, "已复制微信号");
        });
        btn_qq.setOnClickListener(v -> {
            SUtils.copyStringToClipboard(activity, "123456789");
            STips.toast(activity, "已复QQ群号");
        });
        // This must run after board_layout is found, because it rewrites that view's layout
        // params.
        updateUI();

        // The lambda reads the dialog field at click time, so it can be registered before the
        // dialog is created two lines below.
        dialog_close.setOnClickListener(v -> dialog.dismiss());

        dialog = new AlertDialog.Builder(activity).setCancelable(true).setView(view).create();
        // Clearing these window flags lets views inside the custom layout take focus and raise the
        // soft keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // A transparent window background leaves only the layout's own drawn board visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

    }

    void updateUI() {
        // The side is the screen width less 24dp. On a 1080px-wide screen at density 3 that is
        // 1080 - 72 = 1008px, used for both width and height.
        int width = QMUIDisplayHelper.getScreenWidth(activity)-QMUIDisplayHelper.dp2px(activity, 24);
        ViewGroup.LayoutParams params = board_layout.getLayoutParams();
        params.width = width;
        params.height = width;
        board_layout.setLayoutParams(params);
    }

    public void show() {
        dialog.show();
    }
}
