package com.cynorix.lsbu.biczone.utils;

import android.Manifest;
import android.app.Activity;

/**
 * The permission groups the app checks when a screen resumes.
 */
public class CheckPermissionUtil {

    public static void checkLocation(Activity activity, PermissionUtil.PermissionCallback callback) {
        PermissionUtil.request(activity, Utils.REQUEST_ACCESS_COARSE_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, callback);
    }

    public static void checkWriteSd(Activity activity, PermissionUtil.PermissionCallback callback) {
        PermissionUtil.request(activity, Utils.REQUEST_CODE_ASK_WRITE_READ_EXTERNAL_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, callback);
    }
}
