// Stand-in for MPAndroidChart's ChartData (not served by any registry): the data sets of one chart and their ranges.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

public abstract class ChartData<T extends IDataSet> {
    protected final List<T> dataSets;
    protected float barWidth = 0f;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) count += set.getEntries().size();
        return count;
    }

    /** Bars reach half a bar width beyond their x. */
    public float getXMin() {
        float min = Float.MAX_VALUE;
        for (T set : dataSets) for (Entry entry : set.getEntries()) min = Math.min(min, entry.getX());
        return min - barWidth / 2f;
    }

    public float getXMax() {
        float max = -Float.MAX_VALUE;
        for (T set : dataSets) for (Entry entry : set.getEntries()) max = Math.max(max, entry.getX());
        return max + barWidth / 2f;
    }

    /** y range of the sets on this axis, or of all sets when none is on it: {min, max}. */
    public float[] getYRange(YAxis.AxisDependency axis) {
        float[] range = yRange(axis);
        return range[0] <= range[1] ? range : yRange(null);
    }

    private float[] yRange(YAxis.AxisDependency axis) {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (T set : dataSets) {
            if (axis != null && set.getAxisDependency() != axis) continue;
            for (Entry entry : set.getEntries()) {
                range[0] = Math.min(range[0], entry.getY());
                range[1] = Math.max(range[1], entry.getY());
            }
        }
        return range;
    }

    public void draw(Canvas canvas, Transformer left, Transformer right, boolean drawValues, Float highlightX) {
        for (T set : dataSets) {
            set.draw(canvas, set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right, barWidth, drawValues, highlightX);
        }
    }
}
