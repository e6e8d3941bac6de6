/*
 * Makes a horizontal SeekBar work upright. It swaps width and height when measuring and sizing,
 * rotates the canvas before the base drawing, and handles touch itself by mapping the finger's
 * height to progress. The listener is also kept in a field, so trackTouch can detach it around
 * setProgress. trackTouch then reports the change itself with fromUser true, and onTouchEvent adds
 * the start and stop tracking calls.
 */
package com.cynorix.lsbu.biczone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: the minimum is at the bottom and the maximum at the top.
 */
public class VerticalSeekBar extends SeekBar {
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        // Kept so trackTouch can detach, restore and call it.
        listener = l;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs are passed swapped and the result is swapped back, so the bar is measured as
        // if horizontal, with its length along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 and then shifting by -height maps the base's horizontal drawing onto the
        // upright view, with the start at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackTouch(event);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void trackTouch(MotionEvent event) {
        // The base class pads its track with left and right padding, which after rotation lie
        // along the height. For example, with height 200, padding 10 each, a touch at y=60 and max
        // 100: available is 180, fromBottom is 130, and progress is 72.
        int available = getHeight() - getPaddingLeft() - getPaddingRight();
        float fromBottom = getHeight() - getPaddingLeft() - event.getY();
        int progress = available <= 0 ? 0 : Math.round(getMax() * fromBottom / available);
        // Clamped because touches can land beyond either end of the track.
        progress = Math.max(0, Math.min(getMax(), progress));
        if (progress != getProgress()) {
            // Detaching the listener stops setProgress from reporting the change. It is reported
            // once below, with fromUser true.
            super.setOnSeekBarChangeListener(null);
            setProgress(progress);
            super.setOnSeekBarChangeListener(listener);
            // Rotation breaks the thumb position the SeekBar keeps for its width, so it is set
            // again for the new progress.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (listener != null) {
                listener.onProgressChanged(this, progress, true);
            }
        }
    }
}
