/*
 * Keeps a progress value clamped to 0..max and draws it as the sweep of a coloured arc over a grey
 * track, with the thumb at the arc's end. Touches that start near the ring are tracked, and each
 * position is turned back into progress by its angle. The listener hears the start, every change
 * and the stop. Changes made in code report fromUser false, and only when the value moves.
 */
package com.cynorix.lsbu.biczone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dial: a 270 degree ring, open at the bottom, running clockwise from its lower left end. The
 * progress part of the ring is coloured (with the arc colours as a gradient, when given) and the
 * thumb bitmap marks the progress. Dragging along the ring changes the progress.
 */
public class CircularSeekBar extends View {
    /**
     * Canvas angles run clockwise from 3 o'clock, so 135 is lower left and the ring ends at 45,
     * lower right, leaving a 90 degree gap at the bottom.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float max = 100f;
    private float progress = 0f;
    private int[] arcColors;
    // The progress shader: arcColors swept round the centre from the start of the ring, or null.
    private SweepGradient arcGradient;
    private Bitmap myBitmap;
    private int myBitmapWidth = 0;
    private boolean tracking = false;
    private OnCircularSeekBarChangeListener listener;

    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(0xFFDDDDDD);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFB300);
        setCircleStrokeWidth(20f);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener l) {
        listener = l;
    }

    public void setMax(float max) {
        this.max = max;
        // Re-clamps the current progress to the new max; for example, progress 80 becomes 50 when
        // max is set to 50.
        setProgress(progress);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        updateProgress(progress, false);
    }

    public void setArcColors(int[] colors) {
        arcColors = colors;
        updateArcGradient();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient is centred on the view, so it is rebuilt whenever the size changes.
        updateArcGradient();
    }

    private void updateArcGradient() {
        // With one colour or none, the paint's plain colour is used instead.
        if (arcColors == null || arcColors.length <= 1) {
            arcGradient = null;
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float[] positions = new float[arcColors.length];
        for (int i = 0; i < positions.length; i++) {
            // The stops spread evenly over the first 270 of 360 degrees; with three colours they
            // are 0, 0.375 and 0.75.
            positions[i] = SWEEP_ANGLE / 360f * i / (positions.length - 1);
        }
        arcGradient = new SweepGradient(cx, cy, arcColors, positions);
        Matrix matrix = new Matrix();
        // A SweepGradient starts at 3 o'clock, so it is turned by 135 degrees to begin where the
        // ring begins.
        matrix.setRotate(START_ANGLE, cx, cy);
        arcGradient.setLocalMatrix(matrix);
    }

    public void setCircleStrokeWidth(float width) {
        ringPaint.setStrokeWidth(width);
        progressPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setMyBitmap(Bitmap bitmap) {
        myBitmap = bitmap;
        invalidate();
    }

    public void setMyBitmapWidth(int width) {
        myBitmapWidth = width;
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    private void updateProgress(float value, boolean fromUser) {
        float clamped = Math.max(0f, Math.min(max, value));
        // An unchanged value set in code is dropped, but user drags always notify, even when
        // clamping gives the same value.
        if (clamped == progress && !fromUser) {
            return;
        }
        progress = clamped;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private float radius() {
        // Inset by half the larger of the stroke and the thumb so both stay inside the view; for
        // example, 200x200 with stroke 20 and no thumb width gives r = 90.
        float inset = Math.max(ringPaint.getStrokeWidth(), myBitmapWidth) / 2f;
        return Math.min(getWidth(), getHeight()) / 2f - inset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        if (r <= 0) {
            return;
        }
        arcRect.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, ringPaint);

        // Example: progress 50 of 100 sweeps 135 degrees, which puts the thumb at 270 degrees, the
        // top.
        float sweep = max > 0 ? SWEEP_ANGLE * progress / max : 0;
        progressPaint.setShader(arcGradient);
        // The progress arc is dimmed while the view is disabled.
        progressPaint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawArc(arcRect, START_ANGLE, sweep, false, progressPaint);

        double angle = Math.toRadians(START_ANGLE + sweep);
        // Continuing the example: at 270 degrees cos is 0 and sin is -1, so the thumb sits at (cx,
        // cy - r).
        float tx = cx + (float) (r * Math.cos(angle));
        float ty = cy + (float) (r * Math.sin(angle));
        if (myBitmap != null) {
            canvas.drawBitmap(myBitmap, tx - myBitmap.getWidth() / 2f, ty - myBitmap.getHeight() / 2f, null);
        } else {
            // The fallback thumb is a white dot as wide as the ring, drawn with the shared
            // progress paint, whose colour and stroke style are put back afterwards.
            progressPaint.setShader(null);
            progressPaint.setStyle(Paint.Style.FILL);
            progressPaint.setColor(Color.WHITE);
            canvas.drawCircle(tx, ty, ringPaint.getStrokeWidth() / 2f, progressPaint);
            progressPaint.setColor(0xFFFFB300);
            progressPaint.setStyle(Paint.Style.STROKE);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float band = Math.max(ringPaint.getStrokeWidth(), myBitmapWidth);
                // Only a press within one band of the ring's line starts a drag; with r 90 and
                // band 20 that means 70 to 110px from the centre.
                if (Math.abs(Math.hypot(dx, dy) - radius()) > band) {
                    return false;
                }
                tracking = true;
                // Keeps scrolling parents from taking over the drag once it has started.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateProgress(progressAt(dx, dy), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    updateProgress(progressAt(dx, dy), true);
                }
                // Moves are claimed only during a drag that started on the ring.
                return tracking;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Angle on the ring turned into progress; a touch in the open gap goes to the nearer end.
     */
    private float progressAt(float dx, float dy) {
        // With y pointing down, atan2 gives clockwise degrees in -180..180, the same frame the
        // canvas uses.
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        // Shifted to count from the ring's start and folded into 0..360. For example, a touch
        // straight left (180) gives 45, so the progress is max*45/270, about 16.7 of 100.
        float fromStart = ((angle - START_ANGLE) % 360f + 360f) % 360f;
        if (fromStart > SWEEP_ANGLE) {
            // The gap spans 270..360 with its middle at 315. Values above 315 are nearer the start
            // and give 0, the rest give the end. A touch straight below the centre gives exactly
            // 315 and so max.
            fromStart = fromStart > SWEEP_ANGLE + (360f - SWEEP_ANGLE) / 2f ? 0f : SWEEP_ANGLE;
        }
        return max * fromStart / SWEEP_ANGLE;
    }
}
