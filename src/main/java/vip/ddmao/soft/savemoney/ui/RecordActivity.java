/*
 * Lists the records of one summary item, passed in as JSON under the "item" extra, and lets the
 * user open, change or delete each one. initUI parses the item, styles the header and wires the
 * adapter. updateUI runs on every onResume, after a delete and after a dialog update, and rebuilds
 * the rows from record ids using the current copies in the SMApi cache. A delete goes to the
 * server first; only on a 200 result are the cache and item.records updated, the book version
 * bumped for the record's week, and the list redrawn.
 */
package vip.ddmao.soft.savemoney.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.ui.adapter.RecordAdapter;
import vip.ddmao.soft.savemoney.ui.adapter.RecordSumAdapter;
import vip.ddmao.soft.webapi.Api;

public class RecordActivity extends BaseActivity {
    @BindView(R.id.space_layout_header_item_left_icon)
    ImageView space_layout_header_item_left_icon;
    @BindView(R.id.space_layout_header_item_title_icon)
    ImageView space_layout_header_item_title_icon;
    @BindView(R.id.space_layout_header_item_title)
    TextView space_layout_header_item_title;
    @BindView(R.id.space_layout_header_item_right_icon)
    ImageView space_layout_header_item_right_icon;

    @BindView(R.id.layout_empty)
    LinearLayout layout_empty;
    @BindView(R.id.listView)
    RecyclerView listView;

    /**
     * Its records list decides which rows appear, while row contents come from SMApi. It stays
     * null when the extra is absent, which also leaves recordAdapter null.
     */
    RecordSumAdapter.Item item = null;
    RecordAdapter recordAdapter = null;

    Gson gson = new Gson();

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGSEvent(SEventManager.SEventObject object) {

    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    void exit(){
        gotoBack();
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // getStringExtra gives null when the extra is absent, and Gson returns null for null
        // input, so item stays null and the method returns before the list is built.
        item = gson.fromJson(getIntent().getStringExtra("item"),RecordSumAdapter.Item.class);

        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_333));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.space_back);
        space_layout_header_item_left_icon.setOnClickListener(v -> {
            exit();
        });
        space_layout_header_item_title.setTextColor(getResColor(R.color.space_color_333));
        SUtils.setMiddleBold(space_layout_header_item_title,1.2f);

        if(item == null){
            return;
        }

        // Placeholder count; updateUI replaces it with the real number of records.
        space_layout_header_item_title.setText(item.type+"(0笔)");

        recordAdapter = new RecordAdapter(context);
        // The lambda's item parameter is the tapped record and shadows the field of the same name
        // inside all handlers below.
        recordAdapter.setItemClickListener((context, adapter, item) -> {
            RecordInfoDialog dialog = new RecordInfoDialog(activity,item);
            dialog.setChangeDialogListener((object, action_id, text) -> {
                startMarkActivity(item.book_direction,item);
            });
            dialog.setDeleteDialogListener((object, action_id, text) -> {
                ConfirmBox.confirm(activity, "提示", "确认要删除此账单吗？", "取消", "确定", new SDialogListener() {
                    @Override
                    public void onAction(Object object, int action_id, String text) {
                        // Clears actions queued on the shared Api instance so this request carries
                        // only the removal, whose result is then read back by the same action
                        // name.
                        Api.getInstance().clear();
                        Map<String,Object> params = new HashMap<>();
                        params.put("record_id",item.record_id);
                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_remove_book_record",params));
                        Api.getInstance().request(new Api.ResponseListener() {
                            @Override
                            public void onRequestError(int code, String message) {
                                STips.toast(context,message);
                            }

                            @Override
                            public void onRequestSuccess() {
                                Api.ApiResult result = Api.getInstance().getResult("sm_remove_book_record");
                                // A null result shows nothing; any code other than 200 shows the
                                // server's message.
                                if(result != null){
                                    if(result.code == 200){
                                        SMApi.getInstance().removeRecord(item.record_id);
                                        removeRecord(item.record_id);
                                        Calendar calendar = Calendar.getInstance();
                                        // record_date is in seconds; the 1000L multiplier makes
                                        // the product a long, so large timestamps don't overflow
                                        // int.
                                        calendar.setTimeInMillis(item.record_date * 1000L);
                                        // The version is bumped under the begin_time of the week
                                        // that holds the record, not the record's own timestamp.
                                        SMPeriod.TimeSection timeSection = SMPeriod.getWeekSection(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                                        SMApi.getInstance().addVersion(item.book_id,timeSection.begin_time);
                                        updateUI();
                                        STips.success(context,"删除成功！");
                                    }
                                    else{
                                        STips.failed(context,result.message);
                                    }
                                }
                            }
                        });
                    }
                });
            });
            dialog.setUpdateDialogListener((object, action_id, text) -> {
                updateUI();
            });
            dialog.show();
        });

        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
        // Zero change duration turns off the cross-fade on changed rows when setData rebinds them.
        listView.getItemAnimator().setChangeDuration(0L);
        listView.setAdapter(recordAdapter);
    }

    /**
     * Removes only the first record whose id matches ignoring case, then stops; with no match the
     * list is unchanged.
     */
    void removeRecord(String record_id){
        if(item == null){
            return;
        }

        if(item.records == null){
            return;
        }

        if(item.records.size() == 0){
            return;
        }

        for(int i=0;i<item.records.size();i++){
            if(item.records.get(i).record_id.equalsIgnoreCase(record_id)){
                item.records.remove(i);
                break;
            }
        }
    }

    void updateUI(){
        // This check also keeps recordAdapter from being used, since it is only created when item
        // is non-null.
        if(item == null){
            return;
        }

        if(item.records == null){
            return;
        }

        space_layout_header_item_title.setText(item.type + "(" + item.records.size() + "笔)");
        layout_empty.setVisibility(item.records.size() == 0 ? View.VISIBLE : View.GONE);

        List<sm_book_record> records = new ArrayList<>();
        for(int i=0;i<item.records.size();i++){
            // Each row is fetched afresh from SMApi by id, so the adapter gets the cache's current
            // version in the order of item.records.
            records.add(SMApi.getInstance().getRecord(item.records.get(i).record_id));
        }

        recordAdapter.setData(records);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshing here makes the list follow the SMApi cache each time the screen comes back to
        // the front.
        updateUI();
    }

    void startMarkActivity(int direction,sm_book_record record) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", direction);
        if (record != null) {
            params.put("record_id", record.record_id);
        }

        startActivity(MarkActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, params);
    }
}
