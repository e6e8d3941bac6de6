/*
 * Checks the store for a newer release of the app and, when one is available and the chosen mode
 * is allowed, hands over to the store's update flow. A caller gets an instance from
 * Builder(activity), may set mode() and the listeners, then calls start(). The listeners are read
 * when the store answers, not when start() is called. In flexible mode the install-state listener
 * is registered before the info request. It stays registered until the download ends, fails or is
 * cancelled, until stopListening() is called, or until the request or flow fails.
 */
package com.cynorix.lsbu.biczone.utils;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * The in-app update check, on the store's in-app update library. start() asks the store for the
 * update info, reports the available version code and the staleness days, and starts the update
 * flow in the chosen mode when an update is available and the mode is allowed; a flexible update
 * reports its download's progress.
 */
public class UpdateManager {
    private static final String TAG = "UpdateManager";

    /** The store asked instead of the phone's, when set (a test's FakeAppUpdateManager). */
    static AppUpdateManager store;

    public interface UpdateInfoListener {
        void onReceiveVersionCode(int code);

        void onReceiveStalenessDays(int days);
    }

    public interface FlexibleUpdateDownloadListener {
        void onDownloadProgress(long bytesDownloaded, long totalBytes);
    }

    private final Activity activity;
    private final AppUpdateManager appUpdateManager;
    private int mode = UpdateManagerConstant.FLEXIBLE;
    private UpdateInfoListener updateInfoListener;
    private FlexibleUpdateDownloadListener flexibleUpdateDownloadListener;

    /**
     * Receives install states from the store while registered: DOWNLOADING forwards the byte
     * counts, and each end state removes this listener so it does not outlive the download.
     */
    private final InstallStateUpdatedListener installStateListener = state -> {
        if (state.installStatus() == InstallStatus.DOWNLOADING && flexibleUpdateDownloadListener != null) {
            flexibleUpdateDownloadListener.onDownloadProgress(state.bytesDownloaded(), state.totalBytesToDownload());
        } else if (state.installStatus() == InstallStatus.DOWNLOADED || state.installStatus() == InstallStatus.INSTALLED
                || state.installStatus() == InstallStatus.FAILED || state.installStatus() == InstallStatus.CANCELED) {
            stopListening();
        }
    };

    private UpdateManager(Activity activity) {
        this.activity = activity;
        // The static store is read here, at construction, so it must be set before Builder is
        // called to take effect.
        appUpdateManager = store != null ? store : AppUpdateManagerFactory.create(activity);
    }

    /**
     * Each call returns a new instance with its own mode and listeners, starting in FLEXIBLE mode.
     */
    public static UpdateManager Builder(Activity activity) {
        return new UpdateManager(activity);
    }

    /** UpdateManagerConstant.FLEXIBLE or IMMEDIATE, the library's AppUpdateType values. */
    public UpdateManager mode(int mode) {
        this.mode = mode;
        return this;
    }

    public void addUpdateInfoListener(UpdateInfoListener listener) {
        updateInfoListener = listener;
    }

    public void addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
        flexibleUpdateDownloadListener = listener;
    }

    public void stopListening() {
        appUpdateManager.unregisterListener(installStateListener);
    }

    public void start() {
        GlobalClass.myLoge(TAG, activity.getPackageName() + " update check, mode " + mode);
        // Registered before the info request and only in flexible mode, so an immediate-mode check
        // leaves no listener behind.
        if (mode == UpdateManagerConstant.FLEXIBLE) {
            appUpdateManager.registerListener(installStateListener);
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            if (updateInfoListener != null) {
                updateInfoListener.onReceiveVersionCode(info.availableVersionCode());
                // clientVersionStalenessDays is null when the store has no staleness value, so it
                // is passed on only when present; the version code is passed on regardless.
                if (info.clientVersionStalenessDays() != null) {
                    updateInfoListener.onReceiveStalenessDays(info.clientVersionStalenessDays());
                }
            }
            // Nothing more happens unless an update exists and the store allows this mode; a
            // flexible-mode listener then stays registered until stopListening().
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(mode)) {
                try {
                    // The store reports the user's choice to the activity's onActivityResult under
                    // UpdateManagerConstant.REQUEST_CODE.
                    appUpdateManager.startUpdateFlowForResult(info, mode, activity, UpdateManagerConstant.REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    GlobalClass.myLoge(TAG, "update flow: " + e);
                    // With no flow started no install states will follow, so the listener is
                    // dropped here and on a failed info request below.
                    appUpdateManager.unregisterListener(installStateListener);
                }
            }
        }).addOnFailureListener(e -> {
            GlobalClass.myLoge(TAG, "update info: " + e);
            appUpdateManager.unregisterListener(installStateListener);
        });
    }
}
