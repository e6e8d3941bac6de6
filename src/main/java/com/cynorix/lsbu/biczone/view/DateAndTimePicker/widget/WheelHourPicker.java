package com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Hours 00-23 (up to the maximum hour), or 01-12 on a 12-hour clock.
 */
public class WheelHourPicker extends WheelNumberPicker {
    private boolean isAmPm;
    private OnHourChangedListener hourChangedListener;

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        maxValue = 23;
        stepSize = 1;
    }

    @Override
    int minValue() {
        return isAmPm ? 1 : 0;
    }

    @Override
    int lastValue() {
        return isAmPm ? 12 : maxValue;
    }

    public void setIsAmPm(boolean isAmPm) {
        this.isAmPm = isAmPm;
        updateAdapter();
    }

    public void setMaxHour(int maxHour) {
        maxValue = maxHour;
        updateAdapter();
    }

    public void setStepSizeHours(int stepSize) {
        this.stepSize = stepSize;
        updateAdapter();
    }

    public int getCurrentHour() {
        return getCurrentNumber();
    }

    public void setHourChangedListener(OnHourChangedListener listener) {
        hourChangedListener = listener;
    }

    @Override
    protected void onItemSelected(int position, String item) {
        if (hourChangedListener != null) {
            hourChangedListener.onHourChanged(this, Integer.parseInt(item));
        }
    }

    public interface OnHourChangedListener {
        void onHourChanged(WheelHourPicker picker, int hour);
    }
}
