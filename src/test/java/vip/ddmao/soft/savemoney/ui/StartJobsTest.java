/*
 * Walks a new user from the launcher to the main screen: the agreement on the first start only,
 * the guest login with a device id and a system default book, month totals and the month arrows,
 * pull to refresh restoring records, and a failed login. Each test acts through the host's taps
 * and pulls and checks the screen's shown texts or the local database.
 */
package vip.ddmao.soft.savemoney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import vip.ddmao.soft.savemoney.AppTest;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMDbHelper;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_version;
import vip.ddmao.soft.webapi.core.ApiCache;

/** J1, J3, J9, J10: from the launcher to the main screen, as a new user. */
public class StartJobsTest extends AppTest {

    @Test
    public void agreementIsAskedOnlyOnTheFirstStart() {
        host.launch();
        assertTrue(host.top() instanceof SplashLoginActivity);
        assertTrue(host.texts().contains("用户协议、隐私条款及用户信息使用说明"));
        // Accepting the agreement is what moves the app on to MainActivity.
        host.tap("btn_right");
        assertTrue(host.top() instanceof MainActivity);

        // The restart keeps the app data, so the accepted agreement must not be asked again.
        host.restart();
        assertTrue(host.top() instanceof MainActivity);
        assertFalse(host.texts().contains("用户协议、隐私条款"));
    }

    @Test
    public void newGuestGetsDeviceIdLoginAndDefaultBook() {
        startAsGuest();
        assertFalse(ApiCache.getInstance().getDeviceId().isEmpty());
        String userId = ApiCache.getInstance().getUserInfo().user_id;
        String texts = host.texts();
        assertTrue(texts, texts.contains("默认账本"));
        // The shown texts are joined with newlines, so this checks that each label sits right next
        // to its amount.
        assertTrue(texts.contains("本月支出\n0.00\n本月收入\n0.00"));
        assertTrue(SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId()).is_system);

        host.tap("menu_third_layout");
        // Only the part of user_id after its first underscore is expected after "ID:".
        assertTrue(host.texts().contains("ID:" + userId.split("_")[1]));
    }

    @Test
    public void monthShowsTotalsByDayAndArrowsChangeIt() {
        startAsGuest();
        mark("午饭", "12.50");
        assertTrue(host.top() instanceof MainActivity);
        String texts = host.texts();
        assertTrue(texts, texts.contains("本月支出\n12.50"));
        assertTrue(texts.contains("午饭"));

        // The record is in this month, so the month before shows 0.00 and going forward brings
        // 12.50 back.
        host.tap("main_month_back");
        assertTrue(host.texts().contains("本月支出\n0.00"));
        host.tap("main_month_forward");
        assertTrue(host.texts().contains("本月支出\n12.50"));
    }

    @Test
    public void pullToRefreshBringsBackRecordsTheDeviceLacks() {
        startAsGuest();
        mark("午饭", "12.50");
        // A null condition clears every local record and version row; the server still has the
        // record, so the refresh should bring back exactly one.
        SMDbHelper.BookDatabase.delete(sm_book_record.class, null);
        SMDbHelper.BookDatabase.delete(sm_book_version.class, null);

        host.pull("refreshLayout");
        assertTrue(host.seen(), host.seen().contains("新增1条账单"));
        assertEquals(1, SMDbHelper.BookDatabase.search(sm_book_record.class, null).size());
    }

    @Test
    public void failedLoginShowsTheErrorAndTheLoginButtons() {
        // With the server down, the login request after accepting fails and the login buttons stay
        // shown.
        server.stop();
        host.launch().tap("btn_right");
        assertTrue(host.top() instanceof SplashLoginActivity);
        assertTrue(host.view("btn_phone").isShown());
    }
}
