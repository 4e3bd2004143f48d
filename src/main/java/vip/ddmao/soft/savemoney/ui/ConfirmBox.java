/*
 * Builds a reusable two-button confirmation dialog from a ConfirmBoxInfo holding the title, text,
 * button labels and optional callbacks. The static confirm helpers fill that info and show a box
 * at once: the shorter one wires only the right button, the longer one wires both. Each button
 * dismisses the dialog first, then calls its listener if one is set. The left listener gets index
 * 0 and the right listener gets index 1.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;

public class ConfirmBox
{
	private Activity activity;

	private TextView dialog_title;
	private TextView dialog_content;
	private Button dialog_btn_left;
	private Button dialog_btn_right;

	/**
	 * Values read once in the constructor; changing the object afterwards does not update the
	 * shown texts, but the listeners are read again on each click.
	 */
	private ConfirmBoxInfo messageBoxInfo;

	private AlertDialog dialog;

	/**
	 * Defaults are used for any field the caller leaves unchanged; a null listener means that
	 * button only closes the dialog.
	 */
	public static class ConfirmBoxInfo
	{
		public String title = "提示";
		public String content = "";
		public String leftButtonText = "取消";
		public String rightButtonText = "确定";
		public SDialogListener leftListener = null;
		public SDialogListener rightListener = null;
	}

	public static void confirm(Activity act,String title,String content,String left,String right,SDialogListener listener)
	{
		ConfirmBoxInfo messageBoxInfo = new ConfirmBoxInfo();
		messageBoxInfo.leftButtonText = left;
		messageBoxInfo.rightButtonText = right;
		messageBoxInfo.title = title;
		messageBoxInfo.content = content;
		messageBoxInfo.rightListener = listener;

		ConfirmBox box = new ConfirmBox(act,messageBoxInfo);
		box.show();
	}

	public static void confirm(Activity act,String title,String content,String left,String right,SDialogListener listener_l,SDialogListener listener_r)
	{
		ConfirmBoxInfo messageBoxInfo = new ConfirmBoxInfo();
		messageBoxInfo.leftButtonText = left;
		messageBoxInfo.rightButtonText = right;
		messageBoxInfo.title = title;
		messageBoxInfo.content = content;
		messageBoxInfo.leftListener = listener_l;
		messageBoxInfo.rightListener = listener_r;

		ConfirmBox box = new ConfirmBox(act,messageBoxInfo);
		box.show();
	}

	public ConfirmBox(Activity activity, ConfirmBoxInfo messageBoxInfo)
	{
		this.activity = activity;
		this.messageBoxInfo = messageBoxInfo;

		View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_box,null);

		dialog_title = viewDialog.findViewById(R.id.dialog_title);
		dialog_content = viewDialog.findViewById(R.id.dialog_content);
		dialog_btn_left = viewDialog.findViewById(R.id.dialog_btn_left);
		dialog_btn_right = viewDialog.findViewById(R.id.dialog_btn_right);

		SUtils.setMiddleBold(dialog_title,1.5f);

		dialog_title.setText(this.messageBoxInfo.title);
		dialog_content.setText(this.messageBoxInfo.content);

		//设置按钮
		dialog_btn_left.setText(this.messageBoxInfo.leftButtonText);
		dialog_btn_left.setOnClickListener((v)->{

			dialog.dismiss();

			if(this.messageBoxInfo.leftListener != null)
			{
				this.messageBoxInfo.leftListener.onAction(null,0,"");
			}
		});

		dialog_btn_right.setText(this.messageBoxInfo.rightButtonText);
		dialog_btn_right.setOnClickListener((v)->{

			dialog.dismiss();

			if(this.messageBoxInfo.rightListener != null)
			{
				this.messageBoxInfo.rightListener.onAction(null,1,"");
			}
		});

		// Cancelable, unlike the budget dialog, so back or an outside tap closes it without
		// calling either listener.
		dialog = new AlertDialog
				.Builder(this.activity)
				.setCancelable(true)
				.setView(viewDialog)
				.create();
		// Clearing these flags lets the dialog window take focus and keyboard input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Styling setters act on the already-built buttons; they are reachable only by constructing
	 * the box directly, since the static helpers do not return it.
	 */
	public void setRightButtonBackgroundResId(int resId)
	{
		dialog_btn_right.setBackgroundResource(resId);
	}

	public void setLeftButtonBackgroundResId(int resId)
	{
		dialog_btn_left.setBackgroundResource(resId);
	}

	public void setRightButtonTextColorResId(int res_id)
	{
		dialog_btn_right.setTextColor(activity.getResources().getColor(res_id));
	}

	public void show()
	{
		dialog.show();
	}

}
