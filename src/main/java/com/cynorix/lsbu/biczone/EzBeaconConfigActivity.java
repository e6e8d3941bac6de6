/*
 * Runs the easy beacon provisioning screen: a two-page ViewPager2 with the unprovisioned-node
 * fragment at position 0 and the provisioned-node fragment at position 1, kept in step with a
 * segmented button group. The node lists and the selected-node map are held here as protected
 * fields, and setShowTabDataCount shows the list sizes on the two segment labels. OK toggles
 * provisioning through startProvision using the isEzBeaconStart flag. startProgressStatus and
 * setProgressStatus drive the progress bar and stop provisioning when it completes or when the
 * bar's button is pressed. Back asks the current web server, if there is one, to set the time and
 * finish provisioning before leaving.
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
import com.cynorix.lsbu.biczone.adapter.BeaconConfigAdapter;
import com.cynorix.lsbu.biczone.service.model.ProvisionNodeData;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EzBeaconConfigActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.btn_beacon_config_type)
    SegmentedButtonGroup btnBeaconConfigType;
    @BindView(R.id.btn_segment_unprovision)
    SegmentedButton btnSegmentUnprovision;
    @BindView(R.id.btn_segment_provisioned)
    SegmentedButton btnSegmentProvisioned;
    @BindView(R.id.vp_beacon_config_type)
    ViewPager2 vpBeaconConfigType;
    private EzBeaconUnprovisionFragment unprovisionFragment;
    private EzBeaconProvisionedFragment provisionedFragment;
    private BeaconConfigAdapter pagerAdapter;
    protected List<UnprovisionNodeData> unprovisionedNodeList;
    protected List<ProvisionNodeData> provisionNodeDataList;
    protected HashMap<String, UnprovisionNodeData> selectUNodeMap;
    /**
     * True while provisioning runs; startProvision reads it to choose between starting and
     * stopping.
     */
    private boolean isEzBeaconStart = false;
    private Handler mHandler;

    /**
     * Handler() with no argument uses the constructing thread's Looper; this handler is passed to
     * getViewCommandManager on back.
     */
    public EzBeaconConfigActivity() {
        mHandler = new Handler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ez_beacon_config;
    }

    @Override
    protected void resumeAction() {

    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.ez_beacon_config_title));
        if (GlobalClass.isTabletMode) {
            setTextSize(tvTitle, GlobalClass.RatioX(14));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            setTextSize(btnOK, GlobalClass.RatioX(14));
        } else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            setTextSize(btnOK, GlobalClass.RatioX(14));
        }

        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        //viewpager fragment initial
        unprovisionFragment = new EzBeaconUnprovisionFragment();
        provisionedFragment = new EzBeaconProvisionedFragment();

        pagerAdapter = new BeaconConfigAdapter(this);
        // The order of addFragment sets the page positions, which the two listeners below treat as
        // the segment positions.
        pagerAdapter.addFragment(unprovisionFragment);
        pagerAdapter.addFragment(provisionedFragment);

        vpBeaconConfigType.setAdapter(pagerAdapter);
        // With a limit of 2, both pages are laid out up front rather than waiting for a swipe.
        vpBeaconConfigType.setOffscreenPageLimit(2); // 離目前頁面多遠的頁面要事先被建立

        vpBeaconConfigType.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                GlobalClass.myLoge(TAG, "onPageSelected Now position:" + position);
                // Each listener moves the other control only when the positions differ, so the
                // callback triggered by that move finds them equal and the sync stops instead of
                // looping.
                if (btnBeaconConfigType.getPosition() != position) {
                    btnBeaconConfigType.setPosition(position, true);
                }
            }
        });

        btnBeaconConfigType.setOnPositionChangedListener(position -> {
            GlobalClass.myLoge(TAG, "btnBeacon Now position:" + position);
            if (vpBeaconConfigType.getCurrentItem() != position) {
                vpBeaconConfigType.setCurrentItem(position, true);
            }
        });
    }

    @Override
    protected void initView() {
        // Each initView starts fresh, with provisioning off, no selected nodes and empty lists, so
        // the tab counts start at 0.
        isEzBeaconStart = false;
        selectUNodeMap = new HashMap<>();
        unprovisionedNodeList = new ArrayList<>();
        provisionNodeDataList = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                startProvision();
                break;
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                // Only when a web server is active do realSetTime and doProvisionFinishAction run
                // before leaving; without one, the screen just closes.
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
                    GlobalClass.nowLsbuWebServer.doProvisionFinishAction();
                }
                onBackToPrev();
                break;
        }
    }

    /**
     * Hides OK with GONE rather than disabling it, so the button takes no layout space.
     */
    public void setBtnOKEnable(boolean show) {
        if (show) {
            btnOK.setVisibility(View.VISIBLE);
        } else {
            btnOK.setVisibility(View.GONE);
        }
    }

    /**
     * Labels read the list sizes at call time; for example, 3 unprovisioned and 2 provisioned
     * nodes give the suffixes (3) and (2). Call this after changing either list.
     */
    public void setShowTabDataCount() {
        //unprovision
        int unprovisionCount = unprovisionedNodeList.size();
        String unprovisionText = getString(R.string.ez_beacon_config_segment_unprovision) + "(" + unprovisionCount + ")";
        btnSegmentUnprovision.setText(unprovisionText);

        //provisioned
        int provisionCount = provisionNodeDataList.size();
        String provisionText = getString(R.string.ez_beacon_config_segment_provisioned) + "(" + provisionCount + ")";
        btnSegmentProvisioned.setText(provisionText);

        // The provisioned page is refreshed only when it has nodes to show.
        if(provisionCount>0){
            provisionedFragment.refreshProvisionData();
        }
    }

    /**
     * Acts as a toggle. Stopping halts provisioning and resumes the unprovisioned scan; starting
     * shows the progress message before provisioning begins.
     */
    private void startProvision() {
        if (isEzBeaconStart) {//stop
            GlobalClass.myLoge(TAG, "stop provisioning...");
            isEzBeaconStart = false;
            unprovisionFragment.stopProvisioning();
            unprovisionFragment.startUnprovisionScan();

        } else {//start
            GlobalClass.myLoge(TAG, "start provisioning...");
            isEzBeaconStart = true;
            showBarProgressMsg(getString(R.string.provisioning));
            unprovisionFragment.startProvisioning();

        }
    }

    /**
     * setBarProgress takes the total first. The bar's button calls startProvision, which stops
     * provisioning while the flag is set, and then hides the waiting view.
     */
    public void startProgressStatus(int nowCount, int totalCount) {
        setBarProgress(totalCount, nowCount);
        setBarProgressButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProvision();
                showWaiting(false);
            }
        });
    }

    /**
     * Stops once nowCount reaches totalCount: (1, 3) and (2, 3) only move the bar, while (3, 3)
     * calls startProvision, which takes the stop branch while the flag is set, and hides the
     * waiting view. A total of 0 stops at once.
     */
    public void setProgressStatus(int nowCount, int totalCount) {
        if (nowCount < totalCount) {
            setBarProgress(totalCount, nowCount);
        } else {
            startProvision();
            showWaiting(false);
        }
    }
}
