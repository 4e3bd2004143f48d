// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: receives the number confirmed in a NumberPicker.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnNumberPickedListener {

    void onNumberPicked(int position, Number item);
}
