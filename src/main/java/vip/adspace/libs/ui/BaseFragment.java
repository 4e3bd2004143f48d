/*
 * Abstract base for fragments whose setup runs in onCreateView rather than onCreate. That method
 * inflates and binds the layout, sets the bars through the host activity, registers with
 * SEventManager under the concrete class, then calls initUI, onFragmentShow and loadData.
 * onDestroyView undoes the binding and the registration, so both follow the view lifecycle.
 * onHiddenChanged reapplies the bar modes and calls onFragmentShow each time the fragment is shown
 * again.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.adspace.libs.R;
import vip.adspace.libs.common.SAnimMode;
import vip.adspace.libs.common.SEventManager;
import vip.adspace.libs.common.SEventManager.SEventObject;
import vip.adspace.libs.common.SEventManager.SEventType;
import vip.adspace.libs.common.SUtils;

public abstract class BaseFragment extends Fragment {
    /**
     * These fields stay null until onCreateView sets them. The bar and color helpers read activity
     * and context, so they must be called only after that point.
     */
    public Fragment fragment = null;
    public Context context;
    public FragmentActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so that onDestroyView can release the bindings made here.
        unbinder = ButterKnife.bind(this, root);
        fragment = this;
        context = this.getContext();
        activity = this.getActivity();
        // Must be read before setStatusIconDarkMode, which reapplies navigationDarkMode.
        navigationDarkMode = getNavigationIconDarkMode();
        setStatusIconDarkMode(getStatusIconDarkMode());
        setNavigationColor(getResources().getColor(R.color.space_color_f9f9f9));
        //注册fragment里面接收消息
        SEventManager.getInstance().add(this.getClass());
        // Registration happens each time the view is created and is paired with the unregister in
        // onDestroyView.
        SEventManager.getInstance().register(this.getClass(),this);
        initUI(savedInstanceState);
        // On first view creation, onFragmentShow runs after initUI and before loadData.
        onFragmentShow();
        loadData();
        return root;
    }

    //******设置原生导航栏状态***********************************
    public void setNavigationColor(@ColorInt int color) {
        // Applies the color to the host activity's window; unlike BaseActivity, it leaves
        // translucency alone.
        SUtils.setNavigationColor(activity, color);
    }

    private boolean navigationDarkMode = true;

    //设置导航条颜色方式
    public void setNavigationIconDarkMode(boolean darkMode) {
        navigationDarkMode = darkMode;
        SUtils.setNavigationMode(activity, darkMode);
    }

    //设置透明真沉浸
    public void setNavigationTranslucent(boolean translucent) {
        SUtils.setNavigationTranslucent(activity, translucent);
    }

    protected abstract boolean getNavigationIconDarkMode();

    //设置顶端状态条颜色方式
    public void setStatusIconDarkMode(boolean darkMode) {
        if (darkMode) {
            QMUIStatusBarHelper.setStatusBarLightMode(activity);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(activity);
        }
        setNavigationIconDarkMode(navigationDarkMode);
    }

    protected abstract boolean getStatusIconDarkMode();

    public void startActivity(Class<?> clazz, SAnimMode mode) {
        startActivity(clazz, mode, null);
    }

    public void startActivity(Class<?> clazz, SAnimMode mode, Map<String, Object> param) {
        Intent intent = new Intent(activity, clazz);
        // Only String, Integer, Long, Boolean, Float and Double values become extras. Null values
        // and other types are skipped.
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

    public int getResColor(int res) {
        // Uses the context assigned in onCreateView.
        return context.getResources().getColor(res);
    }

    //取得颜色滤镜
    public ColorFilter getResColorFilter(int color){
        return new PorterDuffColorFilter(getResColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    protected abstract int getLayoutId();

    //初始化内容
    protected abstract void initUI(Bundle savedInstanceState);

    //加载数据
    protected abstract void loadData();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public abstract void onGSEvent(SEventObject event);

    //用来post自己的事件
    public void postMessage(SEventType sEventType, Object data){
        postMessage(this.getClass(),sEventType,data);
    }

    public void postMessage(Class clazz, SEventType sEventType, Object data){
        SEventManager.getInstance().get(clazz).post(new SEventObject(sEventType,data));
    }

    @Override
    public void onDestroyView() {
        // Releases the ButterKnife bindings and then the event registration before the view is
        // torn down.
        unbinder.unbind();
        SEventManager.getInstance().unregister(this.getClass(),this);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again after hide(), the bar modes are re-read from the subclass and
        // reapplied. The navigation color is not reapplied.
        if (!hidden) {
            navigationDarkMode = getNavigationIconDarkMode();
            setStatusIconDarkMode(getStatusIconDarkMode());
            onFragmentShow();
        }
    }

    /**
     * Called from two places only: the end of onCreateView's setup and each
     * onHiddenChanged(false).
     */
    abstract public void onFragmentShow();
}
