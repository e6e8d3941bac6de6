/*
 * Plans, sends and records mesh schedule entries that start a stored scene at a set time on a
 * weekly repeat. A caller first sets the command path (setType), the schedule record
 * (setSceneScheduleModel) and a listener, then calls saveSchedule or delSchedule. Either call
 * builds a delete list and a set list of ScheduleSetModel entries and runs them through
 * execWorkTask, deletes first. Each entry goes out through the view or webapi command manager, and
 * scheduleProcessMsg sends the next one only after a successful acknowledgement. When the lists
 * are done, the database is updated and execEndProc reports to the listener, so one instance
 * carries a single job at a time in its fields.
 */
package com.cynorix.lsbu.biczone.service.control;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.DeviceSchedulesModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleSetModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * Holds all progress of the running job in instance fields, so a second saveSchedule or
 * delSchedule started before the listener reports would overwrite the first job's lists and
 * indices.
 */
public class ScenesScheduleCl {
    /**
     * Log tag; setType appends "--" and the command type's title, so each call to setType
     * lengthens it again.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Selects which command manager sends entries; only the view and webapi values route commands
     * in execSaveSchedule, execScheduleDel and execEndProc.
     */
    private CommandManager.CmType cmType;
    /**
     * Passed to getViewCommandManager and used on the view path to delay the first schedule send
     * by waitMinMillis.
     */
    private Handler mHandler;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;

    private SceneMainDao sceneMainDao;
    private SceneScheduleDao sceneScheduleDao;

    /**
     * Told of the outcome: true with an empty message from execEndProc, or false with "Data Error"
     * or the failing acknowledgement's message.
     */
    private SceneScheduleWorkCallBackListener mSceneScheduleCallBackListener;
    private String mSceneScheduleCallBackListenerTAG;

    public ScenesScheduleCl(DeviceInfoDao deviceInfoDao,
                            GroupInfoDao groupInfoDao,
                            GroupChildNodeDao groupChildNodeDao,
                            SceneMainDao sceneMainDao,
                            SceneScheduleDao sceneScheduleDao,
                            Handler mHandler) {

        this.deviceInfoDao = deviceInfoDao;
        this.groupInfoDao = groupInfoDao;
        this.groupChildNodeDao = groupChildNodeDao;
        this.sceneMainDao = sceneMainDao;
        this.sceneScheduleDao = sceneScheduleDao;
        this.mHandler = mHandler;
    }


    /**
     * Must be called before saveSchedule or delSchedule, because every send and the final
     * realSetTime branch on cmType.
     */
    public void setType(CommandManager.CmType typeVaue) {
        TAG = TAG + "--" + typeVaue.getTitle();
        cmType = typeVaue;
    }

    /**
     * Set entries to write, in send order; saveSchedule clears it, and scheduleFinishWork later
     * reads it to build detail rows.
     */
    private List<ScheduleSetModel> scheduleSetList = new ArrayList<>();
    /**
     * Entries that clear a slot on a node; saveSchedule and delSchedule both clear it before
     * filling it.
     */
    private List<ScheduleSetModel> delScheduleSetList = new ArrayList<>();
    /**
     * Group rows stored for the scene, reloaded by each saveSchedule and delSchedule call.
     */
    private List<SceneGroupDetailModel> sceneGroupDetails = new ArrayList<>();
    /**
     * Device rows of the scene; on edit they are compared with the old detail rows to find devices
     * newly added to the scene.
     */
    private List<DeviceSchedulesModel> deviceSchedulesList = new ArrayList<>();

    /**
     * The schedule being saved or deleted; an id of 0 marks a record not yet in the database.
     */
    private SceneScheduleModel sceneScheduleData;
    /**
     * Detail rows saved earlier under this schedule id, one per device and slot; loaded only on
     * edit and delete, and read by getOldGroupScheduleNum and setupScheduleBySingleDevice.
     */
    private List<SceneScheduleDetailModel> sceneScheduleDevices;
    private int actionType;
    //0:save ,1: edit
    private List<String> workTaskList;
    /**
     * Position in workTaskList; each finished list (set or delete) increments it and calls
     * execWorkTask again.
     */
    private int workTaskIdx;
    private int workTaskCount;
    /**
     * Delay in milliseconds between setting the time master and sending the first set entry.
     */
    private int waitMinMillis = 1000;
    /**
     * Set to "DelSchedule" or "SaveSchedule" when a list starts, then replaced by the action named
     * in each acknowledgement, which decides which list advances.
     */
    private String nowModelAction = "";
    /**
     * "Save" or "BatchDel"; execScheduleDel removes the schedule's database rows at the end of its
     * list only for "BatchDel".
     */
    private String lastSceneScheduleJobType;
    /**
     * Next delete entry to send; reset to 0 by delScheduleSetAction.
     */
    private int execScheduleDelIdx = 0;
    private int totalScheduleDelCount = 0;
    /**
     * Next set entry to send; reset to 0 by addScheduleSetAction, and the value 0 also triggers
     * the time-master step in execScheduleSet.
     */
    private int execScheduleSetIdx = 0;
    private int totalScheduleSetCount = 0;

    /**
     * A null argument is ignored, leaving the previous schedule and actionType in place. Example:
     * a model with id 0 gives actionType 0 (new), id 7 gives actionType 1 (edit).
     */
    public void setSceneScheduleModel(SceneScheduleModel sceneScheduleModel) {
        if (sceneScheduleModel != null) {
            sceneScheduleData = sceneScheduleModel;

            if (sceneScheduleModel.getId() == 0) {
                actionType = 0;
            } else {
                actionType = 1;
            }
        }
    }

    /**
     * Gives workTaskList a fresh list, so saveSchedule and delSchedule must call this before they
     * clear or add tasks.
     */
    private void initData() {
        nowModelAction = "";
        workTaskList = new ArrayList<>();
        workTaskIdx = 0;
        workTaskCount = 0;
    }

    //   Set Callback Listener
    public void setSceneScheduleCallBackListener(SceneScheduleWorkCallBackListener listener, String tag) {
        mSceneScheduleCallBackListener = listener;
        mSceneScheduleCallBackListenerTAG = tag;
        GlobalClass.myLoge(TAG, "mSceneScheduleCallBackListenerTAG:" + mSceneScheduleCallBackListenerTAG);
    }

    /**
     * Tries slots 0 to 15 in order and returns the first one that no device in the list has used
     * in the schedule table; returns -1 for an empty list or when each slot is taken by some
     * device. Example: device A uses slot 0 and device B uses slot 1, so slot 0 fails on A, slot 1
     * fails on B and 2 is returned.
     */
    private int findScheduleNumForGroup(List<BaseDeviceModel> groupDevices) {
        boolean canUsedScheduleNum = false;
        int foundScheduleNum = -1;
        if (groupDevices.size() > 0) {
            for (int scheduleNum = 0; scheduleNum < 16; scheduleNum++) {
                canUsedScheduleNum = true;
                for (int ngi = 0; ngi < groupDevices.size(); ngi++) {
                    int cnt = sceneScheduleDao.findScheduleNumCount(groupDevices.get(ngi).getUnicastAddress(), scheduleNum);
                    if (cnt > 0) {
                        canUsedScheduleNum = false;
                        break;
                    }
                }

                if (canUsedScheduleNum) {
                    foundScheduleNum = scheduleNum;
                    break;
                }
            }
        }
        return foundScheduleNum;
    }

    /**
     * Builds both entry lists for a new or an edited schedule, then starts the task chain; a
     * missing schedule reports "Data Error" and sends nothing.
     */
    public void saveSchedule() {
        GlobalClass.myLoge(TAG, "saveSchedule start");
        initData();

        if (sceneScheduleData == null) {
            if (mSceneScheduleCallBackListener != null) {
                mSceneScheduleCallBackListener.sceneScheduleWorkMessage(false, "Data Error");
            }
            return;
        }

        // Clearing prevents entries from an earlier run of this instance being sent again.
        scheduleSetList.clear();
        delScheduleSetList.clear();
        sceneGroupDetails = sceneMainDao.findGroupDetailsWithSceneNum(sceneScheduleData.getSceneNum());
        deviceSchedulesList = sceneMainDao.findDeviceSceneCount(sceneScheduleData.getSceneNum());

        // New schedule: each group with at least one non-switch device gets one group entry if a
        // slot is free on all its devices, else one entry per device; a group with no such devices
        // adds nothing.
        if (actionType == 0) {
            for (int i = 0; i < sceneGroupDetails.size(); i++) {
                //Find Group address is in GroupsModel
                List<BaseDeviceModel> groupDevices = queryGroupDevices(sceneGroupDetails.get(i).getGroupAddress());
                if (groupDevices.size() > 0) {
                    //Using Group Schedule
                    // 查找所有場景實際上可以使用的ScheduleNum
                    int foundScheduleNum = findScheduleNumForGroup(groupDevices);
                    if (foundScheduleNum > -1) {
                        ScheduleSetModel scheduleSetData = setupScheduleByGroup(sceneGroupDetails.get(i), foundScheduleNum);
                        scheduleSetList.add(scheduleSetData);
                    } else {
                        //Using Single Schedule
                        for (int g = 0; g < groupDevices.size(); g++) {
                            ScheduleSetModel scheduleSetData = setupScheduleBySingleDevice(
                                    groupDevices.get(g).getUnicastAddress(),
                                    sceneGroupDetails.get(i).getDimmingTransTime(),
                                    sceneGroupDetails.get(i).getDimmingTransSteps(),
                                    sceneGroupDetails.get(i).getColorTransTime(),
                                    sceneGroupDetails.get(i).getColorTransSteps());

                            scheduleSetList.add(scheduleSetData);
                        }
                    }
                }

            }

            // Devices stored in the scene without a group address always get their own entries,
            // after all group entries.
            List<SceneSingleDetailModel> singleDetails = findSingleDevicesWithSelectedScene(sceneScheduleData.getSceneNum());
            if (singleDetails.size() > 0) {
                for (int si = 0; si < singleDetails.size(); si++) {
                    ScheduleSetModel scheduleSetData = setupScheduleBySingleDevice(
                            singleDetails.get(si).getSingleAddress(),
                            singleDetails.get(si).getDimmingTransTime(),
                            singleDetails.get(si).getDimmingTransSteps(),
                            singleDetails.get(si).getColorTransTime(),
                            singleDetails.get(si).getColorTransSteps());

                    scheduleSetList.add(scheduleSetData);
                }
            }
        } else if (actionType == 1) {
            //取出原Schedule Table
            sceneScheduleDevices = findOldSceneScheduleDetail();

            //找出新的設備
            List<DeviceSchedulesModel> newDevices = new ArrayList<>();
            // Marks a scene device as new when its address appears in no old detail row of this
            // schedule; addresses are compared as ints.
            for (int ds = 0; ds < deviceSchedulesList.size(); ds++) {
                boolean isNewDeviceInSchedule = true;
                for (int nsd = 0; nsd < sceneScheduleDevices.size(); nsd++) {
                    if (deviceSchedulesList.get(ds).getSingleAddress() == sceneScheduleDevices.get(nsd).getSingleAddress()) {
                        isNewDeviceInSchedule = false;
                        break;
                    }
                }

                if (isNewDeviceInSchedule) {
                    newDevices.add(deviceSchedulesList.get(ds));
                }
            }

            // Fetches each new device's scene row, which carries its group address; a device with
            // no row is dropped.
            List<SceneSingleDetailModel> newSingleDetails = new ArrayList<>();
            for (int tdi = 0; tdi < newDevices.size(); tdi++) {
                SceneSingleDetailModel sceneSingleDetailModel = findSceneSingleDetail(
                        newDevices.get(tdi).getSingleAddress(),
                        sceneScheduleData.getSceneNum());
                if (sceneSingleDetailModel != null) {
                    newSingleDetails.add(sceneSingleDetailModel);
                }
            }

            // Decides, per group, whether to keep the old shared slot, take a new shared slot, or
            // fall back to per-device entries.
            for (int i = 0; i < sceneGroupDetails.size(); i++) {     //檢查場景中所儲存的Group

                SceneGroupDetailModel seneGroupDetail = sceneGroupDetails.get(i);

                //Find Group address is in GroupsModel
                List<BaseDeviceModel> groupDevices = queryGroupDevices(seneGroupDetail.getGroupAddress());
                if (groupDevices.size() > 0) {
                    //Schedule資料中有群組則找原來的ScheduleNum

                    //檢查原ScheduleTable儲存,若有則儲存結果 Schedule Num為oldScheduleNum
                    int oldScheduleNum = getOldGroupScheduleNum(seneGroupDetail);

                    // Stays -1 unless a new shared slot is found below; together with
                    // oldScheduleNum it picks one of the three outcomes further down.
                    int foundScheduleNum = -1;

                    GlobalClass.myLoge(TAG, "oldScheduleNum:" + oldScheduleNum);

                    //新增的裝置如果在群組中有(部分群組),或是在所有群組中(全部群組超過)的情況下
                    List<SceneSingleDetailModel> newGroupDevices = new ArrayList<>();
                    // Picks the new devices whose scene row points at this group.
                    for (int tdi = 0; tdi < newSingleDetails.size(); tdi++) {
                        if (newSingleDetails.get(tdi).getGroupAddress() == seneGroupDetail.getGroupAddress()) {
                            newGroupDevices.add(newSingleDetails.get(tdi));
                        }
                    }

                    GlobalClass.myLoge(TAG, "newGroupDevices.size():" + newGroupDevices.size());
                    // New devices in the group: the old shared slot is kept only if none of them
                    // already uses it elsewhere.
                    if (newGroupDevices.size() > 0) {
                        //檢新新設備中用在目前房群組的裝置Schedule中是否有包含存在的Schedule  (增參相同 UnicastAddress & ScheduleNum)
                        if (oldScheduleNum > -1) {
                            // Only whether any count is nonzero matters; the largest count itself
                            // is not used beyond that test.
                            int maxUsedCount = 0;
                            for (int di = 0; di < newGroupDevices.size(); di++) {
                                int usedCount = findInUsedScheduleNum(newGroupDevices.get(di).getSingleAddress(), oldScheduleNum);

                                if (maxUsedCount < usedCount) {
                                    maxUsedCount = usedCount;
                                }
                            }

                            // A conflict drops the old slot and looks for one free on every group
                            // device; when found, the group's old entries are queued for deletion,
                            // each at its own old slot.
                            if (maxUsedCount != 0) {
                                //原群組ScheduleNum找不到要另外找新的ScheduleNum
                                oldScheduleNum = -1;

                                // ==尋找,檢查是否有所有群組中的裝置都沒用過的ScheduleNum ==
                                foundScheduleNum = findScheduleNumForGroup(groupDevices);
                                if (foundScheduleNum > -1) {
                                    GlobalClass.myLoge(TAG, "foundScheduleNum:" + foundScheduleNum);
                                    //必須將原群組的ScheduleTable刪除
                                    for (int ds = 0; ds < sceneScheduleDevices.size(); ds++) {
                                        for (int nd = 0; nd < groupDevices.size(); nd++) {
                                            // Only group devices that appear in the old detail
                                            // rows get a delete entry, one per old row, because
                                            // the break stops after the first matching device.
                                            if (sceneScheduleDevices.get(ds).getSingleAddress() == groupDevices.get(nd).getUnicastAddress()) {
                                                ScheduleSetModel delScheduleData = setupDelScheduleBySingleDevice(
                                                        sceneScheduleDevices.get(ds).getSingleAddress(),
                                                        sceneScheduleDevices.get(ds).getScheduleNum());

                                                delScheduleSetList.add(delScheduleData);
                                                break;
                                            }
                                        }
                                    }
                                    GlobalClass.myLoge(TAG, "delScheduleSetList.size():" + delScheduleSetList.size());
                                } else {
                                    // No shared slot exists, so oldScheduleNum and
                                    // foundScheduleNum are both -1 and the group falls back to
                                    // per-device entries below.
                                    foundScheduleNum = -1;
                                }
                            }
                        } else {
                            //oldScheduleNum == -1
                            //查詢目前房群組中,Schedule有沒有空餘的Schedule Num
                            if (newGroupDevices.size() == groupDevices.size()) {
                                // Without an old shared slot, a new group slot is sought only when
                                // every device of the group is new; otherwise per-device entries
                                // follow.
                                foundScheduleNum = findScheduleNumForGroup(groupDevices);
                            }
                        }

                        // 儲存群組(有Table ScheduleNum)
                        if (oldScheduleNum > -1) {
                            // Sending the group entry at the kept slot overwrites the old one on
                            // the nodes, so no delete is queued for it.
                            ScheduleSetModel scheduleSetData = setupScheduleByGroup(seneGroupDetail, oldScheduleNum);
                            scheduleSetList.add(scheduleSetData);
                        } else if (foundScheduleNum > -1) {
                            // A fresh shared slot, whose old per-group entries were queued for
                            // deletion above.
                            ScheduleSetModel scheduleSetData = setupScheduleByGroup(seneGroupDetail, foundScheduleNum);
                            scheduleSetList.add(scheduleSetData);
                        } else {
                            //存裝置
                            for (int g = 0; g < groupDevices.size(); g++) {
                                // Per-device fallback: setupScheduleBySingleDevice reuses each
                                // device's old slot from the detail rows if it has one.
                                ScheduleSetModel scheduleSetData = setupScheduleBySingleDevice(
                                        groupDevices.get(g).getUnicastAddress(),
                                        seneGroupDetail.getDimmingTransTime(),
                                        seneGroupDetail.getDimmingTransSteps(),
                                        seneGroupDetail.getColorTransTime(),
                                        seneGroupDetail.getColorTransSteps());

                                scheduleSetList.add(scheduleSetData);
                            }
                        }

                    } else {
                        //沒有新增裝置在群組中
                        if (oldScheduleNum > -1) {
                            // No devices joined the group, so the group entry is rewritten at the
                            // same slot with the new time and action.
                            ScheduleSetModel scheduleSetData = setupScheduleByGroup(seneGroupDetail, oldScheduleNum);
                            scheduleSetList.add(scheduleSetData);
                        } else {
                            //原群組的資料未有ScheduleNum(單存裝置)
                            for (int g = 0; g < groupDevices.size(); g++) {
                                // The group had no single shared slot, so each device is rewritten
                                // individually at the slot it already holds.
                                ScheduleSetModel scheduleSetData = setupScheduleBySingleDevice(
                                        groupDevices.get(g).getUnicastAddress(),
                                        seneGroupDetail.getDimmingTransTime(),
                                        seneGroupDetail.getDimmingTransSteps(),
                                        seneGroupDetail.getColorTransTime(),
                                        seneGroupDetail.getColorTransSteps());

                                scheduleSetList.add(scheduleSetData);
                            }
                        }

                    }
                }
            }

            //處理單存裝置的儲存
            List<SceneSingleDetailModel> singleDetails = findSingleDevicesWithSelectedScene(sceneScheduleData.getSceneNum());
            // Stand-alone scene devices are handled the same on edit as on a new save, reusing
            // their old slots where found.
            if (singleDetails.size() > 0) {
                for (int si = 0; si < singleDetails.size(); si++) {
                    ScheduleSetModel scheduleSetData = setupScheduleBySingleDevice(
                            singleDetails.get(si).getSingleAddress(),
                            singleDetails.get(si).getDimmingTransTime(),
                            singleDetails.get(si).getDimmingTransSteps(),
                            singleDetails.get(si).getColorTransTime(),
                            singleDetails.get(si).getColorTransSteps());

                    scheduleSetList.add(scheduleSetData);
                }
            }

        }

        // Marks the job as a save, so the delete step does not remove the schedule's database
        // rows.
        lastSceneScheduleJobType = "Save";
        workTaskList.clear();
        // Deletes are queued ahead of sets so old slots are cleared before new entries are
        // written. With an empty set list scheduleFinishWork is not reached and no records are
        // written; with both lists empty execWorkTask goes straight to execEndProc.
        if (delScheduleSetList.size() > 0) {
            workTaskList.add("delScheduleSet");
        }
        if (scheduleSetList.size() > 0) {
            workTaskList.add("addScheduleSet");
        }

        workTaskIdx = 0;
        workTaskCount = workTaskList.size();
        execWorkTask();
    }

    /**
     * Resolves a group address to its child nodes' device records through three lookups, dropping
     * addresses with no device record and devices whose default name marks them as switches.
     */
    private List<BaseDeviceModel> queryGroupDevices(int groupAddress) {
        List<BaseDeviceModel> groupDevices = new ArrayList<>();

        // A group row for the address is needed, because its id is read straight away.
        GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(groupAddress);
        List<GroupChildNodeModel> groupChilds = groupChildNodeDao.findWithGroupId(groupsModel.getId());

        for (int itemNum = 0; itemNum < groupChilds.size(); itemNum++) {
            int unicastAddress = groupChilds.get(itemNum).getUnicastAddress();
            BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);

            if (baseDeviceModel != null && !EzConfigStatus.isSwitchDeviceType(baseDeviceModel.getDefaultName())) {
                groupDevices.add(baseDeviceModel);
            }
        }
        return groupDevices;
    }

    /**
     * Stand-alone devices of the scene are its single-detail rows whose group address is null.
     */
    private List<SceneSingleDetailModel> findSingleDevicesWithSelectedScene(int sceneNum) {
        return sceneMainDao.findSingleDetailWithGroupAddrNull(sceneNum);
    }

    /**
     * Note the argument order: the DAO takes the scene number first and the device address second.
     */
    private SceneSingleDetailModel findSceneSingleDetail(int singleAddr, int sceneNum) {
        return sceneMainDao.findDeviceScene(sceneNum, singleAddr);
    }

    //取出DB中該群角原儲存的Schedule, 設備全屬用此ScheduleNum 則回傳
    private int getOldGroupScheduleNum(SceneGroupDetailModel groupDetailModel) {
        int oldScheduleNum = -1;

        List<Integer> groupNums = new ArrayList<>();
        List<SceneSingleDetailModel> groupScenes = sceneMainDao.findSingleDetailWithGroupAddr(groupDetailModel.getGroupAddress());

        for (int i = 0; i < sceneScheduleDevices.size(); i++) {
            for (int n = 0; n < groupScenes.size(); n++) {
                if (sceneScheduleDevices.get(i).getSingleAddress() == groupScenes.get(n).getSingleAddress()) {

                    if (!groupNums.contains(sceneScheduleDevices.get(i).getScheduleNum())) {
                        groupNums.add(sceneScheduleDevices.get(i).getScheduleNum());
                    }

                    // Each old row is counted once, against the first group row with the same
                    // address.
                    break;
                }
            }
        }

        if (groupNums.size() == 1) {
            oldScheduleNum = groupNums.get(0);
        }
        return oldScheduleNum;
    }

    /**
     * Returns how many schedule rows already use this slot on this address; zero means the slot is
     * free.
     */
    private int findInUsedScheduleNum(int singleAddr, int scheduleNum) {
        return sceneScheduleDao.findScheduleNumCount(singleAddr, scheduleNum);
    }

    /**
     * Builds a group set entry: single address 0 marks it as a group entry, which later sets
     * customAddress and picks the node by level count.
     */
    private ScheduleSetModel setupScheduleByGroup(SceneGroupDetailModel detail, int scheduleNum) {
        ScheduleSetModel scheduleSetData = new ScheduleSetModel();
        scheduleSetData.setSingleAddress(0);
        scheduleSetData.setGroupAddress(detail.getGroupAddress());
        scheduleSetData.setScheduleNum(scheduleNum);

        int hour = 0;
        int minute = 0;
        // Start time is "hour:minute"; "07:30" gives hour 7 and minute 30, while a value without a
        // colon or with more than two parts leaves 0:00, and non-digit parts throw
        // NumberFormatException.
        if (sceneScheduleData.getStartTime().contains(":")) {
            String[] info = sceneScheduleData.getStartTime().split(":");
            if (info.length == 2) {
                hour = Integer.parseInt(info[0]);
                minute = Integer.parseInt(info[1]);
            }
        }
        scheduleSetData.setStartTime_Hour(hour);
        scheduleSetData.setStartTime_Minute(minute);
        // The repeat pattern is a string of binary digits read in base 2, so "1000001" becomes 65;
        // any other character throws NumberFormatException.
        scheduleSetData.setRepeatWeeklyDate(Integer.parseInt(sceneScheduleData.getRepeatWeekly(), 2));

        scheduleSetData.setBrightnessValueTransTime(detail.getDimmingTransTime());
        scheduleSetData.setBrightnessValueTransSteps(detail.getDimmingTransSteps());
        scheduleSetData.setColorValueTransTime(detail.getColorTransTime());
        scheduleSetData.setColorValueTransSteps(detail.getColorTransSteps());

        scheduleSetData.setSceneNum(sceneScheduleData.getSceneNum());
        scheduleSetData.setAction(sceneScheduleData.getAction());

        return scheduleSetData;
    }

    /**
     * Builds a set entry for one device address (group 0), taking start time, weekly pattern,
     * scene and action from the schedule and the transition values from the caller.
     */
    private ScheduleSetModel setupScheduleBySingleDevice(
            int singleAddress, int dimmingTransTime, int dimmingTransSteps,
            int colorTransTime, int colorTransSteps
    ) {
        ScheduleSetModel scheduleSetData = new ScheduleSetModel();
        scheduleSetData.setSingleAddress(singleAddress);
        scheduleSetData.setGroupAddress(0);
        // Each device gets its own free slot, which need not match other devices. An edit keeps the
        // slot the device already holds for this schedule, so its old entry is overwritten.
        scheduleSetData.setScheduleNum(findScheduleNum(singleAddress));
        // The actionType test is part of the loop condition, so for a new schedule the loop ends
        // at once and the free slot found above stays.
        for (int i = 0; actionType == 1 && i < sceneScheduleDevices.size(); i++) {
            if (sceneScheduleDevices.get(i).getSingleAddress() == singleAddress) {
                scheduleSetData.setScheduleNum(sceneScheduleDevices.get(i).getScheduleNum());
                break;
            }
        }
        // Same time parsing as setupScheduleByGroup: "HH:mm" split on the colon, else midnight.
        int hour = 0;
        int minute = 0;
        if (sceneScheduleData.getStartTime().contains(":")) {
            String[] info = sceneScheduleData.getStartTime().split(":");
            if (info.length == 2) {
                hour = Integer.parseInt(info[0]);
                minute = Integer.parseInt(info[1]);
            }
        }
        scheduleSetData.setStartTime_Hour(hour);
        scheduleSetData.setStartTime_Minute(minute);
        scheduleSetData.setRepeatWeeklyDate(Integer.parseInt(sceneScheduleData.getRepeatWeekly(), 2));

        scheduleSetData.setBrightnessValueTransTime(dimmingTransTime);
        scheduleSetData.setBrightnessValueTransSteps(dimmingTransSteps);
        scheduleSetData.setColorValueTransTime(colorTransTime);
        scheduleSetData.setColorValueTransSteps(colorTransSteps);

        scheduleSetData.setSceneNum(sceneScheduleData.getSceneNum());
        scheduleSetData.setAction(sceneScheduleData.getAction());

        return scheduleSetData;
    }

    /**
     * Only the address and the slot matter when this entry is sent, since execScheduleDel reads
     * just those; the other fields are zeroed.
     */
    private ScheduleSetModel setupDelScheduleByGroup(SceneGroupDetailModel detail, int scheduleNum) {
        ScheduleSetModel scheduleSetData = new ScheduleSetModel();
        scheduleSetData.setSingleAddress(0);
        scheduleSetData.setGroupAddress(detail.getGroupAddress());
        scheduleSetData.setScheduleNum(scheduleNum);
        scheduleSetData.setStartTime_Hour(0);
        scheduleSetData.setStartTime_Minute(0);
        scheduleSetData.setRepeatWeeklyDate(0);
        scheduleSetData.setBrightnessValueTransTime(0);
        scheduleSetData.setBrightnessValueTransSteps(0);
        scheduleSetData.setColorValueTransTime(0);
        scheduleSetData.setColorValueTransSteps(0);
        scheduleSetData.setSceneNum(0);
        return scheduleSetData;
    }

    /**
     * Same zeroed entry as setupDelScheduleByGroup but aimed at one device address with group
     * address 0.
     */
    private ScheduleSetModel setupDelScheduleBySingleDevice(int singleAddress, int scheduleNum) {
        ScheduleSetModel scheduleSetData = new ScheduleSetModel();
        scheduleSetData.setSingleAddress(singleAddress);
        scheduleSetData.setGroupAddress(0);
        scheduleSetData.setScheduleNum(scheduleNum);
        scheduleSetData.setStartTime_Hour(0);
        scheduleSetData.setStartTime_Minute(0);
        scheduleSetData.setRepeatWeeklyDate(0);
        scheduleSetData.setBrightnessValueTransTime(0);
        scheduleSetData.setBrightnessValueTransSteps(0);
        scheduleSetData.setColorValueTransTime(0);
        scheduleSetData.setColorValueTransSteps(0);
        scheduleSetData.setSceneNum(0);

        return scheduleSetData;
    }

    /**
     * Loads the detail rows stored under the schedule's id; the empty list made first is replaced
     * by the DAO result.
     */
    private List<SceneScheduleDetailModel> findOldSceneScheduleDetail() {
        List<SceneScheduleDetailModel> ssdList = new ArrayList<>();
        ssdList = sceneScheduleDao.findScheduleDtlDatas(sceneScheduleData.getId());
        return ssdList;
    }

    /**
     * Runs the task at workTaskIdx or, once every task is done, execEndProc; each task calls back
     * here with the index moved on, so the chain advances through callbacks rather than a loop.
     */
    private void execWorkTask() {
        GlobalClass.myLoge(TAG, "execWorkTask-workTaskIdx:" + workTaskIdx);
        GlobalClass.myLoge(TAG, "execWorkTask-workTaskCount:" + workTaskCount);
        if (workTaskIdx >= workTaskCount) {
            execEndProc();
        } else {
            String workKey = workTaskList.get(workTaskIdx);
            // Only these two keys are known; any other key does nothing and the chain stops there.
            if (workKey.equals("delScheduleSet")) {
                delScheduleSetAction();
            } else if (workKey.equals("addScheduleSet")) {
                addScheduleSetAction();
            }
        }
    }

    /**
     * Returns the lowest slot from 0 to 15 with no schedule row for this address; when all 16 are
     * used it returns 0, the same as a free slot 0.
     */
    private int findScheduleNum(int unicastAddress) {
        int returnNum = 0;
        int scheduleCount;
        for (int i = 0; i < 16; i++) {
            scheduleCount = sceneScheduleDao.findScheduleNumCount(unicastAddress, i);
            if (scheduleCount == 0) {
                returnNum = i;
                break;
            }
        }

        return returnNum;
    }

    /**
     * Starts the delete list from its first entry; the list size is fixed here, so later changes
     * to the list are not sent.
     */
    private void delScheduleSetAction() {
        GlobalClass.myLoge(TAG, "delScheduleSetAction");
        nowModelAction = "DelSchedule";
        execScheduleDelIdx = 0;
        totalScheduleDelCount = delScheduleSetList.size();
        execScheduleDel();
    }

    /**
     * Starts the set list from its first entry and enables the time-master step taken for index 0.
     */
    private void addScheduleSetAction() {
        GlobalClass.myLoge(TAG, "addScheduleSetAction");
        nowModelAction = "SaveSchedule";
        execScheduleSetIdx = 0;
        totalScheduleSetCount = scheduleSetList.size();
        execScheduleSet();
    }


    /**
     * Message for the entry being sent; kept in a field because the delayed first send reads it
     * when the handler runs.
     */
    private ScheduleModel scheduleData;

    /**
     * Node the command goes to; it keeps its previous value when a device lookup cannot run
     * because no web server is set.
     */
    private NodeInfo selectNodeInfo;

    /**
     * Sends the set entry at execScheduleSetIdx, or, past the end, writes the database, moves to
     * the next task and continues the chain.
     */
    private void execScheduleSet() {
        GlobalClass.myLoge(TAG, "execScheduleSetIdx:" + execScheduleSetIdx);
        GlobalClass.myLoge(TAG, "totalScheduleSetCount:" + totalScheduleSetCount);
        // 執行排程設定
        if (execScheduleSetIdx < totalScheduleSetCount) {
            ScheduleSetModel scheduleSetData = scheduleSetList.get(execScheduleSetIdx);

            scheduleData = new ScheduleModel();
            // The entry's position in the list doubles as the message id; setmIndex below carries
            // the slot on the node.
            scheduleData.setId(execScheduleSetIdx);
            scheduleData.setmSceneNumber(scheduleSetData.getSceneNum());
            scheduleData.setmBtTransTime(scheduleSetData.getBrightnessValueTransTime());
            scheduleData.setmBtTransSteps(scheduleSetData.getBrightnessValueTransSteps());
            scheduleData.setmCtTransTime(scheduleSetData.getColorValueTransTime());
            scheduleData.setmCtTransSteps(scheduleSetData.getColorValueTransSteps());
            scheduleData.setmAction(scheduleSetData.getAction());
            scheduleData.setmWeek(scheduleSetData.getRepeatWeeklyDate());
            scheduleData.setmSecond(0);
            scheduleData.setmMinute(scheduleSetData.getStartTime_Minute());
            scheduleData.setmHour(scheduleSetData.getStartTime_Hour());
            scheduleData.setmDay(0);
            scheduleData.setmMonth(0);
            // Day, month and second are fixed at 0 and the year at 100 for every set entry; only
            // hour, minute and the weekly pattern come from the schedule.
            scheduleData.setmYear(100);
            scheduleData.setmIndex(scheduleSetData.getScheduleNum());

            GlobalClass.myLoge(TAG, "scheduleSetData.getAction():" + scheduleSetData.getAction());

            // A group entry is addressed to the group and sent via the scene device with the most
            // level models; a device entry uses customAddress 0 and that device's own node.
            if (scheduleSetData.getGroupAddress() > 0) {
                selectNodeInfo = findMaxLevelNode(sceneScheduleData.getSceneNum());
                scheduleData.setCustomAddress(scheduleSetData.getGroupAddress());
            } else {
                if (GlobalClass.nowLsbuWebServer != null) {
                    selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(scheduleSetData.getSingleAddress());
                }
                scheduleData.setCustomAddress(0);
            }

            // The time master is set to the proxy-connected node once, before the first entry
            // only. The first send then waits waitMinMillis. Later entries go out straight from the
            // previous acknowledgement.
            if (execScheduleSetIdx == 0) {
                //   Set the time master before the first schedule is sent
                NodeInfo setTimeMaster = GlobalClass.nowLsbuWebServer.findNodeInfo(GlobalClass.connectedMeshToProxyAddress);
                // The time master is the node found at the proxy-connected address, set on
                // whichever manager cmType selects.
                if (cmType == CommandManager.CmType.view) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setTimeMaster(setTimeMaster);
                } else if (cmType == CommandManager.CmType.webapi) {
                    GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setTimeMaster(setTimeMaster);
                }
                GlobalClass.myLoge(TAG, "execSaveSchedule will run");

                // The view path posts the first send to mHandler and returns at once; other types
                // block the calling thread for waitMinMillis before sending.
                if (cmType == CommandManager.CmType.view) {
                    mHandler.postDelayed(() -> {
                        GlobalClass.myLoge(TAG, "execSaveSchedule run");
                        execSaveSchedule(scheduleData);
                    }, waitMinMillis);
                } else {
                    try {
                        Thread.sleep(waitMinMillis);
                        GlobalClass.myLoge(TAG, "execSaveSchedule run");
                        execSaveSchedule(scheduleData);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Entries after the first are sent straight away, from the acknowledgement handler
                // of the previous one.
                execSaveSchedule(scheduleData);
            }
        } else {
            // Database rows are written only after the last set entry is acknowledged, so a failed
            // send leaves them untouched.
            scheduleFinishWork();
            workTaskIdx++;
            execWorkTask();
        }
    }

    /**
     * Hands the entry and target node to the command manager together with scheduleProcessMsg,
     * whose acknowledgement drives the next send.
     */
    private void execSaveSchedule(ScheduleModel scheduleData) {
        GlobalClass.myLoge(TAG, "execSaveSchedule:" + cmType);
        if (cmType == CommandManager.CmType.view) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSaveSchedule(this::scheduleProcessMsg, selectNodeInfo, scheduleData);
        } else if (cmType == CommandManager.CmType.webapi) {
            GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setSaveSchedule(this::scheduleProcessMsg, selectNodeInfo, scheduleData);
        }
    }

    /**
     * Saves the schedule record and rebuilds its detail rows from scheduleSetList, expanding each
     * group entry to one row per current non-switch group device, always stored with group address
     * 0.
     */
    private void scheduleFinishWork() {
        GlobalClass.myLoge(TAG, "scheduleFinishWork");
        GlobalClass.myLoge(TAG, "actionType:" + actionType);
        nowModelAction = "";
        if (actionType == 0) {
            // The new record's id comes from findLastRecord right after the insert, and each new
            // detail row points at that id.
            sceneScheduleDao.insert(sceneScheduleData);

            SceneScheduleModel lastSceneSchedule = sceneScheduleDao.findLastRecord();
            GlobalClass.myLoge(TAG, "lastSceneSchedule:" + lastSceneSchedule);
            if (lastSceneSchedule != null) {
                GlobalClass.myLoge(TAG, "scheduleSetList.size():" + scheduleSetList.size());
                for (int sslIdx = 0; sslIdx < scheduleSetList.size(); sslIdx++) {
                    GlobalClass.myLoge(TAG, "scheduleSetList.get(sslIdx).getGroupAddress():" + scheduleSetList.get(sslIdx).getGroupAddress());
                    if (scheduleSetList.get(sslIdx).getGroupAddress() > 0) {
                        List<BaseDeviceModel> triggerDevices = queryGroupDevices(scheduleSetList.get(sslIdx).getGroupAddress());
                        if (triggerDevices.size() > 0) {
                            for (int i = 0; i < triggerDevices.size(); i++) {
                                SceneScheduleDetailModel sceneScheduleDetailModel =
                                        sceneScheduleDao.findScheduleDtlData(triggerDevices.get(i).getUnicastAddress(),
                                                scheduleSetList.get(sslIdx).getScheduleNum(), scheduleSetList.get(sslIdx).getSceneNum());
                                // A row is added only when none exists for this address, slot and
                                // scene, so repeats in the set list make no duplicate rows.
                                if (sceneScheduleDetailModel == null) {
                                    sceneScheduleDetailModel = new SceneScheduleDetailModel();
                                    sceneScheduleDetailModel.setSceneNum(scheduleSetList.get(sslIdx).getSceneNum());
                                    sceneScheduleDetailModel.setScheduleId(lastSceneSchedule.getId());
                                    sceneScheduleDetailModel.setScheduleNum(scheduleSetList.get(sslIdx).getScheduleNum());
                                    sceneScheduleDetailModel.setSingleAddress(triggerDevices.get(i).getUnicastAddress());
                                    sceneScheduleDetailModel.setAction(sceneScheduleData.getAction());
                                    sceneScheduleDetailModel.setGroupAddress(0);
                                    sceneScheduleDao.insertSceneScheduleDetail(sceneScheduleDetailModel);
                                }
                            }
                        }
                    } else {
                        // Device entries give one row each, with the slot chosen when the entry
                        // was built.
                        SceneScheduleDetailModel sceneScheduleDetailModel =
                                sceneScheduleDao.findScheduleDtlData(scheduleSetList.get(sslIdx).getSingleAddress(),
                                        scheduleSetList.get(sslIdx).getScheduleNum(), scheduleSetList.get(sslIdx).getSceneNum());
                        if (sceneScheduleDetailModel == null) {
                            sceneScheduleDetailModel = new SceneScheduleDetailModel();
                            sceneScheduleDetailModel.setSceneNum(scheduleSetList.get(sslIdx).getSceneNum());
                            sceneScheduleDetailModel.setScheduleId(lastSceneSchedule.getId());
                            sceneScheduleDetailModel.setScheduleNum(scheduleSetList.get(sslIdx).getScheduleNum());
                            sceneScheduleDetailModel.setSingleAddress(scheduleSetList.get(sslIdx).getSingleAddress());
                            sceneScheduleDetailModel.setAction(sceneScheduleData.getAction());
                            sceneScheduleDetailModel.setGroupAddress(0);
                            sceneScheduleDao.insertSceneScheduleDetail(sceneScheduleDetailModel);
                        }

                    }
                }
            }
        } else if (actionType == 1) {
            // Edit: the record is updated, all its detail rows are deleted and then rebuilt from
            // the entries just sent.
            sceneScheduleDao.update(sceneScheduleData);
            // Deleting first means the later lookups find a matching row only if another schedule
            // holds the same address, slot and scene.
            sceneScheduleDao.deleteSceneScheduleDetailByScheduleId(sceneScheduleData.getId());
            for (int all = 0; all < scheduleSetList.size(); all++) {
                if (scheduleSetList.get(all).getGroupAddress() > 0) {
                    List<BaseDeviceModel> triggerDevices = queryGroupDevices(scheduleSetList.get(all).getGroupAddress());
                    if (triggerDevices.size() > 0) {
                        for (int i = 0; i < triggerDevices.size(); i++) {
                            SceneScheduleDetailModel sceneScheduleDetailModel =
                                    sceneScheduleDao.findScheduleDtlData(triggerDevices.get(i).getUnicastAddress(),
                                            scheduleSetList.get(all).getScheduleNum(), scheduleSetList.get(all).getSceneNum());
                            if (sceneScheduleDetailModel == null) {
                                sceneScheduleDetailModel = new SceneScheduleDetailModel();
                                sceneScheduleDetailModel.setSceneNum(scheduleSetList.get(all).getSceneNum());
                                sceneScheduleDetailModel.setScheduleId(sceneScheduleData.getId());
                                sceneScheduleDetailModel.setScheduleNum(scheduleSetList.get(all).getScheduleNum());
                                sceneScheduleDetailModel.setSingleAddress(triggerDevices.get(i).getUnicastAddress());
                                sceneScheduleDetailModel.setAction(sceneScheduleData.getAction());
                                sceneScheduleDetailModel.setGroupAddress(0);
                                sceneScheduleDao.insertSceneScheduleDetail(sceneScheduleDetailModel);
                            }
                        }
                    }
                } else {
                    SceneScheduleDetailModel sceneScheduleDetailModel =
                            sceneScheduleDao.findScheduleDtlData(scheduleSetList.get(all).getSingleAddress(),
                                    scheduleSetList.get(all).getScheduleNum(), scheduleSetList.get(all).getSceneNum());
                    if (sceneScheduleDetailModel == null) {
                        sceneScheduleDetailModel = new SceneScheduleDetailModel();
                        sceneScheduleDetailModel.setSceneNum(scheduleSetList.get(all).getSceneNum());
                        sceneScheduleDetailModel.setScheduleId(sceneScheduleData.getId());
                        sceneScheduleDetailModel.setScheduleNum(scheduleSetList.get(all).getScheduleNum());
                        sceneScheduleDetailModel.setSingleAddress(scheduleSetList.get(all).getSingleAddress());
                        sceneScheduleDetailModel.setAction(sceneScheduleData.getAction());
                        sceneScheduleDetailModel.setGroupAddress(0);
                        sceneScheduleDao.insertSceneScheduleDetail(sceneScheduleDetailModel);
                    }
                }
            }
        }
        GlobalClass.myLoge(TAG, "ScheduleFinish");
    }

    // ==   排程刪除
    public void delSchedule() {
        // Queues deletes for every slot this schedule uses, sends them, and removes the schedule's
        // database rows once the list is done; a missing schedule reports "Data Error".
        initData();

        if (sceneScheduleData == null) {
            if (mSceneScheduleCallBackListener != null) {
                mSceneScheduleCallBackListener.sceneScheduleWorkMessage(false, "Data Error");
            }
            return;
        }
        //檢查有幾個設備的,就需要刪除幾次跟Schedule資料表殘留資料
        sceneGroupDetails = sceneMainDao.findGroupDetailsWithSceneNum(sceneScheduleData.getSceneNum());
        if (sceneGroupDetails.size() > 0) {
            SceneGroupDetailModel scgt = sceneGroupDetails.get(0);
        }

        // Only the delete list is cleared; the set list from an earlier save is left as it is and
        // is not used here.
        delScheduleSetList.clear();

        //取出原Schedule Table
        sceneScheduleDevices = findOldSceneScheduleDetail();

        //刪除目前的該場景所設置
        for (int i = 0; i < sceneGroupDetails.size(); i++) {
            // A group with one shared old slot is cleared with a single group delete; otherwise a
            // device delete is queued for every old detail row of the schedule, whatever its
            // group.
            SceneGroupDetailModel seneGroupDetail = sceneGroupDetails.get(i);

            //取出DB中該群角原儲存的Schedule, 設備全屬用此ScheduleNum 則回傳
            int foundScheduleNum = getOldGroupScheduleNum(seneGroupDetail);
            if (foundScheduleNum > -1) {
                ScheduleSetModel delScheduleData = setupDelScheduleByGroup(seneGroupDetail, foundScheduleNum);
                delScheduleSetList.add(delScheduleData);
            } else {
                for (int g = 0; g < sceneScheduleDevices.size(); g++) {
                    ScheduleSetModel delScheduleData = setupDelScheduleBySingleDevice(
                            sceneScheduleDevices.get(g).getSingleAddress(),
                            sceneScheduleDevices.get(g).getScheduleNum());

                    delScheduleSetList.add(delScheduleData);
                }
            }
        }

        //處理單存裝置的刪除
        List<SceneSingleDetailModel> singleDetails = findSingleDevicesWithSelectedScene(sceneScheduleData.getSceneNum());
        // Stand-alone devices are cleared at the slot held in their first matching old detail row;
        // devices with no such row are skipped.
        if (singleDetails.size() > 0) {
            for (int si = 0; si < singleDetails.size(); si++) {
                for (int fi = 0; fi < sceneScheduleDevices.size(); fi++) {
                    if (sceneScheduleDevices.get(fi).getSingleAddress() == singleDetails.get(si).getSingleAddress()) {
                        ScheduleSetModel scheduleSetData = setupDelScheduleBySingleDevice(
                                singleDetails.get(si).getSingleAddress(),
                                sceneScheduleDevices.get(fi).getScheduleNum());

                        delScheduleSetList.add(scheduleSetData);
                        break;
                    }
                }
            }
        }

        // "BatchDel" makes execScheduleDel remove the schedule's rows from the database after the
        // last delete is sent.
        lastSceneScheduleJobType = "BatchDel";
        // With nothing to send, the database rows are removed here directly and the job finishes
        // at once.
        if (delScheduleSetList.size() > 0) {
            workTaskList.clear();
            workTaskList.add("delScheduleSet");

            workTaskIdx = 0;
            workTaskCount = workTaskList.size();
            execWorkTask();
        } else {
            nowModelAction = "";
            sceneScheduleDao.deleteSceneScheduleDetailByScheduleId(sceneScheduleData.getId());
            sceneScheduleDao.deleteSceneScheduleById(sceneScheduleData.getId());
            execEndProc();
        }
    }

    // Node of the scene with the most level models
    private NodeInfo findMaxLevelNode(int sceneNum) {
        // Starting at 0 means only nodes with at least one level model can be chosen; ties keep
        // the earlier device. Example: counts 2, 3, 3 pick the second device; if no scene device
        // is in GlobalClass.mNodesList, null is returned.
        int maxLevelCount = 0;
        NodeInfo foundNodeInfo = null;

        List<SceneSingleDetailModel> singleDetails = sceneMainDao.findSingleDetailWithSceneNum(sceneNum);
        if (singleDetails.size() > 0) {
            for (int i = 0; i < singleDetails.size(); i++) {
                int singleAddress = singleDetails.get(i).getSingleAddress();
                for (int n = 0; n < GlobalClass.mNodesList.size(); n++) {
                    NodeInfo nodeInfo = GlobalClass.mNodesList.get(n);
                    if (nodeInfo.getUnicastAddress() == singleAddress) {
                        int nodeLevelCount = nodeInfo.levelModelCount();
                        if (maxLevelCount < nodeLevelCount) {
                            maxLevelCount = nodeLevelCount;
                            foundNodeInfo = nodeInfo;
                        }
                        break;
                    }
                }
            }
        }

        return foundNodeInfo;
    }

    /**
     * Sends the delete entry at execScheduleDelIdx, or, past the end, finishes the delete task;
     * each delete carries only the slot and address, with action 15 and all other values 0.
     */
    private void execScheduleDel() {
        if (execScheduleDelIdx < totalScheduleDelCount) {
            ScheduleSetModel scheduleSetData = delScheduleSetList.get(execScheduleDelIdx);

            scheduleData = new ScheduleModel();
            scheduleData.setId(execScheduleDelIdx);
            scheduleData.setmSceneNumber(0);
            scheduleData.setmBtTransTime(0);
            scheduleData.setmBtTransSteps(0);
            scheduleData.setmCtTransTime(0);
            scheduleData.setmCtTransSteps(0);
            scheduleData.setmAction(15);
            scheduleData.setmWeek(0);
            scheduleData.setmSecond(0);
            scheduleData.setmMinute(0);
            scheduleData.setmHour(0);
            scheduleData.setmDay(0);
            scheduleData.setmMonth(0);
            scheduleData.setmYear(0);
            scheduleData.setmIndex(scheduleSetData.getScheduleNum());

            if (scheduleSetData.getGroupAddress() > 0) {
                selectNodeInfo = findMaxLevelNode(sceneScheduleData.getSceneNum());
                scheduleData.setCustomAddress(scheduleSetData.getGroupAddress());
            } else {
                if (GlobalClass.nowLsbuWebServer != null) {
                    selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(scheduleSetData.getSingleAddress());
                }
                scheduleData.setCustomAddress(0);
            }

            // Without a target node the entry is skipped and the next one is tried at once, with
            // no command and no acknowledgement for it.
            if (selectNodeInfo != null) {
                if (cmType == CommandManager.CmType.view) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDelSchedule(this::scheduleProcessMsg, selectNodeInfo, scheduleData);
                } else if (cmType == CommandManager.CmType.webapi) {
                    GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setDelSchedule(this::scheduleProcessMsg, selectNodeInfo, scheduleData);
                }
            } else {
                execScheduleDelIdx++;
                execScheduleDel();
            }
        } else {
            // Database rows are removed only for a delete-only job; during a save,
            // scheduleFinishWork rewrites them instead.
            if (lastSceneScheduleJobType.equalsIgnoreCase("BatchDel")) {
                nowModelAction = "";
                sceneScheduleDao.deleteSceneScheduleDetailByScheduleId(sceneScheduleData.getId());
                sceneScheduleDao.deleteSceneScheduleById(sceneScheduleData.getId());
            }
            workTaskIdx++;
            execWorkTask();
        }
    }

    /**
     * The action named in a successful acknowledgement decides which list moves on; a failure only
     * tells the listener, so the chain stops with the index unchanged and no execEndProc.
     */
    private void scheduleProcessMsg(LsbuSettingStatusMessage message) {
        GlobalClass.myLoge(TAG, "scheduleProcessMsg");
        if (message.isStatus()) {
            nowModelAction = message.getAction();
            if (nowModelAction.equalsIgnoreCase("SaveSchedule")) {
                execScheduleSetIdx++;
                execScheduleSet();
            } else if (nowModelAction.equalsIgnoreCase("DelSchedule")) {
                execScheduleDelIdx++;
                execScheduleDel();
            }
        } else {
            if (mSceneScheduleCallBackListener != null) {
                mSceneScheduleCallBackListener.sceneScheduleWorkMessage(false, message.getMessage());
            }
        }
    }

    /**
     * Called when every task is done, or straight from delSchedule when nothing was queued; it
     * triggers realSetTime on the selected manager before reporting success.
     */
    public void execEndProc() {
        GlobalClass.myLoge(TAG, "execEndProc");

        if (cmType == CommandManager.CmType.view) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
        } else if (cmType == CommandManager.CmType.webapi) {
            GlobalClass.nowLsbuWebServer.getWebApiCommandManager().realSetTime();
        }

        if (mSceneScheduleCallBackListener != null) {
            mSceneScheduleCallBackListener.sceneScheduleWorkMessage(true, "");
        }
    }

    //   Callback interface
    public interface SceneScheduleWorkCallBackListener {
        /**
         * Called once per job on success; on failure it may be called from saveSchedule,
         * delSchedule or scheduleProcessMsg with the reason in message.
         */
        void sceneScheduleWorkMessage(final boolean cmdStatus, String message);
    }
}
