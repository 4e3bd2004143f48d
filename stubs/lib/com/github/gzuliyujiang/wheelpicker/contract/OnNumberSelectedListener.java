// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: told each time the number wheel stops on another item,
// before anything is confirmed.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnNumberSelectedListener {

    void onNumberSelected(int position, Number item);
}
