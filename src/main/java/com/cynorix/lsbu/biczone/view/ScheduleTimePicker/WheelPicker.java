package com.cynorix.lsbu.biczone.view.ScheduleTimePicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynorix.lsbu.biczone.view.ScheduleTimePicker.util.ConvertUtils;

/**
 * Popup at the bottom of the screen: a bar with cancel, title and submit, an optional line under
 * it, the segmented view and the wheels of the centre view. Submit closes the popup and calls
 * onSubmit. Sizes set here are in dp, text sizes in sp.
 */
public abstract class WheelPicker {
    protected Activity activity;
    protected float segmentedHeight = 50;
    protected int segmentedTintColor = Color.WHITE;
    protected int segmentedUncheckedTintColor = 0xFFEDEEEF;
    protected int segmentedBolderColor = 0xFFEDEEEF;

    private final Dialog dialog;
    private int backgroundColor = Color.WHITE;
    private int topLineColor = 0xFFDDDDDD;
    private boolean topLineVisible = true;
    private int cancelTextColor = Color.BLACK;
    private int submitTextColor = Color.BLACK;
    private CharSequence titleText = "";
    private int contentLeftPadding = 0;
    private int contentTopPadding = 0;
    private float lineSpaceMultiplier = 2f;
    private int textSize = 16;
    private int textColor = Color.BLACK;
    private int dividerColor = 0xFFDDDDDD;
    private int shadowColor = Color.TRANSPARENT;
    private int shadowAlpha = 0;
    private boolean useWeight = false;

    public WheelPicker(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setTopLineColor(int color) {
        topLineColor = color;
    }

    public void setTopLineVisible(boolean visible) {
        topLineVisible = visible;
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    public void setTitleText(CharSequence text) {
        titleText = text;
    }

    public void setSegmentedBolderColor(int color) {
        segmentedBolderColor = color;
    }

    public void setSegmentedUncheckedTintColor(int color) {
        segmentedUncheckedTintColor = color;
    }

    public void setContentPadding(int leftPadding, int topPadding) {
        contentLeftPadding = leftPadding;
        contentTopPadding = topPadding;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        lineSpaceMultiplier = multiplier;
    }

    public void setTextSize(int sizeSp) {
        textSize = sizeSp;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setDividerColor(int color) {
        dividerColor = color;
    }

    public void setShadowColor(int color, int alpha) {
        shadowColor = color;
        shadowAlpha = alpha;
    }

    /**
     * Wheels from createWheelView share the width of a horizontal row equally.
     */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    protected int getContentWidthPixels() {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    protected WheelView createWheelView() {
        WheelView wheel = new WheelView(activity);
        wheel.setItemTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                activity.getResources().getDisplayMetrics()));
        wheel.setLineSpacingMultiplier(lineSpaceMultiplier);
        wheel.setSelectedItemTextColor(textColor);
        // Items away from the centre are drawn in the same colour at half strength.
        wheel.setItemTextColor((textColor & 0x00FFFFFF) | 0x80000000);
        wheel.setDividerColor(dividerColor);
        wheel.setShadowColor(shadowColor, shadowAlpha);
        wheel.setLayoutParams(useWeight
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wheel;
    }

    protected TextView createLabelView() {
        TextView label = new TextView(activity);
        label.setTextColor(textColor);
        label.setTextSize(textSize);
        return label;
    }

    protected abstract View makeCenterView();

    protected View makeSegmentedView() {
        return null;
    }

    protected void onSubmit() {
    }

    public void show() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        LinearLayout bar = new LinearLayout(activity);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(activity.getString(android.R.string.cancel), cancelTextColor);
        TextView title = barText(titleText, textColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = barText(activity.getString(android.R.string.ok), submitTextColor);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        root.addView(bar);
        if (topLineVisible) {
            View line = new View(activity);
            line.setBackgroundColor(topLineColor);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        View segmented = makeSegmentedView();
        if (segmented != null) {
            root.addView(segmented);
        }
        View center = makeCenterView();
        int left = ConvertUtils.toPx(activity, contentLeftPadding);
        int top = ConvertUtils.toPx(activity, contentTopPadding);
        center.setPadding(left, top, left, top);
        root.addView(center);

        cancel.setOnClickListener(v -> dialog.dismiss());
        submit.setOnClickListener(v -> {
            dialog.dismiss();
            onSubmit();
        });
        dialog.setContentView(root);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView barText(CharSequence text, int color) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(textSize);
        int padding = ConvertUtils.toPx(activity, 12);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
