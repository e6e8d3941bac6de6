/*
 * When shadowing is on, draws the children twice. First they go into an offscreen bitmap whose
 * alpha becomes a blurred, semi-transparent black shadow drawn lower down. Then they are drawn
 * normally on top. setIsShadowed switches this and redraws.
 */
package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that can draw a soft shadow of its children's outline below them.
 */
public class ShadowLayout extends FrameLayout {
    private static final float SHADOW_RADIUS = 12f;
    private static final float SHADOW_DY = 6f;
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isShadowed = true;

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // BlurMaskFilter is not applied under hardware acceleration, so the view uses a software
        // layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Alpha 0x66 is about 40% opacity (102 of 255).
        shadowPaint.setColor(0x66000000);
        shadowPaint.setMaskFilter(new BlurMaskFilter(SHADOW_RADIUS, BlurMaskFilter.Blur.NORMAL));
    }

    public void setIsShadowed(boolean isShadowed) {
        this.isShadowed = isShadowed;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // createBitmap rejects zero width or height, so no shadow is drawn until the view is laid
        // out.
        if (isShadowed && getWidth() > 0 && getHeight() > 0) {
            // The children are drawn once off screen; their alpha mask, blurred and moved down,
            // is the shadow.
            Bitmap children = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            super.dispatchDraw(new Canvas(children));
            Bitmap mask = children.extractAlpha();
            // The shadow is drawn before the children, so they cover it, and it is shifted down by
            // SHADOW_DY pixels.
            canvas.drawBitmap(mask, 0, SHADOW_DY, shadowPaint);
            // Both bitmaps are allocated on every draw and released here once the shadow is
            // painted.
            mask.recycle();
            children.recycle();
        }
        super.dispatchDraw(canvas);
    }
}
