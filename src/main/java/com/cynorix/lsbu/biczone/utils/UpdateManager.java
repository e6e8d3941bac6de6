package com.cynorix.lsbu.biczone.utils;

import android.app.Activity;

/**
 * The in-app update check. Its source is the store's in-app update service, which no registry
 * this build uses serves, so start() only logs that there is no update source: no version or
 * download progress is ever reported to the listeners, and the app stays as it is.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int code);

        void onReceiveStalenessDays(int days);
    }

    public interface FlexibleUpdateDownloadListener {
        void onDownloadProgress(long bytesDownloaded, long totalBytes);
    }

    private final Activity activity;
    private int mode = UpdateManagerConstant.FLEXIBLE;

    private UpdateManager(Activity activity) {
        this.activity = activity;
    }

    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager(activity);
    }

    /** UpdateManagerConstant.FLEXIBLE or IMMEDIATE. */
    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    public void addUpdateInfoListener(UpdateInfoListener listener) {
    }

    public void addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
    }

    public void start() {
        GlobalClass.myLoge(TAG, activity.getPackageName() + " update check, mode " + mode + ": no update source");
    }
}
