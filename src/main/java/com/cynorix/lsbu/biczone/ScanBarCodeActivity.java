/*
 * Runs a barcode scanning screen on the ZXing embedded scanner. findView binds the views, wires
 * the back button, shows the viewfinder and creates the CaptureManager that starts decoding.
 * resumeAction, onPause and onDestroy then pass the lifecycle on to that manager. Because capture
 * is only assigned in findView, those hooks need findView to have run first.
 */
package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.ViewfinderView;

public class ScanBarCodeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.zxing_barcode_scanner)
    DecoratedBarcodeView barcodeScannerView;
    @BindView(R.id.zxing_viewfinder_view)
    ViewfinderView viewfinderView;

    private CaptureManager capture;
    private String TAG = getClass().getSimpleName();

    @Override
    protected void findView() {
        ButterKnife.bind(this);

        //提供返回鍵和提示標題的設定, 預設是顯示返回前一頁
        btnBack.setOnClickListener(this);
        // The label is read from shared GlobalClass state when the view is bound, so later changes
        // to that value don't show here.
        btnBack.setText(GlobalClass.showQrcodeBackTitle);

        // Setup View Finder
        barcodeScannerView.getViewFinder().setVisibility(View.VISIBLE);

        // Setup ZXing Library
        capture = new CaptureManager(this, barcodeScannerView);
        // Starts decoding; the scan result is handled by CaptureManager's own callback, not by
        // this class.
        capture.decode();
    }

    @Override
    protected void resumeAction() {
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        capture.onDestroy();
    }

    @Override
    public void onClick(View v) {
        GlobalClass.myLoge(TAG, "onClick onClick onClick");
        // Only btnBack gets this listener, so the bound back arrow image is not clickable through
        // this method.
        if (v.getId() == R.id.btnBack) {
            onBackToPrev();
        }
    }

    @Override
    protected void lockScreen() {}

    @Override
    protected void unlockScreen() {}

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_barcode;
    }

    @Override
    protected void initView() {

    }
}
