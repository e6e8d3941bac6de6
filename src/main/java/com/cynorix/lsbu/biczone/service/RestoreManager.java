/*
 * Restores a mesh node's stored group memberships, scene contents, schedules or light LC
 * properties by reading them from local DAOs and sending them back to the node through
 * CommandManager. restore() hands the work to a shared dispatch queue. Each category builds a list
 * and sends one item at a time, and each command's callback reports the result to the listener and
 * then sends the next item. Progress counters, the current item, the target node and the unicast
 * address are instance fields shared by all categories, so one instance should run one restore at
 * a time.
 */
package com.cynorix.lsbu.biczone.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.service.model.LightLCProperties;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.RestoreCategory;
import com.cynorix.lsbu.biczone.service.model.SceneContentData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

public class RestoreManager {
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    /**
     * Set by every restore path and read by each finishRestore call, including the delayed one in
     * the LC write listener.
     */
    private int unicastAddress;
    private CommandManager commandManager;

    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private SceneMainDao sceneMainDao;
    private SceneScheduleDao sceneScheduleDao;

    /**
     * Target node for group, scene and schedule commands, looked up from CommandManager; restoreLc
     * does not set it.
     */
    private NodeInfo selectNodeInfo;
    private RestoreMsgListener restoreMsgListener;
    /**
     * Zero-based position of the group being sent and the list size; the index advances only in
     * groupProcessMsg, so the run moves on only when a command callback arrives.
     */
    private int execGroupIndex = 0, execGroupTotalCount = 0;
    private List<GroupsModel> groupsModels;
    private List<SceneContentData> SceneContentDatas;
    private SceneContentData nowSceneContentData;
    private int execSceneIndex = 0, execSceneTotalCount = 0;
    private List<ScheduleModel> scheduleModels;
    private ScheduleModel nowScheduleModel;
    private int execScheduleIndex = 0, execScheduleTotalCount = 0;
    /**
     * Group currently in flight; the callback reads its name, so it must stay unchanged until that
     * callback has run.
     */
    private GroupsModel nowGroupsModel;

    /**
     * Every restore body runs on this queue rather than on the caller's thread.
     */
    private final DispatchQueue taskQueue = com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue.global(68001);
    /**
     * Per item, listeners see restoring and then didRestore, where action is the zero-based item
     * index and count is the list size; finishRestore follows the last item or an empty list.
     */
    public interface RestoreMsgListener {
        void willRestore(RestoreCategory restoreCategory, int count);
        void restoring(RestoreCategory restoreCategory, String command, int action, int count);
        void didRestore(RestoreCategory restoreCategory, String command, int action, int count, boolean isSuccess);
        void finishRestore(RestoreCategory restoreCategory, int unicastAddress);
    }

    /**
     * May be left null; every call site checks for null before notifying.
     */
    public void setRestoreMsgListener(RestoreMsgListener restoreMsgListener) {
        this.restoreMsgListener = restoreMsgListener;
    }

    /**
     * Only stores the collaborators; no lookup happens until restore is called.
     */
    public RestoreManager(Context context,
                          CommandManager mCommandManager,
                          DeviceInfoDao mDeviceInfoDao,
                          GroupInfoDao mGroupInfoDao,
                          GroupChildNodeDao mGroupChildNodeDao,
                          SceneMainDao mSceneMainDao,
                          SceneScheduleDao mSceneScheduleDao
                          ) {
        mContext = context;
        commandManager = mCommandManager;
        deviceInfoDao = mDeviceInfoDao;
        groupInfoDao = mGroupInfoDao;
        groupChildNodeDao = mGroupChildNodeDao;
        sceneMainDao = mSceneMainDao;
        sceneScheduleDao = mSceneScheduleDao;
    }

    /**
     * Returns at once; results arrive through the listener. Categories other than the four handled
     * do nothing, and lightLCProperties is used only for lc. The lambda returns null only because
     * the queue's task must produce a value.
     */
    public void restore(final RestoreCategory restoreCategory, final int unicastAddress, final LightLCProperties lightLCProperties) {
        taskQueue.async(() -> {
            if (restoreCategory == RestoreCategory.group) {
                restoreGroups(unicastAddress);
            } else if (restoreCategory == RestoreCategory.scene) {
                restoreScenes(unicastAddress);
            } else if (restoreCategory == RestoreCategory.schedule) {
                restoreSchedules(unicastAddress);
            } else if (restoreCategory == RestoreCategory.lc) {
                restoreLc(unicastAddress, lightLCProperties);
            }
            return null;
        });
    }

    /**
     * Builds a fresh list on each call, dropping any earlier run's data. willRestore fires only
     * when there is something to send; with no memberships, finishRestore is reported directly.
     */
    private void restoreGroups(int unicastAddress) {
        this.selectNodeInfo = commandManager.findNodeInfo(unicastAddress);
        this.unicastAddress = unicastAddress;
        this.groupsModels = new ArrayList<>();
        // Reads this.unicastAddress, so that field must be assigned first.
        findGroupRestoreData();

        if (groupsModels.size() > 0) {
            execGroupIndex = 0;
            execGroupTotalCount = this.groupsModels.size();
            if (restoreMsgListener != null) {
                restoreMsgListener.willRestore(RestoreCategory.group, execGroupTotalCount);
            }
            sendAddGroup();
        } else {
            if (restoreMsgListener != null) {
                restoreMsgListener.finishRestore(RestoreCategory.group, unicastAddress);
            }
        }
    }

    /**
     * Returns nothing unless deviceInfoDao knows the address. Each membership row is resolved to
     * its group by ID and appended in row order, so two rows for one group produce two entries.
     */
    private void findGroupRestoreData() {
        BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);
        if (baseDeviceModel != null) {
            List<GroupChildNodeModel> tempGroupChildNodeModels = groupChildNodeDao.findWithUnicastAddress(unicastAddress);
            for (int i=0; i<tempGroupChildNodeModels.size(); i++) {
                GroupChildNodeModel groupChildNodeModel = tempGroupChildNodeModels.get(i);
                GroupsModel groupsModel = groupInfoDao.findWithId(groupChildNodeModel.getGroupID());
                groupsModels.add(groupsModel);
            }
        }
    }

    /**
     * Same flow as restoreGroups, except willRestore is not sent for scenes.
     */
    private void restoreScenes(int unicastAddress) {
        this.selectNodeInfo = commandManager.findNodeInfo(unicastAddress);
        this.unicastAddress = unicastAddress;
        this.SceneContentDatas = new ArrayList<>();
        findSceneRestoreData();
        if (SceneContentDatas.size() > 0) {
            execSceneIndex = 0;
            execSceneTotalCount = SceneContentDatas.size();
            sendRestoreScene();
        } else {
            if (restoreMsgListener != null) {
                restoreMsgListener.finishRestore(RestoreCategory.scene, unicastAddress);
            }
        }
    }

    /**
     * Turns each single-device scene detail row for this device into one SceneContentData.
     * Transition fields are copied as stored; level fields are converted with
     * Utils.uiLevelToLevelState.
     */
    private void findSceneRestoreData() {
        BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);
        if (baseDeviceModel != null) {
            List<SceneSingleDetailModel> tempSceneSingleDetailModels = sceneMainDao.findSingleDetailWithSingleAddr(baseDeviceModel.getUnicastAddress());
            for (int i=0; i<tempSceneSingleDetailModels.size(); i++) {
                SceneSingleDetailModel sceneSingleDetailModel = tempSceneSingleDetailModels.get(i);
                SceneContentData sceneContentData = new SceneContentData();
                sceneContentData.setSceneName(sceneSingleDetailModel.getSceneName());
                sceneContentData.setSceneNumber(sceneSingleDetailModel.getSceneNum());
                sceneContentData.setOnOffState(sceneSingleDetailModel.getSwitchState());
                sceneContentData.setDimmingTransTime(sceneSingleDetailModel.getDimmingTransTime());
                sceneContentData.setDimmingTransSteps(sceneSingleDetailModel.getDimmingTransSteps());
                // For devices whose default name passes isDUC, one stored value holds two levels:
                // the low byte is the dimming level and the bits above it are the color level. For
                // example 0x3250 gives dimming 0x50 (80) and color 0x32 (50) before conversion.
                // The color transition reuses the dimming time and steps.
                if (EzConfigStatus.isDUC(baseDeviceModel.getDefaultName())) {
                    sceneContentData.setDimmingValue(Utils.uiLevelToLevelState(sceneSingleDetailModel.getDimmingValue()&0xFF, -32767));
                    sceneContentData.setColorValue(Utils.uiLevelToLevelState(sceneSingleDetailModel.getDimmingValue()>>8, -32767));
                    sceneContentData.setColorTransTime(sceneSingleDetailModel.getDimmingTransTime());
                    sceneContentData.setColorTransSteps(sceneSingleDetailModel.getDimmingTransSteps());
                    // An off state (0) overrides both converted levels with -32768, the lowest
                    // 16-bit signed value.
                    if (sceneContentData.getOnOffState() == 0) {
                        sceneContentData.setDimmingValue(-32768);
                        sceneContentData.setColorValue(-32768);
                    }
                } else {
                    sceneContentData.setDimmingValue(Utils.uiLevelToLevelState(sceneSingleDetailModel.getDimmingValue(), -32767));
                    if (sceneContentData.getOnOffState() == 0) {
                        sceneContentData.setDimmingValue(-32768);
                    }
                    // In this branch the color value and its transition are copied without
                    // conversion; only dimming is converted and forced to -32768 when off.
                    sceneContentData.setColorValue(sceneSingleDetailModel.getColorValue());
                    sceneContentData.setColorTransTime(sceneSingleDetailModel.getColorTransTime());
                    sceneContentData.setColorTransSteps(sceneSingleDetailModel.getColorTransSteps());
                }
                SceneContentDatas.add(sceneContentData);
            }
        }
    }

    /**
     * Same flow as restoreScenes; no willRestore is sent.
     */
    private void restoreSchedules(int unicastAddress) {
        this.selectNodeInfo = commandManager.findNodeInfo(unicastAddress);
        this.unicastAddress = unicastAddress;
        this.scheduleModels = new ArrayList<>();
        findScheduleRestoreData();
        if (scheduleModels.size() > 0) {
            execScheduleIndex = 0;
            execScheduleTotalCount = scheduleModels.size();
            sendRestoreSchedule();
        } else {
            if (restoreMsgListener != null) {
                restoreMsgListener.finishRestore(RestoreCategory.schedule, unicastAddress);
            }
        }
    }

    /**
     * Unlike the other finders, this one does not check deviceInfoDao. It loads every schedule and
     * every detail row, keeps only the details whose single address equals this node, and joins
     * each one to its schedule by a linear search on scheduleId.
     */
    private void findScheduleRestoreData() {
        List<SceneScheduleModel> sceneScheduleModels = sceneScheduleDao.findAll();
        List<SceneScheduleDetailModel> tempSceneScheduleDetailModels = sceneScheduleDao.findDetailAll();
        List<SceneScheduleDetailModel> sceneScheduleDetailModels = new ArrayList<>();
        for (int i=0; i<tempSceneScheduleDetailModels.size(); i++) {
            SceneScheduleDetailModel sceneScheduleDetailModel = tempSceneScheduleDetailModels.get(i);
            if (sceneScheduleDetailModel.getSingleAddress() == unicastAddress) {
                sceneScheduleDetailModels.add(sceneScheduleDetailModel);
            }
        }
        if (sceneScheduleDetailModels.size() > 0) {


            for (int i = 0; i < sceneScheduleDetailModels.size(); i++) {
                SceneScheduleDetailModel sceneScheduleDetailModel = sceneScheduleDetailModels.get(i);
                SceneScheduleModel sceneScheduleModel = null;

                for (int j = 0; j < sceneScheduleModels.size(); j++) {
                    if (sceneScheduleModels.get(j).getId() == sceneScheduleDetailModel.getScheduleId()) {
                        sceneScheduleModel = sceneScheduleModels.get(j);
                        break;
                    }
                }

                // Details whose scheduleId matches no schedule are skipped.
                if (sceneScheduleModel != null) {
                    ScheduleModel scheduleModel = new ScheduleModel();
                    // The id is the position in the filtered detail list, not a database ID, so
                    // skipped details leave gaps.
                    scheduleModel.setId(i);

                    scheduleModel.setScheduleName(sceneScheduleModel.getScheduleName());
                    scheduleModel.setmSceneNumber(sceneScheduleModel.getSceneNum());

                    // Transition times come from the scene's group detail if there is one,
                    // otherwise from its single-device detail, otherwise all are zero.
                    SceneGroupDetailModel sceneGroupDetailModel = findSceneGroupData(sceneScheduleModel.getSceneNum());
                    if (sceneGroupDetailModel != null) {
                        scheduleModel.setmBtTransTime(sceneGroupDetailModel.getDimmingTransTime());
                        scheduleModel.setmBtTransSteps(sceneGroupDetailModel.getDimmingTransSteps());
                        scheduleModel.setmCtTransTime(sceneGroupDetailModel.getColorTransTime());
                        scheduleModel.setmCtTransSteps(sceneGroupDetailModel.getColorTransSteps());
                    } else {
                        SceneSingleDetailModel sceneSingleDetailModel = findSceneSingleData(sceneScheduleModel.getSceneNum());
                        if (sceneSingleDetailModel != null) {
                            scheduleModel.setmBtTransTime(sceneSingleDetailModel.getDimmingTransTime());
                            scheduleModel.setmBtTransSteps(sceneSingleDetailModel.getDimmingTransSteps());
                            scheduleModel.setmCtTransTime(sceneSingleDetailModel.getColorTransTime());
                            scheduleModel.setmCtTransSteps(sceneSingleDetailModel.getColorTransSteps());
                        } else {
                            scheduleModel.setmBtTransTime(0);
                            scheduleModel.setmBtTransSteps(0);
                            scheduleModel.setmCtTransTime(0);
                            scheduleModel.setmCtTransSteps(0);
                        }
                    }
                    scheduleModel.setmAction(sceneScheduleModel.getAction());
                    int hour = 0;
                    int minute = 0;
                    // Expects "H:M". "7:30" gives hour 7 and minute 30. A value with no colon, or
                    // with more than one colon, leaves 0:00. Parts that are not numbers make
                    // Integer.parseInt throw.
                    if (sceneScheduleModel.getStartTime().contains(":")) {
                        String[] temptime = sceneScheduleModel.getStartTime().split(":");
                        if (temptime.length == 2) {
                            hour = Integer.parseInt(temptime[0]);
                            minute = Integer.parseInt(temptime[1]);
                        }
                    }
                    // repeatWeekly is parsed as a base-2 string, so "0111110" becomes 62. Any
                    // character other than 0 or 1 throws NumberFormatException.
                    scheduleModel.setmWeek(Integer.parseInt(sceneScheduleModel.getRepeatWeekly(), 2));
                    // Second, day, month and year are fixed values here and do not come from the
                    // stored schedule.
                    scheduleModel.setmSecond(0);
                    scheduleModel.setmMinute(minute);
                    scheduleModel.setmHour(hour);
                    scheduleModel.setmDay(0);
                    scheduleModel.setmMonth(0);
                    scheduleModel.setmYear(100);
                    // The slot number on the node comes from the detail row, not from the list
                    // position used for id.
                    scheduleModel.setmIndex(sceneScheduleDetailModel.getScheduleNum());
                    scheduleModel.setCustomAddress(unicastAddress);
                    scheduleModels.add(scheduleModel);
                }
            }

        }

    }

    /**
     * Returns one group detail for the scene number, or null, which sends the caller to the
     * single-detail fallback.
     */
    private SceneGroupDetailModel findSceneGroupData(int sceneNum) {
        return sceneMainDao.findOneGroupDetailWithSceneNum(sceneNum);
    }

    /**
     * Returns one single-device detail for the scene number, or null, which leaves all transition
     * times at zero.
     */
    private SceneSingleDetailModel findSceneSingleData(int sceneNum) {
        return sceneMainDao.findOneSingleDetailWithSceneNum(sceneNum);
    }

    /**
     * Sends one group at a time: the add list holds only the selected node, the second list is
     * empty, and the group ID and group address come from the current model. Once the index
     * reaches the total, finishRestore is reported.
     */
    private void sendAddGroup() {
        if (execGroupIndex < execGroupTotalCount) {
            nowGroupsModel = groupsModels.get(execGroupIndex);
            List<NodeInfo> nodeInfos = new ArrayList<>();
            nodeInfos.add(selectNodeInfo);
            if (restoreMsgListener != null) {
                restoreMsgListener.restoring(RestoreCategory.group, nowGroupsModel.getName(), execGroupIndex, execGroupTotalCount);
            }
            // Its callback sends the next group, so the groups go one after another through
            // callbacks rather than a loop.
            commandManager.setEditGroup(msg-> {
                groupProcessMsg(msg);
            }, nodeInfos, new ArrayList<>(), nowGroupsModel.getId(), nowGroupsModel.getUnicastAddress());
        } else {
            if (restoreMsgListener != null) {
                restoreMsgListener.finishRestore(RestoreCategory.group, unicastAddress);
            }
        }
    }

    /**
     * Reports the result and advances whether or not the command succeeded; a failed group does
     * not stop the run.
     */
    private void groupProcessMsg(LsbuSettingStatusMessage msg) {
        boolean isSuccess = msg.isStatus();
        if (restoreMsgListener != null) {
            restoreMsgListener.didRestore(RestoreCategory.group, nowGroupsModel.getName(), execGroupIndex, execGroupTotalCount, isSuccess);
        }
        execGroupIndex += 1;
        sendAddGroup();
    }


    /**
     * Mirrors sendAddGroup for scenes: one sceneContentSet per entry, and the callback continues
     * the chain.
     */
    private void sendRestoreScene() {
        if (execSceneIndex < execSceneTotalCount) {
            nowSceneContentData = SceneContentDatas.get(execSceneIndex);
            if (restoreMsgListener != null) {
                restoreMsgListener.restoring(RestoreCategory.scene, nowSceneContentData.getSceneName(), execSceneIndex, execSceneTotalCount);
            }
            commandManager.sceneContentSet(msg-> {
                sceneProcessMsg(msg);
            }, selectNodeInfo, nowSceneContentData);
        } else {
            if (restoreMsgListener != null) {
                restoreMsgListener.finishRestore(RestoreCategory.scene, unicastAddress);
            }
        }
    }

    /**
     * Advances even on failure, so each scene is attempted once.
     */
    private void sceneProcessMsg(LsbuSettingStatusMessage msg) {
        boolean isSuccess = msg.isStatus();
        if (restoreMsgListener != null) {
            restoreMsgListener.didRestore(RestoreCategory.scene, nowSceneContentData.getSceneName(), execSceneIndex, execSceneTotalCount, isSuccess);
        }
        execSceneIndex += 1;
        sendRestoreScene();
    }

    /**
     * Mirrors sendAddGroup for schedules, sending each built ScheduleModel with setSaveSchedule.
     */
    private void sendRestoreSchedule() {
        if (execScheduleIndex < execScheduleTotalCount) {
            nowScheduleModel = scheduleModels.get(execScheduleIndex);
            if (restoreMsgListener != null) {
                restoreMsgListener.restoring(RestoreCategory.schedule, nowScheduleModel.getScheduleName(), execScheduleIndex, execScheduleTotalCount);
            }
            commandManager.setSaveSchedule(msg-> {
                scheduleProcessMsg(msg);
            }, selectNodeInfo, nowScheduleModel);
        } else {
            if (restoreMsgListener != null) {
                restoreMsgListener.finishRestore(RestoreCategory.schedule, unicastAddress);
            }
        }
    }

    /**
     * Advances even on failure, so each schedule is attempted once.
     */
    private void scheduleProcessMsg(LsbuSettingStatusMessage msg) {
        boolean isSuccess = msg.isStatus();
        if (restoreMsgListener != null) {
            restoreMsgListener.didRestore(RestoreCategory.schedule, nowScheduleModel.getScheduleName(), execScheduleIndex, execScheduleTotalCount, isSuccess);
        }
        execScheduleIndex += 1;
        sendRestoreSchedule();
    }

    /**
     * Only the write callbacks log, and only didWriteFinish reports to the restore listener. The
     * read callbacks are empty because this class only writes LC values.
     */
    private final LightLcMessageListener lightLcMessageListener = new LightLcMessageListener() {
        @Override
        public void willWriteStart() {
            GlobalClass.myLoge(TAG, "willWriteStart");
        }

        @Override
        public void willWrite(LightLCProperties.Action action) {
            GlobalClass.myLoge(TAG, "willWrite:action:" + action.title());
        }

        @Override
        public void didWrite(LightLCProperties.Action action, String error) {
            GlobalClass.myLoge(TAG, "didWrite:action:" + action.title() + "--error:" + error);
        }

        @Override
        public void didWriteFinish(String error) {
            GlobalClass.myLoge(TAG, "didWriteFinish:" + error);
            // Success means the error is null or empty, as TextUtils.isEmpty treats both.
            // finishRestore is posted 500 ms later through a Handler created on the calling
            // thread, which needs a Looper on that thread. If no listener is set at this moment,
            // no finishRestore is sent at all.
            if (restoreMsgListener != null) {
                restoreMsgListener.didRestore(RestoreCategory.lc, "LC", 1, 1, TextUtils.isEmpty(error));
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    if (restoreMsgListener != null) {
                        // unicastAddress is read when the delayed task runs, not when the write
                        // finished.
                        restoreMsgListener.finishRestore(RestoreCategory.lc, unicastAddress);
                    }
                }, 500);
            }
        }

        @Override
        public void willReadStart() {

        }

        @Override
        public void willRead(LightLCProperties.Action action) {

        }

        @Override
        public void didRead(LightLCProperties.Action action, int value, String error) {

        }

        @Override
        public void didReadFinish(String error) {

        }
    };

    /**
     * Always reports one item. With null properties it reports a failed didRestore and returns
     * without a finishRestore.
     */
    private void restoreLc(int unicastAddress, LightLCProperties lightLCProperties) {
        this.unicastAddress = unicastAddress;
        if (restoreMsgListener != null) {
            restoreMsgListener.willRestore(RestoreCategory.lc, 1);
        }
        if (lightLCProperties == null) {
            if (restoreMsgListener != null) {
                restoreMsgListener.didRestore(RestoreCategory.lc, "LC", 0, 1, false);
            }
            return;
        }

        //如果opode onoff為0, recovery不為0  將recovery值給予opoode.
        if (lightLCProperties.getRecovery() > 0) {
            if (lightLCProperties.getOnOff() == 0) {
                lightLCProperties.setOnOff(lightLCProperties.getRecovery());
            }
        }

        if (restoreMsgListener != null) {
            restoreMsgListener.restoring(RestoreCategory.lc, "LC", 0, 1);
        }
        // Writes every action in LightLCProperties.allActions. The result comes back through
        // lightLcMessageListener, not through a per-item chain.
        commandManager.lightLcWrite(lightLcMessageListener, unicastAddress, lightLCProperties, LightLCProperties.allActions, 0);
    }


}
