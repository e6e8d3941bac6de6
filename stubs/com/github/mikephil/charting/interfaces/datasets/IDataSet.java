// Stand-in for MPAndroidChart's IDataSet (not served by any registry): what a chart asks of each data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public interface IDataSet {
    List<? extends Entry> getEntries();

    YAxis.AxisDependency getAxisDependency();

    /** Values are drawn only when drawValues; highlightX (or null) is the x of the tapped entry. */
    void draw(Canvas canvas, Transformer transformer, float barWidth, boolean drawValues, Float highlightX);

    /** Draws this set's form and label at x, centred on y, and returns the x after them. */
    float drawLegend(Canvas canvas, Paint textPaint, float x, float y);
}
