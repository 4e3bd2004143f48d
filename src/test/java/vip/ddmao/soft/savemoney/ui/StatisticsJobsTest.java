/*
 * Checks the statistics screen against records entered through the entry screen with known sums:
 * pay and income totals per period, the pie chart slices, free records and the budget share,
 * editing records from a type row, the last-month summary, and per-member shares of a shared book.
 * The helpers walk the shown view tree to read list rows, turn the period picker's NumberPicker
 * wheels, and match totals in the host's texts. The three calendars are set fresh for each test
 * instance, so dates follow the day the tests run.
 */
package vip.ddmao.soft.savemoney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import server.SMServer;
import vip.ddmao.soft.savemoney.AppTest;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMStorage;
import vip.ddmao.soft.webapi.core.ApiCache;

/** J25, J26, J27 and the period picker, on records entered through 记一笔 with known sums. */
public class StatisticsJobsTest extends AppTest {
    /**
     * Gives the summary test its own server data directory, which is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Calendar now = Calendar.getInstance();
    private final Calendar monthFirst = Calendar.getInstance();
    /** The last day of last month: the other side of the month boundary. */
    private final Calendar lastMonthEnd = Calendar.getInstance();

    {
        // monthFirst moves to day 1 of the current month. lastMonthEnd steps back one day from day
        // 1, so 1 March gives the end of February and 1 January gives 31 December of the year
        // before.
        monthFirst.set(Calendar.DAY_OF_MONTH, 1);
        lastMonthEnd.set(Calendar.DAY_OF_MONTH, 1);
        lastMonthEnd.add(Calendar.DAY_OF_MONTH, -1);
    }

    @Test
    public void totalsKeepPayAndIncomeApartPerPeriodAndThePickerMovesThePeriod() throws Exception {
        startAsGuest();
        // This month's pay is 30 + 10 = 40 and its income 100, so the balance is 60; the 7 falls
        // in last month and stays out.
        mark(false, "午饭", "30", null);
        mark(false, "打车", "10", monthFirst);
        mark(true, "工资", "100", null);
        mark(false, "午饭", "7", lastMonthEnd);

        host.tap("book_statistics");
        assertTotals("40.00", "100.00", "60.00");
        // Pay shares are 30/40 = 75% and 10/40 = 25%, under the types the app gives 午饭 and 打车.
        assertPie("餐饮", 75f, "交通", 25f);
        // rowTexts puts a newline after each text, so a row reads type, share, signed sum and
        // count in that order.
        assertTrue(rowTexts("listView").get(0).startsWith("餐饮\n75.0%\n-30.00\n共计1笔"));
        host.tap("pie_income");
        assertPie("工资", 100f);

        host.tap("show_period_layout");
        // The month picker's wheels show labels such as year followed by 年 and a 1-based month
        // followed by 月.
        turnWheels(lastMonthEnd.get(Calendar.YEAR) + "年", (lastMonthEnd.get(Calendar.MONTH) + 1) + "月");
        assertTrue(host.texts().contains(lastMonthEnd.get(Calendar.YEAR) + "年" + (lastMonthEnd.get(Calendar.MONTH) + 1) + "月"));
        // Only last month's 7 counts: no income, balance -7.
        assertTotals("7.00", "0.00", "-7.00");

        host.tap("count_all");
        // All periods add last month's record: pay 40 + 7 = 47, balance 100 - 47 = 53.
        assertTotals("47.00", "100.00", "53.00");

        int lastYear = now.get(Calendar.YEAR) - 1;
        host.tap("count_year").tap("show_period_layout");
        // The year picker's label has a space before 年, unlike the month picker's.
        turnWheels(lastYear + " 年");
        assertTrue(host.texts().contains(lastYear + "年"));
        // lastMonthEnd falls in last year only when this is January, so only then does the 7 show;
        // the balance is not checked.
        assertTotals(lastMonthEnd.get(Calendar.YEAR) == lastYear ? "7.00" : "0.00", "0.00", null);
    }

    @Test
    public void freeRecordsCountOnlyWhenIncludedAndBudgetUseFollows() {
        startAsGuest();
        mark(false, "午饭", "20", null);
        mark(false, "早饭", "5", null);
        // A monthly budget of 50 is set before opening the statistics.
        host.tap("total_budget").tap("budget_month_layout").type("edit_input", "50").tap("btn_right").tap("btn_close");

        host.tap("book_statistics");
        tapRow("listView", "餐饮");
        tapRow("listView", "早饭");
        // From the 餐饮 records, the 早饭 record is opened and btn_state is tapped on it.
        host.tap("btn_state");
        assertTrue(host.seen().contains("修改成功！"));
        host.back();
        assertTrue(host.texts().contains("不包含免记"));
        // With free records left out, only the 20 counts, and 20 of the 50 budget is 40%.
        assertTotals("20.00", "0.00", "-20.00");
        assertTrue(host.texts(), host.texts().contains("预算\n50.00\n已使用\n40.0%"));

        // Including free records adds the 5: 25 of 50 is 50%.
        host.tap("record_disable");
        assertTrue(host.texts().contains("已包含免记"));
        assertTotals("25.00", "0.00", "-25.00");
        assertTrue(host.texts().contains("预算\n50.00\n已使用\n50.0%"));

        // a phone whose numbers take a decimal comma reads the pay total back the same way
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, so 50.00 and 40.0% must show as 50,00 and 40,0%;
        // reopening the screen shows the share without free records again. The finally block puts
        // the default locale back so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            host.back().tap("book_statistics");
            assertTrue(host.texts(), host.texts().contains("预算\n50,00\n已使用\n40,0%"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void typeRowOpensItsRecordsToEditAndDelete() {
        startAsGuest();
        mark(false, "午饭", "20", null);
        mark(false, "早饭", "5", null);
        mark(false, "打车", "9", null);

        host.tap("book_statistics");
        tapRow("listView", "餐饮");
        assertTrue(host.top() instanceof RecordActivity);
        // 午饭 and 早饭 are under 餐饮; 打车 is under another type.
        assertTrue(host.texts().contains("餐饮(2笔)"));

        tapRow("listView", "早饭");
        host.tap("btn_right").type("mark_rmb_number", "8").tap("space_layout_header_item_right_button");
        assertTrue(host.top() instanceof RecordActivity);
        // The edited row must now end with the new sum, followed by the newline rowTexts adds.
        assertTrue(rowTexts("listView").stream().anyMatch(row -> row.startsWith("早饭") && row.endsWith("-8.00\n")));

        tapRow("listView", "午饭");
        // btn_left asks to delete, and the dialog's right button confirms.
        host.tap("btn_left").tap("dialog_btn_right");
        assertTrue(host.seen().contains("删除成功！"));
        assertTrue(host.texts().contains("餐饮(1笔)"));

        host.back();
        assertTrue(host.top() instanceof StatisticsActivity);
        // After deleting the 20 and changing 5 to 8, pay is 8 + 9 = 17.
        assertTotals("17.00", "0.00", "-17.00");
    }

    @Test
    public void lastMonthSummaryShowsOnceAndOpensThatPeriod() throws Exception {
        // The server is restarted on the app's API port with a data directory the test can
        // rewrite.
        int port = URI.create(SMConstants.API_URL).getPort();
        File dir = folder.newFolder();
        server.stop();
        server = SMServer.start(port, dir);
        startAsGuest();
        // Last month gets 7 pay and 20 income; the 30 spent this month must stay out of the
        // summary.
        mark(false, "午饭", "7", lastMonthEnd);
        mark(true, "红包", "20", lastMonthEnd);
        mark(false, "午饭", "30", null);

        // As if the account, its book and the first start were a month older.
        server.stop();
        File data = new File(dir, "data.json");
        JsonObject store = JsonParser.parseString(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (String rows : new String[]{"users", "books"}) {
            for (Map.Entry<String, JsonElement> e : store.getAsJsonObject(rows).entrySet()) {
                JsonObject row = e.getValue().getAsJsonObject();
                // ctime moves back 62 days, counted in seconds. That is more than the 61 days at
                // most from any day back to the first of last month, so the account and book
                // always predate last month.
                row.addProperty("ctime", row.get("ctime").getAsLong() - 62 * 86400L);
            }
        }
        // The server is stopped while data.json is rewritten and is started again on the changed
        // data.
        Files.write(data.toPath(), store.toString().getBytes(StandardCharsets.UTF_8));
        server = SMServer.start(port, dir);
        // The flag is keyed by book id, year and 1-based month; it is set to false before the
        // restart, and the second restart checks that the summary does not come back.
        SMStorage.getInstance().setBoolean("guide_new_month_" + SMApi.getInstance().getShowBookId() + "_"
                + now.get(Calendar.YEAR) + "_" + (now.get(Calendar.MONTH) + 1), false);

        host.restart();
        boolean january = now.get(Calendar.MONTH) == Calendar.JANUARY;
        // In January the summary covers last year as a whole, so the title and the period differ
        // from other months.
        String title = january ? lastMonthEnd.get(Calendar.YEAR) + "年度账单" : (lastMonthEnd.get(Calendar.MONTH) + 1) + "月份账单";
        String texts = host.texts();
        assertTrue(texts, texts.contains(title));
        // Balance is 20 - 7 = 13.
        assertTrue(texts.contains("总收入：20.00\n总支出：7.00\n总结余：13.00"));

        host.tap("btn_ok");
        assertTrue(host.texts(), host.top() instanceof StatisticsActivity);
        assertTrue(host.texts().contains(lastMonthEnd.get(Calendar.YEAR) + "年" + (january ? "" : (lastMonthEnd.get(Calendar.MONTH) + 1) + "月")));
        assertTotals("7.00", "20.00", "13.00");

        host.restart();
        assertFalse(host.texts().contains(title));
    }

    @Test
    public void sharedBookListsEachMembersShare() {
        startAsGuest();
        host.tap("book_setting");
        host.tapText("多人共同记账");
        host.tapText("允许");
        host.back();
        mark(true, "工资", "40", null);
        mark(false, "午饭", "10", null);
        // a second member joins and adds a record of today
        String bookId = SMApi.getInstance().getShowBookId();
        // The second member gets a device id and a token from the server. The owner sets that
        // member's state to 1, and the member adds a 30 record for today; the pull then syncs it
        // to the device.
        String device = server.run("{action:'get_device_id'}").get("device_id").getAsString();
        JsonObject b = server.run("{action:'login_token',device_id:'" + device + "'}");
        String tokenB = b.get("token").getAsString();
        server.run("{action:'sm_join_book',token:'" + tokenB + "',book_id:'" + bookId + "'}");
        server.run("{action:'sm_edit_book_team',token:'" + ApiCache.getInstance().getToken() + "',book_id:'" + bookId
                + "',team_user_id:'" + b.getAsJsonObject("data").get("user_id").getAsString() + "',key:'state',value:1}");
        server.run("{action:'sm_add_book_record',token:'" + tokenB + "',book_id:'" + bookId + "',type_name:'餐饮',book_source:1,"
                + "book_direction:2,book_time:" + now.getTimeInMillis() / 1000 + ",amount:'30',desc:'晚饭'}");
        host.pull("refreshLayout");

        host.tap("book_statistics");
        // Pay is the owner's 10 plus the member's 30; income is the owner's 40, so the balance is
        // 0.
        assertTotals("40.00", "40.00", "0.00");
        // Each member row gives income and pay with their shares: owner 40 income (100%) and 10 of
        // the 40 pay (25%); the second member 0 income and 30 pay (75%).
        assertEquals(Arrays.asList("收入\n100.0%\n40.00\n支出\n25.0%\n10.00\n", "收入\n0.0%\n0.00\n支出\n75.0%\n30.00\n"),
                rowTexts("memberListView"));
    }

    /** 记一笔 in a direction, on a day picked in the date dialog (null: today). */
    private void mark(boolean income, String desc, String amount, Calendar day) {
        markScreen();
        if (income) host.tap("title_income");
        if (day != null) {
            host.tap("mark_time");
            // The date dialog just opened is the last one shown.
            DatePickerDialog d = (DatePickerDialog) host.dialogs().get(host.dialogs().size() - 1);
            d.getDatePicker().updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.settle();
        }
        host.type("mark_desc", desc).type("mark_rmb_number", amount).tap("space_layout_header_item_right_button");
    }

    private View topWindow() {
        List<Dialog> ds = host.dialogs();
        // Reads the top dialog's window while any dialog shows, else the top activity's.
        return ds.isEmpty() ? host.top().getWindow().getDecorView() : ds.get(ds.size() - 1).getWindow().getDecorView();
    }

    /** Turns each wheel of the picker dialog to the item shown as given, in order, then confirms. */
    private void turnWheels(String... items) throws Exception {
        AlertDialog d = (AlertDialog) host.dialogs().get(host.dialogs().size() - 1);
        // setValueInternal is private; calling it with true notifies the picker's value listener,
        // as a user's turn does.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        for (int i = 0; i < items.length; i++) {
            // The i-th shown NumberPicker in drawing order takes the i-th label.
            NumberPicker wheel = (NumberPicker) find(topWindow(), v -> v instanceof NumberPicker).get(i);
            turn.invoke(wheel, Arrays.asList(wheel.getDisplayedValues()).indexOf(items[i]), true);
        }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /** The shown views under v that pass the test, in drawing order. */
    private static List<View> find(View v, Predicate<View> test) {
        List<View> found = new ArrayList<>();
        // A hidden view is skipped along with everything under it.
        if (!v.isShown()) return found;
        if (test.test(v)) found.add(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) v).getChildAt(i), test));
        }
        return found;
    }

    /** The texts of each row the list shows. */
    private List<String> rowTexts(String listId) {
        RecyclerView list = (RecyclerView) host.view(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            // Only non-empty TextViews count, each followed by a newline, so a row's string ends
            // in "\n".
            for (View t : find(list.getChildAt(i), v -> v instanceof TextView && ((TextView) v).getText().length() > 0)) {
                sb.append(((TextView) t).getText()).append("\n");
            }
            rows.add(sb.toString());
        }
        return rows;
    }

    private void tapRow(String listId, String text) {
        List<String> rows = rowTexts(listId);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                ((RecyclerView) host.view(listId)).getChildAt(i).performClick();
                host.settle();
                return;
            }
        }
        // Failing lists the rows that were shown, for the test report.
        throw new AssertionError(text + " not in " + rows);
    }

    private void assertTotals(String pay, String income, String balance) {
        String texts = host.texts();
        // A null balance leaves the balance part out of the match.
        assertTrue(texts, texts.contains("支出\n" + pay + "\n收入\n" + income + (balance == null ? "" : "\n结余\n" + balance)));
    }

    /** The slices the screen handed to the chart: label, share in %, ... */
    private void assertPie(Object... slices) {
        PieDataSet set = ((PieChart) host.view("pie_chart")).getData().getDataSet();
        // slices alternates label and share, so the entry count is half its length.
        assertEquals(slices.length / 2, set.getEntryCount());
        for (int i = 0; i < set.getEntryCount(); i++) {
            assertEquals(slices[2 * i], set.getEntryForIndex(i).getLabel());
            assertEquals((float) slices[2 * i + 1], set.getEntryForIndex(i).getValue(), 0.01f);
        }
    }
}
