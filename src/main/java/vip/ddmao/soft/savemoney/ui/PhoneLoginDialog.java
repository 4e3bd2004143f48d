/*
 * Dialog for logging in with a phone number and an SMS code. The SMS button checks the number,
 * then sendSms enforces a 60-second gap since ApiCache's last valid send time and requests a code.
 * On success, tick() counts down and posts the remaining milliseconds to handler, which updates
 * the button label. The login button checks the number and a 6-character code and sends them with
 * the SMS bid cached in ApiCache. finishTick is shared by the countdown loop, its done block and
 * close(); setting it stops the loop.
 */
package vip.ddmao.soft.savemoney.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import vip.adspace.libs.common.SDefer;
import vip.adspace.libs.common.SDialogListener;
import vip.adspace.libs.common.SLogger;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.STips;
import vip.ddmao.soft.savemoney.R;
import vip.ddmao.soft.webapi.Api;
import vip.ddmao.soft.webapi.core.ApiCache;

public class PhoneLoginDialog {

    /**
     * Message.what used for countdown updates; handler ignores every other code.
     */
    private static final int TICK = 201;
    /**
     * Minimum gap in milliseconds between SMS requests. It is also the countdown length, 600 steps
     * of 100 ms.
     */
    private static final long MAX_SMS_GAPS = 60000L;

    Activity activity;
    Button btn_sms;
    Button btn_login;
    EditText phone_number;
    EditText check_code;
    RelativeLayout dialog_close;
    AlertDialog dialog;

    SDialogListener closeListener = null;

    boolean loginSuccess = false;
    boolean finishTick = false;
    boolean send = false;

    /**
     * Built with no Looper argument, so it runs on the thread that constructs the dialog; the
     * countdown reaches btn_sms only through these messages.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if(message.what == TICK){
                long s = (long) message.obj;
                btn_sms.setEnabled(false);
                // Whole seconds by integer division: 59900 ms shows 59s and 900 ms shows 0s.
                btn_sms.setText("重新获取("+(s/1000)+"s)");
            }
            return false;
        }
    });

    public PhoneLoginDialog(Activity activity){
        this.activity = activity;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_phone_login, null);
        btn_sms = view.findViewById(R.id.btn_sms);
        btn_login = view.findViewById(R.id.btn_login);
        phone_number = view.findViewById(R.id.phone_number);
        check_code = view.findViewById(R.id.check_code);
        dialog_close = view.findViewById(R.id.dialog_close);

        btn_sms.setOnClickListener((v -> {
            String phone = phone_number.getText().toString();
            if(TextUtils.isEmpty(phone)){
                STips.failed(this.activity, "请输入手机号码");
                return;
            }
            if(phone.length() != 11){
                STips.failed(this.activity, "手机号码长度不对");
                return;
            }
            // The button stays disabled until sendSms re-enables it after a refusal or failure, or
            // the countdown's done block restores it.
            btn_sms.setEnabled(false);
            sendSms(phone);
        }));

        btn_login.setOnClickListener((v) ->{
            String phone = phone_number.getText().toString();
            String sms = check_code.getText().toString();
            if(TextUtils.isEmpty(phone)){
                STips.failed(this.activity, "请输入手机号码");
                return;
            }
            if(phone.length() != 11){
                STips.failed(this.activity, "手机号码长度不对");
                return;
            }
            if(TextUtils.isEmpty(sms)){
                STips.failed(this.activity, "请输入验证码");
                return;
            }
            if(sms.length() != 6){
                STips.failed(this.activity, "验证码长度不对");
                return;
            }

            // Both buttons are re-enabled only on failure, because a successful login closes the
            // dialog.
            btn_sms.setEnabled(false);
            btn_login.setEnabled(false);
            loginPhone(phone, sms);
        });

        dialog_close.setOnClickListener((v) -> {
            close();
        });

        // Non-cancelable, so the back key and outside taps do nothing and only close() dismisses
        // it. Clearing the two focus flags lets the input fields take focus and raise the soft
        // keyboard.
        dialog =  new AlertDialog.Builder(this.activity).setCancelable(false).setView(view).create();
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    // 登录
    void loginPhone(String phone, String smsCode){
        Map<String, Object> loginInfo = new HashMap<>();
        // The bid is read from ApiCache at login time, not kept from sendSms.
        loginInfo.put("smsbid", ApiCache.getInstance().getSmsBid());
        loginInfo.put("smscode", smsCode);
        loginInfo.put("phonenumber", phone);

        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("login_phone", loginInfo));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String errorMessage) {
                btn_sms.setEnabled(true);
                btn_login.setEnabled(true);
                STips.failed(activity, errorMessage);
            }
            @Override
            public void onRequestSuccess() {
                Api.ApiResult loginResult = Api.getInstance().getResult("login_phone");
                // loginSuccess is set before the toast callback runs close(), so the close
                // listener receives 1; it receives 0 otherwise.
                if(loginResult.code == 200){
                    loginSuccess = true;
                    STips.success(activity, "登录成功！", ()->{
                        close();
                    });
                }else{
                    btn_sms.setEnabled(true);
                    btn_login.setEnabled(true);
                    STips.failed(activity, loginResult.message);
                }
            }
        });
    }

    // 发送验证码
    void sendSms(String phone){
        long last_send_time = ApiCache.getInstance().getLastValidSmsSendTime();
        String sms_bid = ApiCache.getInstance().getSmsBid();
        SLogger.d("last_send_time="+last_send_time);
        SLogger.d("sms_bid="+sms_bid);
        long now = STime.getCurrentTimeMillis();

        // Example: a code sent 30000 ms ago gives a gap of 30000, below 60000, so the send is
        // refused and the button re-enabled without any request.
        long gap = now - last_send_time;
        if(gap < MAX_SMS_GAPS){
            STips.toast(activity, "短信发送太频繁，请稍后再试！");
            btn_sms.setEnabled(true);
            return;
        }

        // 请求新的验证码
        ApiCache.getInstance().setSmsBid("");

        // The previous bid, read before the cache was reset, is sent as sms_bid. user_binding_info
        // is queued in the same batch, but its result is not read here.
        Map<String, Object> params = new HashMap<>();
        params.put("sms_bid", sms_bid);
        params.put("phonenumber", phone);

        Api.getInstance().clear();
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("send_sms", params));
        Api.getInstance().addAction(Api.getInstance().createDefaultAction("user_binding_info", null));
        Api.getInstance().request(new Api.ResponseListener() {
            @Override
            public void onRequestError(int code, String errorMessage) {
                btn_sms.setEnabled(true);
                STips.failed(activity, errorMessage);
            }

            @Override
            public void onRequestSuccess() {

                Api.ApiResult result = Api.getInstance().getResult("send_sms");

                if(result.code == 200){
                    // These values are read again only for logging; only code 200 starts the
                    // countdown.
                    long last_send_time = ApiCache.getInstance().getLastValidSmsSendTime();
                    String sms_bid = ApiCache.getInstance().getSmsBid();
                    SLogger.d("last_send_time="+last_send_time);
                    SLogger.d("sms_bid="+sms_bid);
                    tick();
                }else{
                    btn_sms.setEnabled(true);
                    STips.failed(activity, result.message);
                }
            }
        });
    }

    // 开启倒计时
    void tick(){
        // Resetting finishTick lets a new countdown run after an earlier one was stopped.
        send = true;
        finishTick = false;

        new SDefer(activity).prepare((context_) -> {
            STips.success(activity, "验证码发送成功！");
        }).when((env) -> {

            // Each pass sleeps 100 ms, subtracts 100 and posts the remaining time, until it
            // reaches zero or finishTick is set. The done block then restores the button.
            long time = MAX_SMS_GAPS;
            do{
                STime.SleepMillisecond(100);
                time -= 100;

                Message msg = new Message();
                msg.what = TICK;
                msg.obj = time;
                handler.sendMessage(msg);
            }while(time > 0 && !finishTick);

            return null;
        }).done((env, result) -> {
            finishTick = true;
            btn_sms.setEnabled(true);
            btn_sms.setText("获取验证码");
        }).start();

    }

    public void setCloseListener(SDialogListener closeListener) {
        this.closeListener = closeListener;
    }

    public void show(){
        dialog.show();
    }

    public void close(){
        // A running countdown ends at its next 100 ms check; the dismiss and the listener call
        // happen at once.
        finishTick = true;
        dialog.dismiss();
        if(closeListener != null){
            closeListener.onAction(null, loginSuccess ? 1 : 0, "");
        }
    }
}
