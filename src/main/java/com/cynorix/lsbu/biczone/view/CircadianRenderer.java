/*
 * Draws a half-dial scene: a white rounded background, a sun bitmap moving along an upper
 * semicircle, vertical colored gradient bands whose widths follow integer weights, and a city
 * bitmap resting on the baseline. onMeasure puts the center at the bottom middle of the view and
 * derives the radius and image sizes from the width. genGridXList turns the weights into
 * cumulative x offsets across the diameter. Both lists must be set, and the view measured, before
 * the first draw, since drawGradientGrid and bg_rect have no null guards. While animation is on,
 * each onDraw advances the sun and invalidates, so frames repeat continuously.
 */
package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CircadianRenderer extends View {

    private static final String TAG = "CircadianRenderer";
    private Context mContext;

    private Paint mBackgroundPaint;
    private Paint mCityPaint;
    private Paint mSunPaint;
    private Paint mMoutianPaint;
    private Paint mLinePaint;//梯度线
    private Paint mGridPaint;//梯度

    private Bitmap circadianSun;
    private Bitmap circadianMountain;
    private Bitmap circadianHomeWorkHome;


    /**
     * One color per band, matched by index to weightList; bands are drawn only when both lists
     * have the same non-zero size.
     */
    private List<Integer> kColorList;

    /**
     * Relative band widths: each weight's share of the total sets its width across the diameter.
     */
    private List<Integer> weightList;

    private float sunImageSize;

    private float mountainImageSize;

    private float bgImageSize;

    private float sunPositionRadius;

    /**
     * Cumulative offsets from bg_rect.left, one per weight; the last one equals the full diameter.
     */
    private List<Float> gridLineXs;
    private float mOuterRadius;
    /**
     * Progress of the sun along its arc, from 0 at the left end to just under 1 at the right.
     */
    private float fraction_sun;
    private float mCx, mCy;

    /**
     * True by default, so the sun starts moving as soon as the view is first drawn.
     */
    private boolean isStartAnim = true;

    /**
     * Square centered on (mCx, mCy); since mCy is the bottom edge, only its upper half is visible.
     */
    private RectF bg_rect;

    public CircadianRenderer(Context context) {
        this(context, null);
    }

    public CircadianRenderer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircadianRenderer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initialize();
    }

    private void initialize() {
        Log.d(TAG, "initialize");
        mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCityPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSunPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMoutianPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        circadianSun = BitmapFactory.decodeResource(this.mContext.getResources(), R.mipmap.circadian_sun);
        circadianMountain = BitmapFactory.decodeResource(this.mContext.getResources(), R.mipmap.circadian_cloud);
        circadianHomeWorkHome = BitmapFactory.decodeResource(this.mContext.getResources(), R.mipmap.img_home_work_home);

        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(Color.WHITE);

        mCityPaint.setAntiAlias(true);
        mCityPaint.setStyle(Paint.Style.STROKE);

        mSunPaint.setStyle(Paint.Style.STROKE);
        mSunPaint.setColor(Color.GRAY);
        mSunPaint.setStrokeWidth(1f);
        mSunPaint.setAntiAlias(true);

        mLinePaint.setAntiAlias(true);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2f);
        mLinePaint.setStyle(Paint.Style.FILL);

        mGridPaint.setAntiAlias(true);
        mGridPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBackgroundLayer(canvas);

        Path sunPath = new Path();
        // Android measures angles clockwise from 3 o'clock, so starting at 180 and sweeping 180
        // traces the top half from left to right.
        sunPath.addArc(new RectF(mCx - sunPositionRadius,
                        mCy - sunPositionRadius, mCx + sunPositionRadius,
                        mCy + sunPositionRadius),
                180f, 180);
        drawSum(canvas, sunPath);
        // Called after the sun is drawn, so the advanced fraction shows on the next frame.
        if (isStartAnim)
            startAnim();

        drawGradientGrid(canvas);

        drawCity(canvas);

        super.onDraw(canvas);
    }

    private void drawBackgroundLayer(Canvas canvas) {
        canvas.drawRoundRect(this.bg_rect, 2, 2, this.mBackgroundPaint);
    }

    private void drawCity(Canvas canvas) {
        float halfWidth = bgImageSize / 2;
        // The box is bgImageSize wide but only half as tall, with its bottom on the baseline.
        RectF rectF = new RectF(mCx - halfWidth, mCy - halfWidth, mCx + halfWidth, mCy);
        canvas.drawBitmap(circadianHomeWorkHome, null, rectF, mCityPaint);
    }

    private void drawMountain(Canvas canvas) {
        float halfWidth = mountainImageSize / 2;
        RectF rectF = new RectF(mCx - halfWidth, mCy - mountainImageSize, mCx + halfWidth, mCy + 10);
        canvas.drawBitmap(circadianMountain, null, rectF, mMoutianPaint);
    }

    private void drawSum(Canvas canvas, Path path) {
        float[] pos = new float[2];
        float[] tan = new float[2];
        PathMeasure measure = new PathMeasure();
        measure.setPath(path, false);//创建MeasurePath
        float length = measure.getLength();
        // For example, an arc radius of 160 gives a length of about 502.7, and a fraction of 0.5
        // puts the sun at about 251, the top of the arc.
        float distance = length * fraction_sun;//获取当前位置
        measure.getPosTan(distance, pos, tan);//获取当前位置的坐标以及趋势
        // Centers the sun bitmap on the computed point.
        float left = pos[0] - sunImageSize / 2;
        float top = pos[1] - sunImageSize / 2;
        float right = pos[0] + sunImageSize / 2;
        float bottom = pos[1] + sunImageSize / 2;
        RectF rectF = new RectF(left, top, right, bottom);
        canvas.drawBitmap(circadianSun, null, rectF, mSunPaint);
    }

    private void startAnim() {
        // At 0.002 per frame, one pass takes 500 frames before it wraps back to the left end.
        fraction_sun += 0.002;
        if (fraction_sun >= 1.0f) {
            fraction_sun = 0;
        }
        this.invalidate();
    }

    public void isShowAnim(boolean isStart) {
        isStartAnim = isStart;

        // Stopping puts the sun back at the arc start; this invalidate gives one redraw, and
        // onDraw then stops requesting more.
        if (!isStart) {
            fraction_sun = 0.0f;
        }
        this.invalidate();
    }

    private void drawGradientGrid(Canvas canvas) {
        if (kColorList.size() <= 0 || weightList.size() <= 0 || kColorList.size() != weightList.size()) {
            return;
        }

        if (gridLineXs.size() <= 0) {
            return;
        }

        // Band i spans from offset i-1 to offset i and fades from color i-1 to color i, so n
        // offsets give n-1 bands.
        for (int index = 1; index < gridLineXs.size(); index++) {
            int startColor = Utils.adjustAlpha(kColorList.get(index - 1), 0.65f);
            int endColor = Utils.adjustAlpha(kColorList.get(index), 0.65f);
            float startX = bg_rect.left + gridLineXs.get(index-1);
            float topY = bg_rect.top + 0;
            float endX = bg_rect.left + gridLineXs.get(index);
            float bottomY = bg_rect.bottom - 0;
            // Both gradient end points share one y value, so the color varies only horizontally;
            // CLAMP holds the end colors past the band edges.
            mGridPaint.setShader(new LinearGradient(startX, bottomY - topY, endX, bottomY - topY,
                    startColor, endColor, Shader.TileMode.CLAMP));
            canvas.drawRect(new RectF(startX, topY, endX, bottomY), mGridPaint);

            //绘制梯度线
            if (index != gridLineXs.size() - 1) {
                float lineX = bg_rect.left + gridLineXs.get(index);
                canvas.drawLine(lineX, bg_rect.top, lineX, bg_rect.bottom, mLinePaint);
            }
        }
    }

    public void setKColorList(List<Integer> kColorList) {
        this.kColorList = kColorList;
    }

    public void setWeightList(List<Integer> weightList) {
        this.weightList = weightList;
        genGridXList();
    }

    /**
     * Regenerates the offsets, then shifts them to absolute view x, so it needs onMeasure to have
     * set bg_rect and mOuterRadius.
     */
    public List<Float> getGridLineXs() {
        genGridXList();
        List<Float> lineXList = new ArrayList<>();
        for(int i = 0; i < gridLineXs.size(); i ++) {
            float lineX = bg_rect.left + gridLineXs.get(i);
            lineXList.add(lineX);
        }

        return lineXList;
    }

    private void genGridXList() {
        GlobalClass.myLoge(TAG, "getGridXList:weightList.size():" + weightList.size());
        gridLineXs = new ArrayList<>();
        if (weightList.size() <= 0)
            return;

        float allLength = mOuterRadius * 2;
        int allWeight = 0;
        for (int i: weightList)
            allWeight += i;

        float currentX = 0.0f;
        for (int index = 0; index < weightList.size(); index++) {
            // For example, weights [1, 3] with a diameter of 400 give offsets 100 and 400.
            currentX += (weightList.get(index) * 1.0f / allWeight) * allLength;
            this.gridLineXs.add(currentX);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int viewHeight = MeasureSpec.getSize(heightMeasureSpec);//控件高

        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);//控件宽

        // Putting the center on the bottom edge leaves only the upper half of the dial inside the
        // view.
        mCx = viewWidth / 2;
        mCy = viewHeight;
        mOuterRadius = viewWidth / 2f * 0.9f;
        // All image sizes and radii scale with the view width alone, so the height only sets the
        // baseline.
        sunImageSize = viewWidth * 0.9f * 0.096666664f;
        sunPositionRadius = viewWidth * 0.9f * 0.8888889f / 2;
        mountainImageSize = viewWidth * 0.35f * 1.0f;
        bgImageSize = viewWidth * 0.9f;

        bg_rect = new RectF(mCx - mOuterRadius, mCy - mOuterRadius, mCx + mOuterRadius, mCy + mOuterRadius);
        // Weights set before measuring were spread over a zero radius, so the offsets are rebuilt
        // here with the real diameter.
        if (weightList != null)
            genGridXList();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

}
