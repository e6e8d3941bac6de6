/*
 * Copies the firmware parameters in its starting intent into a request for DfuService for
 * whichever device the user picks. onCreate checks for a file path extra and shows a
 * ScannerFragment dialog. When a device is chosen, onDeviceSelected builds the service intent from
 * the original extras plus the device address, starts the service and closes. Cancelling the
 * dialog just closes the activity.
 */
package com.cynorix.lsbu.biczone.dfu;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.dfu.fragment.ScannerFragment;

/**
 * An initiator activity that lets the user select a device and then starts the DFU service
 * with the firmware file given in the starting intent.
 */
public class DfuInitiatorActivity extends AppCompatActivity implements ScannerFragment.OnDeviceSelectedListener {

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a firmware file path there is nothing to upload, so the activity finishes.
        if (!getIntent().hasExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH"))
		    finish();
		// The dialog is shown only on first creation; after a recreation the fragment manager
		// brings back the existing dialog.
		if (savedInstanceState == null) {
			final ScannerFragment dialog = ScannerFragment.getInstance(null);
			dialog.show(getSupportFragmentManager(), null);
		}
	}

	@Override
	public void onDeviceSelected(final BluetoothDevice device, final String name) {
		final Intent intent = getIntent();
		final String deviceName = intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME");
		final String filePath = intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH");
		final String initFilePath = intent.getStringExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH");

		final String address = device.getAddress();
		// Name precedence is the name extra, then the scanned name, then the not_available string;
		// for example, no extra and a scanned name "Dfu_X" gives "Dfu_X".
		final String _deviceName = deviceName == null ? name != null ? name : getString(R.string.not_available) : deviceName;
		// Missing extras default to file type 0 and keepBond false.
		final int fileType = intent.getIntExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", 0);
		final boolean keepBond = intent.getBooleanExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", false);

		final Intent dfuServiceIntent = new Intent(this, DfuService.class);
		dfuServiceIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_ADDRESS", address);
		dfuServiceIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_DEVICE_NAME", _deviceName);
		dfuServiceIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_TYPE", fileType);
        dfuServiceIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_FILE_PATH", filePath);
		// The init file path is copied only when the starting intent has one.
		if (intent.hasExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH"))
			dfuServiceIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_INIT_FILE_PATH", initFilePath);
		dfuServiceIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_KEEP_BOND", keepBond);
		// The buttonless flag is always set to true, whatever the starting intent contains.
		dfuServiceIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_UNSAFE_EXPERIMENTAL_BUTTONLESS_DFU", true);
		startService(dfuServiceIntent);

		// The upload itself runs in the service, so this screen closes as soon as the request is
		// sent.
		finish();
	}

	@Override
	public void onDialogCanceled() {
		finish();
	}
}
