/*
 * Builds absolute paths under the external storage root for the app's base, crash and temporary
 * directories, each ending in a slash so a file name can be appended directly.
 */
package com.cynorix.lsbu.biczone.utils;

import android.os.Environment;

public class AppConstant {

    public static final String SD_PATH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/lsbu.biczone/";

    public static final String SD_PATH_CRASH =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/lsbu.biczone/crash/";

    public static final String SD_PATH_TMP =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/lsbu.biczone/tmp/";

}
