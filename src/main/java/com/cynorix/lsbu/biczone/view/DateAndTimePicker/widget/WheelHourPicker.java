package com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelHourPicker extends WheelNumberPicker {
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

    /**
     * The wheel has only the 24-hour clock; TimePicker asks for it with false, and this changes
     * nothing.
     */
    public void setIsAmPm(boolean isAmPm) {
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
