/*
 * Abstract base for activities that fixes a setup order in onCreate. It styles the status and
 * navigation bars, inflates and binds the layout, and registers with SEventManager under the
 * concrete class. It then calls the subclass hooks initUI and loadData. Subclasses supply the
 * layout, the bar icon modes and an event handler. The base adds helpers that start or finish
 * activities with an SAnimMode transition, plus a back-key handler that can require two presses
 * within three seconds. The event registration made in onCreate is undone in onDestroy.
 */
package vip.adspace.libs.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SEventManager.SEventObject;
import vip.adspace.libs.common.SEventManager.SEventType;
import vip.adspace.libs.common.STime;
import vip.adspace.libs.common.SUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Both fields point at this activity. They are set in onCreate before initUI, so subclass code
     * can use them from initUI onward.
     */
    public Context context;
    public Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);
        // Must be read before setStatusIconDarkMode, which reapplies navigationDarkMode to the
        // navigation bar.
        navigationDarkMode = getNavigationIconDarkMode();
        setStatusIconDarkMode(getStatusIconDarkMode());
        setNavigationColor(getResources().getColor(R.color.space_color_f9f9f9));
        // setContentView has to come before ButterKnife.bind, which looks up the bound views in
        // the inflated layout.
        setContentView(getLayoutId());
        context = this;
        activity = this;
        ButterKnife.bind(this);
        //注册活动里面接收消息
        SEventManager.getInstance().add(this.getClass());
        // The bus is keyed by the concrete subclass, so postMessage aimed at this class reaches
        // this instance. onDestroy unregisters with the same key.
        SEventManager.getInstance().register(this.getClass(),this);
        initUI(savedInstanceState);
        loadData();
    }

    //******设置原生导航栏状态***********************************
    private boolean navigationDarkMode = true;

    public void setNavigationColor(@ColorInt int color) {
        // Clears navigation translucency through SUtils before applying the color.
        SUtils.setNavigationTranslucent(this, false);
        SUtils.setNavigationColor(this, color);
    }

    protected abstract int getLayoutId();

    public int getResColor(int res) {
        return getResources().getColor(res);
    }

    //取得颜色滤镜
    public ColorFilter getResColorFilter(int color){
        // Takes a color resource id, resolves it, and tints with SRC_ATOP so that only the
        // non-transparent pixels of the target take the color.
        return new PorterDuffColorFilter(getResColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!useDoubleBackPress) {
                    singleBackPress();
                } else {
                    long now = STime.getCurrentTimeMillis();
                    // Example: a press at t=10000 records the time and shows the tip, and a press
                    // at t=11500 (gap 1500) exits. If the second press comes at t=14000 instead,
                    // the gap is 4000, so it counts as a new first press. The timestamp is updated
                    // only on a first press.
                    if (now - lastBackPressTimestamp > 3000) {
                        lastBackPressTimestamp = now;
                        if (!TextUtils.isEmpty(doublePressTips))
                        SUtils.Toast(context,doublePressTips,false);
                    }else {
                        if (doubleClickBackListener != null){
                            doubleClickBackListener.onDoubleClickBack(activity);
                        }else {
                            gotoBack();
                        }
                    }
                }
                // The back key is always consumed here, so super.onKeyUp never sees it.
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void gotoBack() {
        gotoBack(SAnimMode.ACTIVITY_SLIDE_BACK);
    }

    /**
     * Finishes the activity first, then applies the transition for the given mode.
     */
    public void gotoBack(SAnimMode mode) {
        activity.finish();
        SUtils.animActivity(activity, mode);
    }

    //单击返回
    public void singleBackPress() {
        gotoBack();
    }

    public void startActivity(Class<?> clazz, SAnimMode mode) {
        startActivity(clazz, mode, null);
    }

    public void startActivity(Class<?> clazz, SAnimMode mode, Map<String, Object> param) {
        Intent intent = new Intent(activity, clazz);
        // Only String, Integer, Long, Boolean, Float and Double values become extras. Null values
        // and any other type are skipped without notice, and a null or empty map adds no extras.
        if (param != null && param.size() > 0) {
            for (String s : param.keySet()) {
                Object value = param.get(s);
                if (value instanceof String) {
                    intent.putExtra(s, (String) value);
                    continue;
                }
                if (value instanceof Integer) {
                    intent.putExtra(s, ((Integer) value).intValue());
                    continue;
                }
                if (value instanceof Long) {
                    intent.putExtra(s, ((Long) value).longValue());
                    continue;
                }
                if (value instanceof Boolean) {
                    intent.putExtra(s, ((Boolean) value).booleanValue());
                    continue;
                }
                if (value instanceof Float) {
                    intent.putExtra(s, ((Float) value).floatValue());
                    continue;
                }
                if (value instanceof Double) {
                    intent.putExtra(s, ((Double) value).doubleValue());
                    continue;
                }
            }
        }
        activity.startActivity(intent);
        SUtils.animActivity(activity, mode);
    }

    //设置导航条颜色方式
    public void setNavigationIconDarkMode(boolean darkMode) {
        navigationDarkMode = darkMode;
        SUtils.setNavigationMode(this, darkMode);
    }

    //设置透明真沉浸
    public void setNavigationTranslucent(boolean translucent) {
        SUtils.setNavigationTranslucent(this, translucent);
    }

    protected abstract boolean getNavigationIconDarkMode();

    //设置顶端状态条颜色方式
    public void setStatusIconDarkMode(boolean darkMode) {
        // true selects QMUI's light status bar mode, meaning dark icons. Either way, the stored
        // navigation mode is reapplied afterwards.
        if (darkMode) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        setNavigationIconDarkMode(navigationDarkMode);
    }

    protected abstract boolean getStatusIconDarkMode();

    /**
     * 初始化内容
     */
    protected abstract void initUI(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * By default a single back press leaves the activity. A null or empty tip suppresses the toast
     * but still requires the second press.
     */
    private boolean useDoubleBackPress = false;
    private long lastBackPressTimestamp = 0;
    private String doublePressTips = "再按一次退出";
    public void setUseDoubleBackPress(boolean useDoubleBackPress){
        this.useDoubleBackPress = useDoubleBackPress;
    }
    public void setDoublePressTips(String tips){
        this.doublePressTips = tips;
    }
    private DoubleClickBackListener doubleClickBackListener = null;
    public interface DoubleClickBackListener{
        void onDoubleClickBack(Activity activity);
    }
    public void setDoubleClickBackListener(DoubleClickBackListener l){
        doubleClickBackListener = l;
    }

    /**
     * Events posted to this class's bus are delivered here on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public abstract void onGSEvent(SEventObject event);

    //用来post自己的事件
    public void postMessage(SEventType sEventType, Object data){
        postMessage(this.getClass(),sEventType,data);
    }

    /**
     * clazz selects which class's bus gets the event. The one-argument form targets this
     * activity's own class.
     */
    public void postMessage(Class clazz, SEventType sEventType, Object data){
        SEventManager.getInstance().get(clazz).post(new SEventObject(sEventType,data));
    }

    protected void exitApp(){
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, then System.exit ends the whole process.
        this.finishAffinity();
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same class key used in onCreate, before the framework teardown.
        SEventManager.getInstance().unregister(this.getClass(),this);
        super.onDestroy();
    }


}
