/*
 * Drives the main bookkeeping screen: it shows one book's month of records, income and spending
 * totals, budget usage, shared members and pending join requests, and lets the user switch month,
 * book or member filter. Data moves in two stages: refreshData queues several server actions on
 * the shared Api instance, and their listeners write results into SMApi and ApiCache; the
 * LOAD_FINISH event then makes updateUI redraw every panel from those caches alone. The fields
 * showYear, showMonth, book and select_team are the view state that the show* methods read. book
 * stays null until updateUI resolves it from SMApi, and refreshData sends nothing while it is
 * null.
 */
package vip.ddmao.soft.savemoney.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.gzuliyujiang.wheelpicker.DatePicker;
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.layout.QMUIRelativeLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SDialogListener;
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
import vip.ddmao.soft.savemoney.core.SMStorage;
import vip.ddmao.soft.savemoney.core.SMTheme;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_budget;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_record_response;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.models.sm_book_team_response;
import vip.ddmao.soft.savemoney.models.sm_book_type;
import vip.ddmao.soft.savemoney.models.sm_book_version;
import vip.ddmao.soft.savemoney.ui.adapter.BookRecordBoxAdapter;
import vip.ddmao.soft.savemoney.ui.adapter.ShareUserAdapter;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_binding_info;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

public class MainFragment extends BaseFragment {

    @BindView(R.id.shared_add_layout)
    QMUIRelativeLayout shared_add_layout;

    @BindView(R.id.shared_list)
    RecyclerView shared_list;

    @BindView(R.id.main_list)
    RecyclerView main_list;

    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.text_income)
    TextView text_income;

    @BindView(R.id.text_pay)
    TextView text_pay;

    /**
     * Previous-month button; showMonthButtons stores its target year and 1-based month as view
     * tags, which the shared month click handler reads.
     */
    @BindView(R.id.main_month_back)
    QMUIRelativeLayout main_month_back;

    /**
     * Next-month button, tagged the same way; its target can lie in the future, which the click
     * handler refuses.
     */
    @BindView(R.id.main_month_forward)
    QMUIRelativeLayout main_month_forward;

    @BindView(R.id.main_month_now)
    TextView main_month_now;

    @BindView(R.id.book_title)
    TextView book_title;

    @BindView(R.id.total_budget)
    TextView total_budget;

    @BindView(R.id.shared_name)
    TextView shared_name;

    @BindView(R.id.book_scan)
    ImageView book_scan;

    @BindView(R.id.book_setting)
    ImageView book_setting;

    @BindView(R.id.book_statistics)
    ImageView book_statistics;

    @BindView(R.id.main_notice_layout)
    RelativeLayout main_notice_layout;

    @BindView(R.id.bind_layout)
    QMUIRelativeLayout bind_layout;

    @BindView(R.id.bind_btn)
    Button bind_btn;

    @BindView(R.id.main_notice_number)
    TextView main_notice_number;

    @BindView(R.id.main_notice_button)
    QMUIRelativeLayout main_notice_button;

    @BindView(R.id.total_period)
    LinearLayout total_period;

    @BindView(R.id.total_period_text)
    TextView total_period_text;

    @BindView(R.id.total_budget_image)
    ImageView total_budget_image;

    @BindView(R.id.total_period_image)
    ImageView total_period_image;

    @BindView(R.id.main_share_layout)
    QMUILinearLayout main_share_layout;

    @BindView(R.id.book_title_icon)
    ImageView book_title_icon;

    @BindView(R.id.book_title_theme)
    ImageView book_title_theme;

    @BindView(R.id.board_amount_layout)
    LinearLayout board_amount_layout;

    @BindView(R.id.board_top_tag_layout)
    RelativeLayout board_top_tag_layout;

    @BindView(R.id.board_top_tag_text)
    TextView board_top_tag_text;

    @BindView(R.id.board_top_tag_layout_event)
    RelativeLayout board_top_tag_layout_event;

    //账本列表
    List<sm_book> bookList = new ArrayList<>();

    //当前账本
    sm_book book = null;

    //账单列表
    List<sm_book_record> bookRecords = new ArrayList<>();

    //账单数据适配器
    BookRecordBoxAdapter recordBoxAdapter = null;

    //共享成员数据适配器
    ShareUserAdapter shareUserAdapter = null;

    //当前筛选成员
    sm_book_team select_team = null;

    //是否展开了新手引导
    boolean isGuideShown = false;

    //显示记账方向
    int book_direction = 0;

    //当前显示年份
    int showYear = 0;

    //当前显示月份
    int showMonth = 0;

    //加载对话框
    LoadingDialog loadingDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    protected boolean getNavigationIconDarkMode() {
        return true;
    }

    @Override
    protected boolean getStatusIconDarkMode() {
        return true;
    }

    /**
     * Wires every view to its handler and builds both list adapters; it sends no request and draws
     * no book data, leaving that to loadData and updateUI.
     */
    @Override
    protected void initUI(Bundle savedInstanceState) {
        book_title_icon.setColorFilter(SMTheme.getForegroundColor());
        book_title_icon.setVisibility(View.VISIBLE);
        book_title.setTextColor(SMTheme.getForegroundColor());
        // Placeholder title until showBook writes the resolved book's name.
        book_title.setText("默认账本");
        SUtils.setMiddleBold(book_title, 1.2f);
        book_title.setOnClickListener(v -> {
            showBookDialog();
        });
        book_title_theme.setColorFilter(SMTheme.getForegroundColor());
        //统计数字粗体
        long now = STime.getTimestamp();
        // showMonth is kept 1-based: getMonth's value is raised by one here, and every Calendar or
        // SMPeriod call below lowers it again. Both values start at the current month.
        showYear = STime.getYear(now);
        showMonth = STime.getMonth(now) + 1;
        SUtils.setMiddleBold(text_income, 1.2f);
        SUtils.setMiddleBold(text_pay, 1.2f);
        //共享账本邀请新成员
        shared_add_layout.setOnClickListener(v -> {
            // Inviting needs a resolved book and works only for a shared one; otherwise the tap
            // does nothing.
            if (book == null) return;
            if (!book.is_shared) return;
            new InviteOthersDialog(activity, book).show();
        });
        //扫码加入账本
        book_scan.setColorFilter(SMTheme.getForegroundColor());
        book_scan.setImageResource(R.drawable.scan);
        book_scan.setVisibility(View.VISIBLE);
        book_scan.setOnClickListener(v -> {
            // The scan is started from the host activity, so with IntentIntegrator the result is
            // delivered to that activity's onActivityResult rather than to this fragment. Only QR
            // codes are accepted, from camera 0, without beep or saved image.
            new IntentIntegrator(fragment.getActivity())
                    .setCaptureActivity(ScanActivity.class)
                    .setOrientationLocked(true)
                    .setDesiredBarcodeFormats(
                            IntentIntegrator.QR_CODE
                    )
                    .setPrompt("请对准账本二维码")
                    .setCameraId(0)
                    .setBeepEnabled(false)
                    .setBarcodeImageEnabled(false)
                    .initiateScan();
        });
        //打开账本设置
        book_setting.setColorFilter(SMTheme.getForegroundColor());
        book_setting.setVisibility(View.VISIBLE);
        book_setting.setImageResource(R.drawable.setting);
        // book is read when the icon is tapped, not when the listener is built, so the settings
        // screen gets the id of whichever book the latest updateUI resolved.
        View.OnClickListener settingClick = v -> {
            SLogger.d("open setting...");
            startActivity(BookSettingActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>() {{
                put("book_id", book.book_id);
            }});
        };
        book_setting.setOnClickListener(settingClick);
        //刷新数据
        refreshLayout.setColorSchemeResources(R.color.space_color_taobao_dark);
        // Pull-to-refresh reloads from the server; the spinner is stopped by refreshData's
        // callbacks or by the LOAD_FINISH handler.
        refreshLayout.setOnRefreshListener(() -> {
            refreshData();
        });
        //绑定账号
        bind_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SplashLoginActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>() {{
                    put("type", SplashLoginActivity.TypeBindAll);
                }});
            }
        });
        //查看申请账本列表
        View.OnClickListener noticeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once the request dialog reports a data change, only the notice badge and the
                // member strip are redrawn, not the records or totals.
                BookRequestDialog bookRequestDialog = new BookRequestDialog(activity);
                bookRequestDialog.setCloseDialogListener(null);
                bookRequestDialog.setUpdateDataListener(new SDialogListener() {
                    @Override
                    public void onAction(Object object, int index, String name) {
                        showTips();
                        showShareUsers();
                    }
                });
                bookRequestDialog.show();
            }
        };
        main_notice_button.setOnClickListener(noticeClick);
        main_notice_number.setOnClickListener(noticeClick);
        // Outer adapter whose boxes can be removed by a record's date; it is built with direction
        // 0 and the flag true, and its click handler also receives the inner adapter that holds
        // the tapped record.
        recordBoxAdapter = new BookRecordBoxAdapter(context, 0, book_direction, true);
        recordBoxAdapter.setItemClickListener((context1, adapter, item) -> {
            RecordInfoDialog recordDetailDialog = new RecordInfoDialog(activity, item);
            // Editing is refused only when a user is cached and the record's user_id differs,
            // compared without case; with no cached user the edit goes ahead. Otherwise
            // MarkActivity opens with the record's own direction.
            recordDetailDialog.setChangeDialogListener((object, index, name) -> {
                api_user_info userInfo = ApiCache.getInstance().getUserInfo();
                if (userInfo != null && !userInfo.user_id.equalsIgnoreCase(item.user_id)) {
                    STips.toast(activity, "无法修改他人账单");
                    return;
                }
                startMarkActivity(item.book_direction, item);
            });
            // The dialog's update signal redraws from the local cache only, with no server
            // request.
            recordDetailDialog.setUpdateDialogListener((object, index, name) -> {
                updateUI();
            });
            // Deletion is guarded by the same owner check as editing, then needs a confirmation.
            recordDetailDialog.setDeleteDialogListener((object, index, name) -> {
                api_user_info userInfo = ApiCache.getInstance().getUserInfo();
                if (userInfo != null && !userInfo.user_id.equalsIgnoreCase(item.user_id)) {
                    STips.toast(activity, "无法删除他人账单");
                    return;
                }
                ConfirmBox.confirm(activity, "提示", "确认要删除此账单吗？", "取消", "确定", new SDialogListener() {
                    @Override
                    public void onAction(Object object, int index, String name) {
                        // The row is taken out before the server answers; when its inner adapter
                        // becomes empty, the whole box keyed by record_date is dropped as well.
                        adapter.remove(item);
                        if (adapter.getItemCount() == 0) {
                            recordBoxAdapter.remove(item.record_date);
                        }
                        // The Api instance is shared with refreshData, so it is cleared before
                        // this single removal action is queued and sent.
                        Api.getInstance().clear();
                        Map<String, Object> params = new HashMap<>();
                        params.put("record_id", item.record_id);
                        Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_remove_book_record", params));
                        Api.getInstance().request(new Api.ResponseListener() {
                            @Override
                            public void onRequestError(int err, String message) {
                                // The record stays stored, so the redraw brings its row back.
                                updateUI();
                                STips.toast(context1, message);
                            }

                            @Override
                            public void onRequestSuccess() {
                                // The result is looked up by action name; when none is found,
                                // nothing is redrawn or shown.
                                Api.ApiResult result = Api.getInstance().getResult("sm_remove_book_record");
                                if (result != null) {
                                    if (result.code == 200) {
                                        SMApi.getInstance().removeRecord(item.record_id);
                                        //更新版本号
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(item.record_date * 1000L);
                                        int year = calendar.get(Calendar.YEAR);
                                        int month = calendar.get(Calendar.MONTH);
                                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                                        SMPeriod.TimeSection weekSection = SMPeriod.getWeekSection(year, month, day);
                                        SMApi.getInstance().addVersion(item.book_id, weekSection.begin_time);
                                        //刷新并提示
                                        updateUI();
                                        STips.success(context1, "删除成功！");
                                    } else {
                                        // A non-200 code also redraws, and since the local record
                                        // was not removed, the row taken out above comes back.
                                        updateUI();
                                        STips.failed(context1, result.message);
                                    }
                                }
                            }
                        });
                    }
                });
            });
            recordDetailDialog.show();
        });
        main_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        //取消recyclerview默认的变更动画
        main_list.getItemAnimator().setChangeDuration(0);
        main_list.setAdapter(recordBoxAdapter);
        // Starts empty; showRecords fills it once a book is resolved.
        recordBoxAdapter.setData(null);
        //共享账本设置
        shareUserAdapter = new ShareUserAdapter(context);
        // The tapped entry becomes select_team and the screen is redrawn from cache; showBoard,
        // showRecords and showShareUsers all read this filter.
        shareUserAdapter.setItemClickListener((context, adapter, item) -> {
            select_team = item;
            updateUI();
        });
        shared_list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        //取消recyclerview默认的变更动画
        shared_list.getItemAnimator().setChangeDuration(0);
        shared_list.setAdapter(shareUserAdapter);
        shareUserAdapter.setData(null);
        // Default label while no member filter is set.
        shared_name.setText("[全部成员]");
        total_period_image.setColorFilter(getResColor(R.color.space_color_fff));
        // Both the period label and the month title open the same year-month picker.
        total_period.setOnClickListener(v -> {
            showDateSelectDialog();
        });
        main_month_now.setOnClickListener(v -> {
            showDateSelectDialog();
        });
        View.OnClickListener openStatistics = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Statistics open with period 2 and the month on screen; showBookBudget's own
                // comment gives 2 as the monthly period.
                startActivity(StatisticsActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>() {{
                    put("book_period", 2);
                    put("year", showYear);
                    put("month", showMonth);
                }});
            }
        };
        book_statistics.setOnClickListener(openStatistics);
        board_amount_layout.setOnClickListener(openStatistics);
        //账单预算事件集合
        View.OnClickListener clickBudgetEvent = v -> {
            // The budget dialog is built for the book, year and month on screen, read at tap time;
            // closing it redraws so the usage tag reflects any new budget.
            BudgetSettingDialog budgetSettingDialog = new BudgetSettingDialog(activity, book.book_id, showYear, showMonth);
            budgetSettingDialog.setCloseDialogListener((object, index, name) -> {
                updateUI();
            });
            budgetSettingDialog.show();
        };
        total_budget_image.setColorFilter(SMTheme.getBackgroundColor());
        // Placeholder until showBookBudget writes the label of the budget it picks.
        total_budget.setText("无预算");
        total_budget.setOnClickListener(clickBudgetEvent);
        total_budget_image.setOnClickListener(clickBudgetEvent);
        board_top_tag_layout_event.setOnClickListener(clickBudgetEvent);
        //月份切换事件
        View.OnClickListener clickMonthEvent = v -> {
            // These tags are written by showMonthButtons, with 1-based months, on each change.
            int year = (int) v.getTag(R.id.select_year);
            int month = (int) v.getTag(R.id.select_month);
            // Future months are refused against the real clock: when the current month is on
            // screen, the forward tag points one month ahead and only a toast appears.
            long nowTime = STime.getTimestamp();
            int nowYear = STime.getYear(nowTime);
            int nowMonth = STime.getMonth(nowTime) + 1;
            if (year > nowYear) {
                STips.toast(activity, "无法选择以后的时间");
                return;
            }
            if (year == nowYear && month > nowMonth) {
                STips.toast(activity, "无法选择以后的时间");
                return;
            }
            // Re-selecting the shown month does nothing. A real change redraws the board and month
            // buttons at once, then fetches the new month, whose LOAD_FINISH triggers the full
            // redraw.
            if (year != showYear || month != showMonth) {
                showYear = year;
                showMonth = month;
                showBoard();
                showMonthButtons();
                refreshData();
            }
        };
        main_month_forward.setOnClickListener(clickMonthEvent);
        main_month_back.setOnClickListener(clickMonthEvent);
        // One loading dialog is reused by each refreshData call.
        loadingDialog = new LoadingDialog(activity, "正在加载");
    }

    /**
     * 显示新手引导
     */
    void showGuide() {
        // Two gates: the in-memory isGuideShown, which also blocks showZhaomuGuide in this
        // fragment instance, and the stored guide_main flag. Both are set before the targets
        // appear, so a tour cut short is not shown again.
        if (isGuideShown) return;
        Boolean showed = SMStorage.getInstance().isBoolean("guide_main");
        if (showed) return;
        SMStorage.getInstance().setBoolean("guide_main", true);
        isGuideShown = true;
        // Marks this book's summary key for the current month as seen, so showBillBoardGuide,
        // which onGSEvent calls right after this, stays silent on the first run. book must already
        // be resolved here.
        SMStorage.getInstance().setBoolean(getNewMonthKey(), true);
        // The first target is the static AddView held by MainActivity; the five targets appear in
        // the order they are passed to targets().
        TapTarget tapTarget1 = TapTarget.forView(MainActivity.AddView, "点击这里开始记账", "[引导1/5]")
                .cancelable(false)
                .outerCircleColor(R.color.space_color_999)
                .outerCircleAlpha(0.9f)
                .transparentTarget(true)
                .drawShadow(true)
                .targetRadius(36);
        TapTarget tapTarget2 = TapTarget.forView(book_title, "点击这里更换或创建账本", "[引导2/5]")
                .cancelable(false)
                .cancelable(false)
                .outerCircleColor(R.color.space_color_999)
                .outerCircleAlpha(0.9f)
                .transparentTarget(true)
                .drawShadow(true)
                .targetRadius(36);
        TapTarget tapTarget3 = TapTarget.forView(shared_add_layout, "点击这里添加新成员，共同记账", "[引导3/5]")
                .cancelable(false)
                .cancelable(false)
                .outerCircleColor(R.color.space_color_999)
                .outerCircleAlpha(0.9f)
                .transparentTarget(true)
                .drawShadow(true)
                .targetRadius(36);
        TapTarget tapTarget4 = TapTarget.forView(book_scan, "点击这里扫码加入账本", "[引导4/5]")
                .cancelable(false)
                .cancelable(false)
                .outerCircleColor(R.color.space_color_999)
                .outerCircleAlpha(0.9f)
                .transparentTarget(true)
                .drawShadow(true)
                .targetRadius(36);
        TapTarget tapTarget5 = TapTarget.forView(book_statistics, "点击这里查看账本统计信息", "[引导5/5]")
                .cancelable(false)
                .cancelable(false)
                .outerCircleColor(R.color.space_color_999)
                .outerCircleAlpha(0.9f)
                .transparentTarget(true)
                .drawShadow(true)
                .targetRadius(36);
        TapTargetSequence sequence = new TapTargetSequence(activity)
                .targets(tapTarget1, tapTarget2, tapTarget3, tapTarget4, tapTarget5)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {

                    }

                    @Override
                    public void onSequenceStep(TapTarget tapTarget, boolean b) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget tapTarget) {

                    }
                });
        sequence.start();
    }

    /**
     * 更新相关的新手引导
     */
    void showUpgradeGuide() {
        // Shown only after SMStorage reports an app update, and only while the stored
        // guide_update1 flag is unset; the flag is set before the target appears. Unlike showGuide
        // it does not read or set isGuideShown.
        if (!SMStorage.getInstance().isAppUpdate()) return;
        Boolean showed = SMStorage.getInstance().isBoolean("guide_update1");
        if (showed) return;
        SMStorage.getInstance().setBoolean("guide_update1", true);
        // A single target on the statistics icon.
        TapTarget tapTarget1 = TapTarget.forView(book_statistics, "账本统计迁移到这里来了", "^_^")
                .cancelable(false)
                .outerCircleColor(R.color.space_color_999)
                .outerCircleAlpha(0.9f)
                .transparentTarget(true)
                .drawShadow(true)
                .targetRadius(36);
        TapTargetSequence sequence = new TapTargetSequence(activity)
                .targets(tapTarget1)
                .listener(new TapTargetSequence.Listener() {
                    @Override
                    public void onSequenceFinish() {

                    }

                    @Override
                    public void onSequenceStep(TapTarget tapTarget, boolean b) {

                    }

                    @Override
                    public void onSequenceCanceled(TapTarget tapTarget) {

                    }
                });
        sequence.start();
    }

    /**
     * 获取新的月份显示key
     */
    String getNewMonthKey() {
        // The key joins the book id with the real current year and 1-based month, not the month on
        // screen, so each book gets at most one summary per calendar month. book must be resolved
        // before this is called.
        long now = STime.getTimestamp();
        int nowYear = STime.getYear(now);
        int nowMonth = STime.getMonth(now) + 1;
        return "guide_new_month_" + book.book_id + "_" + nowYear + "_" + nowMonth;
    }

    /**
     * 显示自上个月以来的账单摘要
     */
    void showBillBoardGuide() {
        long now = STime.getTimestamp();
        int nowYear = STime.getYear(now);
        int nowMonth = STime.getMonth(now) + 1;
        api_user_info userInfo = ApiCache.getInstance().getUserInfo();
        long monthBeginTime = STime.getMonthStartTimestamp(now);
        // The summary appears only when a user is cached, the current month is on screen, both the
        // account and the book were created before this month began, and the key for this book and
        // month is not yet stored.
        if (userInfo == null) return;
        if (nowYear != showYear || nowMonth != showMonth) return;
        // userInfo.ctime is held as a string and parsed here; a value that is not a number makes
        // Long.parseLong throw NumberFormatException.
        if (Long.parseLong(userInfo.ctime) >= monthBeginTime) return;
        if (book.ctime >= monthBeginTime) return;
        if (SMStorage.getInstance().isBoolean(getNewMonthKey())) {
            return;
        }
        // The key is stored before the dialog opens, so closing it without tapping OK still counts
        // as seen.
        SMStorage.getInstance().setBoolean(getNewMonthKey(), true);
        // Defaults to the previous month with period type 2. In month 1 the previous month is
        // month 12 of the prior year and the type changes to 1: for example, in month 1 of year Y
        // the dialog receives type 1, year Y-1 and month 12.
        int br_period_type = 2;
        int br_year = nowYear;
        int br_month = nowMonth - 1;
        if (nowMonth == 1) {
            br_month = 12;
            br_year = nowYear - 1;
            br_period_type = 1;
        }
        // Final copies let the anonymous OK listener pass the same three values on to
        // StatisticsActivity.
        final int finalType = br_period_type;
        final int finalYear = br_year;
        final int finalMonth = br_month;
        StatisticsInfoDialog statisticsInfoDialog = new StatisticsInfoDialog(activity, br_period_type, br_year, br_month);
        statisticsInfoDialog.setOkDialogListener(new SDialogListener() {
            @Override
            public void onAction(Object object, int index, String name) {
                //statistics
                startActivity(StatisticsActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>() {{
                    put("book_period", finalType);
                    put("year", finalYear);
                    put("month", finalMonth);
                }});
            }
        });
        statisticsInfoDialog.show();
    }

    /**
     * 显示招募成员引导
     */
    void showZhaomuGuide() {
        // Shares isGuideShown with showGuide, so at most one of the two appears per fragment
        // instance; its own stored flag guide_zhaomu3 is set before the dialog shows.
        if (isGuideShown) return;
        Boolean showed = SMStorage.getInstance().isBoolean("guide_zhaomu3");
        if (showed) return;
        SMStorage.getInstance().setBoolean("guide_zhaomu3", true);
        isGuideShown = true;
        new ZhaomuDialog(activity).show();
    }

    /**
     * 打开记账窗口
     */
    void startMarkActivity(int direction, sm_book_record item) {
        // direction is sent as type; a null item opens a blank entry, otherwise record_id is added
        // so the activity works on that record.
        Map<String, Object> params = new HashMap<>();
        params.put("type", direction);
        if (item != null) {
            params.put("record_id", item.record_id);
        }
        startActivity(MarkActivity.class, SAnimMode.ACTIVITY_SLIDE_BOTTOM_OPEN, params);
    }

    @Override
    protected void loadData() {
        // The first load goes straight to the server refresh; the screen is redrawn when that
        // refresh posts LOAD_FINISH.
        SLogger.d("load data...");
        refreshData();
    }

    /**
     * 从服务端加载数据
     */
    void refreshData() {
        // Builds one batched request: both book lists, the shown month's records by weekly
        // version, join requests, team, types and budgets. The listeners only write into SMApi or
        // ApiCache; the view is redrawn later by onGSEvent when LOAD_FINISH arrives.
        SLogger.e("refreshData...");
        if (book == null) {
            STips.toast(context, "加载数据失败，请下拉刷新重新加载！");
            return;
        }
        refreshLayout.setRefreshing(true);
        loadingDialog.show();
        try {
            api_user_info userInfo = ApiCache.getInstance().getUserInfo();
            // With no cached user the spinner and dialog are closed and no request is sent.
            if (userInfo == null) {
                refreshLayout.setRefreshing(false);
                loadingDialog.close();
                return;
            }
            // Clears the shared Api instance before this batch's actions are added; the delete
            // flow does the same before its own request.
            Api.getInstance().clear();
            //获取账单数据版本号
            Map<String, Object> params = new HashMap<>();
            // This map, with book_id and the versions string added below, goes with the records,
            // requests, team and types actions; the budget action gets its own map holding only
            // book_id.
            params.put("book_id", book.book_id);
            //取本月各周的数据版本
            JSONArray verArr = new JSONArray();
            Calendar calendar = Calendar.getInstance();
            // Day is set to 1 before any field is read, so a current day of 31 cannot push the
            // lenient calendar into the next month when the shown month is shorter. Only maxDays
            // is taken from this calendar.
            calendar.set(Calendar.YEAR, showYear);
            calendar.set(Calendar.MONTH, showMonth - 1);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Starts from the week holding the month's last day and walks back 604800 seconds, one
            // week, per pass.
            SMPeriod.TimeSection weekSection = SMPeriod.getWeekSection(showYear, showMonth - 1, maxDays);
            SMPeriod.TimeSection monthSection = SMPeriod.getMonthSection(showYear, showMonth - 1);
            // The loop continues while a week begins later than seven days before the month start,
            // which keeps the week holding day 1. Example: if the last week begins 27 days after
            // the month start, versions go out for offsets 27, 20, 13, 6 and -1 days; -8 then
            // fails the test, so five weeks are sent, newest first.
            do {
                // Each entry carries the locally stored time and code for that week; the response
                // flags each week with update when its records must be replaced.
                sm_book_version book_version = SMApi.getInstance().getBookVersion(book.book_id, weekSection.begin_time);
                JSONObject verOne = new JSONObject();
                verOne.put("time", book_version.version_time);
                verOne.put("code", book_version.version_code);
                verArr.put(verOne);
                weekSection.begin_time -= 7 * 24 * 3600;
                weekSection.end_time -= 7 * 24 * 3600;
            } while (weekSection.begin_time > monthSection.begin_time - 7 * 24 * 3600);
            params.put("versions", verArr.toString());
            //加载我的账本列表
            Api.ApiTranslateListener<sm_book> getBooksListener = new Api.ApiTranslateListener<sm_book>() {
                @Override
                public void onResponse(String action, sm_book item) {

                }

                @Override
                public void onResponseList(String action, List<sm_book> items) {
                    // Both book-list actions share this listener and are told apart by action
                    // name: the own list replaces the stored books, the other list is added onto
                    // them.
                    switch (action) {
                        case "sm_get_book_list":
                            SMApi.getInstance().setBooks(items);
                            break;
                        case "sm_get_book_list_other":
                            SMApi.getInstance().addBooks(items);
                            break;
                    }
                }

                @Override
                public void onResponseError(String action, int err, String message) {

                }
            };
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_list", null), getBooksListener, sm_book.class);
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_list_other", null), getBooksListener, sm_book.class);
            //加载账单数据
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_record", params), new Api.ApiTranslateListener<sm_book_record_response>() {
                @Override
                public void onResponse(String action, sm_book_record_response item) {

                }

                @Override
                public void onResponseList(String action, List<sm_book_record_response> items) {
                    // For each week flagged update, records whose ids are not yet stored count as
                    // new. Example: a week returning three records, one of them already stored,
                    // adds 2 to the toast count.
                    int addNum = 0;
                    if (items.size() > 0) {
                        for (sm_book_record_response item : items) {
                            if (item.update) {
                                if (item.records != null) {
                                    for (sm_book_record item2 : item.records) {
                                        sm_book_record record = SMApi.getInstance().getRecord(item2.record_id);
                                        if (record == null) {
                                            addNum++;
                                        }
                                    }
                                }
                                // The week's records and version are replaced only after the
                                // count, since getRecord above must still see the old contents.
                                SMApi.getInstance().setBookVersionRecords(book.book_id, item.version.version_time, item.records);
                                SMApi.getInstance().setVersion(book.book_id, item.version.version_time, item.version.version_code);
                            }
                        }
                    }
                    if (addNum > 0) {
                        STips.toast(activity, "新增" + addNum + "条账单");
                    }
                }

                @Override
                public void onResponseError(String action, int err, String message) {
                    // A records failure stops the spinner and shows the message; the batch
                    // callback below still decides on the dialog and the redraw.
                    refreshLayout.setRefreshing(false);
                    STips.toast(context, message);
                }
            }, sm_book_record_response.class);
            //加载共享请求列表
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_request", params), new Api.ApiTranslateListener<sm_book_team_response>() {
                @Override
                public void onResponse(String action, sm_book_team_response item) {

                }

                @Override
                public void onResponseList(String action, List<sm_book_team_response> items) {
                    // The join requests are cached by type; showTips shows their count on the
                    // badge.
                    ApiCache.getInstance().setList(items, sm_book_team_response.class);
                }

                @Override
                public void onResponseError(String action, int err, String message) {

                }
            }, sm_book_team_response.class);
            //加载共享成员列表
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_team", params), new Api.ApiTranslateListener<sm_book_team>() {
                @Override
                public void onResponse(String action, sm_book_team item) {

                }

                @Override
                public void onResponseList(String action, List<sm_book_team> items) {
                    // Team members are stored per book; showBoard, showBookBudget, showRecords and
                    // showShareUsers read them with getBookTeams(book_id, 1).
                    SMApi.getInstance().setBookTeams(book.book_id, items);
                }

                @Override
                public void onResponseError(String action, int err, String message) {
                    refreshLayout.setRefreshing(false);
                    STips.toast(context, message);
                }
            }, sm_book_team.class);
            //加载分类信息
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_type_v2", params), new Api.ApiTranslateListener<sm_book_type>() {
                @Override
                public void onResponse(String action, sm_book_type item) {

                }

                @Override
                public void onResponseList(String action, List<sm_book_type> items) {
                    SMApi.getInstance().setBookTypes(book, items);
                }

                @Override
                public void onResponseError(String action, int err, String message) {
                    // A failed types action stores null types for the book, as does a failed batch
                    // below.
                    SMApi.getInstance().setBookTypes(book, null);
                }
            }, sm_book_type.class);
            //加载账本预算
            Api.getInstance().addAction(Api.getInstance().createDefaultAction("sm_get_book_budget", new HashMap<String, Object>() {{
                put("book_id", book.book_id);
            }}), new Api.ApiTranslateListener<sm_book_budget>() {
                @Override
                public void onResponse(String action, sm_book_budget item) {

                }

                @Override
                public void onResponseList(String action, List<sm_book_budget> items) {
                    SMApi.getInstance().setBookBudgets(book.book_id, items);
                }

                @Override
                public void onResponseError(String action, int err, String message) {

                }
            }, sm_book_budget.class);
            // Success closes the dialog and posts LOAD_FINISH, which onGSEvent turns into a redraw
            // and the guides. Failure closes the dialog and shows the message but does not redraw.
            Api.getInstance().request(new Api.ResponseListener() {
                @Override
                public void onRequestError(int err, String message) {
                    SMApi.getInstance().setBookTypes(book, null);
                    refreshLayout.setRefreshing(false);
                    loadingDialog.close();
                    STips.toast(context, message);
                }

                @Override
                public void onRequestSuccess() {
                    refreshLayout.setRefreshing(false);
                    loadingDialog.close();
                    postMessage(SEventManager.SEventType.LOAD_FINISH, null);
                }
            });
        } catch (Exception e) {
            // JSONObject.put throws the checked JSONException, hence this catch; anything thrown
            // while building the batch only stops the spinner and is logged.
            refreshLayout.setRefreshing(false);
            SLogger.e("refresh data error:" + e.toString());
        }
    }

    /**
     * 显示账单面板
     */
    void showBoard() {
        // The period label is written even without a user; everything after this needs cached user
        // info.
        total_period_text.setText(showYear + "年" + showMonth + "月");
        api_user_info userInfo = ApiCache.getInstance().getUserInfo();
        if (userInfo == null) return;
        {
            // The bind prompt is hidden first and shown again only when ApiCache has no basic
            // binding info.
            bind_layout.setVisibility(View.GONE);
            api_user_binding_info basicBindingInfo = ApiCache.getInstance().getBasicBindingInfo();
            if (basicBindingInfo == null) {
                SLogger.e("bind info is null");
                bind_layout.setVisibility(View.VISIBLE);
            }
        }
        // A shared book sums over every member returned by getBookTeams with 1, a personal book
        // over the current user alone; a member filter narrows either to one user.
        List<String> user_ids = new ArrayList<>();
        if (book.is_shared) {
            List<sm_book_team> teams = SMApi.getInstance().getBookTeams(book.book_id, 1);
            if (teams != null && teams.size() > 0) {
                for (sm_book_team team : teams) {
                    user_ids.add(team.user_id);
                }
            }
        } else {
            user_ids.add(userInfo.user_id);
        }
        // SMPeriod takes a 0-based month, hence showMonth - 1.
        SMPeriod.TimeSection timeSection = SMPeriod.getMonthSection(showYear, showMonth - 1);
        List<sm_book_record> records = new ArrayList<>();
        if (select_team == null) {
            for (String id : user_ids) {
                records.addAll(SMApi.getInstance().getRecords(book.book_id, id, timeSection.begin_time, timeSection.end_time));
            }
        } else {
            records.addAll(SMApi.getInstance().getRecords(book.book_id, select_team.user_id, timeSection.begin_time, timeSection.end_time));
        }
        // Only records with state 0 count; direction 1 is income and every other direction is
        // spending. Example: state-0 records of 100 with direction 1 and 30 with direction 2 show
        // 100.00 and 30.00.
        double income = 0;
        double pay = 0;
        if (records.size() > 0) {
            for (sm_book_record item : records) {
                if (item.state != 0) continue;
                //方向1为收入，其余为支出
                if (item.book_direction == 1) {
                    income += item.amount;
                } else {
                    pay += item.amount;
                }
            }
        }
        text_income.setText(new DecimalFormat("0.00").format(income));
        text_pay.setText(new DecimalFormat("0.00").format(pay));
    }

    /**
     * 显示上月下月按钮
     */
    void showMonthButtons() {
        // Neighbouring months are computed with Calendar so year boundaries roll over: for
        // showMonth 1 the back tag gets month 12 of the previous year and the forward tag month 2;
        // for showMonth 12, back is 11 and forward is month 1 of the next year.
        Calendar calendar = Calendar.getInstance();
        main_month_now.setText(showYear + "年" + showMonth + "月");
        int nowYear = showYear;
        int nowMonth = showMonth - 1;
        calendar.set(Calendar.YEAR, nowYear);
        calendar.set(Calendar.MONTH, nowMonth);
        // Day 1 keeps the month additions below from overflowing into a later month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MONTH, -1);
        int lastYear = calendar.get(Calendar.YEAR);
        int lastMonth = calendar.get(Calendar.MONTH) + 1;
        main_month_back.setTag(R.id.select_year, lastYear);
        main_month_back.setTag(R.id.select_month, lastMonth);
        // Adds two because the calendar already stands one month back.
        calendar.add(Calendar.MONTH, 2);
        int nextYear = calendar.get(Calendar.YEAR);
        int nextMonth = calendar.get(Calendar.MONTH) + 1;
        main_month_forward.setTag(R.id.select_year, nextYear);
        main_month_forward.setTag(R.id.select_month, nextMonth);
    }

    /**
     * 通知显示
     */
    void showTips() {
        // Hidden first, so a missing or empty request list leaves no badge; otherwise the badge
        // shows the list size.
        main_notice_layout.setVisibility(View.GONE);
        List<sm_book_team_response> teamList = ApiCache.getInstance().getList(sm_book_team_response.class);
        if (teamList == null) return;
        if (teamList.size() == 0) return;
        main_notice_layout.setVisibility(View.VISIBLE);
        main_notice_number.setText("" + teamList.size());
    }

    /**
     * 显示账户预算
     */
    void showBookBudget() {
        // Resets the tag and label, then finds the budget that applies to the month on screen and
        // colours the tag by how much of it is spent.
        board_top_tag_layout.setVisibility(View.VISIBLE);
        board_top_tag_text.setTextColor(getResColor(R.color.space_color_ccc));
        total_budget.setText("无预算");
        api_user_info userInfo = ApiCache.getInstance().getUserInfo();
        if (userInfo == null) return;
        List<String> user_ids = new ArrayList<>();
        if (book.is_shared) {
            List<sm_book_team> teams = SMApi.getInstance().getBookTeams(book.book_id, 1);
            if (teams != null && teams.size() > 0) {
                for (sm_book_team team : teams) {
                    user_ids.add(team.user_id);
                }
            }
        } else {
            user_ids.add(userInfo.user_id);
        }
        List<sm_book_budget> all = SMApi.getInstance().getBookBudgets(book.book_id);
        sm_book_budget budget_year = null;
        sm_book_budget budget_month = null;
        sm_book_budget budget_account = null;
        //预算周期：0账本，1年，2月
        for (int i = 0; i < all.size(); i++) {
            sm_book_budget item = all.get(i);
            switch (item.period_type) {
                case 1:
                    if (showYear == item.for_year) {
                        budget_year = item;
                    }
                    break;
                case 2:
                    if (showYear == item.for_year) {
                        if (showMonth == item.for_month) {
                            budget_month = item;
                        }
                    }
                    break;
                case 0:
                    budget_account = item;
                    break;
            }
        }
        //显示不同时间段上的预算
        total_budget.setText("本月预算");
        SMPeriod.TimeSection timeSection = SMPeriod.getMonthSection(showYear, showMonth - 1);
        sm_book_budget budget_show = budget_month;
        if (budget_show == null) {
            total_budget.setText("本年预算");
            budget_show = budget_year;
            timeSection = SMPeriod.getYearSection(showYear);
        }
        if (budget_show == null) {
            total_budget.setText("账本预算");
            budget_show = budget_account;
            timeSection = SMPeriod.getYearSection(showYear);
            timeSection.begin_time = 0;
        }
        String text = "设置预算";
        // With no applicable budget the tag only invites the user to set one.
        if (budget_show == null) {
            board_top_tag_text.setText(text);
            return;
        }
        //计算已使用预算比例
        List<sm_book_record> records = new ArrayList<>();
        for (String id : user_ids) {
            records.addAll(SMApi.getInstance().getRecords(book.book_id, id, timeSection.begin_time, timeSection.end_time));
        }
        double cost = 0;
        if (records.size() > 0) {
            for (sm_book_record item : records) {
                if (item.state != 0) continue;
                //方向2为支出
                if (item.book_direction == 2) {
                    cost += item.amount;
                }
            }
        }
        // Example: 1500 spent of a 2000 budget gives 75.0%, which misses the under-75 band and
        // takes the taobao_dark colour; under 50 is green and 100 or more is red.
        double rate = cost * 100 / budget_show.budget_amount;
        text = "已使用" + new DecimalFormat("0.0").format(rate) + "%";
        board_top_tag_text.setText(text);
        if (rate < 50) {
            board_top_tag_text.setTextColor(getResColor(R.color.space_color_green_light));
        } else if (rate < 75) {
            board_top_tag_text.setTextColor(getResColor(R.color.space_color_taobao));
        } else if (rate < 100) {
            board_top_tag_text.setTextColor(getResColor(R.color.space_color_taobao_dark));
        } else {
            board_top_tag_text.setTextColor(getResColor(R.color.space_color_red_light));
        }
    }

    /**
     * 显示当前账本
     */
    void showBook() {
        // The share strip is hidden first and shown again only for a shared book; with no book the
        // title and theme icon keep their previous values.
        main_share_layout.setVisibility(View.GONE);
        if (book != null) {
            book_title_theme.setImageResource(SMConstants.GetThemeIcon(book.book_theme));
            book_title.setText(book.book_name);
            if (book.is_shared) {
                main_share_layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示日期选择对话框
     */
    void showDateSelectDialog() {
        // The wheel takes 1-based months, like showMonth, so the current month is raised by one
        // while the shown month is passed unchanged. The range ends at the first day of the
        // current month, so a later month cannot be picked.
        DatePicker picker = new DatePicker(activity);
        picker.setBodyWidth(240);
        long timestamp = STime.getTimestamp();
        int sysYear = STime.getYear(timestamp);
        int sysMonth = STime.getMonth(timestamp);
        DateEntity minEntity = DateEntity.target(2000, 1, 1);
        DateEntity currentEntity = DateEntity.target(sysYear, sysMonth + 1, 1);
        DateEntity curEntity = DateEntity.target(showYear, showMonth, 1);
        picker.getWheelLayout().setRange(minEntity, currentEntity);
        picker.getWheelLayout().setDefaultValue(curEntity);
        //只选年月
        picker.getWheelLayout().setDateMode(1);
        picker.getWheelLayout().setDateLabel("年", "月", "");
        // Picking the month already shown does nothing; otherwise the same sequence as the month
        // buttons runs.
        picker.setOnDatePickedListener((year, month, day) -> {
            //显示当前时间段数据
            if (year != showYear || month != showMonth) {
                showYear = year;
                showMonth = month;
                showBoard();
                showMonthButtons();
                refreshData();
            }
        });
        picker.show();
    }

    /**
     * 显示账本选择列表窗口
     */
    void showBookDialog() {
        // bookList is refilled from SMApi on every open; with no books or no cached user an error
        // is shown and no dialog opens.
        bookList.clear();
        bookList.addAll(SMApi.getInstance().getBooks());
        if (bookList.size() == 0) {
            STips.failed(context, "加载账本失败，请重试");
            return;
        }
        api_user_info userInfo = ApiCache.getInstance().getUserInfo();
        if (userInfo == null) {
            STips.failed(context, "用户登录失败");
            return;
        }
        BookListDialog bookListDialog = new BookListDialog(activity, bookList, true);
        bookListDialog.setBookSelectListener(selectedBook -> {
            // A null selection leads to book creation, subject to account binding and the book
            // limit.
            if (selectedBook == null) {
                //显示登录对话框或开通vip对话框
                if (isBindLogin()) {
                    //判断是否是vip用户，能创建多少个账本
                    List<sm_book> books = SMApi.getInstance().getBooks();
                    api_user_vip_info cache_vip = ApiCache.getInstance().getData(api_user_vip_info.class);
                    // Creation proceeds when VIP info is cached and either vip_state is 1 or fewer
                    // than 2 books are stored; otherwise, including when no VIP info is cached,
                    // the limit dialog offers VipBuyDialog.
                    if (cache_vip != null) {
                        if (cache_vip.vip_state == 1 || books.size() < 2) {
                            startActivity(NewBookActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN);
                            return;
                        }
                    }
                    ConfirmBox.confirm(activity, "提示", "普通用户最多只能参与2个账本\nVIP用户不限账本数量！", "关闭", "去开通", null, (object, index, name) -> {
                        new VipBuyDialog(activity).show();
                    });
                } else {
                    // Unbound users are offered SplashLoginActivity with type 3; the listener for
                    // the dismiss button does nothing.
                    ConfirmBox.confirm(activity, "提示", "请先完成微信或手机号码绑定，确保数据不会丢失！", "下次再说", "去绑定", new SDialogListener() {
                        @Override
                        public void onAction(Object object, int index, String name) {

                        }
                    }, new SDialogListener() {
                        @Override
                        public void onAction(Object object, int index, String name) {
                            startActivity(SplashLoginActivity.class, SAnimMode.ACTIVITY_SLIDE_OPEN, new HashMap<String, Object>() {{
                                put("type", 3);
                            }});
                        }
                    });
                }
            } else {
                //切换账本
                if (book != null) {
                    // Switching happens only while a book is shown and the ids differ, ignoring
                    // case. The view jumps back to the current month, SMApi records the new book
                    // id, updateUI redraws it from cache, and refreshData then fetches its data.
                    if (!book.book_id.equalsIgnoreCase(selectedBook.book_id)) {
                        long now = STime.getTimestamp();
                        showYear = STime.getYear(now);
                        showMonth = STime.getMonth(now) + 1;
                        SMApi.getInstance().setShowBookId(selectedBook.book_id);
                        updateUI();
                        select_team = null;
                        refreshData();
                    }
                }
            }
        });
        bookListDialog.show();
    }

    /**
     * 是否绑定登录
     */
    boolean isBindLogin() {
        // True only when a user and basic binding info are both cached and at least one of
        // phonenumber or wx_openid is non-empty.
        api_user_info userInfo = ApiCache.getInstance().getUserInfo();
        if (userInfo != null) {
            api_user_binding_info basicBindingInfo = ApiCache.getInstance().getBasicBindingInfo();
            if (basicBindingInfo != null) {
                if (!TextUtils.isEmpty(basicBindingInfo.phonenumber) || !TextUtils.isEmpty(basicBindingInfo.wx_openid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 显示账单数据
     */
    void showRecords() {
        // bookRecords is refilled from the local cache for the month on screen and handed to the
        // outer adapter.
        if (book == null) return;
        bookRecords.clear();
        api_user_info userInfo = ApiCache.getInstance().getUserInfo();
        if (userInfo == null) return;
        List<String> user_ids = new ArrayList<>();
        if (book.is_shared) {
            List<sm_book_team> teams = SMApi.getInstance().getBookTeams(book.book_id, 1);
            if (teams != null && teams.size() > 0) {
                for (sm_book_team team : teams) {
                    user_ids.add(team.user_id);
                }
            }
        } else {
            user_ids.add(userInfo.user_id);
        }
        long now = STime.getTimestamp();
        int nowYear = STime.getYear(now);
        int nowMonth = STime.getMonth(now) + 1;
        //显示对应月份的账单数据
        SMPeriod.TimeSection timeSection = SMPeriod.getMonthSection(showYear, showMonth - 1);
        // Without a filter, the member count decides: more than one shows each record's user and
        // loads every id collected above; exactly one loads that member's records; none leaves the
        // list empty.
        if (select_team == null) {
            List<sm_book_team> teams = SMApi.getInstance().getBookTeams(book.book_id, 1);
            if (teams.size() > 1) {
                recordBoxAdapter.setShowUser(true);
                for (String id : user_ids) {
                    bookRecords.addAll(SMApi.getInstance().getRecords(book.book_id, id, timeSection.begin_time, timeSection.end_time));
                }
            } else if (teams.size() == 1) {
                recordBoxAdapter.setShowUser(false);
                sm_book_team team = teams.get(0);
                bookRecords.addAll(SMApi.getInstance().getRecords(book.book_id, team.user_id, timeSection.begin_time, timeSection.end_time));
            }
        } else {
            recordBoxAdapter.setShowUser(false);
            bookRecords.addAll(SMApi.getInstance().getRecords(book.book_id, select_team.user_id, timeSection.begin_time, timeSection.end_time));
        }
        //刷新适配器
        recordBoxAdapter.setShowToday(nowYear == showYear && nowMonth == showMonth);
        recordBoxAdapter.setData(bookRecords);
    }

    /**
     * 显示共享成员
     */
    void showShareUsers() {
        //设置当前显示的成员
        if (select_team == null) {
            // With a filter the member's nickname is shown, and the current user's own entry,
            // matched without case, is marked as self.
            shared_name.setText("[全部成员]");
        } else {
            shared_name.setText(select_team.nickname);
            api_user_info userInfo = ApiCache.getInstance().getUserInfo();
            if (userInfo != null) {
                if (select_team.user_id.equalsIgnoreCase(userInfo.user_id)) {
                    shared_name.setText(select_team.nickname + "(自己)");
                }
            }
        }
        //初始化数据列表
        List<sm_book_team> teams = SMApi.getInstance().getBookTeams(book.book_id, 1);
        {
            //新增一项[全部]
            teams.add(0, null);
        }
        // Index 0 holds a null entry that stands for all members and is selected when no filter is
        // set; otherwise the member whose user_id matches select_team, ignoring case, is selected.
        if (teams.size() > 0) {
            List<ShareUserAdapter.Item> teamList = new ArrayList<>();
            for (int i = 0; i < teams.size(); i++) {
                ShareUserAdapter.Item item = new ShareUserAdapter.Item();
                item.team = teams.get(i);
                item.selected = false;
                if (select_team == null) {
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
                teamList.add(item);
            }
            shareUserAdapter.setData(teamList);
        }
    }

    /**
     * 更新所有UI
     */
    void updateUI() {
        // The book is resolved again from SMApi on every redraw. The sections below read only the
        // local cache and send no request. A member filter belongs to its book, so another
        // resolved book, or none, drops it before anything is drawn.
        sm_book lastBook = book;
        book = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId());
        if (lastBook != null && (book == null || !lastBook.book_id.equalsIgnoreCase(book.book_id))) select_team = null;
        bookList.clear();
        bookList.addAll(SMApi.getInstance().getBooks());
        //显示账本
        showBook();
        //显示统计栏
        showBoard();
        //显示上月下月
        showMonthButtons();
        //显示预算栏
        showBookBudget();
        //显示成员
        showShareUsers();
        //显示通知
        showTips();
        //显示账目
        showRecords();
    }

    @Override
    public void onFragmentShow() {
        // Each time the fragment is shown it redraws from the cache without contacting the server.
        updateUI();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGSEvent(SEventManager.SEventObject event) {
        // Delivered on the main thread as the Subscribe mode requests. Only LOAD_FINISH is
        // handled: stop the spinner, redraw, then run the first-run tour and the monthly summary
        // in that order, since the tour marks the summary key as seen.
        switch (event.getType()) {
            case LOAD_FINISH:
                refreshLayout.setRefreshing(false);
                updateUI();
                showGuide();
                showBillBoardGuide();
                break;
        }
    }

}
