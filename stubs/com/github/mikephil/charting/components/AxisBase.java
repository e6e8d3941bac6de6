// Stand-in for MPAndroidChart's AxisBase (not served by any registry): an axis range, its labels and grid lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
    private ValueFormatter valueFormatter = new ValueFormatter() {
    };
    private float granularity = 0f;
    private int labelCount = 6;
    private boolean drawLabels = true;
    private boolean drawGridLines = true;
    private float axisMinimum;
    private float axisMaximum;

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    /**
     * The count is stored as given in this stub, whereas MPAndroidChart clamps it to the range 2
     * to 25.
     */
    public void setLabelCount(int labelCount) {
        this.labelCount = labelCount;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setDrawLabels(boolean drawLabels) {
        this.drawLabels = drawLabels;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    public void calculate(float min, float max) {
        if (min == max) {
            min -= 1f;
            max += 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /**
     * Label values at a round interval: the range over the label count rounded to one
     * significant digit (above 5 goes to 10), never below the granularity. E.g. 0..23 with 6
     * labels gives 0, 4, 8 ... 20.
     */
    public List<Float> getLabelValues() {
        float raw = (axisMaximum - axisMinimum) / labelCount;
        float magnitude = (float) Math.pow(10, Math.floor(Math.log10(raw)));
        float digit = Math.round(raw / magnitude);
        float interval = Math.max(granularity, digit > 5 ? 10 * magnitude : digit * magnitude);
        List<Float> values = new ArrayList<>();
        for (double value = Math.ceil(axisMinimum / interval) * interval; value <= axisMaximum; value += interval) {
            values.add((float) value);
        }
        return values;
    }
}
