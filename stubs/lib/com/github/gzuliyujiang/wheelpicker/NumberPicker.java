// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: a dialog with a title and one wheel of numbers that
// hands the confirmed number to its OnNumberPickedListener.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.github.gzuliyujiang.wheelpicker.contract.OnNumberPickedListener;
import com.github.gzuliyujiang.wheelpicker.contract.WheelFormatter;
import com.github.gzuliyujiang.wheelpicker.widget.NumberWheelLayout;
import com.github.gzuliyujiang.wheelpicker.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class NumberPicker {

    private final Activity activity;
    private final TextView titleView;
    private final NumberWheelLayout wheelLayout;
    private OnNumberPickedListener onNumberPickedListener;

    public NumberPicker(Activity activity) {
        this.activity = activity;
        titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
        titleView.setPadding(padding, padding, padding, padding);
        wheelLayout = new NumberWheelLayout(activity);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public NumberWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public WheelView getWheelView() {
        return wheelLayout.getWheelView();
    }

    public void setFormatter(WheelFormatter formatter) {
        getWheelView().setItemFormatter(formatter);
    }

    /** Offers min, min + step, ... up to max. */
    public void setRange(int min, int max, int step) {
        List<Integer> numbers = new ArrayList<>();
        for (int number = min; number <= max; number += step) {
            numbers.add(number);
        }
        getWheelView().setData(numbers);
    }

    public void setDefaultValue(Object value) {
        getWheelView().setDefaultValue(value);
    }

    public void setOnNumberPickedListener(OnNumberPickedListener listener) {
        this.onNumberPickedListener = listener;
    }

    public void show() {
        // This stub shows a platform AlertDialog with the standard cancel and OK buttons, unlike
        // the library, whose NumberPicker is its own modal dialog class.
        new AlertDialog.Builder(activity)
                .setCustomTitle(titleView)
                .setView(wheelLayout)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onNumberPickedListener.onNumberPicked(
                        getWheelView().getValue(), (Number) getWheelView().getCurrentItem()))
                .show();
    }
}
