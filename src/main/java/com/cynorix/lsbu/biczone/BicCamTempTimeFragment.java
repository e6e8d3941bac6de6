/*
 * Shows each device's temperature and clock in a searchable list, and reads them from the devices
 * one node at a time. When the view is created on the first page, a timer polls the host
 * activity's device list, fills the adapter and starts a walk. Pull-to-refresh and tapping a row
 * also start a walk. A walk builds a node queue and sends one request; each reply updates the
 * shared status list and the adapter, then waits 500 ms before asking the next node. Every
 * callback and delayed step captures walkGeneration, so a newer walk silently replaces an older
 * one.
 */
package com.cynorix.lsbu.biczone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.BicCamTempTimeAdapter;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.DeviceStatusData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Use the {@link BicCamTempTimeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BicCamTempTimeFragment extends Fragment {

    /**
     * Both are set in onAttach: the application-wide context, and the host cast to BicCamActivity,
     * whose device list and counters this fragment reads and updates.
     */
    private Context myContext;
    private BicCamActivity myActivity;
    private String TAG = getClass().getSimpleName();

    @BindView(R.id.rl_search_View)
    RelativeLayout rlSearchView;
    @BindView(R.id.sv_temp_time)
    SearchView svTempTime;
    @BindView(R.id.srl_temp_time_info)
    SwipeRefreshLayout srlTempTimeInfo;
    @BindView(R.id.rv_temp_time_info_list)
    SwipeRecyclerView rvTempTimeInfoList;

    private BicCamTempTimeAdapter bicCamTempTimeAdapter;

    /**
     * Passed to the command manager with each request and used for the 500 ms delay between nodes,
     * so steps run on the looper of the thread that constructed the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Queue of nodes for the current walk; nodeIndex is the next position to request and
     * nodeTotalCount is the queue size taken when the walk starts.
     */
    private List<NodeInfo> zeroFirstNodes = new ArrayList<>();

    private int nodeIndex = 0;
    private int nodeTotalCount = 0;
    /**
     * Bumped each time a new walk starts; replies and delayed steps of an older walk are ignored.
     */
    private int walkGeneration = 0;


    public BicCamTempTimeFragment() {
        // Required empty public constructor
    }

    public static BicCamTempTimeFragment newInstance() {
        return
                new BicCamTempTimeFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GlobalClass.myLoge(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_bic_cam_temp_time, container, false);

        ButterKnife.bind(this, view);

        // This listener only runs on later text changes, by which time the adapter created below
        // exists; returning false on submit leaves submission to SearchView's default handling.
        svTempTime.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextChange(String newText) {
                bicCamTempTimeAdapter.getFilter().filter(newText);
                return true;
            }

            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        srlTempTimeInfo.setOnRefreshListener(mRefreshListener);


        bicCamTempTimeAdapter = new BicCamTempTimeAdapter(myActivity);
        rvTempTimeInfoList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvTempTimeInfoList.addItemDecoration(new androidx.recyclerview.widget.DividerItemDecoration(myActivity, androidx.recyclerview.widget.DividerItemDecoration.VERTICAL));
        rvTempTimeInfoList.setItemViewSwipeEnabled(false);
        rvTempTimeInfoList.setSwipeItemMenuEnabled(false);

        rvTempTimeInfoList.setAdapter(bicCamTempTimeAdapter);

        setupUI(rvTempTimeInfoList);

        // Tapping a row rebuilds the queue with just that row's node and starts a one-node walk,
        // which cancels any walk already in progress.
        bicCamTempTimeAdapter.setOnItemClickListener((LsbuDeviceStatusData) -> {
            zeroFirstNodes.clear();
            zeroFirstNodes.add(LsbuDeviceStatusData.getNodeInfo());
            if (zeroFirstNodes.size() > 0) {
                walkGeneration++;
                nodeIndex = 0;
                nodeTotalCount = zeroFirstNodes.size();
                execReadTimeTemp();
            }
        });

        return view;
    }

    /**
     * Walks the view tree recursively and gives every non-EditText view a touch listener that
     * moves focus to the search container and hides the keyboard; returning false lets the touch
     * still reach the view's own handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupUI(View view) {

        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                rlSearchView.requestFocus();
                myActivity.hideKeyboard(view);
                return false;
            });
        }

        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other activity.
        myActivity = (BicCamActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "onResume");
        super.onResume();

    }

    // 初始化物件及物件的參數
    private void initView() {

        GlobalClass.myLoge(TAG, "initView");
        // Only the first page starts the initial load here, and refreshData runs through a
        // background DispatchQueue rather than directly in this call.
        if (myActivity.nowPagePosition == 0) {

            DispatchQueue.global(80010)
                    .async(() -> {
                        refreshData();
                        return null;
                    });
        }
    }

    protected void refreshData() {

        GlobalClass.myLoge(TAG, "refreshData");

        // Polls every 500 ms for up to 5 s, about ten checks, waiting for the host activity to
        // fill deviceStatusDataList; if the list stays empty, onFinish only logs and no walk
        // starts.
        CountDownTimer mCountDownTimer = new CountDownTimer(5000, 500) { //倒數tick 500ms
            @Override
            public void onTick(long millisUntilFinished) {

                if (myActivity.deviceStatusDataList != null &&
                        myActivity.deviceStatusDataList.size() > 0) {
                    bicCamTempTimeAdapter.refresh(myActivity.deviceStatusDataList);

                    // 讀取溫度及時間
                    readTimeTempStatus();

                    // Stopping the timer on the first non-empty tick means the list is loaded and
                    // the walk started only once per timer.
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                GlobalClass.myLoge(TAG, "Finish");
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Builds the queue by priority: nodes whose temperature is 0, or else nodes with no date/time,
     * or else every node. For example, with temperatures 21, 0 and 0 only the last two are queued;
     * with all temperatures set and one null time, only that node is. An empty device list gives
     * an empty queue and no walk.
     */
    private void readTimeTempStatus() {
        GlobalClass.myLoge(TAG, "readTimeTempStatus");

        zeroFirstNodes.clear();
        for (int i = 0; i < myActivity.deviceStatusDataList.size(); i++) {
            DeviceStatusData nowDeviceStatusData = myActivity.deviceStatusDataList.get(i);
            if (nowDeviceStatusData.getTemperature() == 0) {
                zeroFirstNodes.add(nowDeviceStatusData.getNodeInfo());
            }
        }

        if (zeroFirstNodes.size() == 0) {
            for (int i = 0; i < myActivity.deviceStatusDataList.size(); i++) {
                DeviceStatusData nowDeviceStatusData = myActivity.deviceStatusDataList.get(i);
                if (nowDeviceStatusData.getDateTime() == null) {
                    zeroFirstNodes.add(nowDeviceStatusData.getNodeInfo());
                }
            }
        }

        if (zeroFirstNodes.size() == 0) {
            for (int i = 0; i < myActivity.deviceStatusDataList.size(); i++) {
                DeviceStatusData nowDeviceStatusData = myActivity.deviceStatusDataList.get(i);
                zeroFirstNodes.add(nowDeviceStatusData.getNodeInfo());
            }
        }

        GlobalClass.myLoge(TAG, "zeroFirstNodes.size():" + zeroFirstNodes.size());

        if (zeroFirstNodes.size() > 0) {
            // Bumping the generation makes replies and pending steps of any earlier walk be
            // ignored, so two walks never advance the shared nodeIndex together.
            walkGeneration++;
            nodeIndex = 0;
            nodeTotalCount = zeroFirstNodes.size();
            execReadTimeTemp();
        }
    }

    private void execReadTimeTemp() {
        // Ends the walk once nodeIndex reaches nodeTotalCount. The generation is captured so that
        // a reply arriving after a newer walk has started is dropped. If no web server is set,
        // nothing is sent and no next step is scheduled, so the walk stops at this node.
        if (nodeIndex < nodeTotalCount) {
            NodeInfo nowNodeInfo = zeroFirstNodes.get(nodeIndex);
            final int walk = walkGeneration;
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceTimeTemp(mStatusMessage -> {
                    if (walk == walkGeneration) {
                        GetDeviceTimeTempMsg(mStatusMessage);
                    }
                }, nowNodeInfo);
            }
        }
    }

    /**
     * Applies one reply by matching it to the status list by unicast address. Only a match with a
     * true status updates that row's time and temperature, the adapter row and the activity's
     * counter. In every case the next node is requested 500 ms later, so an unmatched or failed
     * reply still advances the walk.
     */
    private void GetDeviceTimeTempMsg(LsbuSettingStatusMessage mStatusMessage) {

        int matchIndex = findDeviceStatusDataIndex(mStatusMessage.getDeviceAddress());
        if (matchIndex > -1 && mStatusMessage.isStatus()) {

            Date nowTime = mStatusMessage.getDeviceTime();
            int nowTemp = mStatusMessage.getTemperature();

            DeviceStatusData nowDeviceStatusData = myActivity.deviceStatusDataList.get(matchIndex);
            nowDeviceStatusData.setDateTime(nowTime);
            nowDeviceStatusData.setTemperature(nowTemp);
            bicCamTempTimeAdapter.refreshItem(nowDeviceStatusData);
            myActivity.showTempTimeCount();
        }

        final int walk = walkGeneration;
        mHandler.postDelayed(() -> {
            if (walk != walkGeneration) {
                return;
            }
            nodeIndex++;
            execReadTimeTemp();
        }, 500);
    }

    /**
     * Linear scan that returns the index of the first entry with the given unicast address, or -1
     * if none matches.
     */
    private int findDeviceStatusDataIndex(int mAddress) {
        // 找到專案的燈具資料列表中index
        int matchIndex = -1;
        for (int j = 0; j < myActivity.deviceStatusDataList.size(); j++) {
            if (myActivity.deviceStatusDataList.get(j).getUnicastAddr() == mAddress) {
                matchIndex = j;
                break;
            }
        }

        return matchIndex;
    }

    private final SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The spinner is hidden after a fixed 1 s, independent of the walk, which keeps
            // running node by node. The count is reset before the new walk starts, so the
            // activity's counter reflects only this walk's replies.
            rvTempTimeInfoList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srlTempTimeInfo.setRefreshing(false);
                }
            }, 1000);

            //重置讀取溫度及時間的顯示數量
            myActivity.resetTempTimeCount();

            // 讀取溫度及時間
            readTimeTempStatus();
        }
    };

}
