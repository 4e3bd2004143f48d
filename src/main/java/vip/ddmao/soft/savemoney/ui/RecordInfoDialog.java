package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.models.sm_source_type;
import vip.ddmao.soft.webapi.Api;

/**
 * Shows one record: type, amount, date, pay source, payer, note and whether it is "免记". The left
 * button reports delete and the right button reports change; both close the dialog first and the
 * caller does the work. The state button switches "免记" on the server itself, stores the answer
 * and then reports update, so the caller only has to redraw.
 */
public class RecordInfoDialog {

    sm_book_record record;
    AlertDialog dialog;

    Activity activity;
    TextView record_type;
    TextView record_amount;
    TextView record_date;
    TextView record_source;
    LinearLayout record_member_layout;
    TextView record_member;
    TextView record_desc;
    TextView record_state;

    Button btn_left;
    Button btn_state;
    Button btn_right;
    SDialogListener changeDialogListener = null;
    SDialogListener updateDialogListener = null;
    SDialogListener deleteDialogListener = null;

    LoadingDialog loadingDialog = null;

    public RecordInfoDialog(Activity activity, sm_book_record record){
        this.activity = activity;
        this.record = record;
        loadingDialog = new LoadingDialog(activity, "正在加载");
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_record_info, null);
        record_type = view.findViewById(R.id.record_type);
        record_amount = view.findViewById(R.id.record_amount);
        record_date = view.findViewById(R.id.record_date);
        record_source = view.findViewById(R.id.record_source);
        record_member_layout = view.findViewById(R.id.record_member_layout);
        record_member = view.findViewById(R.id.record_member);
        record_desc = view.findViewById(R.id.record_desc);
        record_state = view.findViewById(R.id.record_state);
        btn_left = view.findViewById(R.id.btn_left);
        btn_state = view.findViewById(R.id.btn_state);
        btn_right = view.findViewById(R.id.btn_right);

        SUtils.setMiddleBold(record_type, 1.2f);
        SUtils.setMiddleBold(record_amount, 1.5f);

        updateUI();

        btn_left.setOnClickListener(v -> {
            this.dialog.dismiss();
            if(deleteDialogListener!=null){
                deleteDialogListener.onAction(null,0,null);
            }
        });

        btn_right.setOnClickListener(v -> {
            this.dialog.dismiss();
            if(changeDialogListener!=null){
                changeDialogListener.onAction(null,0,null);
            }
        });

        btn_state.setOnClickListener(v -> {
            // 0 is a normal record; any other state is "免记", so the switch goes to 1 or back to 0.
            changeState(record.state == 0 ? 1 : 0);
        });

        dialog = new AlertDialog.Builder(this.activity)
                .setCancelable(true)
                .setView(view)
                .create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    void updateUI(){
        record_type.setText(record.type_name);

        // Direction 1 is income and gets "+"; every other value is a payment and gets "-", as in
        // the record lists.
        String amount_text = new DecimalFormat("0.00").format(record.amount)+"元";
        if(record.book_direction == 1){
            record_amount.setText("+"+amount_text);
            record_amount.setTextColor(activity.getResources().getColor(R.color.space_color_rmb));
        }else{
            record_amount.setText("-"+amount_text);
            record_amount.setTextColor(activity.getResources().getColor(R.color.space_color_333));
        }

        // record_date is in seconds.
        record_date.setText(STime.getDateToString(record.record_date*1000L,"yyyy-MM-dd"));

        record_source.setText(sm_source_type.Names.get(record.source_type));

        // The payer row shows only when the book has a team row for the record's user.
        sm_book_team team = SMApi.getInstance().getBookTeam(record.book_id, record.user_id);
        if(team != null){
            record_member_layout.setVisibility(View.VISIBLE);
            record_member.setText(team.nickname);
        }else{
            record_member_layout.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(record.description)){
            record_desc.setText("[没有写备注]");
        }else{
            record_desc.setText(record.description);
        }

        if(record.state == 0){
            record_state.setText("正常记账");
            btn_state.setText("设为免记");
        }else{
            record_state.setText("免记");
            btn_state.setText("取消免记");
        }
    }

    /**
     * Sends the record again through sm_add_book_record with the new state, on the shared Api
     * instance, cleared first so only
     * this action goes out. On 200 the returned record replaces the stored one and the week's
     * version is bumped, as MarkActivity does after an edit.
     */
    void changeState(int state){
        loadingDialog.show();

        Map<String,Object> params = new HashMap<>();
        params.put("record_id", record.record_id);
        params.put("book_id", record.book_id);
        params.put("type_name", record.type_name);
        params.put("book_source", record.source_type);
        params.put("book_direction", record.book_direction);
        params.put("book_time", record.record_date);
        params.put("amount", String.valueOf(record.amount));
        params.put("desc", record.description);
        params.put("state", state);

        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_add_book_record", params), new Api.ApiTranslateListener<sm_book_record>() {
            @Override
            public void onResponse(String action, sm_book_record data) {
                SMApi.getInstance().updateRecord(data);
                record.state = data.state;

                // record_date is in seconds; the version is kept per week of the record's day.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(data.record_date * 1000L);
                SMPeriod.TimeSection weekSection = SMPeriod.getWeekSection(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                SMApi.getInstance().addVersion(data.book_id, weekSection.begin_time);
            }

            @Override
            public void onResponseList(String action, List<sm_book_record> data) {

            }

            @Override
            public void onResponseError(String action, int code, String message) {

            }
        }, sm_book_record.class);
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String message) {
                loadingDialog.close();
                STips.failed(activity, message);
            }

            @Override
            public void onRequestSuccess() {
                loadingDialog.close();
                Api.ApiResult result = Api.getInstance().getResult("sm_add_book_record");
                // Any code other than 200 shows the server message and keeps the dialog open.
                if(result.code != 200){
                    STips.failed(activity, result.message);
                    return;
                }
                STips.success(activity, "修改成功！", () -> {
                    dialog.dismiss();
                    if(updateDialogListener!=null){
                        updateDialogListener.onAction(null,0,null);
                    }
                });
            }
        });
    }

    public void setChangeDialogListener(SDialogListener changeDialogListener) {
        this.changeDialogListener = changeDialogListener;
    }

    public void setDeleteDialogListener(SDialogListener deleteDialogListener) {
        this.deleteDialogListener = deleteDialogListener;
    }

    public void setUpdateDialogListener(SDialogListener updateDialogListener) {
        this.updateDialogListener = updateDialogListener;
    }

    public void show(){
        dialog.show();
    }
}
