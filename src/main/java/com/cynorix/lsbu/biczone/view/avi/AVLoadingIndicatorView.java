package com.cynorix.lsbu.biczone.view.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Busy indicator: three dots that pulse one after another while the view is shown.
 */
public class AVLoadingIndicatorView extends View {
    private static final long PERIOD_MS = 750;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3D93ED);
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float spacing = getWidth() / 3f;
        float maxRadius = Math.min(spacing, getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            // Each dot lags the previous one by a third of the period; its scale runs 1 -> 0.3 -> 1.
            float phase = ((now + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
            float scale = 0.3f + 0.7f * Math.abs(1 - 2 * phase);
            canvas.drawCircle(spacing * (i + 0.5f), getHeight() / 2f, maxRadius * scale, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
