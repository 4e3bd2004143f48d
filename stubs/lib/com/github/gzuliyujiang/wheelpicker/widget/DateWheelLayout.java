// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: year, month and day wheels side by side, kept
// inside the range given: a year's months and a month's days stop at the range's ends.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateWheelLayout extends LinearLayout {

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;
    private DateEntity startValue = DateEntity.target(1970, 1, 1);
    private DateEntity endValue = DateEntity.target(2100, 12, 31);
    private int year = 1970;
    private int month = 1;
    private int day = 1;

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        for (WheelView wheel : new WheelView[]{yearWheel, monthWheel, dayWheel}) {
            addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        yearWheel.setOnValueChangedListener((picker, oldPosition, newPosition) -> {
            year = (Integer) yearWheel.getCurrentItem();
            fillMonths();
        });
        monthWheel.setOnValueChangedListener((picker, oldPosition, newPosition) -> {
            month = (Integer) monthWheel.getCurrentItem();
            fillDays();
        });
        dayWheel.setOnValueChangedListener((picker, oldPosition, newPosition) -> day = (Integer) dayWheel.getCurrentItem());
        fillYears();
    }

    public void setRange(DateEntity startValue, DateEntity endValue) {
        this.startValue = startValue;
        this.endValue = endValue;
        fillYears();
    }

    public void setDefaultValue(DateEntity value) {
        year = value.getYear();
        month = value.getMonth();
        day = value.getDay();
        fillYears();
    }

    /** 1 shows the year and month wheels only; the day stays at the default value's day. */
    public void setDateMode(int dateMode) {
        dayWheel.setVisibility(dateMode == 1 ? GONE : VISIBLE);
    }

    /** Each label follows the numbers of its wheel, e.g. "2024年". */
    public void setDateLabel(String yearLabel, String monthLabel, String dayLabel) {
        yearWheel.setItemFormatter(item -> item + yearLabel);
        monthWheel.setItemFormatter(item -> item + monthLabel);
        dayWheel.setItemFormatter(item -> item + dayLabel);
    }

    public int getSelectedYear() {
        return year;
    }

    public int getSelectedMonth() {
        return month;
    }

    public int getSelectedDay() {
        return day;
    }

    private void fillYears() {
        year = fill(yearWheel, startValue.getYear(), endValue.getYear(), year);
        fillMonths();
    }

    private void fillMonths() {
        int first = year == startValue.getYear() ? startValue.getMonth() : 1;
        int last = year == endValue.getYear() ? endValue.getMonth() : 12;
        month = fill(monthWheel, first, last, month);
        fillDays();
    }

    private void fillDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int first = year == startValue.getYear() && month == startValue.getMonth() ? startValue.getDay() : 1;
        int last = year == endValue.getYear() && month == endValue.getMonth()
                ? endValue.getDay() : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        day = fill(dayWheel, first, last, day);
    }

    /** Shows first to last on the wheel and selects the number nearest to selected. */
    private static int fill(WheelView wheel, int first, int last, int selected) {
        List<Integer> numbers = new ArrayList<>();
        for (int number = first; number <= last; number++) {
            numbers.add(number);
        }
        wheel.setData(numbers);
        int value = Math.max(first, Math.min(last, selected));
        wheel.setValue(value - first);
        return value;
    }
}
