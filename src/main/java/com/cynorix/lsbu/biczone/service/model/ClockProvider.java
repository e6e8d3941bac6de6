/*
 * Maps each clock choice to a type index and to a display title built from string resources.
 */
package com.cynorix.lsbu.biczone.service.model;

import android.content.Context;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

public enum ClockProvider {
    start,
    end,
    startEnd;

    /**
     * The index does not follow declaration order (start 0, startEnd 1, end 2), so ordinal()
     * cannot stand in for it.
     */
    public int typeIdx() {
        switch (this) {
            case start:
                return 0;
            case end:
                return 2;
            case startEnd:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Reads the strings from the application context on each call; startEnd joins the sleep and
     * wake titles with no separator.
     */
    public String title() {
        Context mContext = MeshApplication.getInstance().getApplicationContext();
        switch (this) {
            case start:
                return mContext.getString(R.string.common_sleep);
            case end:
                return mContext.getString(R.string.common_wake);
            case startEnd:
                return mContext.getString(R.string.common_sleep) + mContext.getString(R.string.common_wake);
            default:
                return "";
        }
    }
}
