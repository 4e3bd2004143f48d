// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
// Own code written from the app's calls: writes a slice's value with one decimal, followed by a
// percent sign when the chart shows percent values.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

public class PercentFormatter extends ValueFormatter {

    private final PieChart chart;

    public PercentFormatter(PieChart chart) {
        this.chart = chart;
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        String text = new DecimalFormat("0.0").format(value);
        return chart.isUsePercentValuesEnabled() ? text + " %" : text;
    }
}
