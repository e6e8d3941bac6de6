/*
 * Collects the settings for an options picker and passes all of them to the OptionsPickerView
 * constructor in build(). By default the picker shows at the bottom rather than centred, closes on
 * an outside touch and uses 18sp text. setLayoutRes has to be called before build(), because the
 * view inflates layoutRes. Setters return the builder, so calls can be chained.
 */
package com.cynorix.lsbu.biczone.view.pickerview.builder;

import android.content.Context;

import com.cynorix.lsbu.biczone.view.pickerview.listener.CustomListener;
import com.cynorix.lsbu.biczone.view.pickerview.listener.OnOptionsSelectListener;
import com.cynorix.lsbu.biczone.view.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener optionsSelectListener;
    private int layoutRes;
    private CustomListener customListener;
    /**
     * false pins the picker to the bottom of the screen; true leaves the dialog centred.
     */
    private boolean isDialog = false;
    private boolean outSideCancelable = true;
    private int contentTextSize = 18;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.optionsSelectListener = listener;
    }

    /**
     * The layout shown above the two option wheels, with whatever buttons the listener wires.
     */
    public OptionsPickerBuilder setLayoutRes(int res, CustomListener listener) {
        layoutRes = res;
        customListener = listener;
        return this;
    }

    public OptionsPickerBuilder isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return this;
    }

    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    /**
     * Size in sp.
     */
    public OptionsPickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    /**
     * T is chosen at the call site. Each call makes a new picker with its own dialog.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, layoutRes, customListener, optionsSelectListener,
                isDialog, outSideCancelable, contentTextSize);
    }
}
