// Stand-in for MPAndroidChart's BarData (not served by any registry): bar data sets and the bar width in x units.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {
    public BarData(List<IBarDataSet> dataSets) {
        super(dataSets);
        barWidth = 0.85f;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }
}
