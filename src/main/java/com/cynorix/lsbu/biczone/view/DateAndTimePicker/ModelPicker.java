/*
 * Wraps one WheelModelPicker wheel and a selector view from the model_picker layout, styles both
 * from XML attributes when built, and tracks the chosen PickerData. Styling setters hand their
 * values straight to the wheel, or to the selector view for color and height. A listener attached
 * only once the view reaches a window records the selection, and getPData asks the wheel directly
 * when nothing has been recorded yet.
 */
package com.cynorix.lsbu.biczone.view.DateAndTimePicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelModelPicker;

import java.util.List;

public class ModelPicker extends LinearLayout {


    /**
     * Rows shown at once when the XML leaves picker_visibleItemCount unset.
     */
    private static final int VISIBLE_ITEM_COUNT_DEFAULT = 7;
    public static final boolean IS_CYCLIC_DEFAULT = false;
    public static final boolean IS_CURVED_DEFAULT = false;
    private final WheelModelPicker modelPicker;
    /**
     * Last PickerData reported by the wheel's change listener or filled in lazily by getPData;
     * null until either happens.
     */
    private PickerData selectPickerData;
    private View dtSelector;


    public ModelPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModelPicker(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors end here, so inflation, view lookup and styling run once per
     * instance; init must follow findViewById because its setters write to the found views.
     */
    public ModelPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.model_picker, this);

        this.modelPicker = findViewById(R.id.modelPicker);
        this.dtSelector = findViewById(R.id.dtSelector);

        modelPicker.setVisibility(View.VISIBLE);
        init(context, attrs);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered on attach rather than at construction, so changes made before the view is in
        // a window are not recorded and getPData must read the wheel itself.
        modelPicker.setOnModelChangedListener(new WheelModelPicker.OnModelChangedListener() {
            @Override
            public void onModelChanged(WheelModelPicker picker, PickerData pickerData) {
                ModelPicker.this.selectPickerData = pickerData;
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        modelPicker.setEnabled(enabled);
    }

    public void setTextColor(int textColor) {

            modelPicker.setItemTextColor(textColor);
    }

    public void setSelectorColor(int selectorColor) {
        dtSelector.setBackgroundColor(selectorColor);
    }

    public void setSelectedTextColor(int selectedTextColor) {

            modelPicker.setSelectedItemTextColor(selectedTextColor);
    }

    public void setSelectorHeight(int selectorHeight) {
        // Relies on the selector already having layout params from the inflated layout; setting
        // them again makes the new height take effect on the next layout.
        ViewGroup.LayoutParams params = dtSelector.getLayoutParams();
        params.height = selectorHeight;
        dtSelector.setLayoutParams(params);
    }

    public void setItemSpacing(int space) {

            modelPicker.setItemSpace(space);
    }

    public void setCurvedMaxAngle(int curvedMaxAngle) {

            modelPicker.setCurvedMaxAngle(curvedMaxAngle);

    }

    public void setTextSize(int textSize) {

            modelPicker.setItemTextSize(textSize);
    }

    public void setCurved(boolean isCurved) {

            modelPicker.setCurved(isCurved);
    }

    public void setCyclic(boolean isCyclic) {
         modelPicker.setCyclic(isCyclic);

    }

    public void setVisibleItemCount(int count) {

            modelPicker.setVisibleItemCount(count);
    }

    /**
     * Replaces the wheel's list but leaves selectPickerData alone, so getPData can keep returning
     * an item from the old list until the wheel reports a change.
     */
    public void setPickerData(List<PickerData> pickerData) {
        modelPicker.setPickerDataList(pickerData);
    }

    public void setPickerSelectIndex(int index) {
        modelPicker.setPickerSelected(index);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ModelPicker);
        Resources res = getResources();

        setTextColor(typedArray.getColor(R.styleable.ModelPicker_picker_textColor, ContextCompat.getColor(context, R.color.picker_default_text_color)));

        setSelectedTextColor(typedArray.getColor(R.styleable.ModelPicker_picker_selectedTextColor, ContextCompat.getColor(context, R.color.picker_default_selected_text_color)));
        setSelectorColor(typedArray.getColor(R.styleable.ModelPicker_picker_selectorColor, ContextCompat.getColor(context, R.color.picker_default_selector_color)));
        // Item spacing falls back to the selector height dimension, not to a separate spacing
        // resource.
        setItemSpacing(typedArray.getDimensionPixelSize(R.styleable.ModelPicker_picker_itemSpacing, res.getDimensionPixelSize(R.dimen.wheelSelectorHeight)));
        setCurvedMaxAngle(typedArray.getInteger(R.styleable.ModelPicker_picker_curvedMaxAngle, 90));

        setSelectorHeight(typedArray.getDimensionPixelSize(R.styleable.ModelPicker_picker_selectorHeight, res.getDimensionPixelSize(R.dimen.wheelSelectorHeight)));

        setTextSize(typedArray.getDimensionPixelSize(R.styleable.ModelPicker_picker_textSize, res.getDimensionPixelSize(R.dimen.WheelItemTextSize)));

        setCurved(typedArray.getBoolean(R.styleable.ModelPicker_picker_curved, IS_CURVED_DEFAULT));
        setCyclic(typedArray.getBoolean(R.styleable.ModelPicker_picker_cyclic, IS_CYCLIC_DEFAULT));
        setVisibleItemCount(typedArray.getInt(R.styleable.ModelPicker_picker_visibleItemCount, VISIBLE_ITEM_COUNT_DEFAULT));


        // Hands the typed array back to the framework; no attribute can be read from it after
        // this.
        typedArray.recycle();
    }

    public PickerData getPData() {
        // Only a call made while nothing is recorded asks the wheel; the result is cached and
        // returned until the listener overwrites it.
        if (selectPickerData == null) {
            selectPickerData = modelPicker.getNowItemData();
        }
        return selectPickerData;
    }
}
