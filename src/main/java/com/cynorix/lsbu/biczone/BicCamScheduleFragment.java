/*
 * Shows stored light schedules grouped under each mesh device, with a search box and
 * pull-to-refresh. refreshData loads schedule rows from the database on a background queue, then
 * readData waits on the main thread for the host activity's device list. filterSchedules then
 * builds a flat row list plus section headers for the two adapters, and readScheduleStatus asks
 * each device, one at a time, which schedules it holds. Each reply rewrites that device's check
 * marks and header text. All list fields and the read cursor are touched on the main thread, and
 * readGeneration discards replies from a superseded read pass.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.BicCamDetailAdapter;
import com.cynorix.lsbu.biczone.adapter.BicCamSectionedAdapter;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.CamCheckData;
import com.cynorix.lsbu.biczone.service.model.DeviceStatusData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BicCamScheduleFragment extends Fragment {

    private String TAG = this.getClass().getSimpleName();
    private Context myContext;
    private BicCamActivity myActivity;

    @BindView(R.id.rl_search_View)
    RelativeLayout rlSearchView;

    @BindView(R.id.sv_schedule)
    SearchView svSchedule;

    @BindView(R.id.srl_schedule_info)
    SwipeRefreshLayout srlScheduleInfo;

    @BindView(R.id.rv_schedule_info_list)
    SwipeRecyclerView rvScheduleInfoList;

    private SceneScheduleDao sceneScheduleDao;

    private Handler mHandler = new Handler();

    private BicCamDetailAdapter bicCamDetailAdapter;
    private BicCamSectionedAdapter bicCamSectionedAdapter;
    private List<BicCamSectionedAdapter.Section> sections;

    /**
     * Keyed by device unicast address; insertion order follows deviceStatusDataList, so it fixes
     * the order of sections on screen. A duplicate address collapses into one key.
     */
    private LinkedHashMap<Integer, List<CamCheckData>> deviceIndexScheduleMap = new LinkedHashMap<>();
    /**
     * Working copy of the activity's device list, narrowed by the search text; replies from
     * devices are looked up in and written back to this list.
     */
    private List<DeviceStatusData> deviceStatusDataList = new ArrayList<>();

    private List<CamCheckData> allSchedules = new ArrayList<>();
    private List<CamCheckData> filterSchedules = new ArrayList<>();
    /**
     * Flat list of every displayed row, in section order; its indices must line up with each
     * Section's first position.
     */
    private List<CamCheckData> allCamCheckDataList = new ArrayList<>();
    
    /**
     * Nodes queued for the current read pass, consumed in order by execReadSchedules through
     * nodeIndex.
     */
    private List<NodeInfo> zeroFirstNodes = new ArrayList<>();
    private int nodeIndex = 0;
    private int nodeTotalCount = 0;
    /**
     * Incremented at the start of each read pass; callbacks capture the value and drop themselves
     * if it has moved on.
     */
    private int readGeneration = 0;
    
    private String queryText = "";
    
    public static BicCamScheduleFragment newInstance() {
        BicCamScheduleFragment fragment = new BicCamScheduleFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bic_cam_schedule, container, false);
        ButterKnife.bind(this, view);

        svSchedule.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // on every text change.
                queryText = query;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryText = newText;
                filterSchedules(newText);
                return true;
            }
        });

        srlScheduleInfo.setOnRefreshListener(mRefreshListener);
        rvScheduleInfoList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvScheduleInfoList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvScheduleInfoList.setItemViewSwipeEnabled(false);
        rvScheduleInfoList.setSwipeItemMenuEnabled(false);

        setupUI(rvScheduleInfoList);

        return view;
    }

    /**
     * Walks the view tree from the given view so that touching any non-EditText view moves focus
     * to the search container and hides the keyboard. It covers only children present when called.
     */
    private void setupUI(View view) {
        if(!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    rlSearchView.requestFocus();
                    myActivity.hideKeyboard(view);
                    // False lets the touch continue to the list, so scrolling and clicks still
                    // work.
                    return false;
                }

            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
                View innerView = ((ViewGroup)view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with a ClassCastException if the host activity is not a BicCamActivity, because
        // its device list and keyboard helpers are required.
        myActivity = (BicCamActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView(){
        GlobalClass.myLoge(TAG, "init");

        sceneScheduleDao = new SceneScheduleDao(myActivity);

        bicCamDetailAdapter = new BicCamDetailAdapter(myActivity);
        bicCamSectionedAdapter = new BicCamSectionedAdapter(myActivity, bicCamDetailAdapter);

        rvScheduleInfoList.setAdapter(bicCamSectionedAdapter);
    }

    /**
     * Database work runs off the main thread; the inner post runs readData on the main thread
     * after queryAllSchedules has queued its own assignment of allSchedules to the main queue.
     */
    protected void refreshData(){
        GlobalClass.myLoge(TAG, "refreshData");
        DispatchQueue.global().async(()->{
            queryAllSchedules();
            DispatchQueue.main().async(()->{
                readData();
                return null;
            });
            return null;
        });
    }

    private void readData(){
        // Polls every 500 ms for up to 5 s, with the first tick at start, so there are roughly ten
        // chances for the activity's device list to fill. The first tick that sees devices builds
        // the list, starts the device reads and cancels the timer. If none arrive, only "Finish"
        // is logged.
        new CountDownTimer(5000, 500) {

            public void onTick(long millisUntilFinished) {
                if(myActivity.deviceStatusDataList != null && myActivity.deviceStatusDataList.size() > 0){
                    filterSchedules(queryText);
                    readScheduleStatus();
                    cancel();
                }
            }

            public void onFinish() {
                GlobalClass.myLoge(TAG, "Finish");
            }

        }.start();
    }

    /**
     * Joins each schedule detail row to its parent schedule by id to get a display name; a detail
     * with no matching parent gets an empty name. Rows are sorted by detail id, then schedule id,
     * and the sorted list is handed to allSchedules on the main thread.
     */
    private void queryAllSchedules(){
        List<SceneScheduleModel> sceneScheduleModels = sceneScheduleDao.findAll();
        List<SceneScheduleDetailModel> sceneScheduleDetailModels = sceneScheduleDao.findDetailAll();

        List<CamCheckData> schedules = new ArrayList<>();
        for(SceneScheduleDetailModel sceneScheduleDetailModel: sceneScheduleDetailModels) {
            String sn = "";
            for (int j = 0; j < sceneScheduleModels.size(); j++) {
                if(sceneScheduleModels.get(j).getId() == sceneScheduleDetailModel.getScheduleId()) {
                    sn = sceneScheduleModels.get(j).getScheduleName();
                    break;
                }
            }

            CamCheckData camCheckData = new CamCheckData();
            camCheckData.setMain(sn);
            camCheckData.setSub(""+sceneScheduleDetailModel.getScheduleNum());
            camCheckData.setSubInt(sceneScheduleDetailModel.getScheduleNum());
            camCheckData.setUnicastAddr(sceneScheduleDetailModel.getSingleAddress());
            // Stored rows start unchecked; check state comes only from device reports in
            // filterSchedules.
            camCheckData.setChecked(false);
            camCheckData.setDataId1(sceneScheduleDetailModel.getId());
            camCheckData.setDataId2(sceneScheduleDetailModel.getScheduleId());
            schedules.add(camCheckData);
        }

        schedules.sort(Comparator.comparing(CamCheckData::getDataId1).thenComparing(CamCheckData::getDataId2));
        DispatchQueue.main().async(()->{
            allSchedules = schedules;
            return null;
        });
    }

    /**
     * Rebuilds everything shown from allSchedules and the activity's device list, so it must run
     * on the main thread after both are loaded. Matching is a case-sensitive substring test on the
     * schedule name.
     */
    private void filterSchedules(String queryText){
        sections = new ArrayList<>();
        allCamCheckDataList.clear();

        filterSchedules.clear();
        if (TextUtils.isEmpty(queryText)) {
            filterSchedules.addAll(allSchedules);
        } else {
            for(int i = 0; i < allSchedules.size(); i++){
                CamCheckData camCheckData = allSchedules.get(i);
                if(camCheckData.getMain().contains(queryText)){
                    filterSchedules.add(camCheckData);
                }
            }
        }

        // With a query, only devices that own at least one matching schedule are kept, so devices
        // with no hits lose their section.
        deviceStatusDataList.clear();
        if (TextUtils.isEmpty(queryText)) {
            deviceStatusDataList.addAll(myActivity.deviceStatusDataList);
        } else {
            for(int i = 0; i < myActivity.deviceStatusDataList.size(); i++){
                DeviceStatusData deviceStatusData = myActivity.deviceStatusDataList.get(i);
                for(int j = 0; j < filterSchedules.size(); j++) {
                    if(filterSchedules.get(j).getUnicastAddr() == deviceStatusData.getUnicastAddr()){
                        deviceStatusDataList.add(deviceStatusData);
                        break;
                    }
                }
            }
        }

        deviceIndexScheduleMap.clear();
        // create data structure
        if(deviceStatusDataList.size() > 0) {
            for (DeviceStatusData deviceStatusData : deviceStatusDataList) {
                List<CamCheckData> camCheckDataList = new ArrayList<>();
                deviceIndexScheduleMap.put(deviceStatusData.getUnicastAddr(), camCheckDataList);
            }

            for (CamCheckData camCheckData : filterSchedules) {
                if(deviceIndexScheduleMap.get(camCheckData.getUnicastAddr()) == null)
                    continue;

                List<CamCheckData> camCheckDataList = deviceIndexScheduleMap.get(camCheckData.getUnicastAddr());
                boolean hasChecked = false;
                // only the first device with a matching address is checked
                for (int i = 0; i < deviceStatusDataList.size(); i++) {
                    DeviceStatusData deviceStatusData = deviceStatusDataList.get(i);
                    if(deviceStatusData.getUnicastAddr() != camCheckData.getUnicastAddr())
                        continue;

                    if(deviceStatusData.getScheduleNumbers() != null && deviceStatusData.getScheduleNumbers().contains(camCheckData.getSubInt())) {
                        hasChecked = true;
                    }
                    break;
                }

                // Rows are copied so that setting the check flag never changes the shared
                // allSchedules entries.
                CamCheckData newCamCheckData = new CamCheckData();
                newCamCheckData.setMain(camCheckData.getMain());
                newCamCheckData.setSub(camCheckData.getSub());
                newCamCheckData.setSubInt(camCheckData.getSubInt());
                newCamCheckData.setUnicastAddr(camCheckData.getUnicastAddr());
                newCamCheckData.setChecked(hasChecked);

                camCheckDataList.add(newCamCheckData);

                deviceIndexScheduleMap.put(camCheckData.getUnicastAddr(), camCheckDataList);
            }
        }

        // Each section takes one header position plus its rows. Example: device A with 3 rows and
        // device B with 2 gives sections at positions 0 and 4.
        int sectionFirstPosition = 0;
        for (Map.Entry<Integer, List<CamCheckData>> mapElement : deviceIndexScheduleMap.entrySet()) {
            GlobalClass.myLoge(TAG, "key:"+mapElement.getKey()+",value:"+mapElement.getValue());

            allCamCheckDataList.addAll(mapElement.getValue());

            DeviceStatusData targetDeviceStatusData = null;
            for(DeviceStatusData deviceStatusData: deviceStatusDataList) {
                if (deviceStatusData.getUnicastAddr() == mapElement.getKey()) {
                    targetDeviceStatusData = deviceStatusData;
                    break;
                }
            }

            if(targetDeviceStatusData != null) {
                List<String> strScheduleList = new ArrayList<>();
                if (targetDeviceStatusData.getScheduleNumbers() != null) {
                    for (int i = 0; i < targetDeviceStatusData.getScheduleNumbers().size(); i++) {
                        // Negative numbers are left out of the header text.
                        if (targetDeviceStatusData.getScheduleNumbers().get(i) >= 0)
                            strScheduleList.add("" + targetDeviceStatusData.getScheduleNumbers().get(i));
                    }
                }

                String strSchedules;
                if (strScheduleList.size() > 0) {
                    strSchedules = Utils.join(strScheduleList, ", ");
                } else {
                    strSchedules = myActivity.getString(R.string.common_have_no);
                }

                sections.add(new BicCamSectionedAdapter.Section(sectionFirstPosition, targetDeviceStatusData.getDeviceName(), strSchedules, targetDeviceStatusData.getUnicastAddr()));

                if (mapElement.getValue().size() > 0) {
                    sectionFirstPosition += mapElement.getValue().size();
                }

                sectionFirstPosition += 1;
            }
        }

        bicCamDetailAdapter.refresh(allCamCheckDataList);

        GlobalClass.myLoge(TAG, "sections.size():" + sections.size());
        GlobalClass.myLoge(TAG, "allCamCheckDataList.size():" + allCamCheckDataList.size());

        // Sized exactly, so toArray fills this array instead of allocating a new one.
        BicCamSectionedAdapter.Section[] dummy = new BicCamSectionedAdapter.Section[sections.size()];

        bicCamSectionedAdapter.setSections(sections.toArray(dummy));
    }

    /**
     * Builds the read queue. Only devices whose schedule list is known to be empty (non-null and
     * size 0) are read; devices with a null list are skipped in that pass. If no device has an
     * empty list, every device is queued. Bumping readGeneration cancels any chain still running
     * from an earlier call.
     */
    private void readScheduleStatus(){
        zeroFirstNodes.clear();
        for(int i = 0; i < deviceStatusDataList.size(); i++) {
            DeviceStatusData deviceStatusData = deviceStatusDataList.get(i);
            if(deviceStatusData.getScheduleNumbers() != null && deviceStatusData.getScheduleNumbers().size() == 0){
                zeroFirstNodes.add(deviceStatusData.getNodeInfo());
            }
        }

        if(zeroFirstNodes.size() == 0) {
            for (int i = 0; i < deviceStatusDataList.size(); i++) {
                DeviceStatusData deviceStatusData = deviceStatusDataList.get(i);
                zeroFirstNodes.add(deviceStatusData.getNodeInfo());
            }
        }

        GlobalClass.myLoge(TAG, "zeroFirstNodes.size():"+zeroFirstNodes.size());
        if(zeroFirstNodes.size() > 0){
            readGeneration++;
            nodeIndex = 0;
            nodeTotalCount = zeroFirstNodes.size();
            execReadSchedules();
        }
    }

    //==============================================================================================
    //= Read All Schedules
    //==============================================================================================
    private void execReadSchedules(){
        // Requests run strictly one after another. The next one is started only from the reply
        // handler, so the chain stops if the web server is absent or if a reply never comes.
        if((nodeIndex) < nodeTotalCount){
            NodeInfo node = zeroFirstNodes.get(nodeIndex);
            if(GlobalClass.nowLsbuWebServer != null) {
                final int generation = readGeneration;
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceSchedules(lsbuSettingStatusMessage -> {
                    if (generation == readGeneration) GetDeviceSchedulesMsg(lsbuSettingStatusMessage);
                }, node);
            }
        }
    }

    /**
     * Applies one device's reported schedule numbers to the row checks, the section header and the
     * stored device data, but only when the reply is a success for a listed device. A reply
     * carrying a null list ends the chain. Any other reply advances to the next node after 500 ms.
     */
    private void GetDeviceSchedulesMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        int deviceId = lsbuSettingStatusMessage.getDeviceAddress();
        if(lsbuSettingStatusMessage.getScheduleNumbers() != null) {
            int deviceIdx = findDeviceStatusDataIndex(deviceId);
            if(deviceIdx > -1) {
                if(lsbuSettingStatusMessage.isStatus()) {
                    ArrayList<Integer> scheduleNumbers = lsbuSettingStatusMessage.getScheduleNumbers();

                    List<String> strScheduleList = new ArrayList<>();
                    ArrayList<Integer> checkList = new ArrayList<>();
                    for (int i = 0; i < scheduleNumbers.size(); i++) {
                        strScheduleList.add("" + scheduleNumbers.get(i));
                        checkList.add(scheduleNumbers.get(i));
                    }
                    bicCamDetailAdapter.updateCheckData(deviceId, checkList);

                    String strSchedules;
                    if (strScheduleList.size() > 0) {
                        strSchedules = Utils.join(strScheduleList, ", ");
                    } else {
                        strSchedules = myActivity.getString(R.string.common_have_no);
                    }
                    bicCamSectionedAdapter.updateSection(deviceId, strSchedules);

                    deviceStatusDataList.get(deviceIdx).setScheduleNumbers(scheduleNumbers);

                    myActivity.showScheduleCount();
                }
            }

            final int generation = readGeneration;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A pass restarted during the delay owns nodeIndex now, so this stale step
                    // must not advance it.
                    if (generation != readGeneration) return;
                    nodeIndex++;
                    execReadSchedules();
                }
            }, 500);
        }
    }

    /**
     * Returns the first device with the given unicast address, or -1 when none matches.
     */
    private int findDeviceStatusDataIndex(int deviceId){
        for(int i = 0; i < deviceStatusDataList.size(); i++) {
            if(deviceStatusDataList.get(i).getUnicastAddr() == deviceId)
                return i;
        }
        return -1;
    }

    /**
     * Hides the spinner after a fixed second whatever the outcome. It resets the activity's
     * schedule count and rereads device schedules using the current device list, without reloading
     * the database.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            rvScheduleInfoList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srlScheduleInfo.setRefreshing(false);// 不管下拉刷新成功不成功，Loading这个进度都应该取消。
                }
            }, 1000);
            myActivity.resetScheduleCount();
            readScheduleStatus();
        }

    };
}
