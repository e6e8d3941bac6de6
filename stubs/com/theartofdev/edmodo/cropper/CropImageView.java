// Stand-in for Android-Image-Cropper's CropImageView (not served by any registry): an image with a crop window to move and resize.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    /**
     * Only OFF and ON here; the library's enum also has ON_TOUCH, which shows the guidelines only
     * while the window is being touched.
     */
    public enum Guidelines {
        OFF, ON
    }

    private static final int MOVE = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageBounds = new RectF();
    private final RectF crop = new RectF();
    private final float handle;
    /**
     * Guidelines start ON in this stub, whereas the library starts with ON_TOUCH.
     */
    private Guidelines guidelines = Guidelines.ON;
    private int dragging = -1;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        handle = 24 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(handle / 12);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && getDrawable() != null) {
            imageBounds.set(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            getImageMatrix().mapRect(imageBounds);
            imageBounds.offset(getPaddingLeft(), getPaddingTop());
            crop.set(imageBounds);
            crop.inset(imageBounds.width() / 10, imageBounds.height() / 10);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.clipOutRect(crop);
        canvas.drawColor(0x99000000);
        canvas.restore();
        canvas.drawRect(crop, paint);
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
    }

    /** Drag a corner to resize the window, or its inside to move it; it stays on the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Only a press near one of the four corners or inside the window starts a drag here; the
        // library also resizes the window from a press on any of its edges.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = crop.contains(x, y) ? MOVE : -1;
            float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.left, crop.bottom, crop.right, crop.bottom};
            for (int i = 0; i < 4; i++) {
                if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) < handle) dragging = i;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == MOVE) {
            crop.offset(clamp(x - lastX, imageBounds.left - crop.left, imageBounds.right - crop.right),
                    clamp(y - lastY, imageBounds.top - crop.top, imageBounds.bottom - crop.bottom));
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging >= 0) {
            float min = handle * 2;
            if (dragging % 2 == 0) crop.left = clamp(crop.left + x - lastX, imageBounds.left, crop.right - min);
            else crop.right = clamp(crop.right + x - lastX, crop.left + min, imageBounds.right);
            if (dragging < 2) crop.top = clamp(crop.top + y - lastY, imageBounds.top, crop.bottom - min);
            else crop.bottom = clamp(crop.bottom + y - lastY, crop.top + min, imageBounds.bottom);
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** The part of the shown bitmap under the crop window. */
    public Bitmap getCroppedImage() {
        Bitmap bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        RectF rect = new RectF(crop);
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(rect);
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(bitmap.getWidth(), Math.round(rect.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(rect.bottom));
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }
}
