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

import java.util.ArrayList;
import java.util.List;

/**
 * Linked option wheels in a dialog: the second wheel lists the sub-options of the first wheel's
 * item. The wheels are the WheelViews of the given layout, in layout order; when it has none, two
 * are added under it. Centred as a dialog, else at the bottom of the screen.
 */
public class OptionsPickerView<T> {
    private final Dialog dialog;
    private final OnOptionsSelectListener optionsSelectListener;
    private final List<WheelView> wheels = new ArrayList<>();
    private List<List<T>> options2Items;

    public OptionsPickerView(Context context, int layoutRes, CustomListener customListener,
                             OnOptionsSelectListener optionsSelectListener, boolean isDialog,
                             boolean outSideCancelable, int contentTextSize) {
        this.optionsSelectListener = optionsSelectListener;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View content = LayoutInflater.from(context).inflate(layoutRes, root, false);
        root.addView(content);
        findWheels(content);
        if (wheels.isEmpty()) {
            LinearLayout row = new LinearLayout(context);
            for (int i = 0; i < 2; i++) {
                WheelView wheel = new WheelView(context);
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                wheels.add(wheel);
            }
            root.addView(row);
        }
        float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentTextSize,
                context.getResources().getDisplayMetrics());
        for (WheelView wheel : wheels) {
            wheel.setItemTextSize(textSizePx);
        }
        if (customListener != null) {
            customListener.customLayout(content);
        }

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null && !isDialog) {
            window.setGravity(Gravity.BOTTOM);
        }
    }

    private void findWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findWheels(group.getChildAt(i));
            }
        }
    }

    /**
     * options2Items.get(i) are the sub-options of options1Items.get(i). Wheels past the second
     * are hidden.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        this.options2Items = options2Items;
        wheels.get(0).setAdapter(new ArrayWheelAdapter<>(options1Items));
        wheels.get(0).setOnItemSelectedListener(index ->
                wheels.get(1).setAdapter(new ArrayWheelAdapter<>(options2Items.get(index))));
        wheels.get(1).setAdapter(new ArrayWheelAdapter<>(options2Items.get(wheels.get(0).getCurrentItem())));
        for (int i = 2; i < wheels.size(); i++) {
            wheels.get(i).setVisibility(View.GONE);
        }
    }

    public void setSelectOptions(int option1, int option2) {
        wheels.get(0).setCurrentItem(option1);
        wheels.get(1).setAdapter(new ArrayWheelAdapter<>(options2Items.get(option1)));
        wheels.get(1).setCurrentItem(option2);
    }

    /**
     * Hands the selected indices to the OnOptionsSelectListener.
     */
    public void returnData() {
        if (optionsSelectListener != null) {
            optionsSelectListener.onOptionsSelect(wheels.get(0).getCurrentItem(),
                    wheels.get(1).getCurrentItem(), 0, null);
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
