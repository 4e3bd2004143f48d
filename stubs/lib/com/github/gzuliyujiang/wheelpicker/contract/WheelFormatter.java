// Stand-in for the gzuliyujiang WheelPicker library (com.github.gzuliyujiang.wheelpicker), which no
// registry here serves. Own code written from the app's calls: the text a wheel shows for one of its items.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface WheelFormatter {

    String formatItem(Object item);
}
