// Stand-in for MPAndroidChart's Transformer (not served by any registry): maps chart values to pixels in the content rectangle.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps linearly onto a fixed rectangle, ignoring the zoom and scroll the library's matrix
 * transformer follows.
 */
public class Transformer {
    private final RectF content;
    private final float xMin;
    private final float xMax;
    private final float yMin;
    private final float yMax;

    public Transformer(RectF content, float xMin, float xMax, float yMin, float yMax) {
        this.content = content;
        this.xMin = xMin;
        this.xMax = xMax;
        this.yMin = yMin;
        this.yMax = yMax;
    }

    public RectF getContent() {
        return content;
    }

    public float x(float value) {
        return content.left + (value - xMin) / (xMax - xMin) * content.width();
    }

    public float y(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    public float valueAtX(float pixel) {
        return xMin + (pixel - content.left) / content.width() * (xMax - xMin);
    }
}
