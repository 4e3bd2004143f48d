/*
 * Shows the summary screen of one account book: payments and income for a chosen period, each
 * grouped by type into a pie chart and a list sorted by amount, and optionally filtered to one
 * member of a shared book. initUI wires the views once. Every later change (a tab, a member, a
 * picked date, a book switch, the fragment being shown) sets a field and calls updateUI, which
 * re-reads the current book from SMApi and then redraws the title, period label, member strip and
 * totals in that order. The shared state is book, select_team, book_period, showYear and
 * showMonth, and showResult reads all of them, so callbacks must set them before calling updateUI.
 */
package vip.ddmao.soft.savemoney.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.NumberPicker;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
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
import vip.adspace.libs.ui.BaseFragment;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.core.SMTheme;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.ui.adapter.RecordSumAdapter;
import vip.ddmao.soft.savemoney.ui.adapter.ShareUserAdapter;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_binding_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

/**
 * Extends BaseFragment, from which the context and activity fields, startActivity with an
 * animation mode, getResColor and the initUI and onFragmentShow hooks used here are inherited.
 */
public class RecordFragment extends BaseFragment {
    @BindView(R.id.book_sync)           ImageView                    book_sync;
    @BindView(R.id.book_title_icon)     ImageView                    book_title_icon;
    @BindView(R.id.book_title_theme)    ImageView                    book_title_theme;
    @BindView(R.id.book_title)          TextView                     book_title;
    @BindView(R.id.time_layout)         LinearLayout                 time_layout;
    @BindView(R.id.time_select_text)    TextView                     time_select_text;
    @BindView(R.id.time_all)            TextView                     time_all;
    @BindView(R.id.time_year)           TextView                     time_year;
    @BindView(R.id.time_month)          TextView                     time_month;

    @BindView(R.id.team_layout)         LinearLayout                 team_layout;
    @BindView(R.id.team_shared_list)    RecyclerView                 team_shared_list;
    /**
     * Created in initUI; showTeams replaces its data with one entry per member plus a leading
     * all-members entry.
     */
    ShareUserAdapter                                                 shareUserAdapter = null;

    @BindView(R.id.pay_record_count_text)   TextView                 pay_record_count_text;
    @BindView(R.id.pay_amount_text)         TextView                 pay_amount_text;
    @BindView(R.id.pay_pie_chart)           PieChart                 pay_pie_chart;
    @BindView(R.id.pay_listView)            RecyclerView             pay_listView;
    /**
     * Receives from showResult the payment groups, one per type name, sorted largest amount first.
     */
    RecordSumAdapter                                                 recordSumAdapter_pay    = null;
    @BindView(R.id.pay_layout_empty)        LinearLayout             pay_layout_empty;
    @BindView(R.id.pay_pie_chart_layout)    RelativeLayout           pay_pie_chart_layout;

    @BindView(R.id.income_record_count_text)TextView                 income_record_count_text;
    @BindView(R.id.income_amount_text)      TextView                 income_amount_text;
    @BindView(R.id.income_pie_chart)        PieChart                 income_pie_chart;
    @BindView(R.id.income_listView)         RecyclerView             income_listView;
    /**
     * Receives the income groups in the same form and order as the payment adapter.
     */
    RecordSumAdapter                                                 recordSumAdapter_income    = null;
    @BindView(R.id.income_layout_empty)     LinearLayout             income_layout_empty;
    @BindView(R.id.income_pie_chart_layout) RelativeLayout           income_pie_chart_layout;

    sm_book_team                                                     select_team     = null;         //当前筛选的人，null=全部

    /**
     * Refilled from SMApi in updateUI, and again in showBookDialog just before it is handed to the
     * book dialog.
     */
    List<sm_book>                                                    bookList        = new ArrayList<>();
    /**
     * Resolved anew on each updateUI from the stored show id; while it is null, showResult loads
     * no records and showBook leaves the title unchanged.
     */
    sm_book                                                          book            = null;

    /**
     * Starts on the year view; the three tabs set it, and showResult, showPeriodType and
     * showTimeSelectDialog each switch on it with branches for 0, 1 and 2 only.
     */
    int                                                              book_period     = 1;            //0-全部，1-年, 2-月

    /**
     * Year and month used by the year and month views, set to the present by resetTime and changed
     * afterwards only by the pickers; showMonth is STime.getMonth plus one, and getMonthSection
     * gets it back minus one.
     */
    int                                                              showYear        = 0;
    int                                                              showMonth       = 0;

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        book_title_icon.setVisibility(View.VISIBLE);
        book_title_icon.setColorFilter(SMTheme.getForegroundColor());
        book_title.setTextColor(SMTheme.getForegroundColor());
        SUtils.setMiddleBold(book_title, 1.2f);
        // Placeholder title until showBook writes the resolved book's name.
        book_title.setText("默认账本");
        book_title.setOnClickListener(v -> showBookDialog());
        book_title_theme.setColorFilter(SMTheme.getForegroundColor());
        book_sync.setVisibility(View.GONE);
        // Runs only here, so later refreshes keep whatever year and month the pickers chose.
        resetTime();
        SUtils.setMiddleBold(time_all, 1.5f);
        SUtils.setMiddleBold(time_year, 1.5f);
        SUtils.setMiddleBold(time_month, 1.5f);
        // Each tab only records the period and redraws; showYear and showMonth are untouched, so
        // switching back to a tab returns to the same date.
        time_all.setOnClickListener(v -> {book_period = 0;updateUI();});
        time_year.setOnClickListener(v -> {book_period = 1;updateUI();});
        time_month.setOnClickListener(v -> {book_period = 2;updateUI();});
        //团队信息
        shareUserAdapter = new ShareUserAdapter(context);
        shareUserAdapter.setShowType(true);
        // The clicked member becomes the filter; a null item clears it, matching the meaning of
        // null in select_team.
        shareUserAdapter.setItemClickListener((ctx, adapter, item) -> {this.select_team = item;updateUI();});
        team_shared_list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // A zero change duration makes rows rebound on each refresh redraw at once instead of
        // cross-fading.
        team_shared_list.getItemAnimator().setChangeDuration(0);
        team_shared_list.setAdapter(shareUserAdapter);
        // Stays empty until showTeams fills it on the first updateUI.
        shareUserAdapter.setData(null);
        //时间筛选
        time_select_text.setOnClickListener(v -> {
            showTimeSelectDialog();
        });
        //列表
        recordSumAdapter_pay = new RecordSumAdapter(activity);
        // Opening a group does nothing until a book is resolved; the group is passed to
        // RecordActivity as JSON under the key item.
        recordSumAdapter_pay.setItemClickListener((ctx, adapter, item) -> {
            if (book == null) {
                return;
            }
            if (item == null) {
                return;
            }
            startActivity(RecordActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>(){{
                put("item", new Gson().toJson(item));
            }});
        });
        pay_listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        pay_listView.getItemAnimator().setChangeDuration(0);
        pay_listView.setAdapter(recordSumAdapter_pay);
        recordSumAdapter_pay.setData(null);
        recordSumAdapter_income = new RecordSumAdapter(activity);
        // Opens an income group the same way, as JSON under item, and does nothing while no book
        // is resolved.
        recordSumAdapter_income.setItemClickListener((ctx, adapter, item) -> {
            if (book == null) {
                return;
            }
            startActivity(RecordActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>(){{
                put("item", new Gson().toJson(item));
            }});
        });
        income_listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        income_listView.getItemAnimator().setChangeDuration(0);
        income_listView.setAdapter(recordSumAdapter_income);
        recordSumAdapter_income.setData(null);
        //饼图
        pay_pie_chart.setUsePercentValues(true);
        pay_pie_chart.setExtraOffsets(2,2,2,2);
        pay_pie_chart.setDescription(null);
        pay_pie_chart.setDragDecelerationFrictionCoef(0.95f);
        pay_pie_chart.setDrawCenterText(false);
        pay_pie_chart.setCenterTextColor(getResColor(R.color.space_color_taobao));
        pay_pie_chart.setCenterTextSize(16);
        pay_pie_chart.setDrawHoleEnabled(true);
        pay_pie_chart.setHoleColor(getResColor(R.color.space_color_fff));
        // Hole radius 16 and transparent circle radius 18 are percents of the chart radius,
        // leaving a thin ring of the light grey around the white hole.
        pay_pie_chart.setHoleRadius(16);
        pay_pie_chart.setTransparentCircleColor(getResColor(R.color.space_color_f2f2f2));
        pay_pie_chart.setTransparentCircleAlpha(255);
        pay_pie_chart.setTransparentCircleRadius(18);
        pay_pie_chart.setRotationEnabled(true);
        pay_pie_chart.setRotationAngle(10);
        pay_pie_chart.setHighlightPerTapEnabled(true);
        //设置描述文字
        pay_pie_chart.setDrawEntryLabels(true);
        pay_pie_chart.setEntryLabelColor(getResColor(R.color.space_color_fff));
        pay_pie_chart.setEntryLabelTextSize(10f);
        // The income chart gets the same settings as the payment chart, so both render alike.
        income_pie_chart.setUsePercentValues(true);
        income_pie_chart.setExtraOffsets(2,2,2,2);
        income_pie_chart.setDescription(null);
        income_pie_chart.setDragDecelerationFrictionCoef(0.95f);
        income_pie_chart.setDrawCenterText(false);
        income_pie_chart.setCenterTextColor(getResColor(R.color.space_color_taobao));
        income_pie_chart.setCenterTextSize(16);
        income_pie_chart.setDrawHoleEnabled(true);
        income_pie_chart.setHoleColor(getResColor(R.color.space_color_fff));
        income_pie_chart.setHoleRadius(16);
        income_pie_chart.setTransparentCircleColor(getResColor(R.color.space_color_f2f2f2));
        income_pie_chart.setTransparentCircleAlpha(255);
        income_pie_chart.setTransparentCircleRadius(18);
        income_pie_chart.setRotationEnabled(true);
        income_pie_chart.setRotationAngle(10);
        income_pie_chart.setHighlightPerTapEnabled(true);
        //设置描述文字
        income_pie_chart.setDrawEntryLabels(true);
        income_pie_chart.setEntryLabelColor(getResColor(R.color.space_color_fff));
        income_pie_chart.setEntryLabelTextSize(10f);
    }

    @Override
    protected void loadData() {

    }

    /**
     * Takes today's year, and the month as STime.getMonth plus one, the form the pickers and
     * labels use.
     */
    private void resetTime() {
        long now = STime.getTimestamp();
        showYear = STime.getYear(now);
        showMonth = STime.getMonth(now) + 1;
    }

    /**
     * <h2>方法说明</h2>
     * 检查是否绑定手机或微信等唯一身份
     */
    boolean isBindLogin() {
        // True only when a user is logged in and the binding info carries a non-empty phone number
        // or WeChat open id; a missing user, missing binding info or both fields empty give false.
        if (ApiCache.getInstance().getUserInfo() != null) {
            api_user_binding_info binding_info = ApiCache.getInstance().getBasicBindingInfo();
            if (binding_info != null) {
                if(!TextUtils.isEmpty(binding_info.phonenumber) || !TextUtils.isEmpty(binding_info.wx_openid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * <h2>方法说明</h2>
     * 显示账本列表
     */
    void showBookDialog() {
        // Reloads the books so the dialog lists current ones; an empty list or a missing user
        // stops here with a failure tip and no dialog.
        this.bookList.clear();
        this.bookList.addAll(SMApi.getInstance().getBooks());
        if (this.bookList.size() == 0) {
            STips.failed(context, "加载账本失败，请重试");
            return;
        }
        if (ApiCache.getInstance().getUserInfo() == null) {
            STips.failed(context, "用户登录失败");
            return;
        }

        BookListDialog dialog = new BookListDialog(activity, bookList, true);
        dialog.setBookSelectListener(item -> {
            // A chosen book takes effect only when a book is already resolved and the ids differ
            // ignoring case; then it becomes the stored show id, the member filter is dropped, and
            // updateUI rebuilds the screen from it.
            if (item != null) {
                if (book != null && !book.book_id.equalsIgnoreCase(item.book_id)) {
                    SMApi.getInstance().setShowBookId(item.book_id);
                    select_team = null;
                    updateUI();
                }
            } else {
                // A null item leads to book creation, which first needs a bound phone or WeChat;
                // without one the login screen opens instead.
                if (isBindLogin()) {
                    List<sm_book> bookList = SMApi.getInstance().getBooks();
                    api_user_vip_info vip_info = ApiCache.getInstance().getData(api_user_vip_info.class);
                    // With no VIP info, three or more books end at the VIP offer; otherwise a VIP
                    // state of 1 or fewer than three books opens NewBookActivity. For example, VIP
                    // info with state 0 and three books also ends at the offer, while two books
                    // pass in every case.
                    if (vip_info == null && bookList.size() >= 3) {
                        ConfirmBox.confirm(activity, "提示", "普通用户最多只能参与3个账本\nVIP用户不限账本数量！", "关闭", "去开通", null, (index, tag, result) -> {
                            VipBuyDialog dialog1 = new VipBuyDialog(activity);
                            dialog1.show();
                        });
                    } else {
                        if ((vip_info != null && vip_info.vip_state == 1) || bookList.size() < 3) {
                            startActivity(NewBookActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN);
                        } else {
                            ConfirmBox.confirm(activity, "提示", "普通用户最多只能参与3个账本\nVIP用户不限账本数量！", "关闭", "去开通", null, (index, tag, result) -> {
                                VipBuyDialog dialog1 = new VipBuyDialog(activity);
                                dialog1.show();
                            });
                        }
                    }
                } else {
                    // Opens the login screen with the splash type flag.
                    startActivity(SplashLoginActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>(){{
                        put("type", SplashLoginActivity.TypeSplash);
                    }});
                }
            }
        });
        dialog.show();
    }

    /**
     * When no book is resolved, the previous title and theme icon stay in place.
     */
    void showBook() {
        if (book != null) {
            this.book_title_theme.setImageResource(SMConstants.GetThemeIcon(book.book_theme));
            this.book_title.setText(book.book_name);
        }
    }

    void showTeams() {
        // Hidden first, so a missing or unshared book leaves the strip hidden; only shared books
        // show members.
        team_layout.setVisibility(View.GONE);
        if (this.book == null) {
            return;
        }
        if (!this.book.is_shared) {
            return;
        }
        team_layout.setVisibility(View.VISIBLE);
        List<sm_book_team> bookTeams = SMApi.getInstance().getBookTeams(this.book.book_id, 1);
        // A null entry is put at the head to stand for all members, the same meaning select_team's
        // null has.
        bookTeams.add(0, null);
        if (bookTeams.size() > 0) {
            List<ShareUserAdapter.Item> items = new ArrayList<>();
            for (int index = 0;index < bookTeams.size();index++) {
                ShareUserAdapter.Item item = new ShareUserAdapter.Item();
                item.team = bookTeams.get(index);
                item.selected = false;
                // The head entry is marked when no filter is set; otherwise any member whose
                // user_id equals the filter's ignoring case is marked, and if the chosen member is
                // no longer listed, nothing is.
                if (this.select_team == null) {
                    if (item.team == null) {
                        item.selected = true;
                    }
                } else {
                    if (item.team != null) {
                        if (select_team.user_id.equalsIgnoreCase(item.team.user_id)) {
                            item.selected = true;
                        }
                    }
                }
                items.add(item);
            }
            this.shareUserAdapter.setData(items);
        }
    }

    void showResult() {
        SLogger.d("show result...");
        List<sm_book_record> resultList = new ArrayList<>();
        //按周期读取记录
        String user_id = "";
        if (select_team != null) {
            user_id = select_team.user_id;
        }
        long now = STime.getTimestamp();
        // Without a book there are no records, and the lists below show empty.
        if (book != null) switch (book_period) {
            // The all-time view asks for records from timestamp 0 up to now; the year and month
            // views use the bounds of the SMPeriod section for showYear, or for showYear with
            // showMonth minus one. A null or empty list leaves resultList empty.
            case 0 : {long begin_time=0;long end_time = now;List<sm_book_record> list = SMApi.getInstance().getRecords(book.book_id, user_id, begin_time, end_time);if (list != null && list.size() > 0) {resultList.addAll(list);}};break;
            case 1 : {SMPeriod.TimeSection timeSection = SMPeriod.getYearSection(showYear);List<sm_book_record> list = SMApi.getInstance().getRecords(book.book_id, user_id, timeSection.begin_time, timeSection.end_time);if (list != null && list.size() > 0) {resultList.addAll(list);}};break;
            case 2 : {SMPeriod.TimeSection timeSection = SMPeriod.getMonthSection(showYear, showMonth - 1);List<sm_book_record> list = SMApi.getInstance().getRecords(book.book_id, user_id, timeSection.begin_time, timeSection.end_time);if (list != null && list.size() > 0) {resultList.addAll(list);}};break;
        }

        // The headline totals count only records with state 0, split by direction, where 1 is
        // income and any other value is payment: a payment of 30 in state 0, one of 20 in state 1
        // and an income of 100 in state 0 give one payment totalling 30 and one income totalling
        // 100.
        int pay_count = 0;
        double pay_amount = 0f;
        int income_count = 0;
        double income_amount = 0f;
        for (int index = 0;index < resultList.size();index++) {
            sm_book_record item = resultList.get(index);
            if (item.state == 0) {
                if (item.book_direction == 1) {
                    income_amount += item.amount;
                    income_count++;
                } else {
                    pay_amount += item.amount;
                    pay_count++;
                }
            }
        }
        //进行分类
        Map<String, RecordSumAdapter.Item> incomeItems = new HashMap<>();
        Map<String, RecordSumAdapter.Item> payItems = new HashMap<>();
        for (int index = 0;index < resultList.size();index++) {
            sm_book_record item = resultList.get(index);
            String type_name = item.type_name;
            if (item.book_direction == 1) {
                RecordSumAdapter.Item record_item = null;
                if (incomeItems.containsKey(type_name)) {
                    record_item = incomeItems.get(type_name);
                }
                if (record_item == null) {
                    record_item = new RecordSumAdapter.Item();
                    record_item.direction = 1;
                    record_item.type = type_name;
                    record_item.amount = 0.0;
                    record_item.count = 0;
                    record_item.percent = 0;
                }
                record_item.count++;
                if (item.state == 0) {
                    record_item.amount += item.amount;
                }
                // The percent is recomputed after each record against the final direction total
                // from the first loop, so the last record of a type leaves the right share: with a
                // payment total of 200 and a type holding 50 and then 30, it goes 25 and then 40.
                // A zero total yields 0 instead of a division.
                record_item.percent = income_amount > 0 ? record_item.amount * 100 / income_amount : 0;
                record_item.records.add(item);
                incomeItems.put(type_name, record_item);
            } else {
                RecordSumAdapter.Item record_item = null;
                if (payItems.containsKey(type_name)) {
                    record_item = payItems.get(type_name);
                }
                if (record_item == null) {
                    record_item = new RecordSumAdapter.Item();
                    record_item.direction = 2;
                    record_item.type = type_name;
                    record_item.amount = 0.0;
                    record_item.count = 0;
                    record_item.percent = 0;
                }
                record_item.count++;
                if (item.state == 0) {
                    record_item.amount += item.amount;
                }
                record_item.percent = pay_amount > 0 ? record_item.amount * 100 / pay_amount : 0;
                record_item.records.add(item);
                payItems.put(type_name, record_item);
            }
        }
        //显示
        if (payItems.size() > 0) {
            pay_pie_chart_layout.setVisibility(View.VISIBLE);
            //显示支出
            List<RecordSumAdapter.Item> temps = new ArrayList<>(payItems.values());
            pay_layout_empty.setVisibility(View.GONE);
            pay_listView.setVisibility(View.VISIBLE);
            //按金额排序
            Collections.sort(temps, (item1, item2) -> Double.compare(item2.amount, item1.amount));
            //饼图
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            List<Integer> colors = new ArrayList<>();
            PieDataSet pieDataSet = new PieDataSet(entries, "");
            for (int idx = 0; idx < temps.size(); idx++) {
                // Colors go by rank, so the largest type gets GetPieColor(0), the next
                // GetPieColor(1), and so on; each slice is sized by its percent and labelled with
                // its type name.
                colors.add(getResColor(SMConstants.GetPieColor(idx)));
                entries.add(new PieEntry((float) temps.get(idx).percent, temps.get(idx).type));
            }
            pieDataSet.setColors(colors);
            pieDataSet.setSliceSpace(2f);
            //选中扇区外移距离
            pieDataSet.setSelectionShift(5f);
            PieData pieData = new PieData();
            pieData.setDataSet(pieDataSet);
            // PercentFormatter, given the chart, shows the values the chart has turned into
            // percents with a percent sign.
            pieData.setValueFormatter(new PercentFormatter(pay_pie_chart));
            pieData.setValueTextSize(12f);
            pieData.setDrawValues(true);
            pieData.setValueTextColor(getResColor(R.color.space_color_fff));
            pay_pie_chart.setData(pieData);
            // invalidate makes the chart redraw with the new data.
            pay_pie_chart.invalidate();
            //列表
            recordSumAdapter_pay.setData(temps);
        } else {
            // With no groups, the chart and list are hidden and the empty view shown; the adapter
            // keeps its previous rows, which are then not visible.
            pay_pie_chart_layout.setVisibility(View.GONE);
            pay_layout_empty.setVisibility(View.VISIBLE);
            pay_listView.setVisibility(View.GONE);
        }
        // Income follows the same steps with its own views and adapter, and its colors again start
        // at GetPieColor(0).
        if (incomeItems.size() > 0) {
            income_pie_chart_layout.setVisibility(View.VISIBLE);
            //显示收入
            List<RecordSumAdapter.Item> temps = new ArrayList<>(incomeItems.values());
            income_layout_empty.setVisibility(View.GONE);
            income_listView.setVisibility(View.VISIBLE);
            //按金额排序
            Collections.sort(temps, (item1, item2) -> Double.compare(item2.amount, item1.amount));
            //饼图
            ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
            List<Integer> colors = new ArrayList<>();
            PieDataSet pieDataSet = new PieDataSet(entries, "");
            for (int idx = 0; idx < temps.size(); idx++) {
                colors.add(getResColor(SMConstants.GetPieColor(idx)));
                entries.add(new PieEntry((float) temps.get(idx).percent, temps.get(idx).type));
            }
            pieDataSet.setColors(colors);
            pieDataSet.setSliceSpace(2f);
            //选中扇区外移距离
            pieDataSet.setSelectionShift(5f);
            PieData pieData = new PieData();
            pieData.setDataSet(pieDataSet);
            pieData.setValueFormatter(new PercentFormatter(income_pie_chart));
            pieData.setValueTextSize(12f);
            pieData.setDrawValues(true);
            pieData.setValueTextColor(getResColor(R.color.space_color_fff));
            income_pie_chart.setData(pieData);
            income_pie_chart.invalidate();
            //列表
            recordSumAdapter_income.setData(temps);
        } else {
            income_pie_chart_layout.setVisibility(View.GONE);
            income_layout_empty.setVisibility(View.VISIBLE);
            income_listView.setVisibility(View.GONE);
        }

        // The headline count and amount use the state-0 totals, the amount with two decimals, so
        // 1234.5 shows as 1234.50.
        pay_record_count_text.setText("共计" + pay_count + "笔");
        pay_amount_text.setText(new DecimalFormat("0.00").format(pay_amount));

        income_record_count_text.setText("共计" + income_count + "笔");
        income_amount_text.setText(new DecimalFormat("0.00").format(income_amount));
    }

    /**
     * 选择筛选的时间
     */
    void showTimeSelectDialog() {
        switch (book_period){
            // The all-time view has no date to pick, so only a toast appears.
            case 0 : {
                STips.toast(activity, "点击左边进行切换");
            };break;
            case 1 : {
                long now = STime.getTimestamp();
                int current_year = STime.getYear(now);
                int current_month = STime.getMonth(now);
                NumberPicker picker = new NumberPicker(activity);
                picker.setOnNumberPickedListener((index, item) -> {
                    final int num = item.intValue();
                    // Picking the shown year again changes nothing and skips the refresh. Choosing
                    // the current year pulls a later month back to the current one, so the month
                    // view cannot point past now: if STime.getMonth gives 2 and showMonth is 11,
                    // showMonth becomes 3.
                    if (num != showYear) {
                        showYear = num;
                        if (showYear == current_year) {
                            if (showMonth > (current_month + 1)) {
                                showMonth = current_month + 1;
                            }
                        }
                        updateUI();
                    }
                });
                // The title follows the wheel while it scrolls, showing the formatted item such as
                // 2020 年.
                picker.getWheelLayout().setOnNumberSelectedListener((index, item) -> picker.getTitleView().setText(picker.getWheelView().formatItem(index)));
                picker.setFormatter(value -> value.toString() + " 年");
                // Years run from 2001 to the current year in steps of 1, starting at the shown
                // year.
                picker.setRange(2001, current_year, 1);
                picker.setDefaultValue(showYear);
                picker.getTitleView().setText("年份选择");
                picker.show();
            } ;break;
            case 2 : {
                DatePicker picker = new DatePicker(activity);
                picker.setBodyWidth(240);
                long now = STime.getTimestamp();
                int current_year = STime.getYear(now);
                int current_month = STime.getMonth(now);
                DateEntity start = DateEntity.target(2000, 1, 1);
                // The range ends on the first day of the current month, written as getMonth plus
                // one to match showMonth, and the wheel starts on the shown year and month.
                DateEntity end = DateEntity.target(current_year, current_month + 1, 1);
                DateEntity defaultValue = DateEntity.target(showYear, showMonth, 1);
                picker.getWheelLayout().setRange(start, end);
                picker.getWheelLayout().setDefaultValue(defaultValue);
                //只选年和月
                picker.getWheelLayout().setDateMode(1);
                picker.getWheelLayout().setDateLabel("年", "月", "");
                // The picked year and month are stored and the view refreshed only if either
                // differs from the shown one; the day is ignored.
                picker.setOnDatePickedListener((year, month, day) -> {
                    if (year == showYear && month == showMonth) {
                    } else {
                        showYear = year;
                        showMonth = month;
                        updateUI();
                    }
                });
                picker.show();
            };break;
        }
    }

    /**
     * <h2>方法说明</h2>
     * 显示当前筛选周期
     */
    void showPeriodType() {
        // Marks the active tab with bg_mark_title, clears the other two, and labels the date
        // button with 全部, the year, or the year and month.
        switch (book_period){
            case 0 : {
                time_all.setBackgroundResource(R.drawable.bg_mark_title);
                time_year.setBackground(null);
                time_month.setBackground(null);
                time_select_text.setText("全部");
            };break;
            case 1 : {
                time_all.setBackground(null);
                time_year.setBackgroundResource(R.drawable.bg_mark_title);
                time_month.setBackground(null);
                time_select_text.setText(showYear + "年");
            } ;break;
            case 2 : {
                time_all.setBackground(null);
                time_year.setBackground(null);
                time_month.setBackgroundResource(R.drawable.bg_mark_title);
                time_select_text.setText(showYear + "年" + showMonth + "月");
            };break;
        }
    }

    @Override
    public void onFragmentShow() {
        // Every time the fragment is shown, everything is re-read and redrawn, so changes stored
        // through SMApi while it was hidden appear on return.
        updateUI();
    }

    /**
     * <h2>方法说明</h2>
     * 刷新界面
     */
    void updateUI() {
        // The book is fetched again from the stored show id on every refresh, so a switch made
        // elsewhere shows up here. A member filter belongs to its book, so another resolved book,
        // or none, drops it.
        sm_book lastBook = this.book;
        this.book = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId());
        if (lastBook != null && (this.book == null || !lastBook.book_id.equalsIgnoreCase(this.book.book_id))) select_team = null;
        // The list is refilled on each refresh as well, from the same SMApi call showBookDialog
        // uses.
        this.bookList.clear();
        this.bookList.addAll(SMApi.getInstance().getBooks());
        //显示账本
        showBook();
        //显示周期
        showPeriodType();
        //显示团队
        showTeams();
        //显示结果
        showResult();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onGSEvent(SEventManager.SEventObject msg) {

    }
}
