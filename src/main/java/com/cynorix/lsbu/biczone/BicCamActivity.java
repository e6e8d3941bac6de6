/*
 * Shows a three-page screen whose ViewPager2 pages and SegmentedButtonGroup tabs are kept in step,
 * so a swipe moves the tab and a tap on a tab moves the page. findView binds the views, scales
 * text for tablet or phone, and builds the adapter with the three fragments at indexes 0, 1 and 2.
 * Each page selection records nowPagePosition, shows the sync-time button only on page 0, zeroes
 * that page's counter and asks its fragment to refresh. The show*Count methods then raise the
 * counter and write it into the tab label. On resume, device status polling is stopped and
 * deviceStatusDataList is rebuilt from GlobalClass.mNodesList on a background queue.
 */
package com.cynorix.lsbu.biczone;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.addisonelliott.segmentedbutton.SegmentedButton;
import com.addisonelliott.segmentedbutton.SegmentedButtonGroup;
import com.cynorix.lsbu.biczone.adapter.ViewPager2FragmentAdapter;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.DeviceStatusData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.List;

public class BicCamActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.btnSyncTime)
    Button btnSyncTime;

    @BindView(R.id.vp_bic_cam_type)
    ViewPager2 vpBicCamType;

    @BindView(R.id.btn_bic_cam_type)
    SegmentedButtonGroup btnBicCamType;
    @BindView(R.id.btn_segment_temp_time)
    SegmentedButton btnSegmentTempTime;
    @BindView(R.id.btn_segment_scene)
    SegmentedButton btnSegmentScene;
    @BindView(R.id.btn_segment_schedule)
    SegmentedButton btnSegmentSchedule;

    private BicCamTempTimeFragment bicCamTempTimeFragment;
    private BicCamSceneFragment bicCamSceneFragment;
    private BicCamScheduleFragment bicCamScheduleFragment;

    /**
     * Index of the selected page, 0 to 2, set only from onPageSelected; reloadView reads it to
     * choose the fragment, the counter and whether the sync button is visible.
     */
    protected int nowPagePosition = 0;

    /**
     * Created in initView and refilled by queryDevices with one entry per node; it is null until
     * initView runs, so queryDevices would fail on clear() if resumeAction came first.
     */
    protected List<DeviceStatusData> deviceStatusDataList;

    /**
     * Passed to every getViewCommandManager call in this class; it is created in initView, so it
     * is null before that.
     */
    private Handler mHandler;

    /**
     * Counts shown in brackets on the three tab labels; each is zeroed when its page is selected
     * and raised by one on each matching show*Count call.
     */
    private int tempTimeCount = 0;
    private int sceneCount = 0;
    private int scheduleCount = 0;

    @Override
    protected void findView() {
        ButterKnife.bind(this);

        tvTitle.setText(getString(R.string.bic_cam_title));
        // Tablet mode uses a base size of 14 for the title and tabs; phone mode uses 18 for them
        // and also sets the first tab's drawable height.
        if (GlobalClass.isTabletMode) {
            setTextSize(tvTitle, GlobalClass.RatioX(14));
            setTextSize(btnBack, GlobalClass.RatioX(14));

            btnSegmentTempTime.setTextSize(GlobalClass.RatioX(14));
            btnSegmentScene.setTextSize(GlobalClass.RatioX(14));
            btnSegmentSchedule.setTextSize(GlobalClass.RatioX(14));
        } else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(btnBack, GlobalClass.RatioX(14));

            btnSegmentTempTime.setDrawableHeight(GlobalClass.RatioY(60));

            btnSegmentTempTime.setTextSize(GlobalClass.RatioX(18));
            btnSegmentScene.setTextSize(GlobalClass.RatioX(18));
            btnSegmentSchedule.setTextSize(GlobalClass.RatioX(18));
        }


        btnBack.setOnClickListener(this);
        btnSyncTime.setOnClickListener(this);

        // The fragments are kept as fields so reloadView can call refreshData on them directly.
        bicCamTempTimeFragment = new BicCamTempTimeFragment();
        bicCamSceneFragment = new BicCamSceneFragment();
        bicCamScheduleFragment = new BicCamScheduleFragment();

        // The order of addFragment fixes the page index: temp-time is 0, scene 1, schedule 2,
        // which the branches in reloadView and the tab positions rely on.
        ViewPager2FragmentAdapter adapter = new ViewPager2FragmentAdapter(BicCamActivity.this);
        adapter.addFragment(bicCamTempTimeFragment);
        adapter.addFragment(bicCamSceneFragment);
        adapter.addFragment(bicCamScheduleFragment);

        //建立Button與ViewPager的交互
        vpBicCamType.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every fragment retained off screen instead of
        // recreated when the user pages away.
        vpBicCamType.setOffscreenPageLimit(3);
        vpBicCamType.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                GlobalClass.myLoge(TAG, "onPageSelected Now position:" + position);
                nowPagePosition = position;
                // The tab is moved only when it differs, so if moving it fires its listener, that
                // listener finds the pager already at the same position and the two callbacks do
                // not loop.
                if (btnBicCamType.getPosition() != position) {
                    btnBicCamType.setPosition(position, true);
                }

                // reloadview
                reloadView();
            }
        });

        btnBicCamType.setOnPositionChangedListener(position -> {
            GlobalClass.myLoge(TAG, "btnBeacon Now position:" + position);
            // Same guard as in onPageSelected, in the other direction.
            if (vpBicCamType.getCurrentItem() != position) {
                vpBicCamType.setCurrentItem(position, true);
            }
        });
    }

    @Override
    protected void initView() {
        mHandler = new Handler();

        deviceStatusDataList = new ArrayList<>();
    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bic_cam;
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
        // Stop get device status process.
        if (GlobalClass.nowLsbuWebServer != null) {
            // Polling is stopped before the list is rebuilt, and the rebuild is handed to a global
            // DispatchQueue so the node loop does not run on the calling thread.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
        }

        DispatchQueue.global(80009).async(() -> {
            queryDevices();
            return null;
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Either id is accepted, so both the layout's back button and the navigation back arrow
        // stop polling before onBackToPrev leaves the screen.
        if (id == R.id.btnBack || id == R.id.navi_leftbtn_backarrow) {
            GlobalClass.myLoge(TAG + "btnBack", "btnBack");
            // Stop get device status process.
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            }
            onBackToPrev();
        } else if (id == R.id.btnSyncTime) {
            // When no web server is selected, the tap does nothing.
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
            }
        }
    }

    /**
     * Copies each node's unicast address, name and product name, along with the node itself, into
     * a new DeviceStatusData. Clearing first means repeated resumes never duplicate entries, and
     * an empty node list leaves the list empty.
     */
    private void queryDevices() {
        deviceStatusDataList.clear();
        for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
            NodeInfo beacon = GlobalClass.mNodesList.get(i);
            DeviceStatusData deviceStatusData = new DeviceStatusData();
            deviceStatusData.setUnicastAddr(beacon.getUnicastAddress());
            deviceStatusData.setDeviceName(beacon.getName());
            deviceStatusData.setDefaultName(beacon.getProductName());
            deviceStatusData.setNodeInfo(beacon);

            deviceStatusDataList.add(deviceStatusData);
        }
    }

    // ReloadView
    private void reloadView() {
        // Positions outside 0 to 2 change nothing. Example: tapping the scene tab gives 1, hides
        // the sync button, sets sceneCount to 0 and refreshes the scene fragment, so later
        // showSceneCount calls count from 1.
        if (nowPagePosition == 0) {
            btnSyncTime.setVisibility(View.VISIBLE);
            resetTempTimeCount();
            bicCamTempTimeFragment.refreshData();
        } else if (nowPagePosition == 1) {
            btnSyncTime.setVisibility(View.INVISIBLE);
            resetSceneCount();
            bicCamSceneFragment.refreshData();
        } else if (nowPagePosition == 2) {
            btnSyncTime.setVisibility(View.INVISIBLE);
            resetScheduleCount();
            bicCamScheduleFragment.refreshData();
        }
    }

    protected void resetTempTimeCount() {
        this.tempTimeCount = 0;
    }

    /**
     * Adds one and rewrites the label as the tab string followed by the count in brackets; after a
     * reset, three calls give "(3)". A reset alone does not rewrite the label, so the old count
     * stays visible until the next call.
     */
    protected void showTempTimeCount() {
        this.tempTimeCount++;
        btnSegmentTempTime.setText(myActivity.getString(R.string.bic_cam_segment_temp_time) + "(" + tempTimeCount + ")");
    }

    protected void resetSceneCount() {
        this.sceneCount = 0;
    }

    /**
     * Same pattern as showTempTimeCount, for the scene tab.
     */
    protected void showSceneCount() {
        this.sceneCount++;
        btnSegmentScene.setText(myActivity.getString(R.string.bic_cam_segment_scene) + "(" + sceneCount + ")");
    }

    protected void resetScheduleCount() {
        this.scheduleCount = 0;
    }

    /**
     * Same pattern as showTempTimeCount, for the schedule tab.
     */
    protected void showScheduleCount() {
        this.scheduleCount++;
        btnSegmentSchedule.setText(myActivity.getString(R.string.bic_cam_segment_schedule) + "(" + scheduleCount + ")");
    }
}
