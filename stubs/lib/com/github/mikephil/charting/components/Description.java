// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Own code written from the app's calls: the chart's description text, which the stand-in does
// not draw.
package com.github.mikephil.charting.components;

public class Description {

    public void setEnabled(boolean enabled) {
    }
}
