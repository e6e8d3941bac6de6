/*
 * Adapts the base wheel to a list of strings. The constructor turns looping on, and setItems
 * installs an array adapter and then moves to the given index. The selection callback is passed
 * through as a plain index.
 */
package com.cynorix.lsbu.biczone.view.ScheduleTimePicker;

import android.content.Context;

import com.cynorix.lsbu.biczone.view.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

/**
 * Wheel of strings for WheelPicker popups. It loops unless the cycle is disabled.
 */
public class WheelView extends com.cynorix.lsbu.biczone.view.wheelview.view.WheelView {

    public WheelView(Context context) {
        super(context);
        setCyclic(true);
    }

    /**
     * The adapter is set before setCurrentItem, so the index is applied to the new list.
     */
    public void setItems(List<String> items, int index) {
        setAdapter(new ArrayWheelAdapter<>(items));
        setCurrentItem(index);
    }

    public void setCycleDisable(boolean cycleDisable) {
        setCyclic(!cycleDisable);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        setOnItemSelectedListener(listener::onSelected);
    }

    public interface OnItemSelectListener {
        void onSelected(int index);
    }
}
