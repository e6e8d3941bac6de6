/*
 * Lets a screen hold the pager on its current page while setCurrentItem can still move it.
 */
package com.cynorix.lsbu.biczone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, leaving page changes to setCurrentItem.
 */
public class BicViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public BicViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves the touches to the page's children instead of starting a swipe.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes nothing while paging is off, so a drag that reaches the pager itself cannot
        // turn the page.
        return pagingEnabled && super.onTouchEvent(ev);
    }
}
