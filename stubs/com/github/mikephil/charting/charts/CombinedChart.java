// Stand-in for MPAndroidChart's CombinedChart (not served by any registry): a chart of line or bar data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public class CombinedChart extends BarLineChartBase<ChartData<?>> {
    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
