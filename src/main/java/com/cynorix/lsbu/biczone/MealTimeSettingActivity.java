/*
 * Lets the user pick a lighting group, preview on/off, dimming level and colour temperature live
 * on the mesh, choose a transition time, and save these as that group's meal-time scene settings.
 * initView reads and sorts the groups on a background queue, then enables the group selector on
 * the main thread. Picking a group runs loadForGroup, which drops the current model if a meal-time
 * service is already enabled for that group. Otherwise it builds or reuses a cached GroupSceneList
 * and calls loadModels on the main thread. loadModels stores the group's current scene into two
 * scene slots (address and address + 1) so Back or another group choice can recall it. The
 * controls update the view* fields and send commands, and Save copies those fields into the
 * MealTimeModel, whose listener reports completion.
 */
package com.cynorix.lsbu.biczone;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListStatusModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.IndicatorType;
import com.cynorix.lsbu.biczone.service.scenelist.model.MealTimeModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListVCListener;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import com.cynorix.lsbu.biczone.view.twosteppicker.OnStepPickListener;
import com.cynorix.lsbu.biczone.view.twosteppicker.TwoStepPickerDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MealTimeSettingActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_select_group)
    TextView tvSelectGroup;
    @BindView(R.id.cl_select_group)
    ConstraintLayout clSelectGroup;
    @BindView(R.id.sw_on_off)
    SwitchButton swOnOff;
    @BindView(R.id.sb_dimming_value)
    LongTouchSeekBar sbDimmingValue;
    @BindView(R.id.sb_color_value)
    LongTouchSeekBar sbColorValue;
    @BindView(R.id.btn_add_transition_time)
    TextView btnAddTransitionTime;

    private Handler mHandler = new Handler();
    private GroupInfoDao groupInfoDao;
    private SceneListDao sceneListDao;
    private List<GroupsModel> groupList = new ArrayList<>();
    private List<PickerData> groupPDataList = new ArrayList<PickerData>();
    /**
     * Cache keyed by GroupSceneList.getIdentifier(group, mealTime), so choosing a group again
     * reuses its loaded setting instead of reading the database again; it is written from the
     * background queue in loadForGroup.
     */
    private Map<String, GroupSceneList> groupSceneListMap = new HashMap<String, GroupSceneList>();

    private MealTimeModel mealTimeModel;
    /**
     * Edited values shown by the controls; isSettingChanged compares them with mealTimeModel, and
     * didClickedSave copies them into it. Level and cct hold signed 16-bit values, not seek bar
     * progress.
     */
    private int viewOnOff = 0, viewLevel = 0, viewCct = 0, viewSeconds = 0;
    /**
     * The interval/steps pair must match an entry in TransitionTimeUtil.transTypeValueDatas for
     * showTransSettingDialog to preselect it; otherwise the picker opens at its first entry.
     */
    private int transTimeInterval = STEP_RESOLUTION.BY_1_SECOND.getValue(), transTimeSteps = 0;//default
    /**
     * lastUpdateTime is shared by both seek bars and throttles drag commands to one per
     * changeDuration milliseconds.
     */
    private long lastUpdateTime = 0L, changeDuration = 200L;// limit to 200 ms
    private boolean needSave;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meal_time_setting;
    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        tvTitle.setText(SceneListFeature.mealTime.getDescription());
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        // The group selector stays inert until initView has filled groupPDataList;
        // setGroupPickEnable turns it on afterwards.
        clSelectGroup.setClickable(false);
        clSelectGroup.setOnClickListener(null);
        swOnOff.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                sendOnOffCommand(isChecked);
            }
        });
        // Progress runs from 0 to 255; sendLevelCommand and sendCCTCommand map it to the signed
        // 16-bit range, and loadModels maps it back.
        sbDimmingValue.setMax(255);
        sbDimmingValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Drops ticks that arrive within 200 ms of the last send. For example, with a
                    // start at 0 ms and ticks at 50, 120 and 210 ms, only the 210 ms tick sends a
                    // command.
                    if (System.currentTimeMillis() - lastUpdateTime < changeDuration) return;
                    sendLevelCommand(seekBar.getProgress());
                    lastUpdateTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Sends the starting position at once and starts the throttle window from this
                // moment.
                sendLevelCommand(seekBar.getProgress());
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The release always sends the final position, because the throttle may have
                // skipped the last ticks. Resetting lastUpdateTime to 0 keeps the next drag from
                // being throttled by this one.
                needSave = true;
                sendLevelCommand(seekBar.getProgress());
                lastUpdateTime = 0;
            }
        });
        // Same throttling scheme as the dimming bar, but the commands go through sendCCTCommand.
        // Since lastUpdateTime is shared, a recent send on either bar delays the other.
        sbColorValue.setMax(255);
        sbColorValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    if (System.currentTimeMillis() - lastUpdateTime < changeDuration) return;
                    sendCCTCommand(seekBar.getProgress());
                    lastUpdateTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sendCCTCommand(seekBar.getProgress());
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                needSave = true;
                sendCCTCommand(seekBar.getProgress());
                lastUpdateTime = 0;
            }
        });

        btnAddTransitionTime.setClickable(true);
        btnAddTransitionTime.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        groupInfoDao = new GroupInfoDao(myActivity);
        sceneListDao = new SceneListDao(myActivity);
        TransitionTimeUtil.genTransTimeData(this.myContext);
        // The database read, sort and picker list building run on the global queue. Only
        // setGroupPickEnable is posted back to the main queue, because it touches views.
        DispatchQueue.global().async(() -> {
            groupList.clear();
            List<GroupsModel> list = groupInfoDao.findAll();// async db read
            // With no groups, the selector is never enabled and no group can be chosen.
            if (list.size() > 0) {
                //sort by group description as number
                Collections.sort(list, (o1, o2) -> {
                    String index1 = o1.getGroupDescription();
                    String index2 = o2.getGroupDescription();
                    // Empty descriptions compare as equal to each other and sort after all numeric
                    // ones. Any non-empty description must parse as an int, or the sort throws
                    // inside the background task.
                    if (TextUtils.isEmpty(index1) || TextUtils.isEmpty(index2)) return Boolean.compare(TextUtils.isEmpty(index1), TextUtils.isEmpty(index2));
                    // Compares descriptions as numbers, so "2" sorts before "10", which a string
                    // comparison would reverse.
                    return Integer.parseInt(index1) - Integer.parseInt(index2);
                });
                //show to picker in this order
                groupList.addAll(list);
                for (int i = 0; i < groupList.size(); i++) {
                    GroupsModel model = groupList.get(i);
                    PickerData data = new PickerData();
                    data.setItemKey(model.getName());
                    // The picker value is the index into groupList, and onModelSelected uses it to
                    // find the chosen GroupsModel.
                    data.setItemValue(i);
                    groupPDataList.add(data);
                }
                //UI operation in main thread
                DispatchQueue.main().async(() -> {
                    setGroupPickEnable();
                    return null;
                });
            }
            return null;
        });
    }

    @Override
    protected void lockScreen() {

    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void resumeAction() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(this.TAG + "btnBack", "btnBack");
                // Recalls the scene stored when the group was loaded, undoing any previewed but
                // unsaved changes on the lights before leaving.
                if (mealTimeModel != null) restoreSceneFromGlobal(mealTimeModel.groupSceneList.groupInfo.getUnicastAddress());
                onBackToPrev();
                break;
            case R.id.btnSave:
                didClickedSave();
                break;
            case R.id.cl_select_group:
                showSelectGroupDialog();
                break;
            case R.id.btn_add_transition_time:
                // Opens the picker at the current interval/steps pair, which is either from
                // loadModels or from an earlier pick.
                showTransSettingDialog(transTimeInterval, transTimeSteps);
                break;
        }
    }

    private void setGroupPickEnable() {
        clSelectGroup.setClickable(true);
        clSelectGroup.setOnClickListener(this);
    }
    private void showSelectGroupDialog(){
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(groupPDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                // Sets the label before loadForGroup runs, so the label shows the new group even
                // when loadForGroup refuses it because a service is running.
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", ""+data.getItemValue());
                    tvSelectGroup.setText(data.getItemKey());
                    GroupsModel model = groupList.get(data.getItemValue());
                    needSave = false;
                    loadForGroup(model);

                }
            }

            @Override
            public void onCancel() {
            }
        });
        builder.display();// show dialog
    }

    /**
     * load group light settings for edit;
     * drops the current model when the group's service is already running
     *
     * @param groupsInfo model for this activity
     */
    private void loadForGroup(GroupsModel groupsInfo) {
        DispatchQueue.global().async(() -> {
            // Reads the status table on the background queue. A group with a running meal-time
            // service cannot be edited, and only the previously loaded model is dropped.
            boolean alreadyServe = checkServiceStarting(groupsInfo.getUnicastAddress());
            if (alreadyServe) {
                DispatchQueue.main().async(() -> {
                    groupAlreadyServing();
                    return null;
                });
                return null;
            }
            GroupSceneList groupSceneList = groupSceneListMap.get(GroupSceneList.getIdentifier(groupsInfo, SceneListFeature.mealTime));
            // The first selection of a group loads its stored setting from the database and caches
            // it; later selections reuse the cached object with any changes it already holds.
            if (groupSceneList == null) {
                groupSceneList = new GroupSceneList(groupsInfo, SceneListFeature.mealTime);
                //load group setting from DB
                groupSceneList.loadSetting(sceneListDao);
                groupSceneListMap.put(groupSceneList.identifier, groupSceneList);
            }
            // Copies the reference into an effectively final local so the main-queue lambda can
            // capture it.
            GroupSceneList groupSceneListFinal = groupSceneList;
            DispatchQueue.main().async(() -> {
                loadModels(groupSceneListFinal);// load and init models for edit
                return null;
            });
            return null;
        });
    }

    /**
     * check if a meal time service of this group is enabled, reads db
     *
     * @param uAddr uni cast address of this group
     * @return true for group task running
     */
    private boolean checkServiceStarting(int uAddr) {
        // Scans every status row. A match needs an enabled value above zero, a scene whose feature
        // indicator is mealTime, and a group number equal to uAddr. An empty table returns false.
        List<SceneListStatusModel> enableModelList = sceneListDao.findAllStatus();
        for (SceneListStatusModel statusModel : enableModelList) {
            //running
            if (statusModel.getEnabled() > 0) {
                if (SceneListFeature.get(statusModel.getSceneNum()).indicator() == IndicatorType.mealTime) {
                    if (statusModel.getGroupNum() == uAddr) return true;
                }
            }
        }
        return false;
    }

    private void groupAlreadyServing() {
        if (mealTimeModel != null) {
            // Detaches the listener before the model is discarded so a pending save cannot call
            // back into this screen. The scene recall then restores the lights to what they were
            // before editing.
            mealTimeModel.setListener(null);// prevent invalid callback
            restoreSceneFromGlobal(mealTimeModel.groupSceneList.groupInfo.getUnicastAddress());
            mealTimeModel = null;
        }
    }
    private void restoreSceneFromGlobal(int backupAddress){
        GlobalClass.myLoge(this.TAG, "restoreSceneFromGlobal:" + backupAddress);
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.nowLsbuWebServer == null) return;
            //recall slot
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(backupAddress, 0xFFFF, 0,0,0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(backupAddress + 1, 0xFFFF, 0,0,0);
                }
            }, 500);
        }else{
            GlobalClass.myLoge(this.TAG, "restoreSceneFromGlobal abort cus no proxy");
        }
    }
    private void saveSceneToGlobal(int address){
        // Does nothing without a proxy connection, so a later restore would recall whatever those
        // slots already held.
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.nowLsbuWebServer == null) return;
            List<Integer> target = new ArrayList<>();
            target.add(address);
            target.add(address + 1);
            // Stores both the group address and address + 1 in one batch; restoreSceneFromGlobal
            // recalls this same pair.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setBatchSceneStore(null, target, 0xFFFF, "" );
        }else{
            GlobalClass.myLoge(this.TAG, "saveSceneToGlobal abort cus no proxy");
        }
    }

    private void loadModels(GroupSceneList groupSceneList) {
        //recall slot cuz edit
        if (mealTimeModel != null) {
            //a new tar model has been selected just in edit
            mealTimeModel.setListener(null);// prevent invalid callback
            // cuz not saving yet
            restoreSceneFromGlobal(mealTimeModel.groupSceneList.groupInfo.getUnicastAddress());
        }
        mealTimeModel = new MealTimeModel(groupSceneList, sceneListDao);
        mealTimeModel.setListener(sceneListVCListener);
        //store current status to global slot
        saveSceneToGlobal(mealTimeModel.groupSceneList.groupInfo.getUnicastAddress());
        viewOnOff = mealTimeModel.getOnOff();
        viewLevel = mealTimeModel.getLevel();
        viewCct = mealTimeModel.getCct();
        viewSeconds = mealTimeModel.getSeconds();
        // Splits the stored seconds using only these three resolutions; the resulting pair drives
        // the transition picker's initial selection.
        List<STEP_RESOLUTION> filterResolution = new ArrayList<>();
        filterResolution.add(STEP_RESOLUTION.BY_1_SECOND);
        filterResolution.add(STEP_RESOLUTION.BY_10_SECONDS);
        filterResolution.add(STEP_RESOLUTION.BY_10_MINUTES);
        TransData data = TransitionTimeUtil.extract(mealTimeModel.getSeconds(), filterResolution);
        transTimeInterval = data.getmResolution();
        transTimeSteps = data.getmStep();
        // Values other than 0 or 1 leave the switch as it was.
        if (viewOnOff == 1) {
            swOnOff.setChecked(true);
        } else if (viewOnOff == 0) {
            swOnOff.setChecked(false);
        }
        // Inverse of the send mapping. For example, level 128 gives (128 + 32768) * 255 / 65535 =
        // 128, and -32768 gives 0.
        int levelProgress = Math.round((viewLevel + 32768.0f) * 255.0f / 65535.0f);
        sbDimmingValue.setProgress(levelProgress);
        int cctProgress = Math.round((viewCct + 32768.0f) * 255.0f / 65535.0f);
        sbColorValue.setProgress(cctProgress);
    }

    /**
     * dialog need two optional picker for transition time and its unit
     *
     * @param interval current resolution
     * @param steps current steps
     */
    private void showTransSettingDialog(int interval, int steps) {
        boolean isValid = false;// default out of control range
        int pBase = 0, pStep = 0;// if use default settings
        // Finds the table position of the current pair. If none matches, both indexes stay 0 and
        // the picker opens at the first entry.
        for (int i = 0; i < TransitionTimeUtil.transTypeValueDatas.size(); i++) {
            for (int j = 0; j < TransitionTimeUtil.transTypeValueDatas.get(i).size(); j++) {
                TransData data = TransitionTimeUtil.transTypeValueDatas.get(i).get(j);
                if (data.getmResolution() == interval && data.getmStep() == steps) {
                    // not use default setting
                    pBase = i;
                    pStep = j;
                    isValid = true;
                    break;
                }
            }
            if (isValid) break;
        }

        //base Data create
        List<String> baseData = new ArrayList<>();
        // One base column entry per transition type, in the same order as transTypeValueDatas, so
        // a base index selects its step list.
        for (int i = 0; i < TransitionTimeUtil.transTypeDatas.size(); i++) {
            baseData.add(TransitionTimeUtil.transTypeDatas.get(i).getPickerViewText());
        }
        //step data create
        List<List<String>> stepData = new ArrayList<>();
        for (int i = 0; i < baseData.size(); i++) {
            List<String> stepList = new ArrayList<>();
            // A base without a value list gets an empty step column instead of failing on an
            // index.
            if (TransitionTimeUtil.transTypeValueDatas.size() > i) {
                // exists such resolution
                List<TransData> transList = TransitionTimeUtil.transTypeValueDatas.get(i);
                for (int j = 0; j < transList.size(); j++) {
                    stepList.add(transList.get(j).getmTimeValue());
                }
            }
            stepData.add(stepList);
        }
        new TwoStepPickerDialog
                .Builder(myActivity)
                .withBaseData(baseData)
                .withStepData(stepData)
                .withBaseOnLeft(false)
                .withInitialBaseSelected(pBase)
                .withInitialStepSelected(pStep)
                .withDialogListener(new OnStepPickListener() {
                    @Override
                    public void onStepPicked(int base, int step) {
                        // apply picked transition time
                        TransData data = TransitionTimeUtil.transTypeValueDatas.get(base).get(step);
                        GlobalClass.myLoge(TAG, "Resolution:" + data.getmResolution());
                        GlobalClass.myLoge(TAG, "Step:" + data.getmStep());
                        transTimeInterval = data.getmResolution();
                        transTimeSteps = data.getmStep();
                        STEP_RESOLUTION resolution = STEP_RESOLUTION.getResolution(transTimeInterval);
                        // If the resolution code is unknown, interval and steps are still updated
                        // but viewSeconds keeps its old value.
                        if (resolution != null){
                            // update view
                            viewSeconds = (int) (resolution.bySecond() * transTimeSteps);
                        }
                    }

                    @Override
                    public void onDismissed() {

                    }
                }).build().show();
    }
    private boolean isSettingChanged(){
        if (mealTimeModel != null){
            // Only the four view values count as changes. With no model loaded, this always
            // reports no change.
            return mealTimeModel.getOnOff() != viewOnOff
                    ||mealTimeModel.getLevel() != viewLevel
                    ||mealTimeModel.getCct() != viewCct
                    ||mealTimeModel.getSeconds() != viewSeconds;
        }
        return false;
    }
    private void didClickedSave() {
        if (mealTimeModel == null) {
            GlobalClass.myLoge(TAG, "MealTimeSettingActivity save nothing with null model");
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_scenes_setting_activity_select_group));
            return;
        }
        // With no changes, nothing is saved and no progress dialog is shown.
        if (isSettingChanged()) {
            showProgressMsg(myActivity.getString(R.string.common_saving));
            // Runs on the main queue. Completion arrives through sceneListVCListener.didSaved,
            // which closes the progress dialog opened above.
            DispatchQueue.main().async(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    mealTimeModel.setOnOff(viewOnOff);
                    mealTimeModel.setLevel(viewLevel);
                    mealTimeModel.setCct(viewCct);
                    mealTimeModel.setSeconds(viewSeconds);
                    mealTimeModel.save();
                    return null;
                }
            });
        }
    }

    private void sendOnOffCommand(boolean isChecked) {
        needSave = true;
        // Without a proxy or a loaded model, the toggle changes nothing but needSave, so a later
        // save does not see it.
        if (GlobalClass.isConnectedMeshToProxy) {
            if (mealTimeModel != null) {
                if (isChecked) {
                    viewOnOff = 1;
                } else {
                    viewOnOff = 0;
                }
                if (GlobalClass.nowLsbuWebServer == null) return;
                int groupAddress = mealTimeModel.groupSceneList.groupInfo.getUnicastAddress();
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configGroupOnOffStatus(groupAddress, isChecked);
            }
        }
    }

    private void sendLevelCommand(int seekbarProgress) {
        needSave = true;
        if (GlobalClass.isConnectedMeshToProxy) {
            if (mealTimeModel != null) {
                // map progress 0-255 to signed 16-bit level
                viewLevel = Math.round((seekbarProgress / 255.0f) * 65535.0f - 32768.0f);
                if (GlobalClass.nowLsbuWebServer == null) return;
                int groupAddressLevel = mealTimeModel.groupSceneList.groupInfo.getUnicastAddress();
                // The device receives the raw 0..255 progress, while viewLevel keeps the 16-bit
                // value for saving.
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configGroupLevelStaus(groupAddressLevel, seekbarProgress, true);
            }
        }
    }

    private void sendCCTCommand(int seekbarProgress) {
        needSave = true;
        if (GlobalClass.isConnectedMeshToProxy) {
            if (mealTimeModel != null) {
                // map progress 0-255 to signed 16-bit level
                viewCct = Math.round((seekbarProgress / 255.0f) * 65535.0f - 32768.0f);
                if (GlobalClass.nowLsbuWebServer == null) return;
                // Colour temperature is addressed one above the group address, matching the second
                // scene slot stored and recalled for the group.
                int groupAddressCCT = mealTimeModel.groupSceneList.groupInfo.getUnicastAddress() + 1;
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configGroupLevelStaus(groupAddressCCT, seekbarProgress, false);
            }
        }
    }

    /**
     * Set on each MealTimeModel created in loadModels and cleared before a model is discarded, so
     * only the current model reports here.
     */
    private SceneListVCListener sceneListVCListener = new SceneListVCListener() {
        @Override
        public void didSaved(boolean isSaved, GroupSceneList groupSceneList) {
            GlobalClass.myLoge(TAG, "didSaved:" + isSaved);
            needSave = false;
            // Clears needSave, then after 500 ms on the main queue closes the progress dialog and
            // shows the saved message. Pressing OK asks the server to run execSetTime.
            DispatchQueue.main().asyncDelayed(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    showWaiting(false);// close progressDialog
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.saved_title), myActivity.getString(R.string.btn_ok_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                GlobalClass.nowLsbuWebServer.execSetTime();
                            }
                        }
                    });
                    return null;
                }
            }, 500);

        }
    };
}
