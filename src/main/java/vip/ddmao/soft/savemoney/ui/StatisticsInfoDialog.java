/*
 * Shows a summary of income, expense and balance for one year or one month of the book currently
 * selected for display. The constructor inflates the layout, finds its views and fills them once
 * through updateUI(). It then wires the two close controls and builds the AlertDialog, so show()
 * only displays it. Totals come from the records SMApi returns for the period at construction
 * time, so a dialog kept for later does not reflect records changed after it was built.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_record;

public class StatisticsInfoDialog {

    int year,month;
    int type = 2;   //1 年度账单 2 月份账单
    AlertDialog dialog;

    Activity activity;
    RelativeLayout board_layout;
    TextView title;
    TextView book_name;
    TextView text_income;
    TextView text_pay;
    TextView text_balance;

    Button btn_ok;
    RelativeLayout dialog_close;
    SDialogListener okDialogListener = null;
    SDialogListener updateDialogListener = null;
    SDialogListener deleteDialogListener = null;

    public StatisticsInfoDialog(Activity activity, int type, int year, int month){
        this.activity = activity;
        this.type = type;
        this.year = year;
        this.month = month;
        LayoutInflater inflater= LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_statistics_info, null);
        board_layout = view.findViewById(R.id.board_layout);
        btn_ok = view.findViewById(R.id.btn_ok);
        dialog_close = view.findViewById(R.id.dialog_close);
        title = view.findViewById(R.id.title);
        book_name = view.findViewById(R.id.book_name);
        text_income = view.findViewById(R.id.text_income);
        text_pay = view.findViewById(R.id.text_pay);
        text_balance = view.findViewById(R.id.text_balance);
        SUtils.setMiddleBold(title,1.2f);
        SUtils.setMiddleBold(text_income,1.2f);
        SUtils.setMiddleBold(text_pay,1.2f);
        SUtils.setMiddleBold(text_balance,1.2f);

        updateUI();

        // Dismisses before calling the listener, which receives the activity, 0 and an empty
        // string. dialog is read at click time, so it is already set even though it is assigned
        // below.
        btn_ok.setOnClickListener(view1 -> {
            this.dialog.dismiss();
            if(okDialogListener!=null){
                okDialogListener.onAction(this.activity,0,"");
            }
        });

        // The close control only dismisses; the OK listener is not called.
        dialog_close.setOnClickListener(view1 -> {
            this.dialog.dismiss();
        });

        dialog = new AlertDialog.Builder(this.activity)
                .setCancelable(true)
                .setView(view)
                .create();
        // Clearing these flags lets the dialog window take focus and the soft keyboard. The
        // transparent background lets the layout's own background show in place of the default
        // dialog frame.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    void updateUI(){
        // Makes the board square at screen width minus 24 dp. For example, a 1080 px screen at
        // density 3 gives 1080 - 72 = 1008, so the board is 1008 by 1008 px.
        int screen_width = QMUIDisplayHelper.getScreenWidth(activity)-QMUIDisplayHelper.dp2px(activity,24);
        ViewGroup.LayoutParams params = board_layout.getLayoutParams();
        params.width = screen_width;
        params.height = screen_width;
        board_layout.setLayoutParams(params);

        sm_book book = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId());
        // With no book for the shown id, the method stops after sizing the board. The title, book
        // name and totals then keep whatever the layout defines.
        if(book == null){
            return;
        }
        book_name.setText("(账本:"+book.book_name+")");
        if(type == 1){
            title.setText(year+"年度账单");
        }else{
            // Any type other than 1 gets the month title. A type that is neither 1 nor 2 matches
            // no case below, so its list stays empty and all three totals show 0.00.
            title.setText(month+"月份账单");
        }
        List<sm_book_record> tmp_list = new ArrayList<>();
        switch (type){
            case 1: {
                //年度账单
                SMPeriod.TimeSection yearSection = SMPeriod.getYearSection(this.year);
                List<sm_book_record> datas = SMApi.getInstance().getRecords(book.book_id, yearSection.begin_time, yearSection.end_time);
                if (datas != null && datas.size() > 0) {
                    tmp_list.addAll(datas);
                }
            }
            break;
            case 2: {
                //月度账单
                SMPeriod.TimeSection monthSection = SMPeriod.getMonthSection(this.year, this.month - 1);
                List<sm_book_record> datas = SMApi.getInstance().getRecords(book.book_id, monthSection.begin_time, monthSection.end_time);
                if (datas != null && datas.size() > 0) {
                    tmp_list.addAll(datas);
                }
            }
            break;
        }

        double pay = 0;
        double income = 0;
        for(int i=0;i<tmp_list.size();i++){
            sm_book_record item_bean = tmp_list.get(i);
            // Only records with state 0 count. Direction 1 adds to income, and every other
            // direction adds to expense. For example, income 100 and expense 30.5 with state 0,
            // plus expense 20 with state 1, show 100.00, 30.50 and a balance of 69.50.
            if(item_bean.state == 0){
                if(item_bean.book_direction == 1){
                    //收入
                    income+=item_bean.amount;
                }else{
                    //支出
                    pay+=item_bean.amount;
                }
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");
        text_pay.setText("总支出："+df.format(pay));
        text_income.setText("总收入："+df.format(income));
        // A balance below zero is formatted with a leading minus, for example -12.00.
        double balance = income - pay;
        text_balance.setText("总结余："+ df.format(balance));
    }

    public void setOkDialogListener(SDialogListener okDialogListener) {
        this.okDialogListener = okDialogListener;
    }

    public void show(){
        dialog.show();
    }
}
