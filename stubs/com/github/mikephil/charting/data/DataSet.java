// Stand-in for MPAndroidChart's DataSet (not served by any registry): entries with their colour, axis, values and legend form.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet {
    /**
     * Every set shares this one fixed formatter; there is no per-set setValueFormatter as in the
     * library.
     */
    private static final ValueFormatter VALUE_FORMATTER = new ValueFormatter() {
    };

    protected final List<T> entries;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int color = Color.rgb(140, 234, 255);
    protected boolean highlightEnabled = true;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawValues = true;
    /**
     * Defaults to 10 dp here; the library's data sets start at a value text size of 17.
     */
    private float valueTextSize = Utils.convertDpToPixel(10f);
    private DashPathEffect formLineDashEffect;
    private float formLineWidth = 3f;
    private float formSize = 8f;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public List<T> getEntries() {
        return entries;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        return axisDependency;
    }

    public void setAxisDependency(YAxis.AxisDependency axisDependency) {
        this.axisDependency = axisDependency;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setValueTextSize(float size) {
        valueTextSize = Utils.convertDpToPixel(size);
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setFormLineDashEffect(DashPathEffect formLineDashEffect) {
        this.formLineDashEffect = formLineDashEffect;
    }

    /** In dp. */
    public void setFormLineWidth(float formLineWidth) {
        this.formLineWidth = formLineWidth;
    }

    /** In dp. */
    public void setFormSize(float formSize) {
        this.formSize = formSize;
    }

    protected void drawValues(Canvas canvas, Transformer transformer, boolean drawValues) {
        if (!drawValues || !this.drawValues) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextSize(valueTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (T entry : entries) {
            canvas.drawText(VALUE_FORMATTER.getFormattedValue(entry.getY()), transformer.x(entry.getX()),
                    transformer.y(entry.getY()) - Utils.convertDpToPixel(4f), paint);
        }
    }

    /**
     * The form is always a short line here, while the library's legend draws a square form by
     * default.
     */
    @Override
    public float drawLegend(Canvas canvas, Paint textPaint, float x, float y) {
        float size = Utils.convertDpToPixel(formSize);
        paint.setColor(color);
        paint.setStrokeWidth(Utils.convertDpToPixel(formLineWidth));
        paint.setPathEffect(formLineDashEffect);
        canvas.drawLine(x, y, x + size, y, paint);
        paint.setPathEffect(null);
        x += size + Utils.convertDpToPixel(4f);
        canvas.drawText(label, x, y - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        return x + textPaint.measureText(label) + Utils.convertDpToPixel(8f);
    }
}
