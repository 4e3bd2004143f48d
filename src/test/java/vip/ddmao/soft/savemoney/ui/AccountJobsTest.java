/*
 * End-to-end account tests that drive the app through AppHost from its first start, against the
 * local SMServer backend. They cover binding a phone as a guest, the phone dialog's checks,
 * recovery from a device the backend does not know, profile and avatar edits, logout, closing the
 * account, VIP states and purchase, the update offer, web pages and the about screen. Helpers at
 * the end combine steps: openProfile reaches the profile as a bound user, bindPhone signs in with
 * the code the backend recorded, sendSms waits for the countdown, and setVip rewrites the cached
 * VIP info and redraws the 我 tab.
 */
package vip.ddmao.soft.savemoney.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import server.SMServer;
import vip.ddmao.soft.savemoney.AppTest;
import vip.ddmao.soft.savemoney.SMConstants;
import vip.ddmao.soft.webapi.core.ApiCache;
import vip.ddmao.soft.webapi.models.api_user_info;
import vip.ddmao.soft.webapi.models.api_user_vip_info;

/** J2, J4, J5, J31-J39: account, VIP, update and the 我 tab, from the app's start. */
public class AccountJobsTest extends AppTest {
    static final String PHONE = "13800138000";

    @Test
    public void guestBindsPhoneFromTheBannerAndKeepsItsBooks() throws Exception {
        startAsGuest();
        mark("午饭", "12.50");
        // The id is captured before binding, so the check below can show the guest keeps its id
        // and only gains the phone.
        String userId = user().user_id;
        bindPhone();
        assertTrue(host.seen(), host.seen().contains("登录成功！"));
        assertEquals(userId + PHONE, user().user_id + user().phonenumber);
        // The record made as a guest is still listed, and the bind prompt is gone.
        assertTrue(host.texts(), host.texts().contains("午饭") && !host.texts().contains("去绑定"));
    }

    @Test
    public void phoneDialogChecksNumberCodeAndWait() throws Exception {
        startAsGuest().tap("menu_third_layout").tap("me_top_layout").tap("btn_phone");
        // the tip by the unticked box takes the next tap, which leaves the box as it was
        assertTrue(host.texts().endsWith("[popup]\n请先同意用户协议和隐私政策\n"));
        assertFalse(((CheckBox) host.tap("checkbox").view("checkbox")).isChecked());
        host.tap("checkbox").tap("btn_phone");
        // Ten digits: the length check refuses the number.
        host.type("phone_number", "1380013800").tap("btn_sms");
        assertTrue(host.seen().contains("手机号码长度不对"));
        host.type("phone_number", PHONE);
        sendSms();
        assertFalse(host.view("btn_sms").isEnabled());
        String deviceId = ApiCache.getInstance().getDeviceId();
        // Adds one to the code the backend sent and wraps at a million, so the code stays six
        // digits and is never the right one; for example, 999999 becomes 000000.
        String wrong = String.format("%06d", (Integer.parseInt(server.smsCode(PHONE)) + 1) % 1000000);
        host.tap("dialog_close").tap("btn_phone").type("phone_number", PHONE).type("check_code", wrong).tap("btn_login");
        assertTrue(host.seen(), host.seen().contains("验证码错误"));
        // a refused sign-in drops the token and the user, and keeps the device
        assertEquals(deviceId, ApiCache.getInstance().getToken() + ApiCache.getInstance().getDeviceId());
        assertNull(user());
        host.tap("btn_sms");
        // The wait from the earlier send still holds, so a second request is refused.
        assertTrue(host.seen().contains("短信发送太频繁，请稍后再试！"));
    }

    @Test
    public void unknownDeviceClearsTheDeviceIdAndTheNextStartGetsANewOne() throws Exception {
        startAsGuest();
        String deviceId = ApiCache.getInstance().getDeviceId();
        // A fresh server has no record of the device id the app holds, so the restart's sign-in
        // fails.
        server.stop();
        server = SMServer.start(URI.create(SMConstants.API_URL).getPort());
        host.restart();
        assertTrue(host.seen(), host.seen().contains("ERROR:登录失败"));
        assertEquals("", ApiCache.getInstance().getDeviceId());
        // After the failed sign-in, the sign-in choices are shown again.
        assertTrue(host.view("btn_phone").isShown());
        // With the device id cleared, the next start gets a new one and reaches the main screen.
        host.restart();
        assertTrue(host.top() instanceof MainActivity);
        assertNotEquals(deviceId, ApiCache.getInstance().getDeviceId());
    }

    @Test
    public void wechatSignInSaysWechatIsMissing() {
        host.launch().tap("btn_left").tap("checkbox").tap("btn_wechat");
        assertTrue(host.seen(), host.seen().contains("未安装微信，无法使用微信登录！"));
        // The sign-in stops at the message: the splash screen stays on top and no user is cached.
        assertTrue(host.top() instanceof SplashLoginActivity && user() == null);
    }

    @Test
    public void profileEditsNicknameAndSex() throws Exception {
        openProfile();
        host.tapText("昵称");
        host.type("edit_input", "小明").tap("btn_right");
        host.tapText("性别");
        host.tapText("女");
        assertTrue(host.seen(), host.seen().contains("修改成功！"));
        // Sex is stored as a number: choosing 女 saves 2, so the pair reads 小明2.
        assertEquals("小明2", user().nickname + user().sex);
        assertTrue(host.texts(), host.texts().contains("昵称\n小明") && host.texts().contains("性别\n女"));
        // Going back shows the new nickname on the screen below as well.
        assertTrue(host.back().texts().contains("小明"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsTurnedCroppedUploadedAndSaved() throws Exception {
        openProfile();
        host.tapText("头像");
        host.permit(false);
        assertTrue(host.seen(), host.seen().contains("缺少必要权限，无法修改头像！"));
        // a gallery picture 200x100, red left and blue right, stored turned by 90 degrees
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        // Blue fills the whole canvas, then the clip limits red to the left 100x100 half.
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);
        File file = new File(host.app.getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // ORIENTATION_ROTATE_90 means the stored pixels must be turned 90 degrees clockwise for
        // display, which puts the red left half on top and the blue right half below.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();

        host.tapText("头像");
        // The picked file is handed back as the gallery's result intent.
        host.permit(true).tap("btn_gallery").answer(new Intent().setData(Uri.fromFile(file)));
        assertTrue(host.seen(), host.seen().contains("修改成功！"));
        // The uploaded name is the user id, an underscore and whatever the app appended; it is cut
        // out of the returned URL to find the stored file.
        String name = user().user_id + "_" + user().headimage.split(user().user_id + "_")[1];
        assertEquals("https://sources.example/images/savemoney/headimages/" + name, user().headimage);
        byte[] stored = Files.readAllBytes(new File(server.dir, "upyun/images/savemoney/headimages/" + name).toPath());
        Bitmap avatar = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        // The saved avatar must have 64 * 64 pixels in all.
        assertEquals(64 * 64, avatar.getWidth() * avatar.getHeight());
        // turned: red on top, blue below
        assertTrue(Color.red(avatar.getPixel(60, 5)) > 200 && Color.blue(avatar.getPixel(5, 60)) > 200);

        // With the backend stopped, the next upload fails and the app reports it.
        server.stop();
        host.tapText("头像");
        host.tap("btn_gallery").picture();
        assertTrue(host.seen(), host.seen().contains("保存失败，请重试"));
    }

    @Test
    public void logoutSignsTheDeviceInAgainAsAGuest() throws Exception {
        openProfile();
        String userId = user().user_id;
        // btn_exit asks for confirmation; dialog_btn_right confirms it.
        host.tap("btn_exit").tap("dialog_btn_right");
        assertTrue(host.top() instanceof MainActivity);
        assertNotEquals(userId, user().user_id);
        // The new guest has no phone, so the bind prompt returns.
        assertTrue(host.texts(), user().phonenumber.isEmpty() && host.texts().contains("去绑定"));
    }

    @Test
    public void closingTheAccountAfterTwoConfirmationsRemovesItsData() throws Exception {
        openProfile();
        String userId = user().user_id;
        // The header's right button starts closing the account; the first confirmation opens a
        // second dialog.
        host.tap("space_layout_header_item_right_button").tap("dialog_btn_right");
        assertTrue(host.texts(), host.texts().contains("再次确认"));
        host.tap("dialog_btn_right");
        assertTrue(host.seen(), host.seen().contains("注销成功！"));
        assertTrue(host.top() instanceof MainActivity);
        // a minute later the number is free again: it signs in a new user without the old books
        ApiCache.getInstance().setLastValidSmsSendTime(0);
        bindPhone();
        assertNotEquals(userId, user().user_id);
        // The empty-day text shows the new user has none of the closed account's records.
        assertTrue(host.texts(), host.texts().contains("今天还没有记账"));
    }

    @Test
    public void vipStatesAsTheMeTabAndVipScreenShowThem() {
        startAsGuest().tap("menu_third_layout");
        assertTrue(host.texts(), host.texts().contains("VIP未开通\n去开通"));
        host.tapText("VIP未开通");
        String texts = host.texts();
        assertTrue(texts, texts.contains("您还未开通VIP") && texts.contains("开通VIP") && texts.contains("无限账本"));
        host.back();

        long end = 1893456000L;
        // The end time is in seconds; the expected text formats it to the minute in the default
        // time zone, as the 我 tab shows it.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(end * 1000));
        // State 1 with an end time reads as active until then, state 1 with -1 as permanent, and
        // state 2 as expired.
        setVip(1, end);
        assertTrue(host.texts(), host.texts().contains("VIP到期时间：" + date + "\n续费"));
        setVip(1, -1);
        assertTrue(host.texts(), host.texts().contains("永久VIP用户\n我的权益"));
        setVip(2, end);
        assertTrue(host.texts(), host.texts().contains("VIP已过期(" + date + ")\n续费"));
        // without the backend the VIP screen keeps the state it has
        server.stop();
        host.tapText("VIP已过期(" + date + ")");
        assertTrue(host.texts(), host.texts().contains("您的VIP已过期"));
        assertEquals("续费VIP", ((Button) host.view("btn_buy")).getText().toString());
    }

    @Test
    public void buyingVipPlacesAnOrderButCannotPayWithoutWechat() {
        startAsGuest().tap("menu_third_layout");
        host.tapText("VIP未开通");
        host.tap("btn_buy");
        assertEquals(3, ((RecyclerView) host.view("listView")).getAdapter().getItemCount());
        assertTrue(host.texts(), host.texts().contains("月度VIP\n¥6\n原价¥12"));
        // This second btn_buy is the pay button for a plan; paying needs the missing chat app, so
        // it stops at a message, and closing the dialog returns to the unpaid VIP screen.
        host.tap("btn_buy");
        assertTrue(host.seen(), host.seen().contains("未安装微信，无法使用微信支付！"));
        host.tap("dialog_close");
        assertTrue(host.texts(), host.texts().contains("您还未开通VIP"));
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        File apk = File.createTempFile("update", ".apk");
        Files.write(apk.toPath(), new byte[20000]);
        // Publishing version 1.0.0 with code 1, the version the about screen reports, must bring
        // up no update dialog.
        server.publish(apk, 1, "1.0.0", "");
        startAsGuest();
        assertTrue(host.dialogs().isEmpty());

        server.publish(apk, 2, "1.1.0", "修复问题");
        host.restart();
        // On restart the app finds code 2 and offers 1.1.0 with its notes.
        assertTrue(host.texts(), host.texts().contains("发现新版本\nV1.1.0\n修复问题"));
        host.tap("btn_left");
        // The last intent sent outside the app is the installer's; reading its content checks that
        // all 20000 bytes were downloaded.
        Intent install = host.outside.get(host.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(20000, host.app.getContentResolver().openInputStream(install.getData()).readAllBytes().length);
    }

    @Test
    public void webPagesOpenWithTheirTitlesAndAddresses() {
        host.launch().tapText("《隐私政策》");
        assertWeb("隐私政策", "https://sources.example/images/savemoney/protocols/privacy.html");
        host.back().tap("btn_right").tap("menu_third_layout");
        host.tapText("意见反馈");
        assertEquals("意见反馈", ((TextView) host.view("space_layout_header_item_title")).getText().toString());
        // The feedback page gets the user's id as openid in its data extra.
        assertTrue(host.top().getIntent().getStringExtra("data").contains("openid=" + user().user_id));
        host.back();
        host.tapText("VIP未开通");
        host.tap("btn_protocol");
        assertWeb("VIP会员服务协议", "https://sources.savemoney.example/images/savemoney/protocols/vip.html");
    }

    @Test
    public void aboutShowsNameAndVersionAndContactsAreCopied() {
        startAsGuest().tap("menu_third_layout");
        host.tapText("关于我们");
        assertTrue(host.texts(), host.texts().contains("SaveMoney\nV1.0.0"));
        host.back();
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        host.tapText("开发者微信");
        assertTrue(host.seen().contains("已复制微信号"));
        assertEquals("ExampleDevAccount", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        host.tapText("QQ群");
        assertTrue(host.seen().contains("已复QQ群号"));
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * The cached signed-in user, or null after a refused sign-in.
     */
    private static api_user_info user() {
        return ApiCache.getInstance().getUserInfo();
    }

    private void assertWeb(String title, String url) {
        // Title and last loaded URL are joined, so one assertion checks both.
        assertEquals(title + url, ((TextView) host.view("space_layout_header_item_title")).getText()
                + shadowOf((WebView) host.view("webView")).getLastLoadedUrl());
    }

    /** As a guest with a record, binds the phone and opens the profile from 我. */
    private void openProfile() throws Exception {
        startAsGuest();
        mark("午饭", "12.50");
        bindPhone();
        host.tap("menu_third_layout").tap("me_top_layout");
        assertTrue(host.top() instanceof UserInfoActivity);
    }

    /** 去绑定 on the main screen, then the phone dialog with the code the backend sent. */
    private void bindPhone() throws Exception {
        host.tap("bind_btn").tap("checkbox").tap("btn_phone").type("phone_number", PHONE);
        sendSms();
        ((EditText) host.view("check_code")).setText(server.smsCode(PHONE));
        host.tap("btn_login");
    }

    /** 获取验证码, waiting only until the countdown starts: it runs for a minute. */
    private void sendSms() throws Exception {
        host.view("btn_sms").performClick();
        // Pumps the main looper in 100 ms steps, with 50 ms sleeps that let the request's thread
        // run, until the label starts the countdown. After 100 rounds it stops waiting without
        // failing.
        for (int i = 0; i < 100 && !((Button) host.view("btn_sms")).getText().toString().startsWith("重新获取("); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** VIP info as the billing would answer it, then the 我 tab shown again. */
    private void setVip(int state, long end) {
        api_user_vip_info vip = new api_user_vip_info();
        vip.vip_state = state;
        vip.vip_endtime = end;
        ApiCache.getInstance().setData(vip, api_user_vip_info.class);
        // Going to the second tab and back makes the 我 tab read the cached VIP state again.
        host.tap("menu_second_layout").tap("menu_third_layout");
    }
}
