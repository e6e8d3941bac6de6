package com.cynorix.lsbu.biczone.view.pickerview.listener;

import android.view.View;

/**
 * Gets the picker's own layout once it is inflated, to set up its views.
 */
public interface CustomListener {
    void customLayout(View v);
}
