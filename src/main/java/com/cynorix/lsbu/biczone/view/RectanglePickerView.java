package com.cynorix.lsbu.biczone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour rectangle: the hue runs left to right; from the top edge to the middle the colour goes
 * from white to full saturation, and from the middle to the bottom edge it darkens to black.
 * Touching it reports the opaque colour under the finger and moves the round touch marker there.
 */
public class RectanglePickerView extends View {
    private static final int[] HUES = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    private final Paint huePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final Paint touchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1;
    private float touchY = -1;
    private int touchColor = Color.WHITE;
    private PickerViewListener listener;

    public RectanglePickerView(Context context) {
        this(context, null);
    }

    public RectanglePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorPickerListener(PickerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the touch marker on the place of the given colour, without reporting it.
     */
    public void setTouchViewColor(int color) {
        touchColor = color | 0xFF000000;
        float[] hsv = new float[3];
        Color.colorToHSV(touchColor, hsv);
        touchX = hsv[0] / 360f * getWidth();
        float half = getHeight() / 2f;
        touchY = hsv[2] >= 1f ? hsv[1] * half : half + (1f - hsv[2]) * half;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        huePaint.setShader(new LinearGradient(0, 0, w, 0, HUES, null, Shader.TileMode.CLAMP));
        shadePaint.setShader(new LinearGradient(0, 0, 0, h,
                new int[]{Color.WHITE, Color.TRANSPARENT, Color.BLACK}, null, Shader.TileMode.CLAMP));
        if (touchX >= 0) {
            setTouchViewColor(touchColor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), huePaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);
        if (touchX >= 0) {
            float r = Math.min(getWidth(), getHeight()) / 20f + 4;
            touchPaint.setStyle(Paint.Style.FILL);
            touchPaint.setColor(touchColor);
            canvas.drawCircle(touchX, touchY, r, touchPaint);
            touchPaint.setStyle(Paint.Style.STROKE);
            touchPaint.setStrokeWidth(3);
            touchPaint.setColor(Color.WHITE);
            canvas.drawCircle(touchX, touchY, r, touchPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        touchX = Math.max(0, Math.min(getWidth(), event.getX()));
        touchY = Math.max(0, Math.min(getHeight(), event.getY()));
        float half = getHeight() / 2f;
        float hue = Math.min(359.9f, touchX / getWidth() * 360f);
        float saturation = touchY < half ? touchY / half : 1f;
        float value = touchY < half ? 1f : 1f - (touchY - half) / half;
        touchColor = Color.HSVToColor(new float[]{hue, saturation, value});
        invalidate();
        if (listener != null) {
            listener.onPickerColor(touchColor);
        }
        return true;
    }
}
