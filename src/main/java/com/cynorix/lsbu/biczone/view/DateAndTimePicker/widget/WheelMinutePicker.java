package com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelMinutePicker extends WheelNumberPicker {
    private OnMinuteChangedListener minuteChangedListener;

    public WheelMinutePicker(Context context) {
        this(context, null);
    }

    public WheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        maxValue = 59;
        stepSize = 1;
    }

    public void setMaxMinute(int maxMinute) {
        maxValue = maxMinute;
        updateAdapter();
    }

    public void setStepSizeMinutes(int stepSize) {
        this.stepSize = stepSize;
        updateAdapter();
    }

    public int getCurrentMinute() {
        return getCurrentNumber();
    }

    public void setOnMinuteChangedListener(OnMinuteChangedListener listener) {
        minuteChangedListener = listener;
    }

    @Override
    protected void onItemSelected(int position, String item) {
        if (minuteChangedListener != null) {
            minuteChangedListener.onMinuteChanged(this, Integer.parseInt(item));
        }
    }

    public interface OnMinuteChangedListener {
        void onMinuteChanged(WheelMinutePicker picker, int minute);
    }
}
