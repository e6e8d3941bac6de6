// Stand-in for MPAndroidChart's LineDataSet (not served by any registry): draws a line through its entries, with fill and circles.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * Defaults to 1 dp and takes any width here; the library starts at 2.5 dp and clamps the width
     * to 0-10 dp.
     */
    private float lineWidth = 1f;
    private DashPathEffect dashPathEffect;
    private boolean drawCircles = true;
    /**
     * Defaults to 4 dp and takes any radius here; the library starts at 8 dp and ignores radii
     * below 1 dp.
     */
    private float circleRadius = 4f;
    private int circleColor = Color.rgb(140, 234, 255);
    private boolean drawCircleHole = true;
    private boolean drawFilled = false;
    private int fillAlpha = 85;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /** In dp. */
    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * All three lengths are converted from dp here, whereas the library passes them to
     * DashPathEffect unchanged, as pixels.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        dashPathEffect = new DashPathEffect(new float[]{Utils.convertDpToPixel(lineLength), Utils.convertDpToPixel(spaceLength)},
                Utils.convertDpToPixel(phase));
    }

    public void setDrawCircles(boolean drawCircles) {
        this.drawCircles = drawCircles;
    }

    /** In dp. */
    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setDrawCircleHole(boolean drawCircleHole) {
        this.drawCircleHole = drawCircleHole;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    /** Alpha (0-255) of the plain fill; a fill drawable keeps its own. */
    public void setFillAlpha(int fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public void setFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    @Override
    public void draw(Canvas canvas, Transformer transformer, float barWidth, boolean drawValues, Float highlightX) {
        if (entries.isEmpty()) return;
        Path line = new Path();
        for (Entry entry : entries) {
            if (line.isEmpty()) line.moveTo(transformer.x(entry.getX()), transformer.y(entry.getY()));
            else line.lineTo(transformer.x(entry.getX()), transformer.y(entry.getY()));
        }
        RectF content = transformer.getContent();
        if (drawFilled) {
            Path fill = new Path(line);
            fill.lineTo(transformer.x(entries.get(entries.size() - 1).getX()), content.bottom);
            fill.lineTo(transformer.x(entries.get(0).getX()), content.bottom);
            fill.close();
            if (fillDrawable != null) {
                canvas.save();
                canvas.clipPath(fill);
                fillDrawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                fillDrawable.draw(canvas);
                canvas.restore();
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(color);
                paint.setAlpha(fillAlpha);
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(Utils.convertDpToPixel(lineWidth));
        paint.setPathEffect(dashPathEffect);
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);

        paint.setStyle(Paint.Style.FILL);
        float radius = Utils.convertDpToPixel(circleRadius);
        for (Entry entry : entries) {
            float x = transformer.x(entry.getX());
            float y = transformer.y(entry.getY());
            if (drawCircles) {
                paint.setColor(circleColor);
                canvas.drawCircle(x, y, radius, paint);
                if (drawCircleHole) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, radius / 2f, paint);
                }
            }
            if (highlightEnabled && highlightX != null && entry.getX() == highlightX) {
                paint.setColor(Color.rgb(255, 187, 115));
                paint.setStrokeWidth(Utils.convertDpToPixel(1f));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
        }
        drawValues(canvas, transformer, drawValues);
    }
}
