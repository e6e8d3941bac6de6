/*
 * Keeps the size the caller set. After a layout with changed bounds or pending work, it measures
 * the text at that size and steps down one pixel at a time until the text fits or reaches the
 * minimum. Fitting changes go straight to TextView, so the caller's size is never overwritten and
 * new text starts again from it.
 */
package com.cynorix.lsbu.biczone.view;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to the minimum size, until the text fits its box.
 */
public class AutoResizeTextView extends TextView {
    // Sizes in px: the size set through setTextSize, and the lower bound.
    private float mTextSize;
    private float mMinTextSize;
    /**
     * Set when the text, the set size or the minimum changes, so onLayout refits even when the
     * bounds stayed the same.
     */
    private boolean mNeedsResize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        // Goes back to the full set size, so short new text is not left at the size that fitted
        // longer text.
        resetTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mTextSize = getTextSize();
        mNeedsResize = true;
    }

    public void setMinTextSize(int minTextSizeSp) {
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSizeSp,
                getResources().getDisplayMetrics());
        mNeedsResize = true;
        requestLayout();
    }

    public void resetTextSize() {
        if (mTextSize > 0) {
            // Calling super bypasses the override, so mTextSize keeps the caller's size instead of
            // a fitted one.
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        }
        mNeedsResize = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || mNeedsResize) {
            mNeedsResize = false;
            // Compound padding includes room for drawables, so the text is fitted to its own area
            // only.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || TextUtils.isEmpty(text) || mTextSize <= 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = mTextSize;
        // Example: with a set size of 40px and a minimum of 12px, if 34px is the first size whose
        // height fits the box, the loop stops at 34. The max() stops the last step at the minimum
        // even if the text still overflows.
        while (size > mMinTextSize && textHeight(text, paint, size, width) > height) {
            size = Math.max(size - 1, mMinTextSize);
        }
        // Skipped when the size is already right, so no needless relayout is requested.
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private int textHeight(CharSequence text, TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        // Line spacing is applied as the view applies it, so the measured height matches what is
        // drawn.
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .build().getHeight();
    }
}
