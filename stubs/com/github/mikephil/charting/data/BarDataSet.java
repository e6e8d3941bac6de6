// Stand-in for MPAndroidChart's BarDataSet (not served by any registry): draws a bar from 0 to each entry.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /**
     * The library paints bars in its chart renderer, not in the data set; in this stub the set
     * draws itself straight onto the canvas.
     */
    @Override
    public void draw(Canvas canvas, Transformer transformer, float barWidth, boolean drawValues, Float highlightX) {
        paint.setStyle(Paint.Style.FILL);
        for (BarEntry entry : entries) {
            float left = transformer.x(entry.getX() - barWidth / 2f);
            float right = transformer.x(entry.getX() + barWidth / 2f);
            float top = transformer.y(Math.max(entry.getY(), 0f));
            float bottom = transformer.y(Math.min(entry.getY(), 0f));
            paint.setColor(color);
            canvas.drawRect(left, top, right, bottom, paint);
            if (highlightEnabled && highlightX != null && entry.getX() == highlightX) {
                paint.setColor(Color.argb(120, 0, 0, 0));
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
        drawValues(canvas, transformer, drawValues);
    }
}
