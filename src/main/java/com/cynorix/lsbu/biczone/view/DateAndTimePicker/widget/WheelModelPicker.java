/*
 * Shows a wheel of string keys built from a list of PickerData and reports the selected PickerData
 * object back to a listener. setPickerDataList swaps in a new list, selects the first entry when
 * there is one, and calls updateAdapter so the wheel values are rebuilt through
 * generateAdapterValues. Those values keep list order, so a wheel position can be used directly as
 * a list index. getNowItemData relies on that to map the current position back to its PickerData,
 * and onItemSelected forwards the result to the listener.
 */
package com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;

import java.util.ArrayList;
import java.util.List;

public class WheelModelPicker extends WheelPicker<String> {
    /**
     * Starts as an empty list, so the wheel has no values and initDefault returns "" until
     * setPickerDataList is called.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();

    public WheelModelPicker(Context context) {
        super(context);
    }

    public WheelModelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
    }

    @Override
    protected String initDefault() {
        // With no entries there is no key to preselect, so the default falls back to "".
        if (pickerDataList != null && pickerDataList.size() > 0) {
            return pickerDataList.get(0).getItemKey();
        }
        return "";
    }

    @Override
    protected List<String> generateAdapterValues(boolean initialize) {
        List<String> mDataList = new ArrayList<>();
        if (pickerDataList != null) {
            for (int i = 0; i < pickerDataList.size(); i++) {
                mDataList.add(pickerDataList.get(i).getItemKey());
            }
        }
        return mDataList;
    }

    public void setPickerDataList(List<PickerData> pickerDataList) {
        this.pickerDataList = pickerDataList;
        // Position 0 is selected only when the list has an entry; an empty list just triggers the
        // adapter rebuild.
        if (pickerDataList.size() > 0) {
            setSelectedItemPosition(0);
        }
        updateAdapter();
    }

    public void setPickerSelected(int index) {
        setSelectedItemPosition(index);
    }

    private OnModelChangedListener onModelChangedListener;

    public WheelModelPicker setOnModelChangedListener(OnModelChangedListener listener) {
        this.onModelChangedListener = listener;
        return this;
    }

    public PickerData getNowItemData() {
        // A position of -1 means nothing is selected.
        if (getCurrentItemPosition() == -1) {
            return null;
        }
        // Guards against a position past the end of the list, for example when the list was
        // replaced by a shorter one, by returning null instead.
        if (pickerDataList != null && pickerDataList.size() > getCurrentItemPosition()) {
            return pickerDataList.get(getCurrentItemPosition());
        }
        return null;
    }

    @Override
    protected void onItemSelected(int position, String item) {
        // The base handling runs first; the listener then receives the PickerData at the current
        // position, which can be null.
        super.onItemSelected(position, item);
        if (onModelChangedListener != null) {
            onModelChangedListener.onModelChanged(this, getNowItemData());
        }
    }

    public interface OnModelChangedListener {

        void onModelChanged(WheelModelPicker picker, PickerData data);

    }

}
