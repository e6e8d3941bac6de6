/*
 * Drives one scan per dialog. onCreateDialog builds the adapter and list, then starts a scan whose
 * batched results, about once a second, go to the adapter. A tap, the timeout or the view being
 * destroyed each end the scan through stopScan, which acts only while mIsScanning is set, so later
 * calls do nothing. A tap stops the scan and dismisses the dialog before the listener hears of the
 * device. Cancelling calls onDialogCanceled instead.
 */
package com.cynorix.lsbu.biczone.dfu.fragment;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.dfu.adapter.DeviceListAdapter;
import com.cynorix.lsbu.biczone.dfu.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Dialog that scans for devices in DFU mode (optionally only those advertising a service uuid) for
 * SCAN_DURATION and hands the one picked to the host activity, which must implement
 * OnDeviceSelectedListener.
 */
public class ScannerFragment extends DialogFragment {
    private static final String TAG = "ScannerFragment";
    private static final String PARAM_UUID = "param_uuid";
    /**
     * Milliseconds; with the one-second report delay this gives about five result batches per
     * scan.
     */
    private static final long SCAN_DURATION = 5000;

    /**
     * Cast from the host in onAttach; a host that does not implement the interface throws
     * ClassCastException there.
     */
    private OnDeviceSelectedListener mListener;
    private DeviceListAdapter mAdapter;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * timeout's stopScan runs on that thread.
     */
    private final Handler mHandler = new Handler();
    private boolean mIsScanning = false;

    public interface OnDeviceSelectedListener {
        void onDeviceSelected(final BluetoothDevice device, final String name);

        void onDialogCanceled();
    }

    public static ScannerFragment getInstance(final UUID uuid) {
        final ScannerFragment fragment = new ScannerFragment();
        final Bundle args = new Bundle();
        // A null uuid stores nothing, so startScan later reads null and scans without a service
        // filter.
        if (uuid != null) {
            args.putParcelable(PARAM_UUID, new ParcelUuid(uuid));
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mListener = (OnDeviceSelectedListener) context;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mAdapter = new DeviceListAdapter(requireContext());
        final ListView listView = new ListView(requireContext());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The scan is stopped and the dialog dismissed before the listener is called, so the
            // host sees the pick with the dialog already closed.
            stopScan();
            dismiss();
            final ExtendedBluetoothDevice d = (ExtendedBluetoothDevice) mAdapter.getItem(position);
            mListener.onDeviceSelected(d.device, d.name);
        });
        // Scanning begins when the dialog is built, before it is shown.
        startScan();
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.groups_config_activity_select_device)
                .setView(listView)
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onDialogCanceled();
    }

    @Override
    public void onDestroyView() {
        // Stops scanning when the view goes away, so no later batch reaches the adapter.
        stopScan();
        super.onDestroyView();
    }

    private void startScan() {
        // A null uuid leaves the filter with no service condition, so it matches any advertiser.
        final ParcelUuid uuid = requireArguments().getParcelable(PARAM_UUID);
        final ScanSettings settings = new ScanSettings.Builder()
                .setLegacy(false)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(1000L)
                .setUseHardwareBatchingIfSupported(false)
                .build();
        final List<ScanFilter> filters = Collections.singletonList(new ScanFilter.Builder().setServiceUuid(uuid).build());
        // If startScan throws, for example with Bluetooth off, mIsScanning stays false, no timeout
        // is scheduled and the list stays empty.
        try {
            BluetoothLeScannerCompat.getScanner().startScan(filters, settings, scanCallback);
            mIsScanning = true;
            // The timeout is set only after a successful start.
            mHandler.postDelayed(this::stopScan, SCAN_DURATION);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "scan ex:" + ex.getLocalizedMessage());
        }
    }

    private void stopScan() {
        if (mIsScanning) {
            mIsScanning = false;
            // Drops a pending timeout so it cannot fire after a manual stop.
            mHandler.removeCallbacksAndMessages(null);
            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(@NonNull final List<ScanResult> results) {
            // Because of the report delay only batch callbacks arrive; each batch goes to the
            // adapter as received.
            mAdapter.update(results);
        }
    };
}
