// Stand-in for DylanCai's ActivityResultLauncher EnableLocationLauncher (not served by any registry): opens the location settings.
package com.dylanc.activityresult.launcher;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.location.LocationManagerCompat;

public class EnableLocationLauncher {
    private final ComponentActivity activity;
    private final ActivityResultLauncher<Intent> launcher;
    private ActivityResultCallback<Boolean> callback;

    public EnableLocationLauncher(ComponentActivity activity) {
        this.activity = activity;
        // The settings screen returns no result code, so the answer is whether location is on now.
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (callback != null) callback.onActivityResult(isLocationEnabled());
        });
    }

    public void launch(ActivityResultCallback<Boolean> callback) {
        if (isLocationEnabled()) {
            callback.onActivityResult(true);
            return;
        }
        this.callback = callback;
        launcher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    private boolean isLocationEnabled() {
        return LocationManagerCompat.isLocationEnabled((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
    }
}
