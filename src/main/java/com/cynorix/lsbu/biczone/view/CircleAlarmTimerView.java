/*
 * Draws a 24-hour dial with a start pointer and an end pointer that ride a ring, shades the arc
 * between them, and reports the chosen times to an OnTimeChangedListener. Each pointer angle is
 * stored in radians, clockwise from 12 o'clock, with 0:00 at the top and a full turn equal to 24
 * hours. setStartTime and setEndTime turn times into angles, and onDraw turns the angles back into
 * TimeHHMM values and runs the commit checks that notify the listener. Touch drags one pointer, or
 * both when the arc is grabbed, and on release the pointers snap back to their last committed
 * angles. All geometry is set in onMeasure.
 */
package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.ClockProvider;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;
import com.cynorix.lsbu.biczone.utils.TimeUtils;

/**
 * Until setClockType is called, clockType is null: onDraw shows only the track and the clock face,
 * and ACTION_DOWN grabs nothing.
 */
public class CircleAlarmTimerView extends View {

    private static final String TAG = "CircleTimerView";
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState for the parent View state
     * and the two pointer angles.
     */
    private static final String INSTANCE_STATUS = "instance_status";
    private static final String STATUS_RADIAN = "status_radian";
    private static final String STATUS_END_RADIAN = "status_end_radian";
    /**
     * Sizes in dp, converted to pixels in initialize; onMeasure later replaces the track width and
     * the button radius with values derived from the view width.
     */
    private static final float DEFAULT_TIMER_NUMBER_SIZE = 38.0f;
    private static final float DEFAULT_CIRCLE_BUTTON_RADIUS = 15.0f;
    private static final float DEFAULT_CIRCLE_STROKE_WIDTH = 1.0f;
    private static final float DEFAULT_GAP_BETWEEN_CIRCLE_AND_LINE = 30.0f;
    private static final int DEFAULT_LINE_COLOR = 0xffED8830; // #ED8830
    private static final int DEFAULT_BG_CIRCLE_COLOR = 0xffb5b6b7; // #b5b6b7
    private static final int DEFAULT_START_POINTER_COLOR = 0xffffffff; // #ffffff
    private static final int DEFAULT_END_POINTER_COLOR = 0xffffffff; // #ffffff
    private static final int DEFAULT_INNER_CIRCLE_COLOR = 0xffffffff; // #ffffff
    private static final int DEFAULT_TIMER_NUMBER_COLOR = 0xff000000; // #000000
    /**
     * Centre of the dial in pixels, set in onMeasure to half the measured width and height.
     */
    private float mCx;
    private float mCy;
    /**
     * Decoded once in initialize: the clock face drawn inside the ring, and the icons drawn on the
     * start and end pointers.
     */
    private Bitmap mClockBitmap;
    private Bitmap mStartBitmap;
    private Bitmap mEndBitmap;

    private int mCurrentTime;
    private float mInnerRadius; //内圆的半径
    private float mOuterRadius; //外圆环的半径
    /**
     * Angles of the last committed start and end positions. They are written by the first onDraw
     * and by checkStartTime and checkEndTime, and updateLastPoint snaps the pointers back to them
     * on ACTION_UP.
     */
    private float mLastEndPointerRadian;
    private float mLastStartPointerRadian;
    /**
     * Touch angle from the previous ACTION_DOWN or ACTION_MOVE, so each move adds only the change
     * since that sample.
     */
    private float mPreRadian;
    private boolean mInCenterAreaPointer; // 点是否在圆心区域
    private boolean mInStartPointerButton; // 点是否在开始的小按钮上
    private boolean mInEndPointerButton; // 点是否在结束的小按钮上
    private float mCircleStrokeWidth; //设置小圆的strokewidth
    private float mTimerNumberSize; // 时间文本的字符大小
    /**
     * 内圈的颜色
     */
    private int mInnerColor;
    /**
     * 背景的Arc
     */
    private Paint mBgCirclePaint;
    /**
     * 灰色的圆环
     */
    private int mBgCircleColor;
    /**
     * 开始指针按钮的paint
     */
    private Paint mStartPointerPaint;
    /**
     * 开始指针按钮的颜色
     */
    private int mStartPointerColor;
    /**
     * 结束指针按钮的paint
     */
    private Paint mEndPointerPaint;
    /**
     * startTime and endTime are recomputed from the pointer angles on every onDraw.
     * didSetStartTime and didSetEndTime hold the last committed values, and the check methods
     * measure intervals from them.
     */
    private TimeHHMM startTime;
    private TimeHHMM didSetStartTime;
    private TimeHHMM endTime;
    private TimeHHMM didSetEndTime;
    /**
     * 结束指针按钮的颜色
     */
    private int mEndPointerColor;
    /**
     * 圆环上小圆的半径，即按钮的大圆的半径
     */
    private float pointerRadius;
    /**
     * 内圈的paint
     */
    private Paint mInnerPaint;
    /**
     * 进度条外圈的圆环的paint
     */
    private Paint mLinePaint;
    /**
     * 进度外圈的颜色
     */
    private int mLineColor;
    /**
     * 画时间的数字的paint
     */
    private Paint mTimerNumberPaint;
    private int mTimerNumberColor;
    /**
     * 开始的pointerDegree
     */
    private float mStartPointerRadian;
    /**
     * 结束的pointerDegree
     */
    private float mEndPointerRadian;
    private float trackWidth;//轨道宽度
    /**
     * 15 degrees per hour, so the 360-degree dial spans 24 hours and one minute is 0.25 degrees.
     */
    private double anglePerHour = 15.0;

    /**
     * Set in onMeasure to the middle of the ring, halfway between the inner and outer radius.
     */
    private float pointerTrackRadius;//起始按钮在切圆弧所在的圆的半径

    /**
     * 开始按钮
     */
    private float mStartCx;//起始按钮的底部区域矩形中心x坐标
    private float mStartCy;//起始按钮的底部区域矩形中心Y坐标
    /**
     * 结束按钮
     */
    private float mEndCx;//结束按钮的底部区域矩形中心x坐标
    private float mEndCy;//结束按钮的底部区域矩形中心Y坐标
    /**
     * 指针按钮bitmap 的size
     */
    private float pointerImageSize;

    /**
     * Sets the drawing order in onDraw: true after the end pointer is grabbed, false after the
     * start pointer, so the last grabbed pointer is drawn on top.
     */
    private boolean ismInCircleButton;

    private Context mContext;
    private ClockProvider clockType;
    /**
     * False until the first onDraw, which takes the initial times and angles as the committed
     * baseline without calling the listener.
     */
    private boolean initDidSetTime;
    /**
     * minimum minute of clock
     */
    private int minimumMinute = 15;
    /**
     * minimum minute of interval time between start point to end point
     */
    private int minimumIntervalMinutes = 30;
    /**
     * Null until setOnTimeChangedListener receives a non-null listener; every callback site checks
     * for null.
     */
    private OnTimeChangedListener mListener;


    public CircleAlarmTimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleAlarmTimerView(Context context) {
        this(context, null);
    }

    /**
     * Every constructor ends here. initialize then sets the 21:00 start and 7:00 end defaults and
     * builds the paints from the built-in constants.
     */
    public CircleAlarmTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initialize();
    }

    /**
     * Runs before any size is known, so trackWidth and pointerRadius computed here from dp are
     * provisional; onMeasure overwrites them and both stroke widths.
     */
    private void initialize() {
        Log.d(TAG, "initialize");
        initDidSetTime = false;
        // Each time must be assigned before its update*Degree call, because those methods read
        // startTime and endTime; 21:00 becomes 21 * 15 = 315 degrees, about 5.4978 radians.
        startTime = new TimeHHMM(21 , 0);
        updateStartDegree();
        endTime = new TimeHHMM(7, 0);
        updateEndDegree();
        mClockBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.bg_clock);
        mStartBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_sleep);
        mEndBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_clock);
        trackWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                30, getContext().getResources().getDisplayMetrics());
        pointerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_CIRCLE_BUTTON_RADIUS, getContext().getResources().getDisplayMetrics());
        mCircleStrokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_CIRCLE_STROKE_WIDTH, getContext().getResources().getDisplayMetrics());
        mTimerNumberSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_TIMER_NUMBER_SIZE, getContext().getResources().getDisplayMetrics());
        mBgCircleColor = DEFAULT_BG_CIRCLE_COLOR;
        mInnerColor = DEFAULT_INNER_CIRCLE_COLOR;
        mStartPointerColor = DEFAULT_START_POINTER_COLOR;
        mEndPointerColor = DEFAULT_END_POINTER_COLOR;
        mLineColor = DEFAULT_LINE_COLOR;
        mTimerNumberColor = DEFAULT_TIMER_NUMBER_COLOR;
        mBgCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStartPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mEndPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTimerNumberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        //灰色的圆弧的画笔
        mBgCirclePaint.setColor(mBgCircleColor);
        mBgCirclePaint.setAntiAlias(true);
        // The stroke is centred on pointerTrackRadius, so a width of trackWidth fills the ring
        // from mInnerRadius to mOuterRadius once onMeasure has set them.
        mBgCirclePaint.setStrokeWidth(trackWidth);
        mBgCirclePaint.setStyle(Paint.Style.STROKE);

        //内圈的画笔
        mInnerPaint.setColor(mInnerColor);
        mInnerPaint.setAntiAlias(true);
        mInnerPaint.setStyle(Paint.Style.FILL);

        //开始指针按钮的画笔
        mStartPointerPaint.setColor(mStartPointerColor);
        mStartPointerPaint.setAntiAlias(true);
        mStartPointerPaint.setStyle(Paint.Style.FILL);

        //结束指针按钮的画笔
        mEndPointerPaint.setColor(mEndPointerColor);
        mEndPointerPaint.setAntiAlias(true);
        mEndPointerPaint.setStyle(Paint.Style.FILL);

        //进度条外圈
        mLinePaint.setColor(mLineColor);
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(trackWidth);
        mLinePaint.setStyle(Paint.Style.STROKE);

        //时间数字的paint
        mTimerNumberPaint.setColor(mTimerNumberColor);
        mTimerNumberPaint.setTextSize(mTimerNumberSize);
        mTimerNumberPaint.setTextAlign(Paint.Align.CENTER);

    }

    /**
     * Draws the track, the selected arc, the clock face and the pointers, then converts the angles
     * to times and runs the commit checks. Listener callbacks therefore come from drawing, not
     * directly from touch handling.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        //1.画轨迹圆
        canvas.drawCircle(mCx, mCy, pointerTrackRadius, mBgCirclePaint);

        //2.画圆环所包含的圆弧
        canvas.save();
        // drawArc measures from 3 o'clock; rotating by -90 degrees moves 0 to 12 o'clock, so the
        // stored clockwise-from-top angles can be passed in directly.
        canvas.rotate(-90, mCx, mCy);
        RectF arc = new RectF(mCx - pointerTrackRadius, mCy - pointerTrackRadius, mCx + pointerTrackRadius, mCy + pointerTrackRadius);
        if (clockType == ClockProvider.startEnd) {
            // When end is before start, the sweep wraps through 12 o'clock: start 315 degrees
            // (21:00) and end 105 degrees (7:00) give 360 - 315 + 105 = 150 degrees, which is ten
            // hours.
            if (mEndPointerRadian < mStartPointerRadian) {
                canvas.drawArc(arc, (float) Math.toDegrees(mStartPointerRadian), (float) Math.toDegrees(2 * Math.PI) - (float) Math.toDegrees(mStartPointerRadian) + (float) Math.toDegrees(mEndPointerRadian), false, mLinePaint);
            } else {
                canvas.drawArc(arc, (float) Math.toDegrees(mStartPointerRadian), (float) Math.toDegrees(mEndPointerRadian) - (float) Math.toDegrees(mStartPointerRadian), false, mLinePaint);
            }
        }
        // Undoes the rotation so the pointer positions computed below are in plain screen
        // coordinates.
        canvas.restore();

        //3.画表盘和指针
        canvas.save();
        drawClockBMP(canvas);
        //画起始点
        if (clockType == ClockProvider.startEnd) {
            // getEndPoint fills mEndCx and mEndCy, which drawCircle and drawEndBMP then read, so
            // it must run first; the same applies to getStartPoint.
            getEndPoint(mEndPointerRadian);
            canvas.drawCircle(mEndCx, mEndCy, 0.01f, mLinePaint);
            drawEndBMP(canvas);

            getStartPoint(mStartPointerRadian);
            canvas.drawCircle(mStartCx, mStartCy, 0.01f, mLinePaint);
            drawStartBMP(canvas);


            // Whichever pointer is drawn last covers the other where they overlap. With
            // ismInCircleButton true the end pointer ends on top; otherwise the start pointer
            // does.
            if (!ismInCircleButton) {
                getEndPoint(mEndPointerRadian);
                canvas.drawCircle(mEndCx, mEndCy, pointerRadius, mEndPointerPaint);
                drawEndBMP(canvas);

                getStartPoint(mStartPointerRadian);
                canvas.drawCircle(mStartCx, mStartCy, pointerRadius, mStartPointerPaint);
                drawStartBMP(canvas);
            }else{
                getStartPoint(mStartPointerRadian);
                canvas.drawCircle(mStartCx, mStartCy, pointerRadius, mStartPointerPaint);
                drawStartBMP(canvas);

                getEndPoint(mEndPointerRadian);
                canvas.drawCircle(mEndCx, mEndCy, pointerRadius, mEndPointerPaint);
                drawEndBMP(canvas);
            }



        } else if (clockType == ClockProvider.start) {
            getStartPoint(mStartPointerRadian);
            canvas.drawCircle(mStartCx, mStartCy, 0.01f, mLinePaint);
            drawStartBMP(canvas);

            getStartPoint(mStartPointerRadian);
            canvas.drawCircle(mStartCx, mStartCy, pointerRadius, mStartPointerPaint);
            drawStartBMP(canvas);
        } else if (clockType == ClockProvider.end) {
            getEndPoint(mEndPointerRadian);
            canvas.drawCircle(mEndCx, mEndCy, 0.01f, mLinePaint);
            drawEndBMP(canvas);

            getEndPoint(mEndPointerRadian);
            canvas.drawCircle(mEndCx, mEndCy, pointerRadius, mEndPointerPaint);
            drawEndBMP(canvas);
        }

        // A start angle of 5.4978 rad is 315 degrees; getDegrees shifts it to 225, and getHHMMTime
        // gives hour 15, plus 6, which is 21:00.
        startTime = getHHMMTime(getDegrees(mStartPointerRadian));
        endTime = getHHMMTime(getDegrees(mEndPointerRadian));
        // Only on the first draw are the computed times and angles stored as committed, giving the
        // checks below a base to compare against.
        if (!initDidSetTime) {
            initDidSetTime = true;
            didSetStartTime = startTime;
            mLastStartPointerRadian = mStartPointerRadian;
            didSetEndTime = endTime;
            mLastEndPointerRadian = mEndPointerRadian;
        }
        // The checks run after startTime and endTime are refreshed, because they compare those new
        // values with the committed ones.
        checkStartTime();
        checkEndTime();
        checkDiffTime();
        super.onDraw(canvas);
    }

    /**
     * Fills the inner disc, then scales the clock face bitmap into the square that bounds it.
     */
    private void drawClockBMP(Canvas canvas) {
        canvas.drawCircle(mCx, mCy, mInnerRadius, mInnerPaint);
        RectF clockRectF = new RectF(mCx - mInnerRadius, mCy - mInnerRadius,
                mCx + mInnerRadius, mCy + mInnerRadius);
        canvas.drawBitmap(mClockBitmap, null, clockRectF, mInnerPaint);
    }

    /**
     * Draws the start icon in a square of side pointerImageSize centred on mStartCx and mStartCy,
     * which getStartPoint must have set just before.
     */
    private void drawStartBMP(Canvas canvas){
        float size = pointerImageSize / 2;
        RectF rectF = new RectF(mStartCx - size, mStartCy - size,
                mStartCx + size, mStartCy + size);
        canvas.drawBitmap(mStartBitmap, null, rectF, mStartPointerPaint);
    }

    private void drawEndBMP(Canvas canvas){
        float size = pointerImageSize / 2;
        RectF rectF = new RectF(mEndCx - size, mEndCy - size,
                mEndCx + size, mEndCy + size);
        canvas.drawBitmap(mEndBitmap, null, rectF, mEndPointerPaint);
    }

    /**
     * Converts startTime to the stored angle, rounded to four decimal places: 7:30 gives 7 * 15 +
     * 30 / 4 = 112.5 degrees, about 1.9635 radians.
     */
    private void updateStartDegree() {
        double degrees = getDegrees(startTime.getHour(), startTime.getMin(), minimumMinute);
        mStartPointerRadian = Math.round(Math.toRadians(degrees) * 10000) / 10000f;
    }

    private void updateEndDegree() {
        double degrees = getDegrees(endTime.getHour(), endTime.getMin(), minimumMinute);
        mEndPointerRadian = Math.round(Math.toRadians(degrees) * 10000) / 10000f;
    }

    /**
     * Degrees clockwise from the top with 0:00 there. With diff 15, the minute term is min / 15 *
     * (15 / 4) = min * 0.25, so 21:00 gives 315.
     */
    private double getDegrees(int hour, int min, int diff) {
        double degree =  hour * anglePerHour + (double)min /(double)diff * (anglePerHour / (60 / (double)diff));
        return degree < 0 ? degree + 360 : degree;
    }

    /**
     * Shifts a stored angle back by 90 degrees into the frame getHHMMTime expects, where 0 means
     * 6:00; 105 degrees (7:00) becomes 15, and 30 becomes 300.
     */
    private double getDegrees(float angrad) {
        double degree =  Math.toDegrees(angrad) - 90;
        return degree < 0 ? degree + 360 : degree;
    }

    /**
     * Moves degrees above 180 into the negative half before converting to radians; cosine and sine
     * are unchanged by this.
     */
    private float degreeToAngle(float degree) {
        degree = degree > 180 ? degree - 360 : degree;
        return (float) (degree / 180.0 * Math.PI);
    }

    /**
     * 根据角度计算坐标
     */
    private void getStartPoint(float angrad) {
        // Subtracting 90 degrees turns a clockwise-from-top angle into a standard x-axis angle
        // with y pointing down, so an angle of 0 lands at (mCx, mCy - pointerTrackRadius).
        float angle = degreeToAngle((float) Math.toDegrees(angrad) - 90);
        float x1 = pointerTrackRadius * (float) Math.cos(angle);
        float y1 = pointerTrackRadius * (float) Math.sin(angle);
        mStartCx = mCx + x1;
        mStartCy = mCy + y1;
    }

    private void getEndPoint(float angrad) {
        float angle = degreeToAngle((float) Math.toDegrees(angrad) - 90);
        float x1 = pointerTrackRadius * (float) Math.cos(angle);
        float y1 = pointerTrackRadius * (float) Math.sin(angle);
        mEndCx = mCx + x1;
        mEndCy = mCy + y1;
    }

    /**
     * 根据角度计算时间
     */
    private TimeHHMM getHHMMTime(double degree) {
        // The input is in the 6:00-based frame, hence the +6 hours below. Minutes are the leftover
        // degrees times 4, rounded to a tenth and then cut to a whole number. For example, 232.5
        // gives hour 15 with 7.5 left, and 7.5 / 3.75 * 15 = 30, so 21:30.
        int hour = (int) (degree / anglePerHour);
        degree -= hour * anglePerHour;
        int mins = (int) (Math.round(degree / (anglePerHour / (60 / (double)minimumMinute)) * minimumMinute * 10) / 10);
        return new TimeHHMM((hour + 6) % 24, mins);
    }

    /**
     * 拖动指针或两指针之间的圆弧
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ANDing the raw and masked values leaves the plain action code without the pointer index
        // bits.
        int action = event.getAction() & event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // In startEnd mode the arc is tested first, then the end pointer, then the start
                // pointer, so where zones overlap the earlier test wins.
                if (clockType == ClockProvider.startEnd) {
                    if (mInCenterArea(event.getX(), event.getY()) && isEnabled()) {
                        // Keeps parents such as scroll containers from taking the gesture during a
                        // drag; interception is given back on ACTION_UP or ACTION_CANCEL.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mInCenterAreaPointer = true;
                        mInEndPointerButton = false;
                        mInStartPointerButton = false;
                        // mPreRadian starts at the touch angle, so the first move shifts the
                        // pointer by the finger's change instead of jumping it to the finger.
                        mPreRadian = getRadian(event.getX(), event.getY());
                    } else if (mInEndPointerButton(event.getX(), event.getY()) && isEnabled()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mInEndPointerButton = true;
                        ismInCircleButton = true;
                        mPreRadian = getRadian(event.getX(), event.getY());
                    }  else if (mInStartPointerButton(event.getX(), event.getY()) && isEnabled()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mInStartPointerButton = true;
                        ismInCircleButton = false;
                        mPreRadian = getRadian(event.getX(), event.getY());
                    }
                } else if (clockType == ClockProvider.start) {
                    if (mInStartPointerButton(event.getX(), event.getY()) && isEnabled()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mInStartPointerButton = true;
                        ismInCircleButton = false;
                        mPreRadian = getRadian(event.getX(), event.getY());
                    }
                } else if (clockType == ClockProvider.end) {
                    if (mInEndPointerButton(event.getX(), event.getY()) && isEnabled()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        mInEndPointerButton = true;
                        ismInCircleButton = true;
                        mPreRadian = getRadian(event.getX(), event.getY());
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInCenterAreaPointer && isEnabled()) {
                    float radianCurr = getRadian(event.getX(), event.getY());
                    // getRadian returns 0 for points exactly above or below the centre (x equal to
                    // mCx), and such samples are skipped.
                    if (Math.abs(radianCurr) == 0) return true;
                    // Unwraps a crossing of 12 o'clock: moving from 350 to 10 degrees makes the
                    // previous angle -10, so the change is +20 degrees instead of -340.
                    if ((mPreRadian > Math.toRadians(270)) && (radianCurr < Math.toRadians(90))) {
                        mPreRadian -= Math.PI * 2;
                    } else if (mPreRadian < Math.toRadians(90) && (radianCurr > Math.toRadians(270))) {
                        mPreRadian += Math.PI * 2;
                    }
                    // Both pointers move by the same change, so the interval between them stays
                    // the same.
                    mStartPointerRadian += radianCurr - mPreRadian;
                    mEndPointerRadian += radianCurr - mPreRadian;
                    mPreRadian = radianCurr;
                    // Wraps each angle back into the 0 to 2π range after the shift.
                    if (mStartPointerRadian > Math.PI * 2) {
                        mStartPointerRadian -= (float) (Math.PI * 2);
                    }
                    if (mStartPointerRadian < 0) {
                        mStartPointerRadian += (float) (Math.PI * 2);
                    }
                    if (mEndPointerRadian > Math.PI * 2) {
                        mEndPointerRadian -= (float) (Math.PI * 2);
                    }
                    if (mEndPointerRadian < 0) {
                        mEndPointerRadian += (float) (Math.PI * 2);
                    }
                } else if (mInStartPointerButton && isEnabled()) {
                    float radianCurr = getRadian(event.getX(), event.getY());
                    if (Math.abs(radianCurr) == 0) return true;
                    if ((mPreRadian > Math.toRadians(270)
                            && (radianCurr < Math.toRadians(90)))) {
                        mPreRadian -= Math.PI * 2;
                    } else if (mPreRadian < Math.toRadians(90)
                            && (radianCurr > Math.toRadians(270))) {
                        mPreRadian += Math.PI * 2;
                    }

                    mStartPointerRadian += radianCurr - mPreRadian;
                    mPreRadian = radianCurr;//当前点亦变成之前点
                    if (mStartPointerRadian > Math.PI * 2) {
                        mStartPointerRadian -= (float) (Math.PI * 2);
                    }
                    if (mStartPointerRadian < 0) {
                        mStartPointerRadian += (float) (Math.PI * 2);
                    }

                    mCurrentTime = (int) ((60 / (Math.PI * 2)) * mStartPointerRadian * 60);
                } else if (mInEndPointerButton && isEnabled()) {
                    float radianCurr = getRadian(event.getX(), event.getY());
                    if (Math.abs(radianCurr) == 0) return true;
                    if ((mPreRadian > Math.toRadians(270)
                            && (radianCurr < Math.toRadians(90)))) {
                        mPreRadian -= Math.PI * 2;
                    } else if (mPreRadian < Math.toRadians(90)
                            && (radianCurr > Math.toRadians(270))) {
                        mPreRadian += Math.PI * 2;
                    }

                    mEndPointerRadian += radianCurr - mPreRadian;
                    mPreRadian = radianCurr;//当前点亦变成之前点
                    if (mEndPointerRadian > Math.PI * 2) {
                        mEndPointerRadian -= (float) (Math.PI * 2);
                    }
                    if (mEndPointerRadian < 0) {
                        mEndPointerRadian += (float) (Math.PI * 2);
                    }

                    mCurrentTime = (int) ((60 / (Math.PI * 2)) * mEndPointerRadian * 60);
                }
                // Redraws on every move; the redraw recomputes the times and runs the commit
                // checks.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mInCenterAreaPointer && isEnabled()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mInCenterAreaPointer = false;
                } else if (mInStartPointerButton && isEnabled()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mInStartPointerButton = false;
                } else if (mInEndPointerButton && isEnabled()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    mInEndPointerButton = false;
                }
                // Runs on every ACTION_UP, grabbed or not, so the pointers snap back to the last
                // angles accepted by checkStartTime and checkEndTime.
                updateLastPoint();
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel only returns interception to the parent; the grab flags and pointer
                // angles are left as they are.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    /**
     * Commits startTime when the minute field of its interval from didSetStartTime is a multiple
     * of minimumMinute, saving the time and the current angle and notifying the listener. Only the
     * minute field is tested, so the hour part of the interval has no effect on the decision.
     */
    private void checkStartTime() {
        TimeHHMM timeDiff = TimeUtils.getIntervalTimeHHMM(didSetStartTime, startTime);
        if (Math.abs(timeDiff.getMin()) % minimumMinute == 0) {
            didSetStartTime = startTime;
            mLastStartPointerRadian = mStartPointerRadian;
            if (mListener != null) {
                mListener.startTime(startTime);
            }
        }
    }

    private void checkEndTime() {
        TimeHHMM timeDiff = TimeUtils.getIntervalTimeHHMM(didSetEndTime, endTime);
        if (Math.abs(timeDiff.getMin()) % minimumMinute == 0) {
            didSetEndTime = endTime;
            mLastEndPointerRadian = mEndPointerRadian;
            if (mListener != null)
                mListener.endTime(endTime);
        }
    }

    /**
     * Reports the start-to-end interval when its minute field is a multiple of minimumMinute;
     * nothing is stored here.
     */
    private void checkDiffTime() {
        TimeHHMM timeDiff = TimeUtils.getIntervalTimeHHMM(startTime, endTime);
        if (timeDiff.getMin() % minimumMinute == 0) {
            if (mListener != null)
                mListener.intervalTime(timeDiff);
        }
    }

    /**
     * Snaps both pointers to their last committed angles and redraws, and the redraw recomputes
     * the times from those angles.
     */
    private void updateLastPoint() {
        mStartPointerRadian = mLastStartPointerRadian;
        mEndPointerRadian = mLastEndPointerRadian;
        invalidate();
    }

    /**
     * 判断点是否在结束的小按钮上
     */
    private boolean mInEndPointerButton(float x, float y) {
        // Centre of the end button from its clockwise-from-top angle: sine gives x, and minus
        // cosine gives y because screen y grows downward. A hit must fall strictly inside
        // pointerRadius.
        float centerX = (float) (mCx + pointerTrackRadius * Math.sin(mEndPointerRadian));
        float centerY = (float) (mCy - pointerTrackRadius * Math.cos(mEndPointerRadian));
        double d = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        return d < pointerRadius;
    }

    /**
     * 判断点是否在开始的小按钮上
     */
    private boolean mInStartPointerButton(float x, float y) {
        float centerX = (float) (mCx + pointerTrackRadius * Math.sin(mStartPointerRadian));
        float centerY = (float) (mCy - pointerTrackRadius * Math.cos(mStartPointerRadian));
        double d = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
        return d < pointerRadius;
    }

    /**
     * 判断点是否在两指针之间的圆弧上
     */
    private boolean mInCenterArea(float x, float y) {
        // Works in the 90-degree-shifted frame of getDegrees(float) for the touch and both
        // pointers, which keeps their order around the dial intact.
        float radianCurr = getRadian(x, y);
        double degreeCurr = getDegrees(radianCurr);
        double degreeStart = getDegrees(mStartPointerRadian);
        double degreeEnd = getDegrees(mEndPointerRadian);
        // The grab zone stops 10 degrees short of each pointer, so touches near a button are not
        // taken as arc drags.
        double offset = 10.0;
        double offsetStart = degreeStart + offset > 360 ? degreeStart + offset - 360 : degreeStart + offset;
        double offsetEnd = degreeEnd - offset < 0 ? degreeEnd - offset + 360 : degreeEnd - offset;
        // The smaller angle between the pointers; at 30 degrees (two hours) or less, arc dragging
        // is refused.
        double differenceAngle = degreeStart > degreeEnd ? degreeStart - degreeEnd : degreeEnd - degreeStart;
        differenceAngle = differenceAngle % 360;
        differenceAngle = differenceAngle > 180.0 ? 360.0 - differenceAngle : differenceAngle;
        boolean moreThanEndPoint;
        if (differenceAngle <= 30) {
            moreThanEndPoint = false;
        }
        else if (offsetStart > offsetEnd) {
            // When offsetStart exceeds offsetEnd, the arc crosses 0 in this frame. Start 21:00
            // (225) and end 7:00 (15) give 235 and 5, so a touch at 300 counts.
            moreThanEndPoint = offsetStart < degreeCurr && degreeCurr < 360 || offsetEnd > degreeCurr && degreeCurr > 0;
        } else {
            moreThanEndPoint = offsetStart < offsetEnd && offsetStart < degreeCurr && degreeCurr < offsetEnd;
        }

        // The touch must also lie within pointerRadius of the track at its own angle, which rules
        // out the clock face and the area outside the ring.
        if (moreThanEndPoint) {
            float centerX = (float) (mCx + pointerTrackRadius * Math.sin(radianCurr));
            float centerY = (float) (mCy - pointerTrackRadius * Math.cos(radianCurr));
            double d = Math.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
            return d < pointerRadius;
        } else {
            return false;
        }
    }

    /**
     * 通过触摸点获取到相对的弧度
     */
    private float getRadian(float x, float y) {
        // Touch angle clockwise from 12 o'clock. atan alone covers the upper right; the lower half
        // adds π and the upper left adds 2π. A point 100 px right and 100 px below the centre
        // gives atan(-1) = -π/4, plus π = 3π/4, the 135-degree position.
        float radian;
        radian = (float) Math.atan((x - mCx) / (mCy - y));
        if (((x > mCx) && (y > mCy)) || ((x < mCx) && (y > mCy))) {
            radian += Math.PI;
        } else if ((x < mCx) && (y < mCy)) {
            radian += Math.PI * 2;
        }
        return radian;
    }

    /**
     * Uses the spec sizes as given and derives the geometry from the width: outer radius is 47.5%
     * of the width, inner radius 75% of that, track width their difference, and button radius 45%
     * of the track width. A width of 400 gives 190, 142.5, 47.5, a track radius of 166.25 and a
     * button radius of 21.375.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(TAG, "onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, so an odd size puts the centre half a pixel left or up.
        mCx = widthSize / 2;
        mCy = heightSize / 2;
        mOuterRadius = widthSize / 2.0f * 0.95f;
        mInnerRadius = mOuterRadius * 0.75f;
        trackWidth = mOuterRadius - mInnerRadius;
        pointerTrackRadius = mOuterRadius - trackWidth / 2;
        pointerRadius = trackWidth * 0.9f / 2;
        // Side of the square inscribed in a button, r times √2, so each icon stays inside its
        // circle; about 30.2 for a radius of 21.375.
        pointerImageSize = (float)Math.sqrt((double) pointerRadius * pointerRadius * 2);
        // The stroke widths are reset here because the ring width is only known now.
        mBgCirclePaint.setStrokeWidth(trackWidth);
        mLinePaint.setStrokeWidth(trackWidth);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Saves the parent state and both angles; the times are not saved because onDraw recomputes
     * them from the angles.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INSTANCE_STATUS, super.onSaveInstanceState());
        bundle.putFloat(STATUS_RADIAN, mStartPointerRadian);
        bundle.putFloat(STATUS_END_RADIAN, mEndPointerRadian);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(INSTANCE_STATUS));
            // A missing start angle is restored as 0, while a missing end angle keeps the current
            // value.
            mStartPointerRadian = bundle.getFloat(STATUS_RADIAN);
            mEndPointerRadian = bundle.getFloat(STATUS_END_RADIAN, mEndPointerRadian);
            mCurrentTime = (int) ((60 / (Math.PI * 2)) * mStartPointerRadian * 60);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Moves the start pointer to a time; any listener call comes from the checks in the next
     * onDraw, not from here.
     */
    public void setStartTime(TimeHHMM startTime) {
        this.startTime = startTime;
        updateStartDegree();
        invalidate();
    }

    public void setEndTime(TimeHHMM endTime) {
        this.endTime = endTime;
        updateEndDegree();
        invalidate();
    }

    /**
     * startEnd shows both pointers and the arc, while start and end each show and accept touches
     * on one pointer only.
     */
    public void setClockType(ClockProvider clockType) {
        this.clockType = clockType;
        invalidate();
    }

    /**
     * A null listener is ignored, so this method cannot remove a listener once one is set.
     */
    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        if (listener != null)
            this.mListener = listener;
    }

    /**
     * Called from onDraw: startTime and endTime when a time is committed, and intervalTime with
     * the start-to-end interval.
     */
    public interface OnTimeChangedListener {
        void startTime(TimeHHMM time);

        void endTime(TimeHHMM time);

        void intervalTime(TimeHHMM time);
    }
}
