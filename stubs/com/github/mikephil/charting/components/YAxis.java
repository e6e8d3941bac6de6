// Stand-in for MPAndroidChart's YAxis (not served by any registry): a vertical axis; its range starts at 0 or below and leaves 10% above the data.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    @Override
    public void calculate(float min, float max) {
        min = Math.min(0f, min);
        super.calculate(min, max + (max - min) / 10f);
    }
}
