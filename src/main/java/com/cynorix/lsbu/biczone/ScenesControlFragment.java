/*
 * Shows the mesh scenes as a three-column grid and turns taps on them into mesh commands. A plain
 * scene is recalled right away with two scene-recall commands, while a scene-list feature opens a
 * group panel that slides up from below. Tapping a group in that panel recalls the feature for
 * that group, and may first ask for a time. The tapped feature is kept in `tappedSceneList`
 * between the scene tap, the group tap and the time picker. Energy figures from
 * `SceneEnergyBoardModel` are written into `allScenesList` and shown again. Cell size, panel
 * height and group columns are worked out again on the first layout passes.
 */
package com.cynorix.lsbu.biczone;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.GridSpacingItemDecoration;
import com.cynorix.lsbu.biczone.adapter.SceneGridAdapter;
import com.cynorix.lsbu.biczone.adapter.SceneGroupAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListStatusModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.AvailableManualMsg;
import com.cynorix.lsbu.biczone.service.model.SceneEnergyBoardModel;
import com.cynorix.lsbu.biczone.service.scenelist.SceneListCenter;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;
import com.cynorix.lsbu.biczone.utils.BICItemTouchHelperCallback;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.TimePickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Acts as the grid adapter's listener for scene taps, the "show all" tap and the end of a drag
 * reorder; group-panel taps go to `sceneGroupOnItemClickListener` instead.
 */
public class ScenesControlFragment extends Fragment implements SceneGridAdapter.OnItemClickListener {
    private String TAG = this.getClass().getSimpleName();
    Activity myActivity;
    Context myContext;
    @BindView(R.id.recycler_view_scenes)
    RecyclerView rvScenes;
    @BindView(R.id.recycler_view_groups)
    RecyclerView rvGroups;
    @BindView(R.id.cl_group_list)
    ConstraintLayout clGroupList;
    private SceneGridAdapter sceneGridAdapter;
    private SceneGroupAdapter sceneGroupAdapter;
    /**
     * The empty list handed to the grid adapter when it is built; later data arrives through
     * `replaceData` with `allScenesList`.
     */
    private List<SceneMainModel> scenesModelList;
    private List<GroupsModel> groupInfoList;
    /**
     * Keyed by group number; the value says whether the tapped scene-list feature is enabled for
     * that group. Filled on a background queue in `showGroupCollection`, then passed to the group
     * adapter.
     */
    private HashMap<Integer, Boolean> groupOnlineMap;
    private GroupInfoDao groupInfoDao;
    private SceneListDao sceneListDao;
    private SceneMainDao sceneMainDao;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Set on every scene tap while connected, and read later by the group tap and the time picker,
     * so they act on the most recently tapped feature.
     */
    private SceneListFeature tappedSceneList;
    /**
     * Kept as a field so `reSetRvViewSize` can change the group grid's column count after layout.
     */
    private GridLayoutManager sglm2;
    /**
     * Side length in pixels of one scene or group cell; both adapters and the panel height are
     * derived from it.
     */
    private int cellItemSize;
    private int groupListHeight;
    private int dimmingTransTime = 0;
    private int dimmingTransSteps = 0;
    private int colorTransTime = 0;
    private int colorTransSteps = 0;
    /**
     * No-argument Handler, bound to the looper of the thread that builds the fragment; it delays
     * the second recall command and is passed to the command manager.
     */
    private Handler mHandler = new Handler();

    private SceneEnergyBoardModel sceneEnergyBoardModel;
    /**
     * Becomes true after "show all" is tapped and false again in `onUserVisible`; passed to
     * `replaceData` each time the grid is refilled.
     */
    private boolean isLoadMoreData = false;
    /**
     * Stops `didShowGroupCollection` from animating a panel that is already up.
     */
    private boolean groupListIsOpen = false;
    /**
     * Counts layout passes, so sizes are worked out again only on passes 0 to 4; reset in
     * `onPause` so a resume does it again.
     */
    private int updateViewCount = 0;
    /**
     * Built in `reloadData`, with scene-list features first and `GlobalClass.mScenesList` after;
     * the energy listener writes into this same list.
     */
    private List<SceneMainModel> allScenesList;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives configuration changes, so the fields above keep their
        // values while the view is rebuilt.
        this.setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity context is stored; otherwise `myContext` stays null and `initDaoObj`
        // falls back to the application instance.
        if (context instanceof Activity) {
            this.myActivity = (Activity) context;
            this.myContext = myActivity.getApplicationContext();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root params from XML are not applied here.
        final View view = inflater.inflate(R.layout.fragment_scene_control, null);
        GlobalClass.myLoge(TAG, "onCreateView");
        ButterKnife.bind(this, view);
        rvScenes.setHasFixedSize(true);
        // With no item animator, `replaceData` refreshes do not animate cells.
        rvScenes.setItemAnimator(null);
        rvScenes.setPadding(GlobalClass.RatioX(5),0,GlobalClass.RatioX(5),0);

        // Tablet mode drops the grid spacing and edge padding.
        boolean includeEdge = true;
        int spacing = GlobalClass.RatioIMG(5);
        if(GlobalClass.isTabletMode){
            includeEdge = false;
            spacing = 0;
        }
        int sceneSpanCount = 3;

        // Three cells fit across the screen minus margins; for example, with a width of 1080 and
        // `RatioIMG(24)` returning 48, this gives (1080-48)/3 = 344.
        cellItemSize = (int)((GlobalClass.screenWidth - GlobalClass.RatioIMG(24))/3.0F);
        GlobalClass.myLoge(TAG,"cellItemSize:"+cellItemSize);

        GridLayoutManager sglm = new GridLayoutManager(myActivity, sceneSpanCount, RecyclerView.VERTICAL, false);
        rvScenes.setLayoutManager(sglm);
        rvScenes.addItemDecoration(new GridSpacingItemDecoration(sceneSpanCount, spacing, includeEdge));
        scenesModelList = new ArrayList<>();
        sceneGridAdapter = new SceneGridAdapter(myActivity, scenesModelList);
        sceneGridAdapter.setItemSize(cellItemSize);
        sceneGridAdapter.setOnItemClickListener(this);
        // Wires drag support to the grid adapter; after a drag, the adapter reports the new order
        // through `onSceneMoveFinish`.
        ItemTouchHelper.Callback bcb = new BICItemTouchHelperCallback(sceneGridAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(bcb);
        touchHelper.attachToRecyclerView(rvScenes);
        rvScenes.setAdapter(sceneGridAdapter);

        //group collections
        groupInfoList = new ArrayList<>();
        groupOnlineMap = new HashMap<>();
        tappedSceneList = SceneListFeature.unknown;

        // The panel is two cell rows tall plus a margin; with 344-pixel cells and `RatioIMG(12)`
        // returning 24, that is 712.
        groupListHeight = (cellItemSize*2)+GlobalClass.RatioIMG(12);
        GlobalClass.myLoge(TAG,"groupListHeight:"+groupListHeight);
        groupListIsOpen = false;

        // Integer division gives the number of whole cells that fit across; in the example
        // (1080-48)/344 = 3. `cellItemSize` must be positive here.
        int groupSpanCount = (GlobalClass.screenWidth - GlobalClass.RatioIMG(24))/cellItemSize;
        GlobalClass.myLoge(TAG,"groupSpanCount:"+groupSpanCount);

        sglm2 = new GridLayoutManager(this.myActivity, groupSpanCount, RecyclerView.VERTICAL, false);
        rvGroups.setLayoutManager(sglm2);
        rvGroups.addItemDecoration(new GridSpacingItemDecoration(groupSpanCount, GlobalClass.RatioIMG(5), false));
        sceneGroupAdapter = new SceneGroupAdapter(this.myActivity, groupInfoList);
        sceneGroupAdapter.setItemSize(cellItemSize);
        sceneGroupAdapter.setOnItemClickListener(sceneGroupOnItemClickListener);

        // Parks the panel at the bottom edge of the screen until the first show animation moves
        // it.
        clGroupList.setY(GlobalClass.screenHeight);
        clGroupList.getLayoutParams().height = groupListHeight;

        // Runs after the panel is laid out, and only logs its on-screen position when the scenes
        // view is the current control view.
        clGroupList.post(()->{
           if(GlobalClass.NowControlView.equalsIgnoreCase("scenes_control")){
               int[] location = new int[2];
               clGroupList.getLocationOnScreen(location);
               int x = location[0];
               int y = location[1];
               GlobalClass.myLoge(TAG,"clGroupList-x:"+x);
               GlobalClass.myLoge(TAG,"clGroupList-y:"+y);
           }
        });

        // Global layout callbacks fire on every layout pass and this listener is never removed;
        // posting to the grid defers the resize until that pass is done.
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            rvScenes.post(()->{
                if(updateViewCount<=4){
                    if(GlobalClass.isTabletMode){
                        // In tablet mode, three rows of cells fit the view's height, so the number
                        // of group columns can rise above three.
                        cellItemSize = (int)(((float) view.getHeight() - GlobalClass.RatioIMG(24))/3f);
                    }else{
                        cellItemSize = (int)((GlobalClass.screenWidth - GlobalClass.RatioIMG(24))/3f);
                    }
                    reSetRvViewSize();
                }
                updateViewCount++;
            });
        });
        initDaoObj();
        return view;
    }

    private void initView()
    {
        GlobalClass.myLoge(TAG,"initView():");
        sceneEnergyBoardModel = SceneEnergyBoardModel.shared(myContext);
        sceneEnergyBoardModel.setSceneEnergyListener(sceneEnergyListener);
    }

    /**
     * Pushes a new `cellItemSize` to both adapters, the panel height and the group column count,
     * then asks the web server for fresh scene info on a background queue.
     */
    private void reSetRvViewSize()
    {
        sceneGridAdapter.setItemSize(cellItemSize);
        sceneGroupAdapter.setItemSize(cellItemSize);
        groupListHeight = (cellItemSize*2)+GlobalClass.RatioIMG(12);
        clGroupList.getLayoutParams().height = groupListHeight;
        GlobalClass.myLoge(TAG,"groupListHeight:"+groupListHeight);

        GlobalClass.myLoge(TAG,"cellItemSize:"+cellItemSize);
        // For example, a tablet cell of 200 with a usable width of 1032 gives 5 columns.
        int groupSpanCount = (GlobalClass.screenWidth - GlobalClass.RatioIMG(24))/cellItemSize;
        GlobalClass.myLoge(TAG,"groupSpanCount:"+groupSpanCount);
        sglm2.setSpanCount(groupSpanCount);
        // The web server is read from the global every time, and the call is skipped when none is
        // set.
        DispatchQueue.global().async(()->{
            if(GlobalClass.nowLsbuWebServer!=null) {
                GlobalClass.nowLsbuWebServer.reNewSceneInfo();
            }
            return null;
        });
    }

    /**
     * Creates each DAO only once, so repeated calls from `onCreateView` on a retained fragment
     * reuse them.
     */
    private void initDaoObj() {
        if (this.myContext == null) {
            this.myContext = MeshApplication.getInstance();
        }
        if (this.sceneMainDao == null) {
            this.sceneMainDao = new SceneMainDao(myContext);
        }
        if (this.groupInfoDao == null) {
            this.groupInfoDao = new GroupInfoDao(myContext);
        }
        if (this.sceneListDao == null) {
            this.sceneListDao = new SceneListDao(myContext);
        }
        if (this.deviceInfoDao == null) {
            this.deviceInfoDao = new DeviceInfoDao(myContext);
        }
    }

    @Override
    public void onSceneItemClick(final SceneMainModel sceneData) {
        if(GlobalClass.isConnectedMeshToProxy){
            // `unknown` marks an ordinary scene; any other value is a scene-list feature and needs
            // a group to be picked.
            tappedSceneList = SceneListFeature.get(sceneData.getSceneNum());
            GlobalClass.myLoge(TAG, "tappedSceneList:"+tappedSceneList);
            if (tappedSceneList != SceneListFeature.unknown) {
                showGroupCollection();
            } else {
                // Any open panel is closed first, since an ordinary scene goes straight to the
                // devices.
                DispatchQueue.main().async(()->{
                    hideGroupCollection();
                    return null;
                });
                // scene recall: dimming and color each use their own transition parameters
                if(sceneData.getSceneNum()!=0){
                    // Scene number 0 sends nothing. Negative transition values are clamped to 0,
                    // and a scene with no group info resets all four values to 0, so no values are
                    // carried over from an earlier tap.
                    if(sceneData.getGroupInfo()!=null){
                        //dimming
                        if(sceneData.getGroupInfo().getDimmingTransTime()<0){
                            dimmingTransTime = 0;
                        }else{
                            dimmingTransTime = sceneData.getGroupInfo().getDimmingTransTime();
                        }

                        if(sceneData.getGroupInfo().getDimmingTransSteps()<0){
                            dimmingTransSteps = 0;
                        }else{
                            dimmingTransSteps = sceneData.getGroupInfo().getDimmingTransSteps();
                        }
                        //color
                        if(sceneData.getGroupInfo().getColorTransTime()<0){
                            colorTransTime = 0;
                        }else{
                            colorTransTime = sceneData.getGroupInfo().getColorTransTime();
                        }

                        if(sceneData.getGroupInfo().getColorTransSteps()<0){
                            colorTransSteps = 0;
                        }else{
                            colorTransSteps = sceneData.getGroupInfo().getColorTransSteps();
                        }
                    }else{
                        dimmingTransTime=0;
                        dimmingTransSteps=0;
                        colorTransTime=0;
                        colorTransSteps=0;
                    }
                    // Sends the scene to 0xc000 with the dimming values, then, 1000 ms later, the
                    // same scene to 0xc001 with the color values; the trailing 0 is passed as is.
                    if(GlobalClass.nowLsbuWebServer != null) {
                        //dimming first
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(
                                0xc000,
                                sceneData.getSceneNum(),
                                dimmingTransSteps,
                                dimmingTransTime, 0);
                        //color second
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The server is checked again when the delayed task runs, because
                                // the global may have been cleared during that second.
                                if(GlobalClass.nowLsbuWebServer == null) {
                                    return;
                                }
                                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(
                                        0xc001,
                                        sceneData.getSceneNum(),
                                        colorTransSteps,
                                        colorTransTime, 0);
                            }
                        }, 1000);

                    }
                }
            }
        }else{
            // Not connected to the proxy: the stored proxy message is shown and nothing is sent.
            UtilsDialog.showMessage(myActivity,GlobalClass.NowProxyMsg);
        }
    }

    @Override
    public void onShowAllSceneClick() {
        isLoadMoreData = true;
        reloadData();
    }

    @Override
    public void onSceneMoveFinish(List<SceneMainModel> sceneMainModelList) {
        int counter = 0;
        for (int i=0;i<sceneMainModelList.size();i++) {
            SceneMainModel sm = sceneMainModelList.get(i);
            if(sm.getSceneType()==0 || sm.getSceneType()==1){
                sm.setSceneDescription(counter+"");
                sceneMainDao.update(sm);
                counter++;
            }
        }
        if(GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.reNewSceneInfo();
        }
    }

    /**
     * The list is built on the main queue, so the adapter only ever sees a complete list. The
     * catch covers only queuing the task, not errors thrown inside it later.
     */
    public void reloadData() {
        GlobalClass.myLoge(TAG, "reloadData");
        try {
            DispatchQueue.main().async(() -> {
                allScenesList = new ArrayList<>();
                GlobalClass.myLoge(TAG, "needSceneList():"+needSceneList());
                if(needSceneList()) {
                    allScenesList.addAll(SceneListCenter.shared().getFeatures());
                }

                allScenesList.addAll(GlobalClass.mScenesList);
                sceneGridAdapter.replaceData(allScenesList, isLoadMoreData);
                // Tells the energy board that the view is showing, which can lead to
                // `onUpdateSceneEnergy` filling energy values into `allScenesList`.
                sceneEnergyBoardModel.viewDidAppeared();

                return null;
            });
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "reloadData ex:" + ex.getMessage());
        }
    }

    /**
     * Features are listed when any group is stored, or when a super admin has any node device;
     * otherwise only the plain scenes are listed.
     */
    private boolean needSceneList(){
        if(groupInfoDao.findAll().size()>0){
            return true;
        }
        if(GlobalClass.loginUserType == GlobalClass.UserType.superAdmin){
            if(deviceInfoDao.findAllForNode().size()>0){
                return true;
            }
        }
        return false;
    }

    public void onUserVisible() {
        GlobalClass.myLoge(TAG, "ScenesControlFragment--onUserVisible");
        // Visibility of this page clears the provisioning flag and the "show all" state.
        GlobalClass.isInProvisioning = false;

        isLoadMoreData = false;
    }
    public void onUserInvisible() {
        GlobalClass.myLoge(TAG, "ScenesControlFragment--onUserInvisible");
        // Leaving the page closes the group panel, even if it was not open.
        hideGroupCollection();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "ScenesControlFragment--onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        GlobalClass.myLoge(TAG, "ScenesControlFragment--OnPause");
        super.onPause();
        // The next layout passes after a pause may have a new view size, so the resize budget is
        // reset.
        updateViewCount = 0;
    }

    SceneGroupAdapter.OnItemClickListener sceneGroupOnItemClickListener = new SceneGroupAdapter.OnItemClickListener() {
        @Override
        public void onGroupItemClick(GroupsModel groupData) {
            GlobalClass.myLoge(TAG,"sceneGroupOnItemClickListener");
            GlobalClass.myLoge(TAG,"tappedSceneList:"+tappedSceneList.getDescription());
            GlobalClass.myLoge(TAG,"groupData.getName():"+groupData.getName());
            GlobalClass.myLoge(TAG,"groupData.getUnicastAddress():"+groupData.getUnicastAddress());
            // Groups with an empty name or an address of 0 or less skip the recall and just close
            // the panel.
            if(!TextUtils.isEmpty(groupData.getName()) && groupData.getUnicastAddress()>0){
                // The feature decides whether it can be triggered by hand for this address; if
                // not, its message explains why.
                AvailableManualMsg msg = tappedSceneList.availableManualActivate(groupData.getUnicastAddress());
                if(msg.isAvailable()){
                    if(GlobalClass.isConnectedMeshToProxy){
                        // The first callback opens the time picker for this group; the second
                        // refreshes the scene-list indicators, and the host must be a
                        // `NewMainActivity` for that cast. No extra data is sent here.
                        SceneListCenter.shared().recall(tappedSceneList,
                                groupData.getUnicastAddress(),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        showTimeSelector(groupData.getUnicastAddress());
                                    }
                                },
                                new Runnable() {
                            @Override
                            public void run() {
                                GlobalClass.myLoge(TAG,"recall_finish");
                                ((NewMainActivity)myActivity).updateSceneListIndicators();
                            }
                        },null);
                    }else{
                        UtilsDialog.showMessage(myActivity,GlobalClass.NowProxyMsg);
                    }
                }else{
                    // This path returns early, so the panel is closed only once.
                    hideGroupCollection();
                    UtilsDialog.showMessage(myActivity,msg.getMessage());
                    return;
                }
            }
            // Every other path closes the panel after the recall is requested, while the request
            // runs on.
            hideGroupCollection();
        }
        @Override
        public void onGroupMoveFinish(List<GroupsModel> groupsModelList) {

        }
    };

    /**
     * Work runs on a background queue. The shared list and map are cleared and refilled there, and
     * only then handed to the adapter on the main queue.
     */
    private void showGroupCollection() {
        DispatchQueue.global().async(()->{
            groupInfoList.clear();
            groupOnlineMap.clear();
            List<GroupsModel> tempGroupList = groupInfoDao.findAll();
            if (tempGroupList.size() > 0) {
                // Sorts ascending by groupDescription read as an integer, so "2" comes before
                // "10". Empty descriptions compare equal to each other and sort after all numeric
                // ones, as SceneGroupAdapter sorts. A non-numeric one makes parseInt throw
                // NumberFormatException.
                Collections.sort(tempGroupList, new Comparator<GroupsModel>() {
                    public int compare(GroupsModel o1, GroupsModel o2) {
                        if (!TextUtils.isEmpty(o1.getGroupDescription()) && !TextUtils.isEmpty(o2.getGroupDescription())) {
                            return Integer.parseInt(o1.getGroupDescription()) - Integer.parseInt(o2.getGroupDescription());
                        }
                        return Boolean.compare(TextUtils.isEmpty(o1.getGroupDescription()), TextUtils.isEmpty(o2.getGroupDescription()));
                    }
                });
                groupInfoList.addAll(tempGroupList);
                if (tappedSceneList != SceneListFeature.unknown) {
                    // Status rows matter only for a scene-list feature; with `unknown`, the map
                    // stays empty.
                    List<SceneListStatusModel> sceneListStatusModels = sceneListDao.findAllStatus();
                    // a group counts as enabled for sleep/wake only if it has both scenes enabled
                    if (tappedSceneList == SceneListFeature.sleepWake) {
                        List<SceneListStatusModel> sleepList = new ArrayList<>();
                        List<SceneListStatusModel> wakeList = new ArrayList<>();
                        for (int i = 0; i < sceneListStatusModels.size(); i++) {
                            // Every group with any enabled row starts as false. Group 3 with both
                            // sleep and wake enabled becomes true. Group 4 with only sleep enabled
                            // stays false. Groups with no enabled rows are left out.
                            if (sceneListStatusModels.get(i).getEnabled() > 0) {
                                groupOnlineMap.put(sceneListStatusModels.get(i).getGroupNum(), false);
                                if (sceneListStatusModels.get(i).getSceneNum() == SceneListFeature.sleep.getFirstScene()) {
                                    sleepList.add(sceneListStatusModels.get(i));
                                } else if (sceneListStatusModels.get(i).getSceneNum() == SceneListFeature.wake.getFirstScene()) {
                                    wakeList.add(sceneListStatusModels.get(i));
                                }
                            }
                        }
                        // Changing values of keys already in the map does not change its
                        // structure, so putting during this loop does not break the iteration.
                        for (Map.Entry<Integer, Boolean> entry : groupOnlineMap.entrySet()) {
                            GlobalClass.myLoge(TAG, "Key : " + entry.getKey() + " value : " + entry.getValue());
                            boolean containSleep = false;
                            boolean containWake = false;
                            for (int i = 0; i < sleepList.size(); i++) {
                                if (sleepList.get(i).getGroupNum() == entry.getKey()) {
                                    containSleep = true;
                                    break;
                                }
                            }
                            for (int i = 0; i < wakeList.size(); i++) {
                                if (wakeList.get(i).getGroupNum() == entry.getKey()) {
                                    containWake = true;
                                    break;
                                }
                            }
                            if (containSleep && containWake) {
                                groupOnlineMap.put(entry.getKey(), true);
                            }
                        }

                    } else {
                        // For any other feature, each row for the feature's first scene sets its
                        // group to enabled or not; a later row for the same group overwrites an
                        // earlier one.
                        for (int i = 0; i < sceneListStatusModels.size(); i++) {
                            if (sceneListStatusModels.get(i).getSceneNum() == tappedSceneList.getFirstScene()) {
                                groupOnlineMap.put(sceneListStatusModels.get(i).getGroupNum(), (sceneListStatusModels.get(i).getEnabled() > 0));
                            }
                        }
                    }
                }

            }
            // The adapter is set again with the new data, and the show animation is queued as a
            // further main-queue task, so it starts after this update.
            DispatchQueue.main().async(()->{
                GlobalClass.myLoge(TAG,"groupInfoList:"+groupInfoList.size());
                sceneGroupAdapter.replaceData(groupInfoList,groupOnlineMap);
                rvGroups.setAdapter(sceneGroupAdapter);
                DispatchQueue.main().async(new Callable<Task<Void>>() {
                    @Override
                    public Task<Void> call() throws Exception {
                        didShowGroupCollection();
                        return null;
                    }
                });
                return null;
            });
            return null;
        });
    }

    /**
     * Slides the panel up to a translation of 0 while fading it in over 800 ms. A call while the
     * panel is already open does nothing.
     */
    final void didShowGroupCollection() {
        GlobalClass.myLoge(TAG, "didShowGroupCollection");
        if(groupListIsOpen){
            return;
        }
        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator groupListAnimatorUp = ObjectAnimator.ofFloat(clGroupList, "translationY", 0f);
        groupListAnimatorUp.setDuration(800);
        ObjectAnimator groupListAnimatorAi = ObjectAnimator.ofFloat(clGroupList, "alpha", 0f, 1f);
        groupListAnimatorAi.setDuration(800);
        mAnimatorSet.playTogether(groupListAnimatorAi,groupListAnimatorUp);
        mAnimatorSet.start();
        groupListIsOpen = true;
    }

    private void hideGroupCollection() {
        GlobalClass.myLoge(TAG, "hideGroupCollection");
        // For example, a screen height of 1920 and a panel height of 712 give a translation of
        // 1208. This runs even if the panel is already closed, fading it from full alpha.
        float translationY = GlobalClass.screenHeight-groupListHeight;

        AnimatorSet mAnimatorSet = new AnimatorSet();
        ObjectAnimator groupListAnimatorDown = ObjectAnimator.ofFloat(clGroupList, "translationY", translationY);
        groupListAnimatorDown.setDuration(800);
        ObjectAnimator groupListAnimatorAi = ObjectAnimator.ofFloat(clGroupList, "alpha", 1f, 0f);
        groupListAnimatorAi.setDuration(800);
        mAnimatorSet.playTogether(groupListAnimatorAi,groupListAnimatorDown);
        mAnimatorSet.start();
        groupListIsOpen = false;
    }

    /**
     * The chosen time is sent with the feature that is in `tappedSceneList` when the time is
     * picked, and to the address captured when the dialog was opened.
     */
    private void showTimeSelector(final int address) {

        TimePickerDialog.Builder builder = new TimePickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.white))
                .mainColor(ContextCompat.getColor(myContext, R.color.colorF6F7F8))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .selectorHeight(GlobalClass.RatioIMG(20))
                .showTimeTitle(true)
                .showHours(true)
                .showMinutes(true)
                .showSeconds(true)
                .curved();

        builder.listener(new TimePickerDialog.Listener() {
            @Override
            public void onTimeSelected(String time,int hour, int min, int sec) {
                GlobalClass.myLoge(TAG + "time:", time);
                if(GlobalClass.isConnectedMeshToProxy){
                    // The recall gets the time under the key "time" as hours, minutes and seconds;
                    // there is no "needs time" callback this time, so the picker is not opened
                    // again.
                    HashMap<String, Object> extraData = new HashMap<>();
                    TimeHHMMSS timeHHMMSS = new TimeHHMMSS(hour,min,sec);
                    extraData.put("time", timeHHMMSS);
                    SceneListCenter.shared().recall(tappedSceneList,
                            address,
                            null,
                            new Runnable() {
                                @Override
                                public void run() {
                                    GlobalClass.myLoge(TAG,"recall_finish");
                                    ((NewMainActivity)myActivity).updateSceneListIndicators();
                                }
                            },
                            extraData);
                }else{
                    UtilsDialog.showMessage(myActivity,GlobalClass.NowProxyMsg);
                }
            }
        });
        builder.display();
    }

    /**
     * Writes each energy value into the scene in `allScenesList` with a matching scene number, on
     * the thread that calls back. Only the grid refresh is posted to the main queue. An empty map
     * changes nothing.
     */
    private final SceneEnergyBoardModel.SceneEnergyListener sceneEnergyListener
            = new SceneEnergyBoardModel.SceneEnergyListener() {
        @Override
        public void onUpdateSceneEnergy(final HashMap<Integer, Integer> sceneEnergy) {
            GlobalClass.myLoge(TAG, "sceneEnergy.size():" + sceneEnergy.size());
            if (sceneEnergy.size() > 0) {
                for (int i = 0; i < allScenesList.size(); i++) {
                    if (sceneEnergy.containsKey(allScenesList.get(i).getSceneNum())) {
                        // The key was checked just above, so the lookup finds an entry for this
                        // scene.
                        int energyValue = sceneEnergy.get(allScenesList.get(i).getSceneNum());

                        GlobalClass.myLoge(TAG, "energyValue:" + energyValue);
                        allScenesList.get(i).setEnergyPercetage(energyValue);
                    }
                }

                DispatchQueue.main().async(()->{
                    GlobalClass.myLoge(TAG, "isLoadMoreData:" + isLoadMoreData);
                    sceneGridAdapter.replaceData(allScenesList,isLoadMoreData);
                    return null;
                });
            }
        }
    };
}
