/*
 * Hosts the node-editing fragment and sends results returned to this activity on to it. findView
 * creates or reuses the fragment in the frame_edit_node container. onActivityResult picks a branch
 * by request code and passes photos, picked files, DFU results and scanned QR text to the
 * fragment. The scanner dialog's device choice reaches the fragment through onDeviceSelected. Each
 * forwarding path uses editNodeFragment, which only configureAndShowEditNode assigns, so findView
 * has to run before any result or callback arrives.
 */
package com.cynorix.lsbu.biczone;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;

import com.cynorix.lsbu.biczone.dfu.fragment.ScannerFragment;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class EditNodeActivity extends BaseActivity
        implements ScannerFragment.OnDeviceSelectedListener {
    /**
     * Holds the runtime simple class name, so a subclass would log under its own name.
     */
    private String                                  TAG                 = getClass().getSimpleName();
    private EditNodeFragment editNodeFragment;

    protected static int    BARCODE_REQUEST  = 10015;   // QR code scan for device replace
    @Override
    protected void findView() {
        configureAndShowEditNode();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_node;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    protected void unlockScreen() {

    }

    /**
     * Branches are tested in order and the first matching request code is used, so a new code must
     * differ from the camera, album, DFU, barcode codes and the literals 1 and 2.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The returned intent is not read here. The photo is processed only when the capture
        // succeeded and photoURI is non-null, and the fragment is called with a null Uri.
        if (requestCode == Utils.REQUEST_CODE_DEVICE_CAMERA) { // take photo
            if (resultCode == RESULT_OK && photoURI != null) {
                editNodeFragment.urlToBitmap(null);
            }
        } else if (requestCode == Utils.REQUEST_CODE_DEVICE_ALBUM) { // select photo
            if (intent == null) {
                return;
            }
            // Exceptions from reading the Uri or from the fragment's conversion are caught and
            // only printed, so a bad image does not end the activity.
            try {
                Uri selectImageContent = intent.getData();
                editNodeFragment.urlToBitmap(selectImageContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1) { // select file
            // The two file picks do not check resultCode; the intent, null when nothing was
            // returned, goes straight to the fragment.
            editNodeFragment.selectFileSeq(intent);
        } else if (requestCode == 2) { // select file
            editNodeFragment.selectInitFileReq(intent);
        } else if (requestCode == Utils.REQUEST_DFU_DEVICE) { // DFU device
            if (resultCode == Activity.RESULT_OK) {
                GlobalClass.myLoge(TAG, "REQUEST_DFU_DEVICE-data:" + intent);
                if(intent!=null) {
                    // The fragment is reached only on RESULT_OK with a non-null intent, and a
                    // missing clearData extra reads as false.
                    boolean bClearData = intent.getBooleanExtra("clearData", false);
                    editNodeFragment.execDeviceBeaconConfig(bClearData);
                }
            }
        } else if (requestCode == BARCODE_REQUEST) {
            // The two-argument parse does not look at the request code, so this branch checks the
            // code before parsing; the contents string is passed to the fragment as returned.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, intent);
            String contents = result.getContents();
            editNodeFragment.deviceReplaceQrCode(contents);
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    private void configureAndShowEditNode() {
        // Reuse the fragment if it is already attached
        if ((editNodeFragment = (EditNodeFragment) getSupportFragmentManager().findFragmentById(R.id.frame_edit_node)) == null) {
            // The new fragment takes the activity's intent extras as its arguments; without the
            // lookup above, a recreated activity would add a second copy to the frame.
            editNodeFragment = new EditNodeFragment();
            editNodeFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_edit_node, editNodeFragment).commit();
        }
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device, String name) {
        // Passes on the device and name chosen in the scanner fragment; a cancelled dialog is
        // ignored by onDialogCanceled below.
        editNodeFragment.setDeviceSelected(device, name);
    }

    @Override
    public void onDialogCanceled() {
        // do nothing
    }

}
