// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: receives the date confirmed in a DatePicker.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {

    /** @param month 1 to 12 */
    void onDatePicked(int year, int month, int day);
}
