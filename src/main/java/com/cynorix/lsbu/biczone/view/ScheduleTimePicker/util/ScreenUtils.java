/*
 * Adds or clears the keep-screen-on flag on an activity's window. The flag stays set on that
 * window until disableKeepBright clears it.
 */
package com.cynorix.lsbu.biczone.view.ScheduleTimePicker.util;

import android.app.Activity;
import android.view.WindowManager;

public class ScreenUtils {

    public static void keepBright(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void disableKeepBright(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
