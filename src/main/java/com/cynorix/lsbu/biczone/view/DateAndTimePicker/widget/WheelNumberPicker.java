package com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Wheel of two-digit numbers from 0 to maxValue, stepping by stepSize: the base of the
 * hour, minute and second wheels. The fields have no initialisers because init, run from the
 * WheelPicker constructor, sets them.
 */
public abstract class WheelNumberPicker extends WheelPicker<String> {
    int maxValue;
    int stepSize;

    WheelNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String initDefault() {
        return format(0);
    }

    @Override
    protected List<String> generateAdapterValues(boolean initialize) {
        List<String> values = new ArrayList<>();
        for (int value = 0; value <= maxValue; value += Math.max(1, stepSize)) {
            values.add(format(value));
        }
        return values;
    }

    static String format(int value) {
        return String.format(Locale.getDefault(), "%02d", value);
    }

    int getCurrentNumber() {
        String value = getCurrentValue();
        return value == null ? 0 : Integer.parseInt(value);
    }
}
