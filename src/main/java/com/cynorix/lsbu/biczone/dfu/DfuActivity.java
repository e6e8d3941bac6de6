/*
 * Hosts the DFU fragment in the frame_dfu_page container and passes events from elsewhere in the
 * app to it. findView adds the fragment, or picks up one already in the container, and stores it
 * in dfuFragment. onActivityResult and onDeviceSelected both call methods on that field, so
 * configureAndShowDfu must have run before either callback arrives. File-picker results are sent
 * to the fragment by request code, and a device chosen in the scanner is handed over unchanged.
 */
package com.cynorix.lsbu.biczone.dfu;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

import com.cynorix.lsbu.biczone.BaseActivity;
import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.dfu.fragment.ScannerFragment;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class DfuActivity extends BaseActivity implements ScannerFragment.OnDeviceSelectedListener {
    private static final String TAG = "DfuActivity";
    private DfuFragment dfuFragment;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findView() {
        configureAndShowDfu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG,"lockScreen");
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG,"resumeAction");
    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Shows the DFU controller fragment, adding it if it is not present yet
     */
    private void configureAndShowDfu() {
        // Looking up the container first reuses a fragment that is already attached, so a second
        // copy is not added on top of it.
        dfuFragment = (DfuFragment) getSupportFragmentManager().findFragmentById(R.id.frame_dfu_page);
        if (dfuFragment == null) {
            dfuFragment = new DfuFragment();
            // The extras from the activity's starting intent become the fragment's arguments.
            dfuFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_dfu_page, dfuFragment).commit();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only RESULT_OK results reach the fragment; cancelled or failed picks are dropped here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Request code 1 carries the firmware file choice and 2 the init file choice; any other
        // code falls through and is ignored.
        switch (requestCode) {
            case 1:
                dfuFragment.selectFileSeq(data);
                break;
            case 2:
                dfuFragment.selectInitFileReq(data);
                break;
        }
    }

    @Override
    public void onDeviceSelected(final BluetoothDevice device, final String name) {
        dfuFragment.setDeviceSelected(device, name);
    }

    @Override
    public void onDialogCanceled() {
        // do nothing
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feature_dfu;
    }

    @Override
    protected void initView() {
    }
}
