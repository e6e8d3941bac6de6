// Stand-in for DylanCai's ActivityResultLauncher EnableBluetoothLauncher (not served by any registry): asks the user to turn Bluetooth on.
package com.dylanc.activityresult.launcher;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

public class EnableBluetoothLauncher {
    private final ActivityResultLauncher<Intent> launcher;
    private ActivityResultCallback<Boolean> callback;

    public EnableBluetoothLauncher(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (callback != null) callback.onActivityResult(result.getResultCode() == Activity.RESULT_OK);
        });
    }

    /** Answers at once when Bluetooth is already on, or when the device has none. */
    public void launch(ActivityResultCallback<Boolean> callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || adapter.isEnabled()) {
            callback.onActivityResult(adapter != null);
            return;
        }
        this.callback = callback;
        launcher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }
}
