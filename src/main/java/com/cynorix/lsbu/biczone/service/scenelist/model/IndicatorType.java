/*
 * Maps each indicator kind to its coloured mipmap icon resource; none carries -1 in place of an
 * icon resource.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

import com.cynorix.lsbu.biczone.R;

public enum IndicatorType {
    sleepWake(R.mipmap.icon_sleep_wake_color),
    circadian(R.mipmap.icon_circadian_color),
    mealTime(R.mipmap.icon_food_color),
    presentation(R.mipmap.icon_presentation_color),
    none(-1);

    private int mIconId;

    IndicatorType(int iconId) {
        this.mIconId = iconId;
    }

    public int getIconId() {
        return mIconId;
    }
}
