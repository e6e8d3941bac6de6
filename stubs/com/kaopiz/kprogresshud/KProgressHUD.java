// Stand-in for KProgressHUD (not served by any registry): a progress dialog with label, details, progress and cancel button.
package com.kaopiz.kprogresshud;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class KProgressHUD {
    /**
     * Only two styles exist here; the library also offers pie and annular determinate styles.
     */
    public enum Style {
        SPIN_INDETERMINATE, BAR_DETERMINATE
    }

    private final Activity activity;
    private final Dialog dialog;
    private final GradientDrawable background = new GradientDrawable();
    private final ProgressBar spinner;
    private final ProgressBar bar;
    private final TextView label;
    private final TextView detailsLabel;
    private final Button button;

    private KProgressHUD(Activity activity) {
        this.activity = activity;
        int padding = dp(16);
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(dp(100));
        background.setCornerRadius(dp(10));
        background.setColor(Color.parseColor("#b0000000"));
        panel.setBackground(background);

        spinner = new ProgressBar(activity);
        bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        label = newText();
        detailsLabel = newText();
        button = new Button(activity);
        panel.addView(spinner);
        panel.addView(bar, new LinearLayout.LayoutParams(dp(200), LinearLayout.LayoutParams.WRAP_CONTENT));
        panel.addView(label);
        panel.addView(detailsLabel);
        panel.addView(button);
        setStyle(Style.SPIN_INDETERMINATE);
        setShowCancelButton(false);

        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static KProgressHUD create(Activity activity) {
        return new KProgressHUD(activity);
    }

    private TextView newText() {
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setVisibility(View.GONE);
        return text;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }

    public KProgressHUD setStyle(Style style) {
        spinner.setVisibility(style == Style.SPIN_INDETERMINATE ? View.VISIBLE : View.GONE);
        bar.setVisibility(style == Style.BAR_DETERMINATE ? View.VISIBLE : View.GONE);
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        dialog.setCancelable(cancellable);
        return this;
    }

    public KProgressHUD setShowCancelButton(boolean show) {
        button.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public KProgressHUD setBackgroundColor(int color) {
        background.setColor(color);
        return this;
    }

    public KProgressHUD setLabel(String text) {
        label.setText(text);
        label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setLabelColor(int color) {
        label.setTextColor(color);
        return this;
    }

    public KProgressHUD setLabelTextSize(float size) {
        label.setTextSize(size);
        return this;
    }

    public KProgressHUD setDetailsLabel(String text) {
        detailsLabel.setText(text);
        detailsLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return this;
    }

    public KProgressHUD setDetailsLabelColor(int color) {
        detailsLabel.setTextColor(color);
        return this;
    }

    public KProgressHUD setDetailsLabelTextSize(float size) {
        detailsLabel.setTextSize(size);
        return this;
    }

    public KProgressHUD setButtonSize(int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(width), dp(height));
        params.topMargin = dp(8);
        button.setLayoutParams(params);
        return this;
    }

    public KProgressHUD setButtonText(String text) {
        button.setText(text);
        return this;
    }

    public KProgressHUD setButtonTextSize(float size) {
        button.setTextSize(size);
        return this;
    }

    public KProgressHUD setCancelButtonListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
        return this;
    }

    public KProgressHUD setMaxProgress(int max) {
        bar.setMax(max);
        return this;
    }

    public KProgressHUD setProgress(int progress) {
        bar.setProgress(progress);
        return this;
    }

    public KProgressHUD show() {
        if (!activity.isFinishing()) dialog.show();
        return this;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
