/*
 * Shows statistics for the book that SMApi marks as shown: pay, income and balance totals, a pie
 * chart and a per-type list for one direction, a per-member breakdown for shared books, and budget
 * usage. The fields book_period, showYear, showMonth, book_direction and include_disable_record
 * hold the current view, and every show method reads them. updateUI is the single full refresh. It
 * reloads the book and then runs showIncludeButton, showPeriod, showResult, showTeams,
 * showDirection and showBudget in that order. It is called from onResume, pull-to-refresh, the
 * period tabs, both time pickers and the include toggle. All record and budget queries run
 * synchronously on the calling thread.
 */
package vip.ddmao.soft.savemoney.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.NumberPicker;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.gson.Gson;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.adspace.libs.common.SUtils;
import vip.adspace.libs.ui.BaseActivity;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_budget;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.ui.adapter.RecordSumAdapter;
import vip.ddmao.soft.savemoney.ui.adapter.UserStatisticsAdapter;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;

/**
 * 统计分析
 */
public class StatisticsActivity extends BaseActivity {
    @BindView(R.id.space_layout_header_item_left_icon)
    ImageView space_layout_header_item_left_icon;
    @BindView(R.id.count_all)
    TextView count_all;
    @BindView(R.id.count_year)
    TextView count_year;
    @BindView(R.id.count_month)
    TextView count_month;

    @BindView(R.id.text_pay)
    TextView text_pay;
    @BindView(R.id.text_income)
    TextView text_income;
    @BindView(R.id.text_balance)
    TextView text_balance;

    @BindView(R.id.text_budget)
    TextView text_budget;
    @BindView(R.id.text_percent)
    TextView text_percent;
    @BindView(R.id.text_over)
    TextView text_over;


    @BindView(R.id.pie_pay)
    TextView pie_pay;
    @BindView(R.id.pie_income)
    TextView pie_income;
    @BindView(R.id.pie_chart)
    PieChart pie_chart;
    @BindView(R.id.pie_chart_layout)
    LinearLayout pie_chart_layout;
    @BindView(R.id.budget_text_layout)
    LinearLayout budget_text_layout;

    @BindView(R.id.layout_empty)
    LinearLayout layout_empty;
    @BindView(R.id.record_disable)
    LinearLayout record_disable;
    @BindView(R.id.record_disable_image)
    ImageView record_disable_image;
    @BindView(R.id.record_disable_text)
    TextView record_disable_text;

    @BindView(R.id.member_layout)
    QMUILinearLayout member_layout;

    @BindView(R.id.show_period_layout)
    LinearLayout show_period_layout;
    @BindView(R.id.show_period_text)
    TextView show_period_text;
    @BindView(R.id.show_period_image)
    ImageView show_period_image;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.memberListView)
    RecyclerView memberListView;
    @BindView(R.id.listView)
    RecyclerView listView;

    /**
     * Per-member table adapter, filled only by showTeams and only for shared books.
     */
    UserStatisticsAdapter statisticsAdapter=null;
    /**
     * Per-type sum adapter for the selected direction; showResult replaces its data whenever the
     * chosen direction has at least one counted type.
     */
    RecordSumAdapter recordSumAdapter=null;

    /**
     * Reloaded from SMApi on every updateUI, so it can become null; each show method then returns
     * early and leaves its reset values.
     */
    sm_book book = null;
    //0 整本, 1 按年, 2 按月
    int book_period = 2;
    /**
     * Calendar year used by the year and month periods; resetTime sets it to the current year.
     */
    int showYear = 0;
    /**
     * Month stored as 1 to 12, as the month picker and the labels use it; showTeams and showResult
     * subtract 1 before calling SMPeriod.getMonthSection.
     */
    int showMonth = 0;
    //1 收入, 2 支出
    int book_direction = 2;
    /**
     * When false, only records whose state is 0 are counted in totals, per-type sums and member
     * sums; when true, every fetched record is counted.
     */
    boolean include_disable_record=false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Navigation bar is tinted to the page background, and the two overrides below ask for
        // dark icons to suit that light color.
        setNavigationColor(getResColor(R.color.space_color_f5f5f5));
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        // Captured once so that all three intent fallbacks use the same instant.
        long timestamp = STime.getTimestamp();
        // Defaults to the current year and month; each intent extra below replaces a default only
        // when the key is present.
        resetTime();
        Intent intent = getIntent();
        if (intent.hasExtra("book_period")) {
            book_period=intent.getIntExtra("book_period",1);
        }
        if (intent.hasExtra("year")) {
            showYear=intent.getIntExtra("year",STime.getYear(timestamp));
        }
        if (intent.hasExtra("month")) {
            showMonth=intent.getIntExtra("month",STime.getMonth(timestamp)+1);
        }

        space_layout_header_item_left_icon.setColorFilter(getResColor(R.color.space_color_333));
        space_layout_header_item_left_icon.setVisibility(View.VISIBLE);
        space_layout_header_item_left_icon.setImageResource(R.drawable.close);
        // Header icon is recolored and swapped to a close glyph, and it leaves with the slide-back
        // animation from gotoBack.
        space_layout_header_item_left_icon.setOnClickListener(v -> {
            gotoBack();
        });
        SUtils.setMiddleBold(count_all, 1.2f);
        SUtils.setMiddleBold(count_year, 1.2f);
        SUtils.setMiddleBold(count_month, 1.2f);
        SUtils.setMiddleBold(text_income, 1.2f);
        SUtils.setMiddleBold(text_pay, 1.2f);
        SUtils.setMiddleBold(text_balance, 1.2f);
        SUtils.setMiddleBold(text_budget, 1.2f);
        SUtils.setMiddleBold(text_percent, 1.2f);
        SUtils.setMiddleBold(text_over, 1.2f);
        SUtils.setMiddleBold(pie_pay, 1.2f);
        SUtils.setMiddleBold(pie_income, 1.2f);

        // Each period tab runs a full updateUI, because the totals, member sums and budget all
        // depend on the period.
        count_all.setOnClickListener(v -> {
            selectPeriod(0);
        });

        count_year.setOnClickListener(v -> {
            selectPeriod(1);
        });

        count_month.setOnClickListener(v -> {
            selectPeriod(2);
        });

        // Direction tabs only re-render the chart and list through selectDirection; the book is
        // not reloaded.
        pie_pay.setOnClickListener(v -> {
            selectDirection(2);
        });

        pie_income.setOnClickListener(v -> {
            selectDirection(1);
        });

        refreshLayout.setOnRefreshListener(() -> {
            loadData();
        });

       // Flips the include flag and recomputes everything synchronously; the refresh spinner is
       // set and cleared around the call on the same thread.
       record_disable.setOnClickListener(v->{
           include_disable_record=!include_disable_record;
           refreshLayout.setRefreshing(true);
           updateUI();
           refreshLayout.setRefreshing(false);
       });

        //成员统计列表
        member_layout.setVisibility(View.GONE);
        statisticsAdapter=new UserStatisticsAdapter(context);
        statisticsAdapter.setItemClickListener(null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        memberListView.setLayoutManager(linearLayoutManager);
        memberListView.getItemAnimator().setChangeDuration(0);
        memberListView.setAdapter(statisticsAdapter);
        statisticsAdapter.setData(null);

        //账单流水列表
        SUtils.setMiddleBold(show_period_text, 1.2f);
        show_period_layout.setOnClickListener(v -> {
            showTimeSelectDialog();
        });
        // Tapping a type row opens RecordActivity and passes the tapped item as JSON under "item".
        // Taps are ignored when no book is loaded or the item is null.
        recordSumAdapter=new RecordSumAdapter(activity);
        recordSumAdapter.setItemClickListener((context, adapter, item) -> {
            if (book == null) {
                return;
            }
            if (item == null) {
                return;
            }
            startActivity(RecordActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>() {{
                put("item", new Gson().toJson(item));
            }});
        });
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.getItemAnimator().setChangeDuration(0);
        listView.setAdapter(recordSumAdapter);
        recordSumAdapter.setData(null);

        //图表初始化
        pie_chart.setUsePercentValues(true);
        pie_chart.getDescription().setEnabled(false);
        pie_chart.setDragDecelerationFrictionCoef(0.95f);
        pie_chart.setDrawCenterText(true);
        pie_chart.setCenterText("分类比例");
        pie_chart.setCenterTextColor(getResColor(R.color.space_color_666));
        pie_chart.setCenterTextSize(11f);
        pie_chart.setExtraOffsets(16.f, 10.f, 16.f, 10.f);
        pie_chart.setTransparentCircleColor(getResColor(R.color.space_color_f2f2f2));
        pie_chart.setTransparentCircleAlpha(153);
        // A hole radius of 56 inside a translucent ring of 60 draws the chart as a donut, with the
        // center text in the hole.
        pie_chart.setHoleRadius(56f);
        pie_chart.setTransparentCircleRadius(60f);
        pie_chart.setRotationAngle(10f);
        pie_chart.setRotationEnabled(true);
        pie_chart.setHighlightPerTapEnabled(true);
        Legend legend = pie_chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setDrawInside(false);
        // The legend and on-slice entry labels are turned off. Each type name is instead shown
        // next to its value, outside the slice, through the formatter set in showResult.
        legend.setEnabled(false);
        pie_chart.setEntryLabelColor(getResColor(R.color.space_color_333));
        pie_chart.setEntryLabelTextSize(10f);
        pie_chart.setDrawEntryLabels(false);
    }


    /**
     * Month is kept as STime.getMonth plus one, the same 1-based form the month picker reports, so
     * comparisons with picked values line up.
     */
    void resetTime(){
        long timestamp = STime.getTimestamp();
        showYear = STime.getYear(timestamp);
        showMonth = STime.getMonth(timestamp) + 1;
    }

    /**
     * 选择统计时间
     */
    void showTimeSelectDialog() {
        // The whole-book period has no time to pick, so the user is only told to switch with the
        // tabs.
        if (book_period == 0) {
            STips.toast(activity,"点击右边进行切换");
            return;
        }
        // The year picker offers 2001 through the current year. Picking the year already shown
        // does nothing.
        if (book_period == 1) {
            final long timestamp = STime.getTimestamp();
            final int nowYear = STime.getYear(timestamp);
            final int nowMonth = STime.getMonth(timestamp);
            NumberPicker picker = new NumberPicker(activity);
            picker.setOnNumberPickedListener((position, item) -> {
                int year = item.intValue();
                if (year == showYear) {
                    return;
                }
                showYear = year;
                // When moving to the current year, a later month is clamped to the current month.
                // For example, with showMonth 11 and the current month being the third (nowMonth +
                // 1 = 3), showMonth becomes 3. This keeps a later switch to the month period from
                // pointing at a future month.
                if (showYear == nowYear) {
                    if (showMonth > nowMonth + 1) {
                        showMonth = nowMonth + 1;
                    }
                }
                updateUI();
            });
            // Keeps the picker title in step with the value under the wheel while scrolling.
            picker.getWheelLayout().setOnNumberSelectedListener((index, item) -> picker.getTitleView().setText(picker.getWheelView().formatItem(index)));
            picker.setFormatter(number -> number.toString() + " 年");
            picker.setRange(2001, nowYear, 1);
            picker.setDefaultValue(showYear);
            picker.getTitleView().setText("年份选择");
            picker.show();
            return;
        }
        // The month picker spans the first of January 2000 to the first of the current month, and
        // opens on the shown year and month. Date mode 1 shows only the year and month wheels.
        if (book_period == 2) {
            DatePicker picker = new DatePicker(activity);
            picker.setBodyWidth(240);
            long timestamp = STime.getTimestamp();
            int nowYear = STime.getYear(timestamp);
            int nowMonth = STime.getMonth(timestamp);
            DateEntity startDate = DateEntity.target(2000, 1, 1);
            DateEntity endDate = DateEntity.target(nowYear, nowMonth + 1, 1);
            DateEntity defaultDate = DateEntity.target(showYear, showMonth, 1);
            picker.getWheelLayout().setRange(startDate, endDate);
            picker.getWheelLayout().setDefaultValue(defaultDate);
            //年月模式
            picker.getWheelLayout().setDateMode(1);
            picker.getWheelLayout().setDateLabel("年", "月", "");
            // Refreshes only when the year or the month actually changed; the day argument is
            // ignored.
            picker.setOnDatePickedListener((year, month, day) -> {
                if (year != showYear || month != showMonth) {
                    showYear = year;
                    showMonth = month;
                    updateUI();
                }
            });
            picker.show();
        }
    }

    /**
     * Only the period changes here; showYear and showMonth keep their values, so returning to the
     * month tab shows the same month as before.
     */
    void selectPeriod(int period){
        this.book_period=period;
        updateUI();
    }

    /**
     * Re-renders only the chart, list and totals. showResult may override the direction when only
     * one direction has records, so showDirection runs after it and marks the final value.
     */
    void selectDirection(int direction){
        this.book_direction=direction;
        showResult();
        showDirection();
    }

    /**
     * Marks the active period tab and sets the header label, for example "2023年" or "2023年5月". The
     * dropdown arrow is hidden for the whole book, where showTimeSelectDialog offers no picker.
     * Values outside 0 to 2 change nothing.
     */
    void showPeriod(){
        if (book_period == 0) {
            count_all.setBackgroundResource(R.drawable.bg_mark_title);
            count_year.setBackground(null);
            count_month.setBackground(null);
            show_period_text.setText("整本账单");
            show_period_image.setVisibility(View.GONE);
            return;
        }
        if (book_period == 1) {
            count_all.setBackground(null);
            count_year.setBackgroundResource(R.drawable.bg_mark_title);
            count_month.setBackground(null);
            show_period_text.setText(showYear + "年");
            show_period_image.setVisibility(View.VISIBLE);
            return;
        }
        if (book_period == 2) {
            count_all.setBackground(null);
            count_year.setBackground(null);
            count_month.setBackgroundResource(R.drawable.bg_mark_title);
            show_period_text.setText(showYear + "年" + showMonth + "月");
            show_period_image.setVisibility(View.VISIBLE);
            return;
        }
    }

    /**
     * Value 2 marks pay; any other value marks income.
     */
    void showDirection(){
        if (book_direction==2){
            pie_pay.setBackgroundResource(R.drawable.bg_mark_title);
            pie_income.setBackground(null);
        }else{
            pie_pay.setBackground(null);
            pie_income.setBackgroundResource(R.drawable.bg_mark_title);
        }
    }

    /**
     * 显示成员统计
     */
    void showTeams(){
        // Hidden first, so every early return leaves the section hidden. For a shared book it
        // becomes visible before the team checks, so it shows even when the team list is null or
        // empty.
        member_layout.setVisibility(View.GONE);
        if(book==null){
            return;
        }
        if(!book.is_shared){
            return;
        }
        member_layout.setVisibility(View.VISIBLE);
        List<sm_book_team> teams=SMApi.getInstance().getBookTeams(book.book_id, 1);
        if(teams==null){
            return;
        }
        if(teams.size()==0){
            return;
        }
        //列出团队id
        List<String> teamIds=new ArrayList<>();
        for(sm_book_team team:teams){
            teamIds.add(team.user_id);
        }
        //获取团队所有的流水记录
        List<sm_book_record> records=new ArrayList<>();
        long timestamp = STime.getTimestamp();
        // The whole-book period fetches from time 0 up to now. The year and month periods use the
        // SMPeriod section bounds, and the month is turned back to 0 to 11. Any other period value
        // leaves records empty.
        if(book_period==0){
            for(String uid:teamIds){
                List<sm_book_record> userRecords=SMApi.getInstance().getRecords(book.book_id,uid,0,timestamp);
                if(userRecords!=null) {
                    if(userRecords.size()>0) {
                        records.addAll(userRecords);
                    }
                }
            }
        }else
        if(book_period==1){
            SMPeriod.TimeSection section=SMPeriod.getYearSection(showYear);
            for(String uid:teamIds){
                List<sm_book_record> userRecords=SMApi.getInstance().getRecords(book.book_id,uid,section.begin_time,section.end_time);
                if(userRecords!=null) {
                    if(userRecords.size()>0) {
                        records.addAll(userRecords);
                    }
                }
            }
        }else
        if(book_period==2){
            SMPeriod.TimeSection section=SMPeriod.getMonthSection(showYear,showMonth-1);
            for(String uid:teamIds){
                List<sm_book_record> userRecords=SMApi.getInstance().getRecords(book.book_id,uid,section.begin_time,section.end_time);
                if(userRecords!=null) {
                    if(userRecords.size()>0) {
                        records.addAll(userRecords);
                    }
                }
            }
        }

        //整理数据
        List<UserStatisticsAdapter.Item> itemList=new ArrayList<>();
        // One item per team member, built before counting, so members without any counted record
        // still appear in the list.
        for(int i=0;i<teams.size();i++){
            UserStatisticsAdapter.Item item=new UserStatisticsAdapter.Item();
            item.team=teams.get(i);
            item.user_id=teams.get(i).user_id;
            itemList.add(item);
        }

        // The first pass builds book-wide totals under the same state filter as the per-member
        // pass, so the member shares are taken against the same base.
        double totalIncome=0;
        double totalPay=0;
        for(int i=0;i<records.size();i++){
            sm_book_record record=records.get(i);
            if(include_disable_record){
                if(record.book_direction==1){
                    totalIncome+=record.amount;
                }else{
                    totalPay+=record.amount;
                }
            }else{
                if(record.state==0){
                    if(record.book_direction==1){
                        totalIncome+=record.amount;
                    }else{
                        totalPay+=record.amount;
                    }
                }
            }

        }
        // Each record is matched to its member by user id, ignoring case; a record with no
        // matching member is skipped. The shares are recomputed after every counted record, so
        // they end as the member total divided by the overall total, as a fraction. For example, a
        // member paying 50 out of a total pay of 200 gets pay_percent 0.25. A share is left
        // untouched while its overall total is 0.
        for(int i=0;i<records.size();i++){
            sm_book_record record=records.get(i);
            UserStatisticsAdapter.Item item=null;
            for(UserStatisticsAdapter.Item memberItem:itemList){
                if(memberItem.user_id.equalsIgnoreCase(record.user_id)){
                    item=memberItem;
                    break;
                }
            }
            if(item==null){
                continue;
            }
            if(include_disable_record){
                item.record_count++;
                if(record.book_direction==1){
                    item.income+=record.amount;
                }else{
                    item.pay+=record.amount;
                }
                if(totalIncome>0){
                    item.income_percent=item.income/totalIncome;
                }
                if(totalPay>0){
                    item.pay_percent=item.pay/totalPay;
                }
            }else{
                if(record.state==0){
                    item.record_count++;
                    if(record.book_direction==1){
                        item.income+=record.amount;
                    }else{
                        item.pay+=record.amount;
                    }
                    if(totalIncome>0){
                        item.income_percent=item.income/totalIncome;
                    }
                    if(totalPay>0){
                        item.pay_percent=item.pay/totalPay;
                    }
                }
            }
        }
        SLogger.d("itemList size:"+itemList.size());
        statisticsAdapter.setData(itemList);
    }

    /**
     * Totals reset to "0.00" first, so every early return leaves zeros rather than values from a
     * previous book or period.
     */
    void showResult(){
        SLogger.d("show result...");
        text_pay.setText("0.00");
        text_income.setText("0.00");
        text_balance.setText("0.00");

        if (book==null){
            return;
        }

        // Requires cached user info even for shared books, where the current user's id is
        // otherwise not used.
        api_user_info user = ApiCache.getInstance().getUserInfo();
        if (user == null) {
            return;
        }

        // Whose records are read: every team member of a shared book, or only the current user
        // otherwise. A shared book with a null or empty team list yields no users and therefore no
        // records.
        List<String> users = new ArrayList<>();
        if (book.is_shared) {
            List<sm_book_team> teamList = SMApi.getInstance().getBookTeams(book.book_id, 1);
            if (teamList != null) {
                if (teamList.size() > 0) {
                    for (sm_book_team team : teamList) {
                        users.add(team.user_id);
                    }
                }
            }
        } else {
            users.add(user.user_id);
        }

        // Fetches records per user for the selected period, using the same time bounds as
        // showTeams.
        List<sm_book_record> records = new ArrayList<>();
        long timestamp = STime.getTimestamp();
        if(book_period==0){
            for(String uid:users){
                List<sm_book_record> userRecords=SMApi.getInstance().getRecords(book.book_id,uid,0,timestamp);
                if(userRecords!=null) {
                    if(userRecords.size()>0) {
                        records.addAll(userRecords);
                    }
                }
            }
        }else
        if(book_period==1){
            SMPeriod.TimeSection section=SMPeriod.getYearSection(showYear);
            for(String uid:users){
                List<sm_book_record> userRecords=SMApi.getInstance().getRecords(book.book_id,uid,section.begin_time,section.end_time);
                if(userRecords!=null) {
                    if(userRecords.size()>0) {
                        records.addAll(userRecords);
                    }
                }
            }
        }else
        if(book_period==2){
            SMPeriod.TimeSection section=SMPeriod.getMonthSection(showYear,showMonth-1);
            for(String uid:users){
                List<sm_book_record> userRecords=SMApi.getInstance().getRecords(book.book_id,uid,section.begin_time,section.end_time);
                if(userRecords!=null) {
                    if(userRecords.size()>0) {
                        records.addAll(userRecords);
                    }
                }
            }
        }

        // Pay totals and counts also take every record whose direction is not 1, so only direction
        // 1 counts as income.
        double total_pay=0;
        double total_income=0;
        int record_pay_count=0;
        int record_income_count=0;
        for(int i=0;i<records.size();i++){
            sm_book_record record=records.get(i);
            if(include_disable_record){
                if(record.book_direction==1){
                    record_income_count++;
                    total_income+=record.amount;
                }else {
                    record_pay_count++;
                    total_pay+=record.amount;
                }
            }else{
                if(record.state==0){
                    if(record.book_direction==1){
                        record_income_count++;
                        total_income+=record.amount;
                    }else {
                        record_pay_count++;
                        total_pay+=record.amount;
                    }
                }
            }
        }

        // Groups counted records by type_name, separately per direction. A new type takes its
        // color from the number of types already stored in that map, so the first type gets
        // palette index 0, the second index 1, and so on. The percent uses the final direction
        // total from the pass above, so after a type's last record it holds its share. For
        // example, 100 out of a total pay of 400 gives 25.0.
        Map<String,RecordSumAdapter.Item> mapIncomeRecord=new HashMap<>();
        Map<String,RecordSumAdapter.Item> mapPayRecord=new HashMap<>();
        for(int i=0;i<records.size();i++){
            sm_book_record record=records.get(i);
            String type=record.type_name;
            if(record.book_direction==1){
                RecordSumAdapter.Item item=null;
                if(mapIncomeRecord.containsKey(type)){
                    item=mapIncomeRecord.get(type);
                }
                if(item==null){
                    item=new RecordSumAdapter.Item();
                    item.direction=1;
                    item.type=type;
                    item.amount=0;
                    item.count=0;
                    item.percent=0;
                    item.color=getResColor(SMConstants.GetPieColor(mapIncomeRecord.size()));
                }
                if(include_disable_record){
                    item.count++;
                    item.amount+=record.amount;
                    item.percent=(item.amount*100)/total_income;
                    item.records.add(record);
                }else{
                    if(record.state==0){
                        item.count++;
                        item.amount+=record.amount;
                        item.percent=(item.amount*100)/total_income;
                        item.records.add(record);
                    }
                }
                // Stores only types with at least one counted record. An item created for a record
                // the state filter skipped is dropped and uses up no color index.
                if(item.count>0){
                    mapIncomeRecord.put(type,item);
                }
            }else{
                RecordSumAdapter.Item item=null;
                if(mapPayRecord.containsKey(type)){
                    item=mapPayRecord.get(type);
                }
                if(item==null){
                    item=new RecordSumAdapter.Item();
                    item.direction=2;
                    item.type=type;
                    item.amount=0;
                    item.count=0;
                    item.percent=0;
                    item.color=getResColor(SMConstants.GetPieColor(mapPayRecord.size()));
                }
                if(include_disable_record){
                    item.count++;
                    item.amount+=record.amount;
                    item.percent=(item.amount*100)/total_pay;
                    item.records.add(record);
                }else{
                    if(record.state==0){
                        item.count++;
                        item.amount+=record.amount;
                        item.percent=(item.amount*100)/total_pay;
                        item.records.add(record);
                    }
                }
                if(item.count>0){
                    mapPayRecord.put(type,item);
                }
            }
        }

        //显示
        pie_chart_layout.setVisibility(View.GONE);
        layout_empty.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);

        // Returns with nothing counted in either direction, leaving the empty state and the "0.00"
        // totals.
        if(record_pay_count==0&&record_income_count==0){
            return;
        }
        // When only one direction has counted records, that direction is chosen and kept in the
        // field. For example, with income records and no pay records, book_direction becomes 1
        // even if pay was selected before.
        if(record_income_count>0&&record_pay_count==0){
            book_direction=1;
        }
        if(record_income_count==0&&record_pay_count>0){
            book_direction=2;
        }

        // Types are sorted by amount, largest first. Slices follow that order, but each keeps the
        // color it got from creation order, so color does not show rank.
        if (book_direction == 2) {
            if(mapPayRecord.size()>0){
                pie_chart_layout.setVisibility(View.VISIBLE);
                layout_empty.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                //排序
                List<RecordSumAdapter.Item> sortList=new ArrayList<RecordSumAdapter.Item>(mapPayRecord.values());
                java.util.Collections.sort(sortList,new Comparator<RecordSumAdapter.Item>() {
                    public int compare(RecordSumAdapter.Item o1, RecordSumAdapter.Item o2) {
                        return Double.compare(o2.amount, o1.amount);
                    }
                });
                ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
                List<Integer> colors=new ArrayList<>();
                PieDataSet dataSet = new PieDataSet(entries, "");
                for(int i=0;i<sortList.size();i++){
                    colors.add(sortList.get(i).color);
                    entries.add(new PieEntry((float)sortList.get(i).percent,sortList.get(i).type));
                }
                dataSet.setColors(colors);
                dataSet.setSliceSpace(1.5f);
                dataSet.setSelectionShift(3f);
                dataSet.setValueLinePart1OffsetPercentage(80f);
                dataSet.setValueLineColor(getResColor(R.color.space_color_666));
                dataSet.setUsingSliceColorAsValueLineColor(true);
                dataSet.setValueLinePart1Length(0.4f);
                dataSet.setValueLinePart2Length(0.8f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                PieData data = new PieData();
                data.setDataSet(dataSet);
                // The value shown is the slice's percent, with one decimal, followed by the type
                // name, for example "25.0% food".
                data.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getPieLabel(float value, PieEntry pieEntry) {
                        return new DecimalFormat("0.0").format(value)+"% "+pieEntry.getLabel();
                    }
                });
                data.setValueTextSize(11f);
                data.setValueTextColor(getResColor(R.color.space_color_666));
                pie_chart.setData(data);
                // Clears any slice highlight left from the previous data before redrawing.
                pie_chart.highlightValues(null);
                pie_chart.invalidate();
                recordSumAdapter.setData(sortList);
            }
        } else {
            // Same rendering as the pay branch, built from the income groups.
            if(mapIncomeRecord.size()>0){
                pie_chart_layout.setVisibility(View.VISIBLE);
                layout_empty.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                //排序
                List<RecordSumAdapter.Item> sortList=new ArrayList<RecordSumAdapter.Item>(mapIncomeRecord.values());
                java.util.Collections.sort(sortList,new Comparator<RecordSumAdapter.Item>() {
                    public int compare(RecordSumAdapter.Item o1, RecordSumAdapter.Item o2) {
                        return Double.compare(o2.amount, o1.amount);
                    }
                });
                ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
                List<Integer> colors=new ArrayList<>();
                PieDataSet dataSet = new PieDataSet(entries, "");
                for(int i=0;i<sortList.size();i++){
                    colors.add(sortList.get(i).color);
                    entries.add(new PieEntry((float)sortList.get(i).percent,sortList.get(i).type));
                }
                dataSet.setColors(colors);
                dataSet.setSliceSpace(1.5f);
                dataSet.setSelectionShift(3f);
                dataSet.setValueLinePart1OffsetPercentage(80f);
                dataSet.setValueLineColor(getResColor(R.color.space_color_666));
                dataSet.setUsingSliceColorAsValueLineColor(true);
                dataSet.setValueLinePart1Length(0.4f);
                dataSet.setValueLinePart2Length(0.8f);
                dataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
                PieData data = new PieData();
                data.setDataSet(dataSet);
                data.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getPieLabel(float value, PieEntry pieEntry) {
                        return new DecimalFormat("0.0").format(value)+"% "+pieEntry.getLabel();
                    }
                });
                data.setValueTextSize(11f);
                data.setValueTextColor(getResColor(R.color.space_color_666));
                pie_chart.setData(data);
                pie_chart.highlightValues(null);
                pie_chart.invalidate();
                recordSumAdapter.setData(sortList);
            }
        }

        // Balance is income minus pay, so it is negative when pay is larger. For example, 1000
        // income and 400.5 pay give "599.50".
        text_pay.setText(new DecimalFormat("0.00").format(total_pay));
        text_income.setText(new DecimalFormat("0.00").format(total_income));
        text_balance.setText(new DecimalFormat("0.00").format(total_income - total_pay));
    }

    /**
     * Resets to "--" and hides the budget row, so any early return, including a missing budget,
     * shows no stale figures.
     */
    void showBudget(){
        budget_text_layout.setVisibility(View.GONE);
        text_budget.setTextColor(getResColor(R.color.space_color_333));
        text_percent.setTextColor(getResColor(R.color.space_color_333));
        text_over.setTextColor(getResColor(R.color.space_color_333));
        text_budget.setText("--");
        text_percent.setText("--");
        text_over.setText("--");

        if(book==null){
            return;
        }

        // Budget is looked up by period: by year for 1, by year and month for 2, and with the 0
        // form otherwise. Only the first returned budget is used.
        List<sm_book_budget> budgets=null;
        if(book_period==1){
            budgets=SMApi.getInstance().getBookBudgets(book.book_id,1,showYear);
        }
        else
        if(book_period==2){
            budgets=SMApi.getInstance().getBookBudgets(book.book_id,2,showYear,showMonth);
        }
        else{
            budgets=SMApi.getInstance().getBookBudgets(book.book_id,0);
        }
        if(budgets==null){
            return;
        }
        if(budgets.size()==0){
            return;
        }
        budget_text_layout.setVisibility(View.VISIBLE);
        sm_book_budget budget=budgets.get(0);
        // Reads the pay total back from the text that showResult wrote as "0.00", or as the
        // DecimalFormat("0.00") total, with the same format and so the same decimal separator.
        // That is why showBudget must run after showResult.
        double pay=new DecimalFormat("0.00").parse(text_pay.getText().toString(), new ParsePosition(0)).doubleValue();
        // Share of the budget spent. For example, 400 paid against a budget of 500 gives 80.0.
        double percent=(pay*100)/budget.budget_amount;
        text_budget.setTextColor(getResColor(R.color.space_color_green_light));
        text_budget.setText(new DecimalFormat("0.00").format(budget.budget_amount));
        text_percent.setText(new DecimalFormat("0.0").format(percent)+"%");
        // The overspend is shown in red only when pay exceeds the budget; otherwise text_over
        // keeps "--". For example, 600 against 500 shows "100.00".
        if((pay-budget.budget_amount)>0){
            text_over.setText(new DecimalFormat("0.00").format(pay-budget.budget_amount));
            text_over.setTextColor(getResColor(R.color.qmui_config_color_red));
        }
        // Three color bands: below 50 percent, from 50 up to but not including 80, and 80 or more
        // in red. The earlier example of 80.0 therefore falls in the red band.
        if(percent<50.0){
            text_percent.setTextColor(getResColor(R.color.space_color_gold_dark));
        }else{
            if(percent<80.0){
                text_percent.setTextColor(getResColor(R.color.space_color_taobao));
            }
            else{
                text_percent.setTextColor(getResColor(R.color.qmui_config_color_red));
            }
        }
    }

    /**
     * Shows the include toggle as checked with an open eye when records of every state are
     * counted, and as unchecked otherwise.
     */
    void showIncludeButton(){
        if(include_disable_record){
            record_disable.setBackgroundResource(R.drawable.bg_tag_check);
            record_disable_image.setImageResource(R.drawable.eye_open);
            record_disable_text.setText("已包含免记");
        }else{
            record_disable.setBackgroundResource(R.drawable.bg_tag_uncheck);
            record_disable_image.setImageResource(R.drawable.eye_close);
            record_disable_text.setText("不包含免记");
        }
    }

    /**
     * Order matters. showResult runs before showDirection because it may change book_direction,
     * and before showBudget because showBudget reads the pay total from text_pay.
     */
    void updateUI() {
        this.book = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId());
        showIncludeButton();
        showPeriod();
        showResult();
        showTeams();
        showDirection();
        showBudget();
    }

    /**
     * All work runs synchronously on the calling thread, so the spinner is shown and cleared
     * around a single updateUI.
     */
    @Override
    protected void loadData() {
        refreshLayout.setRefreshing(true);
        updateUI();
        refreshLayout.setRefreshing(false);
    }

    /**
     * Subscribed on the main thread, but this screen does not react to any event.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject event) {
    }

    /**
     * Recomputes everything on each return to this screen, for example after coming back from
     * RecordActivity.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateUI();
    }

    /**
     * Leaves with the slide-back animation, matching the slide-open used to enter RecordActivity.
     */
    @Override
    public void gotoBack() {
        gotoBack(SAnimMode.ACTIVITY_SLIDE_BACK);
    }



}
