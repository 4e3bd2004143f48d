/*
 * A FrameLayout that passes window insets to its children beyond what the standard dispatch does.
 * After the superclass dispatch it checks whether the original insets were consumed and, if not,
 * offers those same insets to each child in order. Adding a child triggers a fresh inset request
 * for that child.
 */
package vip.adspace.libs.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 如果WindowInsets未被消费，则将其逐个分派给所有子视图；
 * 添加子视图时请求重新应用WindowInsets。
 */
public class FitSystemWindowFrameLayout extends FrameLayout {
    public FitSystemWindowFrameLayout(@NonNull Context context) {
        super(context);
    }

    public FitSystemWindowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FitSystemWindowFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The consumed check looks at the incoming insets, not at what the superclass returned. When
     * the children are re-dispatched, the return value is the last child's result, so with three
     * children the third one's insets are returned.
     */
    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
        WindowInsets windowInsets = super.dispatchApplyWindowInsets(insets);

        if (!insets.isConsumed()) {
            final int childCount = getChildCount();
            for (int i = 0; i < childCount; ++i) {
                windowInsets = getChildAt(i).dispatchApplyWindowInsets(insets);
            }
        }
        return windowInsets;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Without this request, a child added after the window's first inset pass would not
        // receive insets until something else asked for them.
        ViewCompat.requestApplyInsets(child);
    }
}
