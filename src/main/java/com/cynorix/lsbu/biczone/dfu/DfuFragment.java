/*
 * Runs the upload page as a small state machine. The host activity forwards its picker results to
 * selectFileSeq and selectInitFileReq, and the scanner's pick to setDeviceSelected. Each of those
 * calls updateUploadButton, which enables Upload only while a package URI and a device are both
 * set and no upload is running. startUpload hands the job to DfuService. From then on the page
 * learns the outcome only through mDfuProgressListener, which onCreateView registers and
 * onDestroyView unregisters. The single-device beacon started in onCreateView runs until a device
 * is picked or the view is destroyed.
 */
package com.cynorix.lsbu.biczone.dfu;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.BaseActivity;
import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.dfu.fragment.ScannerFragment;
import com.cynorix.lsbu.biczone.service.ResetOperation;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Firmware update page: pick a ZIP package (request 1, an init file with request 2, both sent back
 * by the host activity), pick the device in DFU mode (ScannerFragment) and upload it with
 * DfuService. Leaving the page returns RESULT_OK with "clearData" true once the upload completed,
 * so the caller re-provisions the node and restores its data. Arguments: "mHalfViewMode" (shown
 * beside the node page on tablets), "mFwNumber" (the node's firmware id), "mFileData" (a package
 * already picked). Preferences: "dfuDeviceName", "dfuDeviceKey" (the node to update, asked by
 * the DFU beacon for its id to restart in DFU mode until it is picked in the scanner or the page
 * closes) and "isDelDfuFile" (false: automatic update, which returns as soon as the upload completes).
 */
public class DfuFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DfuFragment";
    /**
     * Request code for the package picker; the intent is started on the activity, so the result
     * arrives in the host activity rather than here.
     */
    private static final int SELECT_FILE_REQ = 1;

    @BindView(R.id.cl_dfu_page)
    ConstraintLayout clDfuPage;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.device_name)
    TextView mDeviceNameView;
    @BindView(R.id.file_name)
    TextView mFileNameView;
    @BindView(R.id.file_type)
    TextView mFileTypeView;
    @BindView(R.id.file_scope)
    TextView mFileScopeView;
    @BindView(R.id.file_size)
    TextView mFileSizeView;
    @BindView(R.id.file_status)
    TextView mFileStatusView;
    @BindView(R.id.textviewProgress)
    TextView mTextPercentage;
    @BindView(R.id.textviewUploading)
    TextView mTextUploading;
    @BindView(R.id.progressbar_file)
    ProgressBar mProgressBar;
    @BindView(R.id.action_select_file)
    Button mSelectFileButton;
    @BindView(R.id.action_upload)
    Button mUploadButton;
    @BindView(R.id.action_connect)
    Button mConnectButton;

    /**
     * Set in onAttach; attaching the page to an activity that is not a BaseActivity throws
     * ClassCastException there.
     */
    private BaseActivity myActivity;
    private boolean mHalfViewMode;
    /**
     * True only when "isDelDfuFile" is stored as false; an absent preference defaults to true,
     * which makes this false.
     */
    private boolean isAutoDfu;
    private Uri mFileStreamUri;
    /**
     * Cleared each time a new package is picked, so it is only kept when selectInitFileReq runs
     * after selectFileSeq.
     */
    private Uri mInitFileStreamUri;
    private BluetoothDevice mSelectedDevice;
    private String mSelectedDeviceName;
    private boolean isUploading = false;
    /**
     * Read by btnBackAction as the "clearData" result; reset by each startUpload and set only in
     * onDfuCompleted.
     */
    private boolean isDfuCompleted = false;
    private ResetOperation resetOperation;

    public static DfuFragment newInstance() {
        return new DfuFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dfu, container, false);
        ButterKnife.bind(this, rootView);

        // newInstance sets no arguments, so an empty bundle is used and every key falls back to
        // its default.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        mHalfViewMode = args.getBoolean("mHalfViewMode", false);
        isAutoDfu = !myActivity.getBooleanPreferences("isDelDfuFile", true);

        tvTitle.setText(R.string.reset_node_activity_dfu_page_title);
        // The firmware id is printed as eight upper-case hex digits, e.g. mFwNumber 6699 gives
        // "00001A2B", and a missing id gives "00000000".
        mDeviceNameView.setText(myActivity.getStringPreferences("dfuDeviceName") + " " + myActivity.getStringPreferences("dfuDeviceKey")
                + " FW " + String.format("%08X", args.getInt("mFwNumber", 0)));
        mFileTypeView.setText("ZIP");
        mFileScopeView.setText("All");
        // Stays disabled until both a package and a device are known.
        mUploadButton.setEnabled(false);
        // The beacon starts as soon as the view exists; setDeviceSelected or onDestroyView stops
        // it.
        resetOperation = new ResetOperation(myActivity);
        resetOperation.setDeviceId(myActivity.getStringPreferences("dfuDeviceKey"));
        resetOperation.startDfuSingleDeviceBeacon();

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        mSelectFileButton.setOnClickListener(this);
        mUploadButton.setOnClickListener(this);
        mConnectButton.setOnClickListener(this);

        // Notification channels exist only from API 26; the DFU service posts its progress
        // notification on this channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(myActivity);
        }
        // Must stay paired with the unregister in onDestroyView; otherwise progress events would
        // keep reaching this page's views after they are gone.
        DfuServiceListenerHelper.registerProgressListener(myActivity, mDfuProgressListener);

        // A package handed in through the arguments goes down the same path as one picked by hand,
        // so Upload enables as soon as a device is chosen.
        Intent fileData = args.getParcelable("mFileData");
        if (fileData != null) {
            selectFileSeq(fileData);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        resetOperation.stopAllBeacon();
        DfuServiceListenerHelper.unregisterProgressListener(myActivity, mDfuProgressListener);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.navi_leftbtn_backarrow || id == R.id.btnBack) {
            btnBackAction();
        } else if (id == R.id.action_select_file) {
            // The picker is started on the activity, not on the fragment, so request code 1 comes
            // back to the host activity, which has to route it to selectFileSeq.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("application/zip");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            myActivity.startActivityForResult(intent, SELECT_FILE_REQ);
        } else if (id == R.id.action_connect) {
            // A null uuid makes the scanner list every device it sees; the pick comes back through
            // the host activity, not to this fragment.
            ScannerFragment.getInstance(null).show(myActivity.getSupportFragmentManager(), "scan_fragment");
        } else if (id == R.id.action_upload) {
            startUpload();
        }
    }

    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction isDfuCompleted:" + isDfuCompleted);
        // On the half-width page the fragment just removes itself and sets no result. As a full
        // page it returns RESULT_OK with the completion flag.
        if (mHalfViewMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.setResult(Activity.RESULT_OK, new Intent().putExtra("clearData", isDfuCompleted));
            myActivity.onBackToPrev();
        }
    }

    public void selectFileSeq(Intent data) {
        // A cancelled picker gives null data or no URI; the earlier selection is then kept
        // unchanged.
        if (data == null || data.getData() == null) {
            return;
        }
        mFileStreamUri = data.getData();
        mInitFileStreamUri = null;
        // Fallback label in case the provider's query below returns no row.
        mFileNameView.setText(mFileStreamUri.getLastPathSegment());
        // The query may return null or an empty cursor; either way the last path segment stays as
        // the name and the size stays blank. A cursor that is returned is always closed.
        Cursor cursor = myActivity.getContentResolver().query(mFileStreamUri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                mFileNameView.setText(cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME)));
                // The size is shown as a raw byte count, e.g. 245760 gives "245760 bytes".
                mFileSizeView.setText(cursor.getLong(cursor.getColumnIndexOrThrow(OpenableColumns.SIZE)) + " bytes");
            }
            cursor.close();
        }
        // The status reads OK whether or not the name and size could be queried.
        mFileStatusView.setText(R.string.ok);
        updateUploadButton();
    }

    public void selectInitFileReq(Intent data) {
        // Null data keeps the earlier init file. Data whose getData is null clears it.
        if (data != null) {
            mInitFileStreamUri = data.getData();
        }
    }

    public void setDeviceSelected(final BluetoothDevice device, final String name) {
        // The device has been found, so the beacon asking it to restart in DFU mode is no longer
        // needed.
        resetOperation.stopAllBeacon();
        mSelectedDevice = device;
        mSelectedDeviceName = name;
        // A device without an advertised name shows the "not available" string.
        mDeviceNameView.setText(name != null ? name : getString(R.string.not_available));
        updateUploadButton();
    }

    private void updateUploadButton() {
        // Example: package picked but no device yet gives false; both set and idle gives true;
        // during an upload it is always false.
        mUploadButton.setEnabled(!isUploading && mFileStreamUri != null && mSelectedDevice != null);
    }

    private void startUpload() {
        // mSelectedDevice is non-null here because Upload is only enabled once updateUploadButton
        // has seen a device.
        GlobalClass.myLoge(TAG, "startUpload:" + mSelectedDevice.getAddress());
        isUploading = true;
        isDfuCompleted = false;
        updateUploadButton();
        // The pickers are locked so the file and device cannot change mid-upload. The bar spins
        // until the first onProgressChanged gives a percent.
        mSelectFileButton.setEnabled(false);
        mConnectButton.setEnabled(false);
        mProgressBar.setIndeterminate(true);
        mTextUploading.setText(R.string.reset_node_activity_dfuing);

        // The bond is dropped after the update. The buttonless secure DFU option lets the library
        // switch a running device into its bootloader. The package is read through its content
        // URI, so the path argument is null.
        DfuServiceInitiator starter = new DfuServiceInitiator(mSelectedDevice.getAddress())
                .setDeviceName(mSelectedDeviceName)
                .setKeepBond(false)
                .setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true)
                .setZip(mFileStreamUri, null);
        // The init file is optional and is only added when one was picked after the current
        // package.
        if (mInitFileStreamUri != null) {
            starter.setInitFile(mInitFileStreamUri, null);
        }
        // The upload runs in DfuService, outside this fragment; its outcome comes back only
        // through the listener registered in onCreateView.
        starter.start(myActivity, DfuService.class);
    }

    private void onUploadEnded(String status) {
        // Shared by completion, abort and error. It unlocks the pickers, and Upload re-enables if
        // the file and device are still set, which allows a retry.
        isUploading = false;
        mProgressBar.setIndeterminate(false);
        mTextUploading.setText(status);
        mSelectFileButton.setEnabled(true);
        mConnectButton.setEnabled(true);
        updateUploadButton();
    }

    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            // The first progress event replaces the spinner with a percent, e.g. 42 shows "42%".
            mProgressBar.setIndeterminate(false);
            mProgressBar.setProgress(percent);
            mTextPercentage.setText(percent + "%");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            GlobalClass.myLoge(TAG, "onDfuCompleted:" + deviceAddress);
            // Sets the flag before any back navigation, so btnBackAction returns "clearData" true.
            isDfuCompleted = true;
            mTextPercentage.setText("100%");
            onUploadEnded("Completed");
            // Only an automatic update on the full page leaves by itself; the half-width page
            // stays open showing "Completed".
            if (isAutoDfu && !mHalfViewMode) {
                btnBackAction();
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            onUploadEnded("Aborted");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            GlobalClass.myLoge(TAG, "onError:" + error + " " + message);
            // The library's message text becomes the status line, and the user can retry.
            onUploadEnded(message);
        }
    };
}
