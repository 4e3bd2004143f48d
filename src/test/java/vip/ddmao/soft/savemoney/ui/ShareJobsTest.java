/*
 * Plays a shared book between two users on one test device: `otherPhone` sets aside this app's
 * preferences, five database tables and the clipboard, puts back the other user's, and relaunches
 * the app. Each call switches to the other user, so calls alternate between the owner and the
 * member. `ownerSharesABook` names the default book, gives it a purpose and allows sharing, and
 * returns its book code. Invites carry that code inside `MARK` and a closing bracket, read back
 * from the QR image, the copied text or a scan.
 */
package vip.ddmao.soft.savemoney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.QueuedWork;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vip.ddmao.soft.savemoney.AppTest;
import vip.ddmao.soft.savemoney.SMApplication;
import vip.ddmao.soft.savemoney.core.SMApi;
import vip.ddmao.soft.savemoney.core.SMDbHelper;
import vip.ddmao.soft.savemoney.models.sm_book;
import vip.ddmao.soft.savemoney.models.sm_book_budget;
import vip.ddmao.soft.savemoney.models.sm_book_record;
import vip.ddmao.soft.savemoney.models.sm_book_team;
import vip.ddmao.soft.savemoney.models.sm_book_version;

/** J20-J23, J18, J19, J17, J11: a shared book between two users, each on a phone of their own. */
public class ShareJobsTest extends AppTest {

    /**
     * The prefix an invite must start with; the book code follows it and a closing bracket ends
     * it.
     */
    private static final String MARK = "[ddmao:6980168202814][code:";

    @Test
    public void ownerInvitesByQrCodeAndByText() throws Exception {
        String code = ownerSharesABook();
        host.tap("shared_add_layout").tap("invite_qrcode_layout");
        Bitmap qr = ((BitmapDrawable) ((ImageView) host.view("qrcode_image")).getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied into one array of width times height, which
        // `RGBLuminanceSource` needs to feed the QR reader.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(MARK + code + "]", read);

        host.tap("dialog_close").tap("invite_copy_layout");
        assertTrue(host.seen().contains("未安装微信，已复制文本内容，手动发给您的好友吧！"));
        // No WeChat is installed, so the invite text is copied instead. It ends with the same
        // marked code as the QR image.
        assertTrue(host.clip(), host.clip().endsWith("您的好友邀请您加入“家庭账本”一起来记账，复制这段文字在APP中打开即可申请！" + MARK + code + "]"));
    }

    @Test
    public void scannedInviteAsksToJoinAndTheApprovedMemberSeesTheBook() {
        String code = ownerSharesABook();
        mark("午饭", "12.50");
        otherPhone();
        // The other phone starts fresh, so its first screen is passed with the right button before
        // scanning.
        host.tap("btn_right");
        // no invite mark, or no "]" closing the code
        for (String other : new String[]{"http://example.com/" + code, MARK + code}) {
            host.tap("book_scan").scan(other);
            assertTrue(host.seen().contains("不是账本的二维码"));
        }
        host.tap("book_scan").scan(MARK + code + "]");
        // A valid scan shows the join request with the book's name and purpose, which
        // `ownerSharesABook` set.
        assertTrue(host.texts(), host.texts().contains("加入账本\n家庭账本\n买菜"));
        host.tap("btn_right");
        assertTrue(host.seen().contains("已发送申请"));

        otherPhone();
        host.pull("refreshLayout");
        // Back on the owner's phone, a refresh shows one pending join request.
        assertTrue(host.texts().contains("有新的加入申请\n1"));
        host.tap("main_notice_button");
        assertTrue(host.texts().contains("用户10002\n申请加入账本\n家庭账本"));
        host.tap("agree");
        assertTrue(host.seen().contains("操作成功！"));
        assertFalse(host.texts().contains("有新的加入申请"));

        otherPhone();
        host.pull("refreshLayout").tap("book_title");
        host.tapText("家庭账本");
        assertTrue(host.texts(), host.texts().contains("午饭"));
        // a member of two books who is not VIP may join no third
        host.tap("book_scan").scan(MARK + "ANOTHER1]");
        assertTrue(host.texts().contains("普通用户最多只能参与2个账本"));
    }

    @Test
    public void copiedInviteTextAsksToJoinAndARejectedUserStaysOut() {
        ownerSharesABook();
        host.tap("shared_add_layout").tap("invite_copy_layout");
        String invite = host.clip();
        otherPhone();
        host.tap("btn_right");
        // copied in a chat, then back in the app: other text is passed over without a word
        host.copy("晚上一起吃饭");
        host.away();
        // Text without the invite mark on the clipboard opens no dialog when the app returns to
        // the foreground.
        assertTrue(host.dialogs().isEmpty());
        host.copy(invite);
        host.away();
        assertTrue(host.texts(), host.texts().contains("加入账本\n家庭账本\n买菜"));
        // Once an invite is read from the clipboard, the clipboard is emptied so that it is not
        // offered again.
        assertEquals("", host.clip());
        host.tap("btn_right");
        assertTrue(host.seen().contains("已发送申请"));

        otherPhone();
        host.pull("refreshLayout").tap("book_setting");
        assertTrue(host.texts().contains("用户10002\n申请加入"));
        // approving from here is for VIP owners only
        host.tapText("用户10002");
        // An owner without VIP who tries to approve from the settings list gets the three-person
        // limit prompt. The left button then dismisses it, and the request is refused from the
        // notice screen instead.
        assertTrue(host.texts().contains("普通用户最多只能3个人共享账本"));
        host.tap("dialog_btn_left").back().tap("main_notice_button").tap("refuse");
        assertTrue(host.seen().contains("操作成功！"));
        host.tap("book_setting");
        assertFalse(host.texts().contains("用户10002"));

        otherPhone();
        host.pull("refreshLayout").tap("book_title");
        // A refused user never gets the shared book in their picker.
        assertFalse(host.texts().contains("家庭账本"));
    }

    @Test
    public void memberRenamesThemselfTheOwnerFiltersByMemberAndRemovesThem() {
        ownerSharesABook();
        mark("午饭", "12.50");
        aMemberJoinsAndPicksTheBook();
        mark("晚饭", "20");
        host.tap("book_setting");
        host.tapText("用户10002(我)");
        host.type("edit_input", "小明").tap("btn_right");
        assertTrue(host.seen().contains("修改成功！"));
        assertTrue(host.texts().contains("小明(我)\n已通过"));

        otherPhone();
        host.pull("refreshLayout");
        // Position 2 in the member list is the renamed member: only their dinner record is left,
        // not the owner's lunch. Position 0 shows the all-members entry and every record again.
        chip(2);
        String texts = host.texts();
        assertTrue(texts, texts.contains("小明") && texts.contains("晚饭") && !texts.contains("午饭"));
        chip(0);
        assertTrue(host.texts().contains("[全部成员]") && host.texts().contains("午饭"));

        host.tap("book_setting");
        host.tapText("小明");
        assertTrue(host.texts().contains("是否从此账本删除“小明”？"));
        host.tap("dialog_btn_right");
        assertTrue(host.seen().contains("操作成功！"));
        assertFalse(host.texts().contains("小明"));
        otherPhone();
        host.pull("refreshLayout");
        // Once removed, the member's phone falls back to the default book after a refresh.
        assertEquals("默认账本", ((TextView) host.view("book_title")).getText().toString());
    }

    @Test
    public void ownerWhoNeverPickedABookFiltersByMember() {
        // the owner's phone keeps the default book it started with: no book picked, no record made
        ownerSharesABook();
        aMemberJoinsAndPicksTheBook();
        mark("午饭", "12.50");
        otherPhone();
        host.pull("refreshLayout");
        chip(2);
        // The owner's phone never picked a book or made a record there, and filtering by the
        // member must still work. The member is shown as invited, and no all-members entry is
        // expected.
        assertTrue(host.texts(), host.texts().contains("用户10002\n邀请") && !host.texts().contains("[全部成员]"));
    }

    /** From the owner's phone: a member asks by the copied invite, is let in and picks the book. */
    private void aMemberJoinsAndPicksTheBook() {
        // The owner copies the invite and switches phones. The member passes the first screen,
        // copies the invite and returns to the app, which opens the request that the right button
        // sends. The owner then agrees, and the member switches to the shared book.
        host.tap("shared_add_layout").tap("invite_copy_layout");
        String invite = host.clip();
        otherPhone();
        host.tap("btn_right");
        host.copy(invite);
        host.away().tap("btn_right");
        otherPhone();
        host.pull("refreshLayout").tap("main_notice_button").tap("agree");
        otherPhone();
        host.pull("refreshLayout").tap("book_title");
        host.tapText("家庭账本");
    }

    /** Taps the member at this place of the main screen's member list (0: all members). */
    private void chip(int position) {
        ((RecyclerView) host.view("shared_list")).getChildAt(position).performClick();
        host.settle();
    }

    private String ownerSharesABook() {
        startAsGuest().tap("book_setting");
        host.tapText("账本名称");
        host.type("edit_input", "家庭账本").tap("btn_right");
        host.tapText("账本用途");
        host.type("edit_input", "买菜").tap("btn_right");
        host.tapText("多人共同记账");
        host.tapText("允许");
        host.back();
        // The code of the shown book, which is the one just made shared, is what the invites
        // carry.
        return SMApi.getInstance().getBook(SMApi.getInstance().getShowBookId()).book_code;
    }

    // the app data of the phone not in hand: preferences by file, database rows by table, clipboard
    private Map<String, Map<String, ?>> otherPrefs = new HashMap<>();
    private Map<Class<?>, List<?>> otherRows = new HashMap<>();
    private ClipData otherClip = ClipData.newPlainText("text", "");

    /**
     * The other phone, with its own app data (none the first time) on the same backend: the app
     * on this phone is closed and its data set aside, and the app starts on the other one.
     */
    @SuppressWarnings("unchecked")
    private void otherPhone() {
        // Dialogs are dismissed and the app closed before its data is moved, so nothing open still
        // points at the old user's state.
        for (Dialog d : host.dialogs()) d.dismiss();
        host.close();
        // preferences still being written reach their files, as when Android stops an app
        QueuedWork.waitToFinish();
        Map<String, Map<String, ?>> prefs = new HashMap<>();
        String[] files = new File(host.app.getDataDir(), "shared_prefs").list();
        // `list` returns null when the preferences folder does not exist, which is treated as no
        // files. Each file's values are copied out and then cleared on disk with `commit`, so they
        // are written before the other phone's values go in.
        for (String file : files == null ? new String[0] : files) {
            SharedPreferences p = host.app.getSharedPreferences(file.replace(".xml", ""), 0);
            prefs.put(file.replace(".xml", ""), new HashMap<>(p.getAll()));
            p.edit().clear().commit();
        }
        for (Map.Entry<String, Map<String, ?>> e : otherPrefs.entrySet()) {
            SharedPreferences.Editor editor = host.app.getSharedPreferences(e.getKey(), 0).edit();
            for (Map.Entry<String, ?> v : e.getValue().entrySet()) {
                // Stored values are put back by their type, as String, Integer or Long. Any other
                // value is written as a Boolean, so a Float or a string set would fail the cast.
                Object o = v.getValue();
                if (o instanceof String) editor.putString(v.getKey(), (String) o);
                else if (o instanceof Integer) editor.putInt(v.getKey(), (Integer) o);
                else if (o instanceof Long) editor.putLong(v.getKey(), (Long) o);
                else editor.putBoolean(v.getKey(), (Boolean) o);
            }
            editor.commit();
        }
        Map<Class<?>, List<?>> rows = new HashMap<>();
        // For each of the five tables the current rows are saved and deleted, then the other
        // phone's rows, if any, are inserted.
        for (Class<?> table : new Class<?>[]{sm_book.class, sm_book_record.class, sm_book_team.class, sm_book_budget.class, sm_book_version.class}) {
            Class<Object> t = (Class<Object>) table;
            rows.put(t, SMDbHelper.BookDatabase.search(t, null));
            SMDbHelper.BookDatabase.delete(t, null);
            for (Object row : otherRows.getOrDefault(t, new ArrayList<>())) SMDbHelper.BookDatabase.insert(row, t);
        }
        ClipboardManager clipboard = host.app.getSystemService(ClipboardManager.class);
        ClipData clip = clipboard.getPrimaryClip();
        clipboard.setPrimaryClip(otherClip);
        otherPrefs = prefs;
        otherRows = rows;
        // A null primary clip is kept as an empty text clip, so switching back never sets the
        // clipboard to null.
        otherClip = clip == null ? ClipData.newPlainText("text", "") : clip;
        // the app's process starts anew on that phone
        ((SMApplication) host.app).onCreate();
        host.launch();
    }

}
