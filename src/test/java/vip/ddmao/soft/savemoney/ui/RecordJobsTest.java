/*
 * Drives the record entry screen and the record type editor, and checks what the main screen lists
 * and totals. It also checks what the local `SMDbHelper` database and the per-week version counter
 * hold. `weekVersion` reads the shown book's local version for the week holding today, so each
 * saved change can be counted; for example, one add and two state toggles give 3. `pickDate`
 * drives the platform date dialog directly, and `text` reads a `TextView` by id.
 */
package vip.ddmao.soft.savemoney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Calendar;

import vip.ddmao.soft.savemoney.AppTest;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMDbHelper;
import vip.ddmao.soft.savemoney.core.SMPeriod;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_version;
import vip.ddmao.soft.webapi.core.ApiCache;

/** J6-J8a, J28-J30: records, their state, and record types with their keywords. */
public class RecordJobsTest extends AppTest {

    @Test
    public void payAndIncomeAreSavedAndShownInListAndTotals() {
        startAsGuest();
        // the first visit's guide by the type takes the next back key, and the screen stays
        assertTrue(host.tap("menu_center_layout").texts().endsWith("[popup]\n点击这里可以展开分类\n"));
        assertTrue(host.back().top() instanceof MarkActivity && host.popups().isEmpty());
        host.type("mark_desc", "买书").type("mark_rmb_number", "12.50").tap("mark_type");
        host.tapText("购物");
        host.tap("space_layout_header_item_right_button");
        assertTrue(host.seen().contains("添加成功！"));
        host.tap("menu_center_layout").tap("title_income").type("mark_desc", "发工资").type("mark_rmb_number", "8000")
                .tap("space_layout_header_item_right_button");
        String texts = host.texts();
        // Totals are shown with two decimals, so 12.50 and 8000 read 12.50 and 8000.00. Listed
        // records carry a minus sign for expense and a plus sign for income.
        assertTrue(texts, texts.contains("本月支出\n12.50\n本月收入\n8000.00"));
        assertTrue(texts.contains("购物\n买书\n-12.50元") && texts.contains("工资\n发工资\n+8000.00元"));
        // Each saved record bumps this week's version, so the two records give 2.
        assertEquals(2, weekVersion());
    }

    @Test
    public void noteFillsTypeAndAmount() {
        startAsGuest();
        markScreen().type("mark_desc", "吃午饭十元");
        // An amount written in Chinese numerals is not picked out of the note, so the amount field
        // stays empty.
        assertEquals("", text("mark_rmb_number"));
        host.type("mark_desc", "打车花了25.5块");
        // A note containing a keyword of a type selects that type, here the ride keyword of the
        // transport type, and the digits 25.5 become the amount.
        assertEquals("交通", text("mark_type_text"));
        assertEquals("25.5", text("mark_rmb_number"));
    }

    @Test
    public void directionSourceAndDateCanBeChosenButNoLaterDay() {
        startAsGuest();
        markScreen().tap("title_income");
        assertTrue(host.texts().contains("收入金额"));
        assertEquals("工资", text("mark_type_text"));
        host.tap("mark_source");
        host.tapText("支付宝");
        Calendar day = Calendar.getInstance();
        String today = text("mark_time_text");
        day.add(Calendar.DATE, 1);
        // Tomorrow is refused, and the shown date must stay today's.
        pickDate(day);
        assertTrue(host.seen().contains("不能选择之后的时间"));
        assertEquals(today, text("mark_time_text"));
        day.add(Calendar.DATE, -1);
        // `set` with six fields leaves the milliseconds as they were, so the check below divides
        // by 1000 and compares whole seconds with `record_date`.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), 1, 0, 0, 0);
        pickDate(day);
        assertEquals((day.get(Calendar.MONTH) + 1) + "月1日", text("mark_time_text"));
        host.type("mark_rmb_number", "100").tap("space_layout_header_item_right_button");

        sm_book_record r = SMDbHelper.BookDatabase.search(sm_book_record.class, null).get(0);
        // Income is stored as direction 1, and the payment source picked above as `source_type` 2.
        assertEquals(1, r.book_direction);
        assertEquals(2, r.source_type);
        assertEquals(day.getTimeInMillis() / 1000, r.record_date);
    }

    @Test
    public void editChangesAmountAndTotalsButNotAnotherMembersRecord() {
        startAsGuest();
        mark("午饭", "12.50");
        host.tapText("午饭");
        host.tap("btn_right");
        // The stored 12.50 shows as 12.5 in the edit field.
        assertEquals("12.5", text("mark_rmb_number"));
        // leaving the app and coming back keeps the edit
        host.type("mark_rmb_number", "20").away().tap("space_layout_header_item_right_button");
        assertTrue(host.seen().contains("修改成功！"));
        assertTrue(host.texts().contains("本月支出\n20.00"));
        assertTrue(host.texts().contains("午饭\n-20.00元"));
        // The add and the edit make two changes this week, so the version is 2.
        assertEquals(2, weekVersion());
        sm_book_record r = SMDbHelper.BookDatabase.search(sm_book_record.class, null).get(0);

        // another member of the book, now shared, adds a record of today
        String bookId = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId()).book_id;
        String tokenA = ApiCache.getInstance().getToken();
        server.run("{action:'sm_edit_book',token:'" + tokenA + "',book_id:'" + bookId + "',key:'shared',value:true}");
        String device = server.run("{action:'get_device_id'}").get("device_id").getAsString();
        JsonObject b = server.run("{action:'login_token',device_id:'" + device + "'}");
        String tokenB = b.get("token").getAsString();
        server.run("{action:'sm_join_book',token:'" + tokenB + "',book_id:'" + bookId + "'}");
        server.run("{action:'sm_edit_book_team',token:'" + tokenA + "',book_id:'" + bookId + "',team_user_id:'"
                + b.getAsJsonObject("data").get("user_id").getAsString() + "',key:'state',value:1}");
        server.run("{action:'sm_add_book_record',token:'" + tokenB + "',book_id:'" + bookId + "',type_name:'餐饮',book_source:1,"
                + "book_direction:2,book_time:" + r.record_date + ",amount:'30',desc:'晚饭'}");
        host.pull("refreshLayout");
        host.tapText("晚饭");
        host.tap("btn_right");
        // The other member's record opens, but both edit and delete are refused for a record this
        // user did not make.
        assertTrue(host.seen().contains("无法修改他人账单"));
        host.tapText("晚饭");
        host.tap("btn_left");
        assertTrue(host.seen().contains("无法删除他人账单"));
    }

    @Test
    public void deleteAsksThenRemovesTheRecordOnTheBackend() {
        startAsGuest();
        mark("午饭", "12.50");
        host.tapText("午饭");
        host.tap("btn_left");
        assertTrue(host.texts().contains("确认要删除此账单吗？"));
        host.tap("dialog_btn_right");
        assertTrue(host.seen().contains("删除成功！"));
        assertTrue(host.texts().contains("本月支出\n0.00"));
        assertEquals(2, weekVersion());

        // The local week versions are deleted so that the refresh has to fetch the week again from
        // the backend; the empty list then shows that the record is gone there as well.
        SMDbHelper.BookDatabase.delete(sm_book_version.class, null);
        host.pull("refreshLayout");
        assertTrue(host.texts().contains("今天还没有记账"));
    }

    @Test
    public void stateToggleTakesRecordOutOfTotalsAndBack() {
        startAsGuest();
        mark("午饭", "12.50");
        host.tapText("午饭");
        assertTrue(host.texts().contains("正常记账"));
        host.tap("btn_state");
        assertTrue(host.texts().contains("本月支出\n0.00"));
        // Toggling the state to exempt drops the 12.50 out of the monthly total and marks the
        // record with the exempt prefix in the list.
        assertTrue(host.texts().contains("[免记]午饭"));
        host.tapText("[免记]午饭");
        assertTrue(host.texts().contains("免记\n删除\n取消免记"));
        host.tap("btn_state");
        assertTrue(host.texts().contains("本月支出\n12.50"));
        // The add and the two toggles are three changes, so the version is 3.
        assertEquals(3, weekVersion());
    }

    @Test
    public void customTypeIsRefusedWithoutVip() {
        startAsGuest();
        markScreen().tap("mark_type");
        host.tap("layout#-1");
        assertTrue(host.texts().contains("普通用户无法自定义类型！"));
        host.tap("dialog_btn_right");
        host.tap("btn_buy");
        assertTrue(host.seen().contains("未安装微信，无法使用微信支付！"));
        host.tap("dialog_close");
        // After the payment attempt fails and its dialog is closed, the custom-type prompt is
        // gone. Tapping the add-type item again brings the prompt back.
        assertFalse(host.texts().contains("普通用户无法自定义类型！"));
        host.tap("layout#-1");
        assertTrue(host.texts().contains("普通用户无法自定义类型！"));
    }

    @Test
    public void typeNameAndKeywordsAreSavedAndUsedByNotes() {
        startAsGuest();
        markScreen().tap("mark_type");
        host.longTapText("交通");
        assertTrue(host.texts().contains("交通\n支出\n系统自带\n关键词\n打车\n地铁"));
        // the new name fills the keyword field, and adding it as a keyword keeps the new name
        host.tap("btn_right").type("type_name", "出行").tap("type_keyword_add").tap("btn_right");
        assertTrue(host.seen().contains("修改成功！"));
        assertFalse(host.texts().contains("交通"));
        host.type("mark_desc", "出行3元");
        assertEquals("出行", text("mark_type_text"));
    }

    @Test
    public void typesCanBeDeletedButNotTheLastOfADirection() {
        startAsGuest();
        markScreen().tap("title_income").tap("mark_type");
        // Three of the four default income types are deleted one by one; the last one left must be
        // refused.
        for (String name : new String[]{"工资", "奖金", "理财"}) {
            host.longTapText(name);
            host.tap("btn_left");
            assertTrue(host.seen().contains("删除成功！"));
            assertFalse(host.texts().contains(name));
        }
        host.longTapText("其他收入");
        host.tap("btn_left");
        assertTrue(host.seen().contains("至少需要一个分类"));
        // With the others gone, the remaining type is also the one selected on the mark screen.
        assertEquals("其他收入", text("mark_type_text"));
    }

    @Test
    public void emptyAmountIsRefusedAndARefusedSaveLeavesTheListAsItWas() {
        startAsGuest();
        markScreen().type("mark_desc", "午饭").tap("space_layout_header_item_right_button");
        assertTrue(host.seen().contains("请输入金额"));
        // A lone decimal point gets past the empty-amount check but is refused as a wrong amount,
        // and the mark screen stays open.
        host.type("mark_rmb_number", ".").tap("space_layout_header_item_right_button");
        assertTrue(host.seen().contains("金额错误"));
        assertTrue(host.top() instanceof MarkActivity);
        // Backing out of an unsaved record asks for confirmation; confirming discards the entry.
        host.back().tap("dialog_btn_right");
        assertTrue(host.texts().contains("本月支出\n0.00"));
        assertTrue(host.texts().contains("今天还没有记账"));
        // No record was saved, so this week's version stays 0.
        assertEquals(0, weekVersion());
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The local version of this week of the shown book. */
    private int weekVersion() {
        Calendar c = Calendar.getInstance();
        // The week is found from today's year, month and day, and its `begin_time` is the key
        // under which the book's version is stored.
        long begin = SMPeriod.getWeekSection(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE)).begin_time;
        String bookId = SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId()).book_id;
        return SMApi.getInstance().getBookVersion(bookId, begin).version_code;
    }

    private void pickDate(Calendar day) {
        host.tap("mark_time");
        // The date dialog is taken as the most recently opened dialog.
        DatePickerDialog d = (DatePickerDialog) host.dialogs().get(host.dialogs().size() - 1);
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        // The positive button is pressed in code to apply the date chosen with `updateDate`;
        // `settle` then lets the app react before anything is checked.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }
}
