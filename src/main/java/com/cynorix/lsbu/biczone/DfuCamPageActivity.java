/*
 * Hosts two pages in a ViewPager2, for unprovisioned and provisioned devices, with a segmented
 * button group acting as the tab bar. Page changes and segment changes mirror each other. Each
 * page change calls reloadView, which starts the unprovisioned scan on page 0 and stops it on page
 * 1. The refresh button restarts the scan or reloads provisioned data, depending on
 * nowPagePosition. The OK button, hidden until showStartDfu(true), stops the scan and starts DFU,
 * and public setters update the segment titles.
 */
package com.cynorix.lsbu.biczone;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.cynorix.lsbu.biczone.adapter.ViewPager2FragmentAdapter;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class DfuCamPageActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btn_refresh)
    ImageView btnRefresh;

    @BindView(R.id.btn_dfu_cam_type)
    SegmentedButtonGroup btnDfuCamType;

    @BindView(R.id.btn_unprovision)
    SegmentedButton btnUnprovision;

    @BindView(R.id.btn_provisioned)
    SegmentedButton btnProvisioned;

    @BindView(R.id.vp_dfu_cam_type)
    ViewPager2 vpDfuCamType;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.btnOK)
    Button btnOK;

    private DfuCamUnprovisionFragment dfuCamUnprovisionFragment;
    private DfuCamProvisionedFragment dfuCamProvisionedFragment;

    /**
     * Holds only the delayed scan restart from onRefreshData; every pending post is dropped on
     * page change and in onDestroy, so no scan restarts after leaving page 0 or after the activity
     * is gone.
     */
    private final Handler refreshHandler = new Handler();

    /**
     * 0 is the unprovisioned page and 1 the provisioned one, matching the order the fragments are
     * added to the adapter.
     */
    protected int nowPagePosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dfu_cam;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);

        tvTitle.setText("DFU CAM");
        if (GlobalClass.isTabletMode) {
            setTextSize(tvTitle, GlobalClass.RatioX(14));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            btnUnprovision.setTextSize(GlobalClass.RatioX(14));
            btnProvisioned.setTextSize(GlobalClass.RatioX(14));
        } else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            btnUnprovision.setTextSize(GlobalClass.RatioX(18));
            btnProvisioned.setTextSize(GlobalClass.RatioX(18));
        }
        btnBack.setOnClickListener(this);

        btnOK.setOnClickListener(this);
        btnOK.setVisibility(View.GONE);

        btnRefresh.setClickable(true);
        btnRefresh.setOnClickListener(this);

        dfuCamUnprovisionFragment = new DfuCamUnprovisionFragment();
        dfuCamProvisionedFragment = new DfuCamProvisionedFragment();
        ViewPager2FragmentAdapter viewPager2FragmentAdapter = new ViewPager2FragmentAdapter(this);
        viewPager2FragmentAdapter.addFragment(dfuCamUnprovisionFragment);
        viewPager2FragmentAdapter.addFragment(dfuCamProvisionedFragment);
        vpDfuCamType.setAdapter(viewPager2FragmentAdapter);
        // With only two pages, a limit of 2 keeps both pages alive rather than recreating them
        // when swiped away.
        vpDfuCamType.setOffscreenPageLimit(2);
        vpDfuCamType.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                GlobalClass.myLoge(TAG, "onPageSelected Now position:" + position);
                nowPagePosition = position;
                // The position checks on both sides stop the two listeners from calling each other
                // in a loop: setting the group from the pager fires the group's listener, which
                // finds the pager already at that position.
                if (btnDfuCamType.getPosition() != position) {
                    btnDfuCamType.setPosition(position, true);
                }
                reloadView();
            }
        });
        btnDfuCamType.setOnPositionChangedListener(position -> {
            GlobalClass.myLoge(TAG, "btnBeacon Now position:" + position);
            if (vpDfuCamType.getCurrentItem() != position) {
                vpDfuCamType.setCurrentItem(position, true);
            }
        });
    }

    @Override
    protected void resumeAction() {
    }

    @Override
    protected void onDestroy() {
        // Clearing pending posts first keeps a queued restart from reaching the fragment after the
        // activity ends.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void lockScreen() {
    }

    @Override
    protected void unlockScreen() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                GlobalClass.myLoge(TAG, "btnBack");

                onBackToPrev();
                break;

            case R.id.btnOK:
                if (dfuCamUnprovisionFragment != null) {
                    dfuCamUnprovisionFragment.stopUnprovisionScan();
                    dfuCamUnprovisionFragment.startDfu();
                }
                break;

            case R.id.btn_refresh:
                onRefreshData();
                break;
        }
    }

    private void reloadView() {
        // A restart queued by refresh is cancelled first, so switching to page 1 within 500 ms
        // cannot start a scan there.
        refreshHandler.removeCallbacksAndMessages(null);
        if (nowPagePosition == 0) {
            dfuCamUnprovisionFragment.startUnprovisionScan();
        } else if (nowPagePosition == 1) {
            dfuCamUnprovisionFragment.stopUnprovisionScan();
            showStartDfu(false);
        }
    }

    public void setUnprovisionTitle(int unprovisionCount) {
        // A count of 3 gives the label "Unprovision(3)".
        String btnUnprovisionTitle = "Unprovision(" + unprovisionCount + ")";
        btnUnprovision.setText(btnUnprovisionTitle);
    }

    public void setProvisionedTitle(int provisionedCount) {
        String btnProvisionTitle = "Provisioned(" + provisionedCount + ")";
        btnProvisioned.setText(btnProvisionTitle);
    }

    public void showStartDfu(boolean isShow) {
        if (isShow) {
            btnOK.setVisibility(View.VISIBLE);
        } else {
            btnOK.setVisibility(View.GONE);
        }
    }

    private void onRefreshData() {
        if (nowPagePosition == 0) {
            // The scan is stopped and OK hidden, then the scan is restarted 500 ms later through
            // refreshHandler; on page 1 the provisioned fragment reloads its data instead.
            dfuCamUnprovisionFragment.stopUnprovisionScan();
            showStartDfu(false);

            refreshHandler.postDelayed(() -> dfuCamUnprovisionFragment.startUnprovisionScan(), 500);

        } else if (nowPagePosition == 1) {
            dfuCamProvisionedFragment.getProvisionedData();
        }
    }
}
