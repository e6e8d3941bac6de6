/*
 * Draws its drawable as a circle inscribed in the padded area, in layers, each over the one
 * before: a shadow disc, the picture, a tint, a pressed highlight and a ring. The picture comes
 * from a bitmap cached per drawable and is painted through a shader whose matrix fits it to the
 * circle. The setters store values and invalidate; the shadow setters also switch the layer type,
 * because the blur needs software drawing.
 */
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
    /**
     * bitmap and shader belong to shaderDrawable and are rebuilt only when getDrawable() returns a
     * different object.
     */
    private Bitmap bitmap;
    private BitmapShader shader;

    private boolean shadowEnable = false;
    /**
     * Black at about a quarter alpha; the highlight default below is black at about a fifth.
     */
    private int shadowColor = 0x40000000;
    private float shadowWidth = 0;
    // The blur of shadowWidth, null when it is 0.
    private BlurMaskFilter shadowBlur;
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
    }

    /**
     * BlurMaskFilter is drawn by the software pipeline only, so the view draws in software while
     * it shows a blurred shadow.
     */
    private void updateLayerType() {
        // With the shadow off or unblurred, the default layer type comes back and hardware drawing
        // resumes.
        setLayerType(shadowEnable && shadowBlur != null ? LAYER_TYPE_SOFTWARE : LAYER_TYPE_NONE, null);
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
        updateLayerType();
        invalidate();
    }

    public void setShadowWidth(float width) {
        shadowWidth = width;
        // A width of zero or less leaves no blur, so the shadow disc then has a hard edge.
        shadowBlur = width > 0 ? new BlurMaskFilter(width, BlurMaskFilter.Blur.NORMAL) : null;
        updateLayerType();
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
        // Redraws whenever the pressed state changes, so the highlight follows isPressed().
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        // The picture shrinks by the shadow width so the blur around it stays inside the view; for
        // example a 100px box with a 6px shadow gives radius 44.
        float radius = Math.min(w, h) / 2f - (shadowEnable ? shadowWidth : 0);
        // Nothing is drawn when padding and shadow leave no room.
        if (radius <= 0) {
            return;
        }
        // One paint serves every layer, so its shader and style are reset before each use.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        if (shadowEnable) {
            paint.setColor(shadowColor);
            paint.setMaskFilter(shadowBlur);
            // A shadow radius of 0 makes the disc the same size as the picture.
            canvas.drawCircle(cx + shadowDx, cy + shadowDy, shadowRadius > 0 ? shadowRadius : radius, paint);
            paint.setMaskFilter(null);
        }
        if (updateBitmap()) {
            float left = cx - radius;
            float top = cy - radius;
            shaderMatrix.reset();
            if (getScaleType() == ScaleType.FIT_XY) {
                // Example: radius 50 and a 200x100 bitmap give scales 0.5 and 1.0, so the whole
                // picture is squeezed into the 100px square.
                shaderMatrix.setScale(2 * radius / bitmap.getWidth(), 2 * radius / bitmap.getHeight());
                shaderMatrix.postTranslate(left, top);
            } else {
                // Scaling the shorter side to the diameter covers the circle. With radius 50 and a
                // 200x100 bitmap the scale is 1 and the offset is cx-100, cy-50, so the sides
                // beyond the circle are cut off.
                float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
                shaderMatrix.setScale(scale, scale);
                shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
            }
            shader.setLocalMatrix(shaderMatrix);
            // An opaque colour, so the shader draws at full alpha.
            paint.setColor(Color.BLACK);
            paint.setShader(shader);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setShader(null);
        }
        // A fully transparent tint is not drawn.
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
            // A stroke is centred on its path, so the ring is inset by half its width to stay
            // inside the picture's edge.
            canvas.drawCircle(cx, cy, radius - strokeWidth / 2f, paint);
        }
    }

    private boolean updateBitmap() {
        Drawable drawable = getDrawable();
        if (drawable != shaderDrawable) {
            shaderDrawable = drawable;
            bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
                // Other drawables are drawn into a bitmap at their intrinsic size. Ones without a
                // size, such as a colour fill that reports -1, give no bitmap, and the picture
                // layer is skipped.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
            // CLAMP repeats the edge pixels instead of tiling the bitmap outside its bounds.
            shader = bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        // A zero-size bitmap would mean dividing by zero in the scale, so it counts as no picture.
        return bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }
}
