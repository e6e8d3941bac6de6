// Stand-in for DylanCai's ActivityResultLauncher StartActivityLauncher (not served by any registry): wraps AndroidX StartActivityForResult.
package com.dylanc.activityresult.launcher;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class StartActivityLauncher {
    private final ActivityResultLauncher<Intent> launcher;
    private Callback callback;

    /** Register as a field initializer, before the activity or fragment is created. */
    public StartActivityLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (callback != null) callback.onActivityResult(result.getResultCode(), result.getData());
        });
    }

    public void launch(Intent intent, Callback callback) {
        this.callback = callback;
        launcher.launch(intent);
    }

    public interface Callback {
        void onActivityResult(int resultCode, Intent data);
    }
}
