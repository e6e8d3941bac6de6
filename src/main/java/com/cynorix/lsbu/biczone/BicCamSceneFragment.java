/*
 * Shows the stored scenes grouped under each mesh device, narrows them by the search text, and
 * reads every device's current scene list one device at a time so the section titles and
 * checkmarks match the hardware. refreshData loads scene rows on a background queue and then calls
 * readData on the main queue. readData waits for the activity's device list, then calls
 * filterScenes to build the sections and readSceneStatus to start the chain of reads. Each reply
 * goes to GetDeviceScenesMsg, which updates both adapters and schedules the next read.
 * readGeneration is shared by these steps so that a newer run drops replies and delayed steps left
 * over from an older one.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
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

/**
 * BicCam Scene Setting
 */
public class BicCamSceneFragment extends Fragment {

    private String TAG = getClass().getSimpleName();

    private Context myContext;
    private BicCamActivity myActivity;

    private BicCamDetailAdapter bicCamDetailAdapter;
    private BicCamSectionedAdapter bicCamSectionedAdapter;
    /**
     * Rebuilt by every filterScenes call; each Section records where its header sits in the
     * flattened list of headers and items.
     */
    private List<BicCamSectionedAdapter.Section> sections;

    private SceneMainDao sceneMainDao;
    /**
     * Holds this fragment's own copy of the activity's device list, narrowed by the query.
     * readSceneStatus and findDeviceStatusDataIndex work on this copy, and GetDeviceScenesMsg
     * writes fresh scene numbers into it.
     */
    private List<DeviceStatusData> deviceStatusDataList = new ArrayList<>();
    /**
     * Written only by the block that queryAllScenes posts to the main queue.
     */
    private List<SceneSingleDetailModel> allScenes = new ArrayList<>();
    private List<SceneSingleDetailModel> filterScenes = new ArrayList<>();
    /**
     * Keyed by unicast address. Insertion order follows deviceStatusDataList, so sections and
     * their items come out in device order.
     */
    private LinkedHashMap<Integer, List<CamCheckData>> deviceIndexSceneMap = new LinkedHashMap<>();
    private List<CamCheckData> allCamCheckDataList = new ArrayList<>();

    /**
     * Devices to query in sequence. nodeIndex is the cursor into this list and nodeTotalCount is
     * its size when the run started.
     */
    private List<NodeInfo> zeroFirstNodes = new ArrayList<>();
    private int nodeIndex = 0;
    private int nodeTotalCount = 0;
    /**
     * Incremented by each readSceneStatus. Callbacks and delayed steps that captured an older
     * value return without doing anything, so an old chain cannot advance the shared nodeIndex of
     * a new one.
     */
    private int readGeneration = 0;

    /**
     * Used both for the 500 ms gap between reads and as the handler passed to the command manager.
     */
    private Handler mHandler = new Handler();
    /**
     * Remembered so that readData can reapply the current filter after the data reloads.
     */
    private String queryText = "";

    @BindView(R.id.rl_search_View)
    RelativeLayout rlSearchView;
    @BindView(R.id.sv_scene)
    SearchView svScene;
    @BindView(R.id.srl_scene_info)
    SwipeRefreshLayout srlSceneInfo;
    @BindView(R.id.rv_scene_info_list)
    SwipeRecyclerView rvSceneInfoList;

    public BicCamSceneFragment() {
    }

    public static BicCamSceneFragment newInstance() {
        return new BicCamSceneFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bic_cam_scene, container, false);
        ButterKnife.bind(this, view);

        // A text change re-filters at once. Submit only stores the text and returns false, so
        // SearchView's default submit handling still runs.
        svScene.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                queryText = query;
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryText = newText;
                filterScenes(newText);
                return true;
            }
        });

        // 更新設定
        srlSceneInfo.setOnRefreshListener(mRefreshListener);
        // 設定 RecyclerView 是垂直排列 Linear
        rvSceneInfoList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));

        // Rows get divider lines, and swipe-to-delete and swipe menus are turned off because rows
        // only show state.
        rvSceneInfoList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));
        rvSceneInfoList.setItemViewSwipeEnabled(false);
        rvSceneInfoList.setSwipeItemMenuEnabled(false);

        // Touching the list moves focus to the search container and hides the keyboard. The
        // listener returns false, so the touch still reaches the list.
        setupUI(rvSceneInfoList);

        return view;
    }

    /**
     * Walks the view tree recursively. Every view that is not an EditText gets the keyboard-hiding
     * touch listener, and only children present at call time are reached.
     */
    private void setupUI(View view) {
        if (!(view instanceof EditText)) {

            view.setOnTouchListener((v, event) -> {
                //隐藏键盘
                rlSearchView.requestFocus();
                myActivity.hideKeyboard(view);
                return false;
            });
        }
        //如果是ViewGroup迭代子元素并设置其他触摸事件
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
        // The host must be a BicCamActivity, or this cast throws ClassCastException. myContext is
        // the application instance, not the activity.
        myActivity = (BicCamActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * The sectioned adapter wraps the detail adapter, so the detail items are laid out under the
     * section headers.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        sceneMainDao = new SceneMainDao(myActivity);
        bicCamDetailAdapter = new BicCamDetailAdapter(myActivity);
        bicCamSectionedAdapter = new BicCamSectionedAdapter(myActivity, bicCamDetailAdapter);
        rvSceneInfoList.setAdapter(bicCamSectionedAdapter);
    }

    /**
     * queryAllScenes posts its update of allScenes to the main queue before this inner block is
     * posted. If that queue runs blocks in order, allScenes is filled by the time readData runs.
     */
    protected void refreshData() {
        DispatchQueue.global().async(() -> {
            queryAllScenes();
            DispatchQueue.main().async(() -> {

                readData();
                return null;
            });
            return null;
        });
    }

    /**
     * Polls every 500 ms for at most 5 s, and CountDownTimer also ticks once straight after start.
     * On the first tick where the activity's device list is non-empty, it filters and starts the
     * reads, then cancels. If the list stays empty, only "Finish" is logged and nothing is built.
     */
    private void readData() {
        new CountDownTimer(5000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (myActivity.deviceStatusDataList != null && myActivity.deviceStatusDataList.size() > 0) {
                    filterScenes(queryText);
                    readSceneStatus();
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                GlobalClass.myLoge(TAG, "Finish");
            }
        }.start();
    }

    /**
     * For each main scene, fetches its detail rows and sorts them by id and then scene number. A
     * row is added unless an earlier row has the same scene number and single address, so the
     * first row in that order wins. Results are collected in a local list and handed to the main
     * queue.
     */
    private void queryAllScenes() {
        GlobalClass.myLoge(TAG, "queryAllScenes");
        List<SceneSingleDetailModel> scenes = new ArrayList<>();
        List<SceneMainModel> sceneMainModels = sceneMainDao.findAll();
        for (int i = 0; i < sceneMainModels.size(); i++) {
            SceneMainModel sceneMainModel = sceneMainModels.get(i);
            List<SceneSingleDetailModel> sceneSingleDetailModels = sceneMainDao.findSingleDetailWithSceneNum(sceneMainModel.getSceneNum());
            sceneSingleDetailModels.sort(Comparator.comparing(SceneSingleDetailModel::getId)
                    .thenComparing(SceneSingleDetailModel::getSceneNum));
            for (int j = 0; j < sceneSingleDetailModels.size(); j++) {
                SceneSingleDetailModel sceneSingleDetailModel = sceneSingleDetailModels.get(j);
                if (!findIsInAllScene(scenes, sceneSingleDetailModel.getSceneNum(), sceneSingleDetailModel.getSingleAddress())) {
                    scenes.add(sceneSingleDetailModel);
                }
            }
        }
        DispatchQueue.main().async(() -> {
            allScenes.clear();
            allScenes.addAll(scenes);
            return null;
        });
    }

    /**
     * Linear scan. Returns true on the first match of both scene number and address.
     */
    private boolean findIsInAllScene(List<SceneSingleDetailModel> scenes, int sceneNum, int singleAddress) {
        boolean result = false;
        for (int i = 0; i < scenes.size(); i++) {
            if (scenes.get(i).getSceneNum() == sceneNum && scenes.get(i).getSingleAddress() == singleAddress) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Rebuilds all derived state from allScenes and the activity's device list. The query is a
     * case-sensitive substring match on the scene name, and an empty query keeps everything. A
     * device is kept only if some filtered scene targets its unicast address. Each scene becomes a
     * CamCheckData under its device, checked when that device's last known scene numbers contain
     * it.
     */
    private void filterScenes(String queryText) {
        filterScenes.clear();
        sections = new ArrayList<>();
        deviceIndexSceneMap.clear();
        allCamCheckDataList.clear();
        if (TextUtils.isEmpty(queryText)) {
            filterScenes.addAll(allScenes);
        } else {
            for (int i = 0; i < allScenes.size(); i++) {
                SceneSingleDetailModel sceneSingleDetailModel = allScenes.get(i);
                if (sceneSingleDetailModel.getSceneName().contains(queryText)) {
                    filterScenes.add(sceneSingleDetailModel);
                }
            }
        }

        // Reads the activity's list directly, so the list must be non-null here. readData only
        // calls this after it is non-empty.
        deviceStatusDataList.clear();
        if (TextUtils.isEmpty(queryText)) {
            deviceStatusDataList.addAll(myActivity.deviceStatusDataList);
        } else {
            for (int i = 0; i < myActivity.deviceStatusDataList.size(); i++) {
                DeviceStatusData deviceStatusData = myActivity.deviceStatusDataList.get(i);
                for (int j = 0; j < filterScenes.size(); j++) {
                    if (filterScenes.get(j).getSingleAddress() == deviceStatusData.getUnicastAddr()) {
                        deviceStatusDataList.add(deviceStatusData);
                        break;
                    }
                }
            }
        }

        deviceIndexSceneMap.clear();

        // for each bicDeviceList
        // for each sceneList check is in the specific device
        if (deviceStatusDataList.size() > 0) {
            for (DeviceStatusData deviceStatusData: deviceStatusDataList) {
                List<CamCheckData> camCheckDataList = new ArrayList<>();
                deviceIndexSceneMap.put(deviceStatusData.getUnicastAddr(), camCheckDataList);
            }

            for (SceneSingleDetailModel sceneSingleDetailModel : filterScenes) {
                List<CamCheckData> camCheckDataList = deviceIndexSceneMap.get(sceneSingleDetailModel.getSingleAddress());
                // Skips scenes whose address matches no kept device.
                if (camCheckDataList == null) continue;
                boolean isChecked = false;
                for (int i = 0; i < deviceStatusDataList.size(); i++) {
                    DeviceStatusData deviceStatusData = deviceStatusDataList.get(i);
                    if (deviceStatusData.getUnicastAddr() == sceneSingleDetailModel.getSingleAddress()) {
                        if (deviceStatusData.getSceneNumbers() != null && deviceStatusData.getSceneNumbers().contains(sceneSingleDetailModel.getSceneNum())) {
                            isChecked = true;
                        }
                        break;
                    }
                }
                CamCheckData camCheckData = new CamCheckData();
                camCheckData.setMain(sceneSingleDetailModel.getSceneName());
                camCheckData.setSub(sceneSingleDetailModel.getSceneNum() + "");
                camCheckData.setSubInt(sceneSingleDetailModel.getSceneNum());
                camCheckData.setUnicastAddr(sceneSingleDetailModel.getSingleAddress());
                camCheckData.setChecked(isChecked);
                camCheckDataList.add(camCheckData);
                deviceIndexSceneMap.put(sceneSingleDetailModel.getSingleAddress(), camCheckDataList);
            }
        }

        // Make a section for each device and add its check data to the list
        int totalPackedNum = 0;
        for (Map.Entry<Integer, List<CamCheckData>> entry : deviceIndexSceneMap.entrySet()) {
            GlobalClass.myLoge(TAG, "key:" + entry.getKey() + ",value:" + entry.getValue());
            allCamCheckDataList.addAll(entry.getValue());
            DeviceStatusData deviceStatusData = null;
            for (DeviceStatusData data : deviceStatusDataList) {
                if (data.getUnicastAddr() == entry.getKey()) {
                    deviceStatusData = data;
                    break;
                }
            }
            if (deviceStatusData != null) {
                List<String> sceneNumStrList = new ArrayList<>();
                if (deviceStatusData.getSceneNumbers() != null) {
                    for (int i = 0; i < deviceStatusData.getSceneNumbers().size(); i++) {
                        // The value 0xFFFF is shown as the common_temp string, and zero or
                        // negative values are left out. For example, [0xFFFF, 3, 0] becomes the
                        // temp label followed by ", 3".
                        if (deviceStatusData.getSceneNumbers().get(i) == 0xFFFF) {
                            sceneNumStrList.add(myActivity.getString(R.string.common_temp));
                        } else if (deviceStatusData.getSceneNumbers().get(i) > 0) {
                            sceneNumStrList.add(deviceStatusData.getSceneNumbers().get(i) + "");
                        }
                    }
                }
                String sub = "";
                if (sceneNumStrList.size() > 0) {
                    sub = Utils.join(sceneNumStrList, ", ");
                } else {
                    // Have no scene
                    sub = myActivity.getString(R.string.common_have_no);
                }
                sections.add(new BicCamSectionedAdapter.Section(totalPackedNum,
                        deviceStatusData.getDeviceName(), sub, deviceStatusData.getUnicastAddr()));

                if (entry.getValue().size() > 0) {
                    totalPackedNum += (entry.getValue().size() + 1);
                } else {
                    totalPackedNum += 1;
                }
            }
        }

        // The items go in the same device order as the sections, so the header positions computed
        // above line up with them.
        bicCamDetailAdapter.refresh(allCamCheckDataList);

        GlobalClass.myLoge(TAG, "sections.size():" + sections.size());
        GlobalClass.myLoge(TAG, "allCamCheckDataList.size():" + allCamCheckDataList.size());
        BicCamSectionedAdapter.Section[] dummy = new BicCamSectionedAdapter.Section[sections.size()];
        bicCamSectionedAdapter.setSections(sections.toArray(dummy));
    }

    /**
     * Starts a new generation, which invalidates any pending chain. Devices whose scene list is
     * known to be empty (non-null with size 0) are read first, and only they are read. If there
     * are none, every device is read. Devices with a null list are not picked in the first pass.
     */
    private void readSceneStatus() {
        readGeneration++;
        zeroFirstNodes.clear();
        for (int i = 0; i < deviceStatusDataList.size(); i++) {
            DeviceStatusData deviceStatusData = deviceStatusDataList.get(i);
            if (deviceStatusData.getSceneNumbers() != null) {
                if (deviceStatusData.getSceneNumbers().size() == 0) {
                    zeroFirstNodes.add(deviceStatusData.getNodeInfo());
                }
            }
        }
        if (zeroFirstNodes.size() == 0) {
            for (int i = 0; i < deviceStatusDataList.size(); i++) {
                DeviceStatusData deviceStatusData = deviceStatusDataList.get(i);
                zeroFirstNodes.add(deviceStatusData.getNodeInfo());
            }
        }

        GlobalClass.myLoge(TAG, "zeroFirstNodes.size():" + zeroFirstNodes.size());
        if (zeroFirstNodes.size() > 0) {
            nodeIndex = 0;
            nodeTotalCount = zeroFirstNodes.size();
            execReadScenes();
        }
    }

    /**
     * Sends one request per call. The next request is triggered only from the reply path, so reads
     * never overlap. The chain stops once the cursor passes the end or when no web server is set.
     */
    private void execReadScenes() {
        if (nodeIndex < nodeTotalCount) {
            NodeInfo nodeInfo = zeroFirstNodes.get(nodeIndex);
            if (GlobalClass.nowLsbuWebServer != null) {
                final int generation = readGeneration;
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .getDeviceScenes(statusMessage -> {
                            if (generation == readGeneration) {
                                GetDeviceScenesMsg(statusMessage);
                            }
                        }, nodeInfo);
            }
        }
    }

    /**
     * Updates both adapters and this fragment's device copy from one reply, then schedules the
     * next device. A reply with status false or an unknown address still advances the chain. A
     * reply with null scene numbers schedules no next step, so the sequence ends there.
     */
    private void GetDeviceScenesMsg(LsbuSettingStatusMessage statusMessage) {
        int deviceAddress = statusMessage.getDeviceAddress();
        if (statusMessage.getSceneNumbers() != null) {
            int index = findDeviceStatusDataIndex(deviceAddress);
            if (index > -1 && statusMessage.isStatus()) {
                ArrayList<Integer> sceneNumbers = statusMessage.getSceneNumbers();
                List<String> sceneNumStrList = new ArrayList<>();
                // The checked list drops 0xFFFF and non-positive values, so the temp entry shows
                // in the title but checks no row.
                ArrayList<Integer> sceneCheckedList = new ArrayList<>();
                for (int i = 0; i < sceneNumbers.size(); i++) {
                    GlobalClass.myLoge(TAG, "sceneNumbers.get(snIdx):" + sceneNumbers.get(i));
                    if (sceneNumbers.get(i) == 0xFFFF) {
                        sceneNumStrList.add(myActivity.getString(R.string.common_temp));
                    } else if (sceneNumbers.get(i) > 0) {
                        sceneNumStrList.add(sceneNumbers.get(i) + "");
                        sceneCheckedList.add(sceneNumbers.get(i));
                    }
                }

                bicCamDetailAdapter.updateCheckData(deviceAddress, sceneCheckedList);

                String sub = "";
                if (sceneNumStrList.size() > 0) {
                    sub = Utils.join(sceneNumStrList, ", ");
                } else {
                    // Have no scene
                    sub = myActivity.getString(R.string.common_have_no);
                }

                GlobalClass.myLoge(TAG, "deviceAddress:" + deviceAddress);
                GlobalClass.myLoge(TAG, "subTitle:" + sub);
                bicCamSectionedAdapter.updateSection(deviceAddress, sub);

                // Stored so that later filtering and the next readSceneStatus see this device's
                // current scenes.
                deviceStatusDataList.get(index).setSceneNumbers(sceneNumbers);
                myActivity.showSceneCount();
            }

            final int generation = readGeneration;
            // Waits 500 ms between devices. The generation check stops a stale chain from moving
            // the cursor of a newer run.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (generation != readGeneration) {
                        return;
                    }
                    nodeIndex++;
                    execReadScenes();
                }
            }, 500);
        }
    }

    /**
     * Returns the position of the first device with this unicast address, or -1 if there is none.
     */
    private int findDeviceStatusDataIndex(int deviceAddress) {
        int result = -1;
        for (int i = 0; i < deviceStatusDataList.size(); i++) {
            if (deviceStatusDataList.get(i).getUnicastAddr() == deviceAddress) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * The spinner is hidden after 1 s whatever the progress of the reads. The scene count is reset
     * and the devices are re-read without reloading the database or re-filtering.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 更新資料
            rvSceneInfoList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srlSceneInfo.setRefreshing(false);
                }
            }, 1000);
            myActivity.resetSceneCount();
            readSceneStatus();
        }
    };
}
