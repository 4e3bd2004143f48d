/*
 * Shows a fixed-size dialog that compares a book's spending with its whole-book, yearly and
 * monthly budgets for one chosen year and month, and lets the user set each budget. The
 * constructor runs a fixed chain: parseBudget picks the three matching budgets, calcBalance adds
 * up spending for the same three periods, and showBudget draws each row from those six fields.
 * Tapping a row opens showEdit, which may stop at a VIP limit prompt. Otherwise a saved value goes
 * to modifyBudget, which sends it to the server and then re-runs parseBudget and showBudget.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STips;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_budget;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

public class BudgetSettingDialog
{
	Activity activity;

	//账本信息
	sm_book book;
	//年
	int year;
	//月
	int month;
	//账本预算列表
	List<sm_book_budget> budgetList = new ArrayList<>();

	/**
	 * Called with (null, 0, "") after the close button dismisses the dialog; null means no
	 * callback.
	 */
	SDialogListener closeDialogListener = null;

	//月度预算
	sm_book_budget budget_month = null;
	//年度预算
	sm_book_budget budget_year = null;
	//总预算
	sm_book_budget budget_all = null;

	//本月多少支出
	double payment_month = 0;
	//年多少支出
	double payment_year = 0;
	//总共支出
	double payment_all = 0;

	/**
	 * Single background shape shared as the background layer of every progress drawable that
	 * createLayerDrawable builds.
	 */
	GradientDrawable shapeProgressBackground;
	QMUITipDialog loadingDialog;

	LinearLayout budget_month_layout;
	LinearLayout budget_year_layout;
	LinearLayout budget_all_layout;

	TextView budget_text_month;
	TextView budget_percent_text_month;
	TextView budget_ext_text_month;
	TextView budget_amount_text_month;
	ProgressBar budget_percent_month;

	TextView budget_text_year;
	TextView budget_percent_text_year;
	TextView budget_ext_text_year;
	TextView budget_amount_text_year;
	ProgressBar budget_percent_year;

	TextView budget_text_all;
	TextView budget_percent_text_all;
	TextView budget_ext_text_all;
	TextView budget_amount_text_all;
	ProgressBar budget_percent_all;

	/**
	 * Built at the end of the constructor; the click lambdas read this field only when clicked, so
	 * they can be wired up before it is assigned.
	 */
	AlertDialog dialog;

	public BudgetSettingDialog(Activity act,String book_id,int for_year,int for_month)
	{
		this.activity = act;
		this.book = SMApi.getInstance().getBook(book_id);
		this.year = for_year;
		this.month = for_month;

		// 准备背景
		shapeProgressBackground = new GradientDrawable();
		shapeProgressBackground.setCornerRadius(QMUIDisplayHelper.dp2px(activity, 4));
		shapeProgressBackground.setColor(activity.getResources().getColor(R.color.space_color_ddd));

		loadingDialog = new QMUITipDialog.Builder(activity)
				.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
				.create();

		View viewDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_budget_setting, null);

		Button btn_close = viewDialog.findViewById(R.id.btn_close);

		budget_month_layout = viewDialog.findViewById(R.id.budget_month_layout);
		budget_year_layout = viewDialog.findViewById(R.id.budget_year_layout);
		budget_all_layout = viewDialog.findViewById(R.id.budget_all_layout);

		// Row tap codes match period_type in parseBudget and budget_type sent by modifyBudget: 2
		// is monthly, 1 is yearly, 0 is whole-book.
		budget_month_layout.setOnClickListener((v) -> {
			showEdit(2);
		});

		budget_year_layout.setOnClickListener((v) -> {
			showEdit(1);
		});

		budget_all_layout.setOnClickListener((v) -> {
			showEdit(0);
		});

		budget_text_month = viewDialog.findViewById(R.id.budget_text_month);
		budget_percent_text_month = viewDialog.findViewById(R.id.budget_percent_text_month);
		budget_ext_text_month = viewDialog.findViewById(R.id.budget_ext_text_month);
		budget_amount_text_month = viewDialog.findViewById(R.id.budget_amount_text_month);
		budget_percent_month = viewDialog.findViewById(R.id.budget_percent_month);

		budget_text_year = viewDialog.findViewById(R.id.budget_text_year);
		budget_percent_text_year = viewDialog.findViewById(R.id.budget_percent_text_year);
		budget_ext_text_year = viewDialog.findViewById(R.id.budget_ext_text_year);
		budget_amount_text_year = viewDialog.findViewById(R.id.budget_amount_text_year);
		budget_percent_year = viewDialog.findViewById(R.id.budget_percent_year);

		budget_text_all = viewDialog.findViewById(R.id.budget_text_all);
		budget_percent_text_all = viewDialog.findViewById(R.id.budget_percent_text_all);
		budget_ext_text_all = viewDialog.findViewById(R.id.budget_ext_text_all);
		budget_amount_text_all = viewDialog.findViewById(R.id.budget_amount_text_all);
		budget_percent_all = viewDialog.findViewById(R.id.budget_percent_all);

		// Order matters: showBudget reads the budget_* fields set by parseBudget and the payment_*
		// totals set by calcBalance.
		parseBudget();
		calcBalance();
		showBudget();

		btn_close.setOnClickListener((v) -> {
			dialog.dismiss();
			if(closeDialogListener != null)
			{
				closeDialogListener.onAction(null,0,"");
			}
		});

		// Not cancelable, so back or outside taps do not close it; the close button is the only
		// exit that fires the close listener.
		dialog = new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setView(viewDialog)
				.create();
		// Clearing these flags lets the dialog window take focus and keyboard input.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

	}


	public void setCloseDialogListener(SDialogListener listener)
	{
		this.closeDialogListener = listener;
	}

	/**
	 * budget_type uses the same codes as the row taps. An existing amount is pre-filled, rounded
	 * to a whole number by DecimalFormat("0"), so 1234.6 shows as "1235".
	 */
	void showEdit(int budget_type)
	{
		String def_money = "";
		String msg = "";
		switch(budget_type)
		{
			//整体预算
			case 0:
			{
				msg = "整体账本预算";

				if(budget_all != null)
				{
					def_money = new DecimalFormat("0").format(budget_all.budget_amount);
				}
				break;
			}
			//年度预算
			case 1:
			{
				msg = ""+year+"年度预算";

				if(budget_year != null)
				{
					def_money = new DecimalFormat("0").format(budget_year.budget_amount);
				}
				break;
			}
			//月度预算
			case 2:
			{
				msg = ""+month+"月份预算";
				if(budget_month != null)
				{
					def_money = new DecimalFormat("0").format(budget_month.budget_amount);
				}
			}
		}

		// The limit check runs only when this period has no budget yet; editing an existing one
		// always goes straight to the edit box. Creating one is allowed if the book has fewer than
		// 2 stored budgets or the cached VIP state is 1. A null budget list counts as not under
		// the limit.
		if(TextUtils.isEmpty(def_money))
		{
			boolean not_vip_limit = false;
			List<sm_book_budget> budgetList = SMApi.getInstance().getBookBudgets(book.book_id);
			if(budgetList != null && budgetList.size() < 2)
			{
				not_vip_limit = true;
			}

			api_user_vip_info userVipInfo = ApiCache.getInstance().getData(api_user_vip_info.class);
			if(userVipInfo != null && userVipInfo.vip_state == 1)
			{
				not_vip_limit = true;
			}

			if(!not_vip_limit)
			{
				// This dialog is dismissed before the prompt opens. Its left button only closes
				// the prompt; its right button opens the VIP purchase dialog.
				dialog.dismiss();
				ConfirmBox.confirm(activity, "提示", "普通用户每个账本只能设置2次预算\n请升级VIP用户", "关闭", "去开通", null, (i, e, d) ->
				{
					new VipBuyDialog(activity).show();
				});
				return;
			}
		}

		EditBox editBox = new EditBox(activity,"0",def_money,msg,"取消","保存");
		editBox.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Empty or non-positive input returns without closing the box, so the user stays in it.
		// Only a positive number closes it and starts the save.
		editBox.setEditListener((object,index,text)->
		{
			if(TextUtils.isEmpty(text))
			{
				return;
			}
			double money = Double.parseDouble(text);

			if(money <= 0)
			{
				return;
			}

			editBox.close();
			modifyBudget(budget_type,money);
		});
		editBox.show();
	}

	/**
	 * 解析账本预算列表
	 * 包含3种类型
	 * 总支出预算，年度预算，月度预算
	 */
	void parseBudget()
	{
		List<sm_book_budget> budgetList = SMApi.getInstance().getBookBudgets(book.book_id);

		if(budgetList != null)
		{
			this.budgetList.addAll(budgetList);
		}

		//遍历预算列表
		for(int i = 0;i<this.budgetList.size();i++)
		{
			sm_book_budget budget = this.budgetList.get(i);

			switch(budget.period_type)
			{
				//总支出预算
				case 0:
				{
					budget_all = budget;
					break;
				}
				//年度支出预算
				case 1:
				{
					if(year == budget.for_year)
					{
						budget_year = budget;
					}
					break;
				}
				//月度支出预算
				case 2:
				{
					if(year == budget.for_year && month == budget.for_month)
					{
						budget_month = budget;
					}
					break;
				}
			}
		}
	}

	/**
	 * 计算账本已经支出的金额(通过日期查询账目)
	 */
	void calcBalance()
	{
		payment_month = 0;

		api_user_info userInfo = ApiCache.getInstance().getUserInfo();
		if(userInfo == null)
		{
			return;
		}

		List<String> shareUserId = new ArrayList<>();
		//共享账本
		if(book.is_shared)
		{
			List<sm_book_team> teams = SMApi.getInstance().getBookTeams(book.book_id,1);
			if(teams != null && teams.size() > 0)
			{
				for(sm_book_team team : teams)
				{
					shareUserId.add(team.user_id);
				}
			}
		}
		//独享账本
		else
		{
			shareUserId.add(userInfo.user_id);
		}

		// The dialog's month is passed to getMonthSection reduced by one.
		SMPeriod.TimeSection month_section = SMPeriod.getMonthSection(year,month-1);

		List<sm_book_record> records = new ArrayList<>();
		for(String user : shareUserId)
		{
			//查询指定日期的所有账目
			List<sm_book_record> tmpList = SMApi.getInstance().getRecords(book.book_id,user,month_section.begin_time,month_section.end_time);
			if(tmpList != null && tmpList.size() > 0)
			{
				records.addAll(tmpList);
			}
		}

		if(records.size() > 0)
		{
			//遍历账目
			for(sm_book_record record : records)
			{
				//只统计状态为0的账目
				if(record.state != 0)
				{
					continue;
				}

				//支出账目
				if(record.book_direction == 2)
				{
					payment_month += record.amount;
				}
			}
		}

		payment_year = 0;
		SMPeriod.TimeSection year_section = SMPeriod.getYearSection(year);
		records.clear();

		for(String user : shareUserId)
		{
			List<sm_book_record> tmpList = SMApi.getInstance().getRecords(book.book_id,user,year_section.begin_time,year_section.end_time);
			if(tmpList != null && tmpList.size() > 0)
			{
				records.addAll(tmpList);
			}
		}

		if(records.size() > 0)
		{
			for(sm_book_record record : records)
			{
				if(record.state != 0)
				{
					continue;
				}
				if(record.book_direction == 2)
				{
					payment_year += record.amount;
				}
			}
		}

		payment_all = 0;
		//查询从0到该年结束时间的数据
		SMPeriod.TimeSection all_section = SMPeriod.getYearSection(year);
		records.clear();

		for(String user : shareUserId)
		{
			List<sm_book_record> tmpList = SMApi.getInstance().getRecords(book.book_id,user,0,all_section.end_time);
			if(tmpList != null && tmpList.size() > 0)
			{
				records.addAll(tmpList);
			}
		}

		if(records.size() > 0)
		{
			for(sm_book_record record : records)
			{
				if(record.state != 0)
				{
					continue;
				}
				if(record.book_direction == 2)
				{
					payment_all += record.amount;
				}
			}
		}

	}

	/**
	 * 渲染预算情况
	 */
	void showBudget()
	{
		budget_text_month.setText(month+"月份预算");
		budget_percent_text_month.setText("尚未设置预算");
		budget_percent_text_month.setTextColor(getColor(0));
		budget_ext_text_month.setText("");
		budget_amount_text_month.setText("点击设置");
		budget_percent_month.setProgressDrawable(createLayerDrawable(1));
		budget_percent_month.setProgress(0);
		if(budget_month != null)
		{
			budget_percent_text_month.setTextColor(getColor(1));
			budget_ext_text_month.setText("预算充足");
			double percent_double = payment_month * 100 / budget_month.budget_amount;
			SLogger.d("percent:" + percent_double);
			budget_percent_text_month.setText("已使用" + new DecimalFormat("0.0").format(percent_double) + "%");
			// The cast drops the fraction, so 60.9 sets the bar to 60 while the text shows 60.9.
			budget_percent_month.setProgress((int) percent_double);
			budget_amount_text_month.setText(new DecimalFormat("0.00").format(budget_month.budget_amount) + "元");
			//大于50%
			if(percent_double > 50 && percent_double < 75)
			{
				budget_percent_text_month.setTextColor(getColor(2));
				budget_percent_month.setProgressDrawable(createLayerDrawable(2));

				budget_ext_text_month.setText("已使用过半");
			}
			if(percent_double >= 75 && percent_double <= 100)
			{
				budget_percent_text_month.setTextColor(getColor(3));
				budget_percent_month.setProgressDrawable(createLayerDrawable(3));

				budget_ext_text_month.setText("预算快用完了");
			}
			if(percent_double > 100)
			{
				budget_percent_text_month.setTextColor(getColor(4));
				budget_percent_month.setProgressDrawable(createLayerDrawable(4));

				budget_ext_text_month.setText("已超支");
			}
		}

		budget_text_year.setText(year+"年度预算");
		budget_percent_text_year.setText("尚未设置预算");
		budget_percent_text_year.setTextColor(getColor(0));
		budget_ext_text_year.setText("");
		budget_amount_text_year.setText("点击设置");
		budget_percent_year.setProgressDrawable(createLayerDrawable(1));
		budget_percent_year.setProgress(0);
		if(budget_year != null)
		{
			budget_ext_text_year.setText("预算充足");
			budget_percent_text_year.setTextColor(getColor(1));
			double percent_double = payment_year * 100 / budget_year.budget_amount;
			SLogger.d("percent:" + percent_double);
			budget_percent_text_year.setText("已使用" + new DecimalFormat("0.0").format(percent_double) + "%");
			budget_percent_year.setProgress((int) percent_double);
			budget_amount_text_year.setText(new DecimalFormat("0.00").format(budget_year.budget_amount) + "元");
			//大于50%
			if(percent_double > 50 && percent_double < 75)
			{
				budget_ext_text_year.setText("已使用过半");
				budget_percent_text_year.setTextColor(getColor(2));
				budget_percent_year.setProgressDrawable(createLayerDrawable(2));
			}
			if(percent_double >= 75 && percent_double <= 100)
			{
				budget_ext_text_year.setText("预算快用完了");
				budget_percent_text_year.setTextColor(getColor(3));
				budget_percent_year.setProgressDrawable(createLayerDrawable(3));
			}
			if(percent_double > 100)
			{
				budget_percent_text_year.setTextColor(getColor(4));
				budget_percent_year.setProgressDrawable(createLayerDrawable(4));
				budget_ext_text_year.setText("已超支");
			}
		}

		budget_text_all.setText("整本账本预算");
		budget_percent_text_all.setText("尚未设置预算");
		budget_percent_text_all.setTextColor(getColor(0));
		budget_ext_text_all.setText("");
		budget_amount_text_all.setText("点击设置");
		budget_percent_all.setProgressDrawable(createLayerDrawable(1));
		budget_percent_all.setProgress(0);
		if(budget_all != null)
		{
			budget_ext_text_all.setText("预算充足");
			budget_percent_text_all.setTextColor(getColor(1));
			double percent_double = payment_all * 100 / budget_all.budget_amount;
			SLogger.d("percent:" + percent_double);
			budget_percent_text_all.setText("已使用" + new DecimalFormat("0.0").format(percent_double) + "%");
			budget_percent_all.setProgress((int) percent_double);
			budget_amount_text_all.setText(new DecimalFormat("0.00").format(budget_all.budget_amount) + "元");
			//大于50%
			if(percent_double > 50 && percent_double < 75)
			{
				budget_ext_text_all.setText("已使用过半");
				budget_percent_text_all.setTextColor(getColor(2));
				budget_percent_all.setProgressDrawable(createLayerDrawable(2));
			}
			if(percent_double >= 75 && percent_double <= 100)
			{
				budget_ext_text_all.setText("预算快用完了");
				budget_percent_text_all.setTextColor(getColor(3));
				budget_percent_all.setProgressDrawable(createLayerDrawable(3));
			}
			if(percent_double > 100)
			{
				budget_percent_text_all.setTextColor(getColor(4));
				budget_percent_all.setProgressDrawable(createLayerDrawable(4));
				budget_ext_text_all.setText("已超支");
			}
		}

	}

	/**
	 * Builds a progress bar drawable from the shared background plus a rounded fill colored by
	 * type (1 to 4, as in getColor). Any other type keeps the gold default. The fill is wrapped in
	 * a ScaleDrawable anchored left with full width scaling, so the bar's level stretches it from
	 * the left edge.
	 */
	LayerDrawable createLayerDrawable(int type)
	{
		// 准备进度条
		GradientDrawable shapeProgress = new GradientDrawable();
		shapeProgress.setCornerRadius(QMUIDisplayHelper.dp2px(activity, 4));
		shapeProgress.setColor(activity.getResources().getColor(R.color.space_color_gold_dark));

		switch(type)
		{
			//绿色
			case 1:
			{
				shapeProgress.setColor(activity.getResources().getColor(R.color.space_color_green_light));
				break;
			}
			case 2:
			{
				shapeProgress.setColor(activity.getResources().getColor(R.color.space_color_taobao));
				break;
			}
			case 3:
			{
				shapeProgress.setColor(activity.getResources().getColor(R.color.space_color_taobao_dark));
				break;
			}
			//红色
			case 4:
			{
				shapeProgress.setColor(activity.getResources().getColor(R.color.space_color_red_light));
				break;
			}
		}

		ScaleDrawable scaleDrawable = new ScaleDrawable(shapeProgress, Gravity.LEFT, 1, 0);

		// 组合背景\进度条以及进度用的图片
		Drawable[] ld = new Drawable[] { shapeProgressBackground, scaleDrawable };
		LayerDrawable layerDrawable = new LayerDrawable(ld);
		// These ids let ProgressBar find its track and its fill layers inside the LayerDrawable.
		layerDrawable.setId(0, android.R.id.background);
		layerDrawable.setId(1, android.R.id.progress);
		return layerDrawable;
	}

	/**
	 * Maps the same type codes as createLayerDrawable to a text color. 0 or any unknown type gives
	 * grey ccc.
	 */
	int getColor(int type)
	{
		int color = activity.getResources().getColor(R.color.space_color_ccc);
		switch(type)
		{
			//绿色
			case 1:
			{
				color = activity.getResources().getColor(R.color.space_color_green_light);
				break;
			}
			case 2:
			{
				color = activity.getResources().getColor(R.color.space_color_taobao);
				break;
			}
			case 3:
			{
				color = activity.getResources().getColor(R.color.space_color_taobao_dark);
				break;
			}
			//红色
			case 4:
			{
				color = activity.getResources().getColor(R.color.space_color_red_light);
				break;
			}
		}
		return color;
	}

	/**
	 * Shows a non-cancelable loading tip and sends type, amount, year and month to the server as
	 * one sm_set_book_budget action on the shared Api instance, which is cleared first. A returned
	 * budget is stored through SMApi.setBookBudget. On success, the budgets are re-parsed and
	 * redrawn and the tip is dismissed; spending totals are left as they were.
	 */
	void modifyBudget(int type,double amount)
	{
		loadingDialog.setCancelable(false);
		loadingDialog.show();

		Map<String,Object> params = new HashMap<>();
		//账本ID
		params.put("book_id",book.book_id);
		//预算类型
		params.put("budget_type",type);
		//预算金额
		params.put("budget_amount",amount);
		//年
		params.put("year",year);
		//月
		params.put("month",month);

		Api.getInstance().clear();
		Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_set_book_budget",params), new Api.ApiTranslateListener<sm_book_budget>()
		{
			@Override
			public void onResponse(String channel, sm_book_budget budgetModel)
			{
				if(budgetModel != null)
				{
					SMApi.getInstance().setBookBudget(budgetModel);
				}
			}

			// Shows the server message only; closing the loading tip is left to the request-level
			// callbacks below.
			@Override
			public void onResponseError(String channel, int code, String message)
			{
				STips.failed(activity,message);
			}

			@Override
			public void onResponseList(String channel, List<sm_book_budget> list)
			{

			}
		},sm_book_budget.class);
		Api.getInstance().request(new Api.ResponseListener() {
			@Override
			public void onRequestError(int code, String msg) {
				// On a request failure the loading tip is closed before the error is shown, so the
				// dialog becomes usable again.
				loadingDialog.dismiss();
				STips.failed(activity,msg);
			}

			@Override
			public void onRequestSuccess() {

				parseBudget();
				showBudget();
				loadingDialog.dismiss();
			}
		});

	}

	public void show()
	{
		dialog.show();
	}
}
