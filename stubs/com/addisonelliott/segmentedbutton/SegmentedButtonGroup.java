// Stand-in for addisonelliott's SegmentedButtonGroup (not served by any registry): a row of buttons of which one is selected.
package com.addisonelliott.segmentedbutton;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {
    private final GradientDrawable background = new GradientDrawable();
    private int position = 0;
    private int selectedBackground = Color.GRAY;
    private int rippleColor = Color.TRANSPARENT;
    private int selectedButtonRadius = 0;
    private int borderWidth = 0;
    private int borderColor = Color.BLACK;
    private int borderDashWidth = 0;
    private int borderDashGap = 0;
    private int animationDuration = 500;
    private OnPositionChangedListener onPositionChangedListener;

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        background.setColor(Color.WHITE);
        super.setBackground(background);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setPosition(indexOfChild(v), true));
        updateButtons(false);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position, boolean animate) {
        boolean changed = this.position != position;
        this.position = position;
        updateButtons(animate && changed);
        if (changed && onPositionChangedListener != null) {
            onPositionChangedListener.onPositionChanged(position);
        }
    }

    private void updateButtons(boolean animate) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable content = null;
            if (i == position) {
                content = new GradientDrawable();
                content.setColor(selectedBackground);
                content.setCornerRadius(selectedButtonRadius);
                content.setStroke(borderWidth, borderColor, borderDashWidth, borderDashGap);
                // Selection changes fade the new button's background in over the animation
                // duration in this stub, where the library slides the selection across from the
                // old button.
                if (animate) ObjectAnimator.ofInt(content, "alpha", 0, 255).setDuration(animationDuration).start();
            }
            getChildAt(i).setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), content, new ColorDrawable(Color.WHITE)));
            getChildAt(i).setSelected(i == position);
        }
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        onPositionChangedListener = listener;
    }

    public void setBackground(int color) {
        background.setColor(color);
    }

    public void setSelectedBackground(int color) {
        selectedBackground = color;
        updateButtons(false);
    }

    public void setRipple(int color) {
        rippleColor = color;
        updateButtons(false);
    }

    public void setRadius(int radius) {
        background.setCornerRadius(radius);
    }

    public void setSelectedButtonRadius(int radius) {
        selectedButtonRadius = radius;
        updateButtons(false);
    }

    public void setSelectedBorder(int width, int color, int dashWidth, int dashGap) {
        borderWidth = width;
        borderColor = color;
        borderDashWidth = dashWidth;
        borderDashGap = dashGap;
        updateButtons(false);
    }

    public void setSelectionAnimationDuration(int duration) {
        animationDuration = duration;
    }

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }
}
