/*
 * Draws a round power gauge with five coloured wedges, a white centre that turns them into a ring,
 * a text readout of the current power and a black needle. onMeasure sizes every radius from the
 * view width and centres the gauge, then setCurrentPower turns the power into a needle angle.
 * onDraw paints the background, then the text, then the needle rotated by that angle, so the
 * geometry fields must be set by measuring before anything is drawn.
 */
package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.github.mikephil.charting.utils.Utils;

import java.util.Locale;

public class PowerMeterView extends View {

    private Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mPointDockPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG), mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG),
            mPowerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final String TAG = "PowerMeterView";

    private float mCx, mCy;

    private float mCircleRadius, mArcRadius, mMaskRadius, mPointerRadius, mPointerLineWidth, mTextWidth;

    private float mTextSize;

    /**
     * Canvas angles run clockwise from the positive x axis, so these 54-degree wedges with
     * 6-degree gaps cover 123 to 417 degrees (3 equals 363), leaving the gap around 90 degrees at
     * the bottom free for the text.
     */
    private int[] startAng = new int[]{123, 183, 243, 303, 3};
    private int[] endAng = new int[]{177, 237, 297, 357, 57};
    private int[] colors = new int[]{0xFF34C759, 0xFF00FF00, 0xFFFCFC3A, 0xFFFB8022, 0xFFF9121B};

    /**
     * The needle sweeps from 120 to 420 degrees, matching the span of the wedges.
     */
    private float startDegree = 120f, maxDegrees = 300;

    private float pointerDegree;

    private int minPower = 0, maxPower = 1000, currentPower = 20;

    public PowerMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public PowerMeterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public PowerMeterView(Context context) {
        this(context, null);
    }

    private void initialize() {
        Log.d(TAG, "initialize");

        if (GlobalClass.isTabletMode == true) mTextSize = Utils.convertDpToPixel(16);
        else mTextSize = Utils.convertDpToPixel(14);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The text is drawn before the rotation is applied, so it stays upright.
        setBackgroundLayer(canvas);
        setTextLayer(canvas);
        // save and restore keep the rotation on the needle alone.
        canvas.save();
        canvas.rotate(pointerDegree, mCx, mCy);
        setPointerLayer(canvas);
        canvas.restore();
    }

    private void setBackgroundLayer(Canvas canvas) {
        // mBgPaint is a 6 px stroke, so this is only the black outline.
        canvas.drawCircle(mCx, mCy, mCircleRadius, mBgPaint);

        RectF rectF = new RectF(mCx - mArcRadius, mCy - mArcRadius, mCx + mArcRadius, mCy + mArcRadius);

        for (int i = 0; i < startAng.length; i++) {
            float sA = startAng[i];
            float sW = endAng[i] - sA;
            mPointDockPaint.setStyle(Paint.Style.FILL);
            mPointDockPaint.setColor(colors[i]);
            canvas.drawArc(rectF, sA, sW, true, mPointDockPaint);
        }

        mMaskPaint.setStyle(Paint.Style.FILL);
        mMaskPaint.setColor(Color.WHITE);
        mMaskPaint.setAntiAlias(true);
        // Covering the wedges' inner part with a white disk leaves a coloured band between 0.62
        // and 0.9 of the half width.
        canvas.drawCircle(mCx, mCy, mMaskRadius, mMaskPaint);
    }

    private void setPointerLayer(Canvas canvas) {
        Path path = new Path();
        path.moveTo(mCx, mCy);
        // The needle points along the positive x axis at zero rotation, which is why pointerDegree
        // can be used directly as the canvas rotation.
        path.lineTo(mCx, mCy - mPointerLineWidth);
        path.lineTo(mCx + mArcRadius, mCy);
        path.lineTo(mCx, mCy + mPointerLineWidth);
        path.close();

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setAntiAlias(true);
        canvas.drawPath(path, p);

        mPointerPaint.setStyle(Paint.Style.FILL);
        mPointerPaint.setColor(Color.BLACK);
        mPointerPaint.setAntiAlias(true);
        canvas.drawCircle(mCx, mCy, mPointerRadius, mPointerPaint);
    }

    private void setTextLayer(Canvas canvas) {
        // The text box starts at the lower edge of the white disk, inside the bottom gap between
        // the last and first wedges.
        int top = (int) (mCy + mMaskRadius);
        Rect rect = new Rect((int) (mCx - mTextWidth / 2), top, (int) (mCx + mTextWidth / 2), top + (int) (mTextWidth / 3));

        Paint p = new Paint();
        p.setColor(Color.BLACK);
        p.setTextSize(mTextSize);
        p.setStyle(Paint.Style.FILL);//实心
        p.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        float top1 = fontMetrics.top;//为基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//为基线到字体下边框的距离
        // fontMetrics.top is negative and bottom is positive, so subtracting their mean centres
        // the glyphs vertically on the box's middle line.
        int baseLineY = (int) (rect.centerY() - top1 / 2 - bottom / 2);//基线中间点的y轴计算公式
        canvas.drawText(String.format(Locale.getDefault(), "%.0f W", (float) (currentPower)), rect.centerX(), baseLineY, p);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The centre uses half of each dimension, but every radius is scaled from half the width
        // only.
        mCx = width / 2f;
        mCy = height / 2f;
        mCircleRadius = mCx * 0.95f;
        mArcRadius = mCx * 0.9f;
        mMaskRadius = mCx * 0.62f;
        mPointerRadius = mCx * 0.18f;
        mPointerLineWidth = mCx * 0.06f;
        mTextWidth = width * 0.25f;

        //背景
        mBgPaint.setColor(Color.BLACK);
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(6);
        mBgPaint.setStyle(Paint.Style.STROKE);

        //默认字体大小
        if (mTextSize == 0) mTextSize = Utils.convertDpToPixel(14);

        // Recomputes the needle angle and requests a redraw now that the sizes are known.
        setCurrentPower(currentPower);

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setMinPower(int minPower) {
        this.minPower = minPower;
        setCurrentPower(this.currentPower);
    }

    public void setMaxPower(int maxPower) {
        this.maxPower = maxPower;
        setCurrentPower(this.currentPower);
    }

    public void setCurrentPower(int currentPower) {
        this.currentPower = currentPower;
        // Example: 20 W on 0 to 1000 gives a rate of 0.02 and an angle of 120 + 300 × 0.02 = 126
        // degrees, while 500 W gives 270 degrees, straight up. The rate is not clamped, so power
        // outside the range moves the needle past either end of the sweep.
        float currentRate = ((float) currentPower - minPower) / ((float) maxPower - minPower);
        pointerDegree = startDegree + maxDegrees * (currentRate);
        invalidate();
    }
}
