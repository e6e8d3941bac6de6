package com.cynorix.lsbu.biczone.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions and hands the answer to a callback. The activity passes its
 * onRequestPermissionsResult on to onRequestPermissionResult.
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onResult(boolean success);
    }

    private static final SparseArray<PermissionCallback> pending = new SparseArray<>();

    public static void request(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                pending.put(requestCode, callback);
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        callback.onResult(true);
    }

    public static void onRequestPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        pending.remove(requestCode);
        boolean success = grantResults.length > 0;
        for (int result : grantResults) {
            success &= result == PackageManager.PERMISSION_GRANTED;
        }
        callback.onResult(success);
    }
}
