package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Round image with an optional blurred shadow circle behind it, a foreground tint, a pressed
 * highlight and a stroke ring. FIT_XY stretches the picture over the circle; any other scale type
 * crops it to the centre.
 */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Drawable shaderDrawable;
    private Bitmap bitmap;

    private boolean shadowEnable = false;
    private int shadowColor = 0x40000000;
    private float shadowWidth = 0;
    // Radius of the shadow circle (0 = the image radius) and its offset from the centre.
    private float shadowRadius = 0;
    private float shadowDx = 0;
    private float shadowDy = 0;

    private int strokeColor = Color.WHITE;
    private float strokeWidth = 0;

    private boolean foregroundEnable = true;
    private int foregroundColor = Color.TRANSPARENT;
    private boolean highlightEnable = true;
    private int highlightColor = 0x33000000;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // BlurMaskFilter is drawn by the software pipeline only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setShadow(float radius, float dx, float dy) {
        shadowRadius = radius;
        shadowDx = dx;
        shadowDy = dy;
        invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        invalidate();
    }

    public void setShadowEnable(boolean enable) {
        shadowEnable = enable;
        invalidate();
    }

    public void setShadowWidth(float width) {
        shadowWidth = width;
        invalidate();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        invalidate();
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
        invalidate();
    }

    public void setForegroundEnable(boolean enable) {
        foregroundEnable = enable;
        invalidate();
    }

    public void setHighlightEnable(boolean enable) {
        highlightEnable = enable;
        invalidate();
    }

    public void setHighlightColor(int color) {
        highlightColor = color;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float radius = Math.min(w, h) / 2f - (shadowEnable ? shadowWidth : 0);
        if (radius <= 0) {
            return;
        }
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        if (shadowEnable) {
            paint.setColor(shadowColor);
            paint.setMaskFilter(shadowWidth > 0 ? new BlurMaskFilter(shadowWidth, BlurMaskFilter.Blur.NORMAL) : null);
            canvas.drawCircle(cx + shadowDx, cy + shadowDy, shadowRadius > 0 ? shadowRadius : radius, paint);
            paint.setMaskFilter(null);
        }
        if (updateBitmap()) {
            float left = cx - radius;
            float top = cy - radius;
            shaderMatrix.reset();
            if (getScaleType() == ScaleType.FIT_XY) {
                shaderMatrix.setScale(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
                shaderMatrix.postTranslate(left, top);
            } else {
                float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            }
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(shaderMatrix);
            paint.setColor(Color.BLACK);
            paint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setShader(null);
        }
        if (foregroundEnable && Color.alpha(foregroundColor) > 0) {
            paint.setColor(foregroundColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (highlightEnable && isPressed()) {
            paint.setColor(highlightColor);
            canvas.drawCircle(cx, cy, radius, paint);
        }
        if (strokeWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(strokeColor);
            canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, paint);
        }
    }

    /**
     * Turns the current drawable into the bitmap the shader paints, again only when the drawable
     * changed. Returns false when there is nothing to draw.
     */
    private boolean updateBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
