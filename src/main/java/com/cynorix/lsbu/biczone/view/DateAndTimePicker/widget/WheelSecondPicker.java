package com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

public class WheelSecondPicker extends WheelNumberPicker {
    private OnSecondChangedListener secondChangedListener;

    public WheelSecondPicker(Context context) {
        this(context, null);
    }

    public WheelSecondPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        maxValue = 59;
        stepSize = 1;
    }

    public void setMaxSecond(int maxSecond) {
        maxValue = maxSecond;
        updateAdapter();
    }

    public void setStepSizeSeconds(int stepSize) {
        this.stepSize = stepSize;
        updateAdapter();
    }

    public int getCurrentSecond() {
        return getCurrentNumber();
    }

    public void setOnSecondChangedListener(OnSecondChangedListener listener) {
        secondChangedListener = listener;
    }

    @Override
    protected void onItemSelected(int position, String item) {
        if (secondChangedListener != null) {
            secondChangedListener.onSecondChanged(this, Integer.parseInt(item));
        }
    }

    public interface OnSecondChangedListener {
        void onSecondChanged(WheelSecondPicker picker, int second);
    }
}
