/*
 * Builds a dialog in code: the caller's inflated layout on top, then a row of two equal-width
 * wheels that share one text size. setPicker fills the first wheel and makes each selection on it
 * reload the second wheel with the matching sub-list. setSelectOptions jumps to a given pair.
 * returnData reports both current indices to the select listener, with 0 for the third option and
 * a null view. The dialog itself never calls returnData.
 */
package com.cynorix.lsbu.biczone.view.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.cynorix.lsbu.biczone.view.pickerview.listener.CustomListener;
import com.cynorix.lsbu.biczone.view.pickerview.listener.OnOptionsSelectListener;
import com.cynorix.lsbu.biczone.view.wheelview.adapter.ArrayWheelAdapter;
import com.cynorix.lsbu.biczone.view.wheelview.view.WheelView;

import java.util.List;

/**
 * Two linked option wheels in a dialog, under the given layout: the second wheel lists the
 * sub-options of the first wheel's item. Centred as a dialog, else at the bottom of the screen.
 */
public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final OnOptionsSelectListener optionsSelectListener;
    private final WheelView wheel1;
    private final WheelView wheel2;
    /**
     * Lets setSelectOptions load the sub-list for a chosen first option. It is null until
     * setPicker runs, so setPicker must come first.
     */
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener optionsSelectListener, boolean isDialog,
                             boolean outSideCancelable, int contentTextSize) {
        this.optionsSelectListener = optionsSelectListener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflating against root without attaching gives the layout LinearLayout params. It is
        // added first, so it sits above the wheels.
        View content = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(content);
        // Converts sp to pixels with the display's font scaling; for example, 18sp at a scaled
        // density of 2 gives 36 pixels.
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        wheel1 = addWheel(row, textSizePx);
        wheel2 = addWheel(row, textSizePx);
        root.addView(row);
        // Called after the wheels are added, so the listener gets the layout once the whole tree
        // exists.
        if (customListener != null) {
            customListener.customLayout(content);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Only outside touches are set here; the dialog stays cancelable by the back button.
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        // When isDialog is true, no gravity is set and the dialog keeps its default centred
        // placement.
        if (window != null && !isDialog) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private static WheelView addWheel(LinearLayout row, float textSizePx) {
        WheelView wheel = new WheelView(row.getContext());
        wheel.setItemTextSize(textSizePx);
        // Zero width with weight 1 gives each wheel half of the row.
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    /**
     * options2Items.get(i) must hold the sub-options for options1Items.get(i), so the two lists
     * must line up by index.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        wheel1.setAdapter(new ArrayWheelAdapter<>(options1Items));
        // Each selection on the first wheel replaces the second wheel's adapter with that item's
        // sub-list; for example, choosing index 2 loads options2Items.get(2).
        wheel1.setOnItemSelectedListener(index ->
                wheel2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(index))));
        // Loads the sub-list for the first wheel's current item now, so the second wheel is not
        // empty before any selection.
        wheel2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(wheel1.getCurrentItem())));
    }

    public void setSelectOptions(int option1, int option2) {
        wheel1.setCurrentItem(option1);
        // The second wheel's list is loaded explicitly for option1, so option2 is an index into
        // options2Items.get(option1).
        wheel2.setAdapter(new ArrayWheelAdapter<>(options2Items.get(option1)));
        wheel2.setCurrentItem(option2);
    }

    public void returnData() {
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheel1.getCurrentItem(),
                    wheel2.getCurrentItem(), 0, null);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public Dialog getDialog() {
        return dialog;
    }
}
