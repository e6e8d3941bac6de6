// Stand-in for MPAndroidChart's Utils (not served by any registry): the dp conversion.
package com.github.mikephil.charting.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public final class Utils {
    public static float convertDpToPixel(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }
}
