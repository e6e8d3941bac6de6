// Stand-in for MPAndroidChart's BarLineChartBase (not served by any registry): a chart view that draws its data, axes, labels, legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * The whole x range is always in view: there is no zoom or drag. A tap highlights the nearest
 * entry, a second tap on it clears the highlight.
 */
public abstract class BarLineChartBase<T extends ChartData<?>> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float offset = Utils.convertDpToPixel(5f);
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private T data;
    private String noDataText = "No chart data available.";
    private boolean drawGridBackground = false;
    private int gridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean drawBorders = false;
    private int maxVisibleValueCount = 100;
    private Float highlightX;
    private Transformer transformer;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlightX = null;
        transformer = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
        invalidate();
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
        invalidate();
    }

    public void setGridBackgroundColor(int gridBackgroundColor) {
        this.gridBackgroundColor = gridBackgroundColor;
        invalidate();
    }

    public void setDrawBorders(boolean drawBorders) {
        this.drawBorders = drawBorders;
        invalidate();
    }

    /** Values are drawn only while the chart has fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        invalidate();
    }

    /** Without zoom there is nothing to pinch. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Without zoom every x is already in view, so there is nothing to move. */
    public void moveViewToX(float xValue) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getEntryCount() == 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(Utils.convertDpToPixel(12f));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        xAxis.calculate(data.getXMin(), data.getXMax());
        float[] leftRange = data.getYRange(YAxis.AxisDependency.LEFT);
        axisLeft.calculate(leftRange[0], leftRange[1]);
        float[] rightRange = data.getYRange(YAxis.AxisDependency.RIGHT);
        axisRight.calculate(rightRange[0], rightRange[1]);

        RectF content = new RectF(offset, offset, getWidth() - offset, getHeight() - offset);
        content.left += labelWidth(axisLeft);
        content.right -= labelWidth(axisRight);
        float halfXLabel = labelWidth(xAxis) / 2f;
        content.left = Math.max(content.left, halfXLabel);
        content.right = Math.min(content.right, getWidth() - halfXLabel);
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? xAxis.getTextSize() * 1.5f : 0f;
        if (xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) content.bottom -= xLabelHeight;
        else content.top += xLabelHeight;
        if (legend.isEnabled()) content.bottom -= legend.getTextSize() * 2f;
        transformer = new Transformer(content, xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), axisLeft.getAxisMinimum(), axisLeft.getAxisMaximum());
        Transformer rightTransformer = new Transformer(content, xAxis.getAxisMinimum(), xAxis.getAxisMaximum(), axisRight.getAxisMinimum(), axisRight.getAxisMaximum());

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(gridBackgroundColor);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, transformer, content.left - offset, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, rightTransformer, content.right + offset, Paint.Align.LEFT);
        drawXAxis(canvas, content);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(Utils.convertDpToPixel(1f));
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }

        canvas.save();
        canvas.clipRect(content);
        data.draw(canvas, transformer, rightTransformer, data.getEntryCount() < maxVisibleValueCount, highlightX);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        if (legend.isEnabled()) {
            paint.setColor(legend.getTextColor());
            paint.setTextSize(legend.getTextSize());
            float x = content.left;
            for (IDataSet set : data.getDataSets()) {
                x = set.drawLegend(canvas, paint, x, getHeight() - offset - legend.getTextSize());
            }
        }
        if (description.isEnabled() && !description.getText().isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(description.getTextSize());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), content.right - offset, content.bottom - offset, paint);
        }
    }

    private float labelWidth(AxisBase axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) return 0f;
        paint.setTextSize(axis.getTextSize());
        float width = 0f;
        for (float value : axis.getLabelValues()) {
            width = Math.max(width, paint.measureText(axis.getValueFormatter().getFormattedValue(value)));
        }
        return width + offset;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer transformer, float labelX, Paint.Align align) {
        if (!axis.isEnabled()) return;
        RectF content = transformer.getContent();
        setAxisPaint(axis);
        paint.setTextAlign(align);
        for (float value : axis.getLabelValues()) {
            float y = transformer.y(value);
            if (axis.isDrawGridLinesEnabled()) canvas.drawLine(content.left, y, content.right, y, paint);
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getValueFormatter().getFormattedValue(value), labelX, y - (paint.descent() + paint.ascent()) / 2f, paint);
            }
        }
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        if (!xAxis.isEnabled()) return;
        setAxisPaint(xAxis);
        paint.setTextAlign(Paint.Align.CENTER);
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float labelY = bottom ? content.bottom + xAxis.getTextSize() * 1.2f : content.top - xAxis.getTextSize() * 0.4f;
        for (float value : xAxis.getLabelValues()) {
            float x = transformer.x(value);
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, content.top, x, content.bottom, paint);
            if (xAxis.isDrawLabelsEnabled()) canvas.drawText(xAxis.getValueFormatter().getFormattedValue(value), x, labelY, paint);
        }
    }

    private void setAxisPaint(AxisBase axis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        paint.setColor(axis.getTextColor());
        paint.setTextSize(axis.getTextSize());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && transformer != null) {
            float value = transformer.valueAtX(event.getX());
            // Any tap picks the entry nearest the tap's x, however far away it lies, whereas
            // MPAndroidChart ignores entries beyond its maximum highlight distance (500 dp by
            // default) and clears the highlight.
            Float nearest = null;
            for (IDataSet set : data.getDataSets()) {
                for (Entry entry : set.getEntries()) {
                    if (nearest == null || Math.abs(entry.getX() - value) < Math.abs(nearest - value)) nearest = entry.getX();
                }
            }
            highlightX = nearest != null && nearest.equals(highlightX) ? null : nearest;
            invalidate();
            performClick();
        }
        return true;
    }
}
