// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: a dialog with year, month and day wheels (see
// DateWheelLayout) that hands the confirmed date to its OnDatePickedListener.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DateWheelLayout;

public class DatePicker {

    private final Activity activity;
    private final DateWheelLayout wheelLayout;
    private int bodyWidth;
    private OnDatePickedListener onDatePickedListener;

    public DatePicker(Activity activity) {
        this.activity = activity;
        this.wheelLayout = new DateWheelLayout(activity);
    }

    public DateWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    /** Width of the wheels in dp; without it they fill the dialog. */
    public void setBodyWidth(int widthDp) {
        this.bodyWidth = widthDp;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.onDatePickedListener = listener;
    }

    public void show() {
        int width = bodyWidth > 0
                ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bodyWidth, activity.getResources().getDisplayMetrics())
                : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout body = new FrameLayout(activity);
        body.addView(wheelLayout, new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        new AlertDialog.Builder(activity)
                .setView(body)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onDatePickedListener.onDatePicked(
                        wheelLayout.getSelectedYear(), wheelLayout.getSelectedMonth(), wheelLayout.getSelectedDay()))
                .show();
    }
}
