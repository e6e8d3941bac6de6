// Stand-in for DylanCai's ActivityResultLauncher RequestPermissionLauncher (not served by any registry): wraps AndroidX RequestPermission.
package com.dylanc.activityresult.launcher;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class RequestPermissionLauncher {
    private final ActivityResultLauncher<String> launcher;
    private ActivityResultCallback<Boolean> callback;

    public RequestPermissionLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
            if (callback != null) callback.onActivityResult(granted);
        });
    }

    public void launch(String permission, ActivityResultCallback<Boolean> callback) {
        this.callback = callback;
        launcher.launch(permission);
    }
}
