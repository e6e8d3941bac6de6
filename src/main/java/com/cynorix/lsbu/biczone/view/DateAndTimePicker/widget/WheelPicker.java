package com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cynorix.lsbu.biczone.view.wheelview.adapter.ArrayWheelAdapter;
import com.cynorix.lsbu.biczone.view.wheelview.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel whose items a subclass generates: init sets the subclass up, generateAdapterValues makes
 * the items (again on each updateAdapter) and initDefault names the item selected at first.
 * These run from this constructor, before the subclass's own field initialisers.
 */
public abstract class WheelPicker<V> extends WheelView {
    private List<V> values = new ArrayList<>();
    private OnItemSelectedListener onItemSelectedListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLineSpacingMultiplier(1f);
        init();
        V defaultValue = initDefault();
        setValues(generateAdapterValues(true));
        setSelectedItemPosition(Math.max(0, values.indexOf(defaultValue)));
    }

    protected abstract void init();

    protected abstract V initDefault();

    protected abstract List<V> generateAdapterValues(boolean initialize);

    /**
     * Called once the wheel has settled on an item, after the OnItemSelectedListener.
     */
    protected void onItemSelected(int position, V item) {
    }

    private void setValues(List<V> newValues) {
        values = newValues;
        setAdapter(new ArrayWheelAdapter<>(newValues));
    }

    public void updateAdapter() {
        setValues(generateAdapterValues(false));
    }

    public void setDefault(V value) {
        int index = values.indexOf(value);
        if (index >= 0) {
            setSelectedItemPosition(index);
        }
    }

    public void setSelectedItemPosition(int position) {
        setCurrentItem(position);
    }

    public int getCurrentItemPosition() {
        return getCurrentItem();
    }

    protected V getCurrentValue() {
        int position = getCurrentItem();
        return position < 0 ? null : values.get(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    protected void onSelected(int index) {
        super.onSelected(index);
        V item = values.get(index);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, item, index);
        }
        onItemSelected(index, item);
    }

    @Override
    protected void onScrollItemChanged(int index) {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onCurrentItemOfScroll(this, index);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);

        void onCurrentItemOfScroll(WheelPicker picker, int position);
    }
}
