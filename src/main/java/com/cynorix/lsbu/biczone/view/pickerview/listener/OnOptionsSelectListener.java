package com.cynorix.lsbu.biczone.view.pickerview.listener;

import android.view.View;

/**
 * Gets the selected index of each option wheel (0 for a wheel not in use).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
