/*
 * Converts dp to pixels by display density, rounding; for example, at density 2, 4.3dp gives 9.
 */
package com.cynorix.lsbu.biczone.view.ScheduleTimePicker.util;

import android.content.Context;

public class ConvertUtils {

    public static int toPx(Context context, float dpValue) {
        return Math.round(dpValue * context.getResources().getDisplayMetrics().density);
    }
}
