// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Own code written from the app's calls: turns a slice's value into the text drawn on it.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

public abstract class ValueFormatter {

    /**
     * @param value the slice's share in percent when the chart uses percent values, otherwise
     *              the entry's own value
     */
    public abstract String getPieLabel(float value, PieEntry pieEntry);
}
