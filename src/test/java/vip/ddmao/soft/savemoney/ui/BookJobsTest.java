/*
 * Drives the app's book and budget screens through `host` and checks each outcome both on screen
 * and on the backend, which the `server` object is called with JSON action strings. Each test
 * starts as a guest and then works the UI. The private `call` helper builds and runs a backend
 * action and fails the test unless the reply has code 200. `book` and `title` read back the
 * backend record and the shown book name.
 */
package vip.ddmao.soft.savemoney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import vip.ddmao.soft.savemoney.AppTest;
import vip.ddmao.soft.webapi.core.ApiCache;

/** J12-J16, J24: books and budgets, as a guest or a phone user without VIP. */
public class BookJobsTest extends AppTest {

    @Test
    public void guestBindsPhoneThenCreatesABookUpToTheLimit() {
        // A guest is not yet bound, so asking for a new book gives the binding prompt; its right
        // button leads into the phone sign-in flow that `signInByPhone` completes.
        startAsGuest();
        host.tap("book_title");
        host.tapText("新建账本");
        assertTrue(host.texts().contains("请先完成微信或手机号码绑定"));
        host.tap("dialog_btn_right");
        signInByPhone("13800000001");

        host.tap("book_title");
        host.tapText("新建账本");
        // Saving with the name still blank must be refused first; the name and description are
        // typed only after this check.
        host.tap("space_layout_header_item_right_button");
        assertTrue(host.seen(), host.seen().contains("账本名称不能为空！"));
        host.type("book_name", "店铺").type("book_desc", "进出货").tap("book_share");
        host.tapText("生意");
        host.tap("space_layout_header_item_right_button");
        assertTrue(host.seen().contains("添加成功！"));
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("店铺", title());
        JsonObject made = book(ApiCache.getInstance().getToken(), "店铺");
        // Description, theme and sharing flag are joined into one string so that a single failed
        // assertion shows all three backend values at once.
        assertEquals("进出货 生意 false", made.get("book_description").getAsString() + " "
                + made.get("book_theme").getAsString() + " " + made.get("is_shared").getAsBoolean());
        // The theme chosen for the book decides the record types offered, so a type of the
        // business theme must now be on the mark screen.
        assertTrue(markScreen().texts().contains("营业"));
        host.back();

        // The user now has the default book plus the new one, which is two, so a third book hits
        // the two-book limit; the main screen stays on top.
        host.tap("book_title");
        host.tapText("新建账本");
        assertTrue(host.texts(), host.texts().contains("普通用户最多只能参与2个账本"));
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void memberSwitchesToASharedBookCannotEditItAndLeavesIt() {
        startAsGuest();
        String owner = otherUser();
        // The other user creates a shared book. The guest then joins it, and the owner sets the
        // guest's team `state` to 1, which lets the book into the guest's list.
        call("{action:'sm_add_book',token:'%s',book_name:'家庭',book_theme:'日常',book_share:true}", owner);
        String bookId = book(owner, "家庭").get("book_id").getAsString();
        call("{action:'sm_join_book',token:'%s',book_id:'%s'}", ApiCache.getInstance().getToken(), bookId);
        call("{action:'sm_edit_book_team',token:'%s',book_id:'%s',team_user_id:'%s',key:'state',value:1}",
                owner, bookId, ApiCache.getInstance().getUserInfo().user_id);
        // `book_time` is the current time in whole seconds, so the record falls in this month and
        // the monthly expense reads 8.50.
        call("{action:'sm_add_book_record',token:'%s',book_id:'%s',amount:'8.5',type_name:'餐饮',book_direction:2,book_time:%d,desc:'买菜'}",
                owner, bookId, System.currentTimeMillis() / 1000);

        // The books were changed only on the backend, so the list is pulled to refresh before the
        // book picker can show the shared book.
        host.pull("refreshLayout").tap("book_title");
        host.tapText("家庭");
        assertEquals("家庭", title());
        assertTrue(host.texts(), host.texts().contains("本月支出\n8.50"));

        host.tap("book_setting");
        host.tapText("账本名称");
        // Editing the name is refused for a member who is not the owner, while the delete button
        // still offers leaving the book.
        assertTrue(host.seen().contains("只允许管理员修改账本信息"));
        host.tap("btn_delete");
        assertTrue(host.texts().contains("确认退出账本吗？"));
        host.tap("dialog_btn_right");
        assertTrue(host.seen().contains("退出成功"));
        assertEquals("默认账本", title());
        host.tap("book_title");
        assertFalse(host.texts(), host.texts().contains("家庭"));
        // After leaving, the backend's list of other users' books for this user must be empty, not
        // just hidden in the picker.
        assertEquals(0, call("{action:'sm_get_book_list_other',token:'%s'}", ApiCache.getInstance().getToken())
                .getAsJsonArray("data").size());
    }

    @Test
    public void ownerEditsNameDescriptionAndSharing() {
        startAsGuest();
        host.tap("book_setting");
        host.tapText("账本名称");
        // Typing an empty string into the field and confirming checks the blank-name refusal
        // before a real name is saved.
        host.type("edit_input", "").tap("btn_right");
        assertTrue(host.seen().contains("账本名称不能为空"));
        host.type("edit_input", "日常开销").tap("btn_right");
        assertTrue(host.seen().contains("修改成功！"));
        host.tapText("账本用途");
        host.type("edit_input", "吃穿住行").tap("btn_right");
        host.tapText("多人共同记账");
        host.tapText("允许");
        assertTrue(host.seen().contains("修改成功！"));
        host.tapText("记账类型");
        host.tapText("只记支出");
        assertTrue(host.seen().contains("修改成功！"));

        // A guest has only the default book, so entry 0 of the backend list is the book just
        // edited.
        JsonObject book = call("{action:'sm_get_book_list',token:'%s'}", ApiCache.getInstance().getToken())
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("日常开销", book.get("book_name").getAsString());
        assertEquals("吃穿住行", book.get("book_description").getAsString());
        assertTrue(book.get("is_shared").getAsBoolean());
        // Choosing expense-only is stored as `book_direction` 2, the same value that expense
        // records carry elsewhere in these tests.
        assertEquals(2, book.get("book_direction").getAsInt());
        assertTrue(host.texts(), host.texts().contains("记账类型\n只记支出\n多人共同记账\n允许"));
    }

    @Test
    public void ownerDeletesABookButNotTheDefaultOne() {
        startAsGuest();
        // The new book is made on the backend only, while the app still shows the default book,
        // whose delete button must be refused.
        call("{action:'sm_add_book',token:'%s',book_name:'装修',book_theme:'日常'}", ApiCache.getInstance().getToken());
        host.tap("book_setting").tap("btn_delete");
        assertTrue(host.seen().contains("系统创建账本，无法删除！"));
        host.back().pull("refreshLayout").tap("book_title");
        host.tapText("装修");
        call("{action:'sm_add_book',token:'%s',book_name:'旅行',book_theme:'日常'}", ApiCache.getInstance().getToken());
        host.pull("refreshLayout").tap("book_title");
        host.tapText("旅行");
        // a book that another phone of the same user has deleted meanwhile is refused, not shown as deleted
        host.tap("book_setting");
        // The book is removed on the backend after its settings screen is opened, so the app still
        // believes it exists when delete is confirmed.
        call("{action:'sm_remove_book',token:'%s',book_id:'%s'}", ApiCache.getInstance().getToken(),
                book(ApiCache.getInstance().getToken(), "旅行").get("book_id").getAsString());
        host.tap("btn_delete").tap("dialog_btn_right");
        assertTrue(host.seen(), host.seen().contains("账本不存在") && !host.seen().contains("删除成功"));
        host.back().tap("book_title");
        host.tapText("装修");
        host.tap("book_setting").tap("btn_delete").tap("dialog_btn_right");
        assertTrue(host.seen().contains("删除成功"));
        assertEquals("默认账本", title());
        host.tap("book_title");
        assertFalse(host.texts().contains("装修"));
        // `book` returns null once no backend book of that name is left for the user.
        assertNull(book(ApiCache.getInstance().getToken(), "装修"));
    }

    @Test
    public void wholeBookAndMonthBudgetsShowTheirUseThenTheLimitOffersVip() {
        startAsGuest();
        // Spend 30 first. Against a whole-book budget of 100 that reads 30.0%. Against a month
        // budget of 200 it reads 30/200 = 15.0%. After another 20 it reads 50/200 = 25.0%.
        mark("午饭", "30");
        setBudget("budget_all_layout", "100");
        assertTrue(host.texts(), host.texts().contains("已使用30.0%"));
        setBudget("budget_month_layout", "200");
        assertTrue(host.texts().contains("已使用15.0%") && host.texts().contains("本月预算"));
        mark("晚饭", "20");
        assertTrue(host.texts().contains("已使用25.0%"));

        // Two budgets have now been set on this book, so asking for a third, the year budget,
        // gives the limit prompt.
        host.tap("total_budget").tap("budget_year_layout");
        assertTrue(host.texts().contains("普通用户每个账本只能设置2次预算"));
    }

    @Test
    public void yearBudgetShowsTheYearsUse() {
        startAsGuest();
        mark("午饭", "30");
        // 30 spent against a year budget of 300 gives 30/300 = 10.0%.
        setBudget("budget_year_layout", "300");
        assertTrue(host.texts(), host.texts().contains("已使用10.0%") && host.texts().contains("本年预算"));
    }

    private void setBudget(String row, String amount) {
        // The close button is tapped last so that the budget screen goes away and the main
        // screen's texts are the ones checked next.
        host.tap("total_budget").tap(row).type("edit_input", amount).tap("btn_right").tap("btn_close");
    }

    private void signInByPhone(String phone) {
        host.tap("checkbox").tap("btn_phone").type("phone_number", phone).tap("btn_sms");
        // The SMS code is read from the test backend for that phone number rather than received,
        // so the login can finish.
        host.type("check_code", server.smsCode(phone)).tap("btn_login");
    }

    /** A new guest user on another device; its token. */
    private String otherUser() {
        // A fresh device id is taken first, then a login with it yields a new guest token separate
        // from the app's own user.
        String device = call("{action:'get_device_id'}").get("device_id").getAsString();
        return call("{action:'login_token',device_id:'%s'}", device).get("token").getAsString();
    }

    /** The user's own book of this name on the backend, or null. */
    private JsonObject book(String token, String name) {
        // Goes through the list in backend order and returns the first book whose name matches
        // exactly; names are not checked for uniqueness.
        for (JsonElement e : call("{action:'sm_get_book_list',token:'%s'}", token).getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("book_name").getAsString().equals(name)) return e.getAsJsonObject();
        }
        return null;
    }

    private String title() {
        return ((TextView) host.view("book_title")).getText().toString();
    }

    private JsonObject call(String action, Object... args) {
        // The action is a `String.format` pattern, so `%s` and `%d` take the args in order. The
        // reply is given as the assertion message so that a non-200 code shows the whole body.
        JsonObject d = server.run(String.format(action, args));
        assertEquals(d.toString(), 200, d.get("code").getAsInt());
        return d;
    }

}
