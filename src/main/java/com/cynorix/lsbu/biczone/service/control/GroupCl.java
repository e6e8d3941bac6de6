/*
 * Drives creating, editing and deleting a lighting group through a mesh command manager, and keeps
 * the local group, member, scene and schedule tables in step. After setGroupId loads or allocates
 * the group's addresses, execWillDoWork or execDeleteProc passes node lists to the view or web-API
 * command manager. Its status message returns through groupProcessMsg, which stores the finished
 * lists and runs execLastProc to write group and member rows. execEndProc then steps through
 * nowMainTask: an edit or delete that leaves scenes to remove goes on to scene removal, scene
 * removal goes on to schedule removal, and the listener callback ends the chain. Scene and
 * schedule commands go out one at a time through the Handler, spaced waitMinMillis apart, using
 * index fields shared across the delayed steps.
 */
package com.cynorix.lsbu.biczone.service.control;

import android.os.Handler;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.ScenesDelModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.model.GroupProcessData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

/*
此類別為Group相關定義類別,
 */
public class GroupCl {

    /**
     * Log tag; setType appends the command type title to it, so each call of setType adds one more
     * suffix.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Chooses which command manager receives every command; when it is neither view nor webapi, or
     * no web server is present, nothing is sent.
     */
    private CommandManager.CmType cmType;//Command Type
    private String groupName;//分組名稱
    private int onOffAddress;//onOff 群組地址
    private int lightAddress;//lightLC 群組地址
    private int lightSceneSetupServerAddress;//lightLC Scene Setup Server 群組地址
    private int lightSceneServerAddress;//lightLC Scene Server 群組地址
    private int colorSceneSetupServerAddress;//Color Scene Setup Server 群組地址
    private int colorSceneServerAddress;//Color Scene Server 群組地址
    private int colorAddress;//Color 群組地址
    private int publishAddress;//發佈地址
    private List<NodeInfo> addNodeList;//加入成員的節點地址清單
    private List<NodeInfo> deleteNodeList;//需要退出成員的節點地址清單
    private List<GroupChildNodeModel> groupChildNodeModels;//已存在的成員清單
    private List<GroupChildNodeModel> addGroupNodeModelList;//修改組別時,要新增的成員清單
    private List<Integer> delGroupChildNodeIds;//修改組別時,要退出的成員清單
    private int groupId;//組別Model Id
    private int groupAddress;//Mesh網路使用的分組地址
    private GroupAction nowMainTask = GroupAction.None;//目前主要執行工作
    private String nowProcModelMsg = "";//目前處理TLight的model
    private int callbackRetuenGroupId = 0;//工作完成,回傳的GroupId
    /**
     * Set only by initData: 0 when no group row exists for groupId, 1 when it does; execLastProc
     * uses it to pick insert or update.
     */
    private int actionType;//0:新增組別,1:修改組別
    private int execNodeIdx = 0;//目前執行Node Index(刪除專用)
    private int totalNodeCount = 0;//總共執行Node數量(刪除專用)
    private int execModelIdx = 0;//目前執行Model index(刪除專用)(路燈與TLight皆須處理)
    private int totalNodeModelCount = 0;//總共要執行的model數量(刪除專用)(路燈與TLight皆須處理)
    private int execDelSceneIdx = 0;//目前執行Scene刪除項目 index(修改度其組別專用)
    private int totalDelSceneCount = 0;//總共要執行Scene刪除項目(修改其組別專用)
    /**
     * Every delayed step in the scene, model and schedule chains waits this long, so a chain of n
     * steps takes about n seconds.
     */
    private int waitMinMillis = 1000;//Command Send後,每次暫停群組指令毫秒
    private int exeDelScheduleIdx = 0;//目前執行Schedule刪除項目 index(修改度其組別專用)
    private int totalDelScheduleCount = 0;//總共要執行Schedule刪除項目(修改其組別專用)
    private int execScheduleSetModelIdx = 0;//目前執行Schedule Model index(刪除專用)
    private int totalScheduleSetModelCount = 0;//總共要執行的Schedule Model 數量(刪除專用)
    private String lastErrorMsg = "";//最後錯誤訊息
    private List<NodeInfo> addFinishLedNodeList;//設定成功的路燈清單(修改其組別專用)
    private List<NodeInfo> deleteFinishLedNodeList;//設定成功的路燈清單(修改其組別專用)
    private List<ScenesDelModel> scenesDelModelList;//需要刪除的Modle資料列(修改其組別與刪除組別專用)
    private List<GenericControlModel> ledEMInfos;//要刪除Scene的Lsbu TLight Addresses
    private NodeInfo mCurrentNode;//目前處理路燈的對應node UpdateNodeInfo
    private ScenesDelModel nowScenesDelModel;//目前要處理的Scene Model
    /**
     * Schedule detail rows linked to the removed scene and node pairs, gathered by
     * doDelAllScheduleInfo and walked by exeDelScheduleIdx.
     */
    private List<SceneScheduleDetailModel> removeScheduleDatas;
    /**
     * Scheduler setup server models of the node currently being cleared; execScheduleSetByModel
     * sends one delete to each in turn.
     */
    private List<GenericControlModel> scheduleModels;
    /**
     * Distinct scene numbers touched by a group delete, in first-seen order; execGroupDelScene
     * walks it by execDelSceneIdx.
     */
    private List<Integer> delAllSceneNums;

    private GroupWorkCallBackListener mGroupWorkCallBackListener;//callback回傳
    /**
     * The tag is only written to the log here and is not read anywhere else in this class.
     */
    private String mGroupWorkCallBackListenerTAG;//需要串行頁面定義

    //callback設定,回傳第一個參數為是否成功,第二個參數為失敗訊息
    public void setGroupWorkCallBackListener(GroupWorkCallBackListener mGroupWorkCallBackListener, String tag) {
        // The listener is called only from groupWorkMsgReturn, once at the end of a chain; if it
        // is null, a finished chain reports nothing.
        this.mGroupWorkCallBackListener = mGroupWorkCallBackListener;
        this.mGroupWorkCallBackListenerTAG = tag;
        GlobalClass.myLoge(TAG, "mGroupWorkCallBackListenerTAG:" + this.mGroupWorkCallBackListenerTAG);
    }

    public GroupAction getGroupAction(String groupAction) {
        // Matching ignores case and checks each title in turn; an unknown or null action string
        // yields None, and execEndProc takes no branch for None.
        if (GroupAction.EditGroup.getTitle().equalsIgnoreCase(groupAction)) {
            return GroupAction.EditGroup;
        } else if (GroupAction.DeleteGroup.getTitle().equalsIgnoreCase(groupAction)) {
            return GroupAction.DeleteGroup;
        } else if (GroupAction.DeleteScene.getTitle().equalsIgnoreCase(groupAction)) {
            return GroupAction.DeleteScene;
        } else if (GroupAction.DeleteSchedule.getTitle().equalsIgnoreCase(groupAction)) {
            return GroupAction.DeleteSchedule;
        } else if (GroupAction.CancelWork.getTitle().equalsIgnoreCase(groupAction)) {
            return GroupAction.CancelWork;
        } else if (GroupAction.None.getTitle().equalsIgnoreCase(groupAction)) {
            return GroupAction.None;
        }

        return GroupAction.None;
    }

    //Activity與Service建立類別
    public void setType(CommandManager.CmType type) {
        // Must be called before any exec method, because cmType decides which command manager is
        // used and it starts unset.
        TAG += "--" + type.getTitle();
        this.cmType = type;
    }

    private GroupChildNodeDao groupChildNodeDao;//成員dao
    private GroupInfoDao groupInfoDao;//組別Dao
    private SceneMainDao sceneMainDao;//情境 dao
    private SceneScheduleDao sceneScheduleDao;//排程 dao

    private Handler mHandler;//main handler

    /**
     * @param groupInfoDao        組別Dao
     * @param groupChildNodeDao   成員dao
     * @param activityMainHandler mainActivity Handler
     */
    public GroupCl(GroupInfoDao groupInfoDao, GroupChildNodeDao groupChildNodeDao, SceneMainDao sceneMainDao, SceneScheduleDao sceneScheduleDao, Handler activityMainHandler) {
        // No DAO is queried here; setGroupId must run before any other method because it creates
        // the working lists.
        this.groupInfoDao = groupInfoDao;
        this.groupChildNodeDao = groupChildNodeDao;
        this.sceneMainDao = sceneMainDao;
        this.sceneScheduleDao = sceneScheduleDao;
        this.mHandler = activityMainHandler;

    }

    //Group Id改變,重新初始成員gatewat的相關資料
    public void setGroupId(int groupId) {
        // Re-reading the group also resets every working list, so it discards any pending add or
        // delete lists set earlier.
        this.groupId = groupId;
        initData();
    }

    //記入組別名稱
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    //要新增成員的節點清單
    public void setAddNodeList(List<NodeInfo> addNodeList) {
        // A null argument becomes an empty list so later size and clear calls work; a non-null
        // list is stored as given, so execWillDoWork clearing this field also empties the caller's
        // list.
        if (addNodeList == null) {
            this.addNodeList = new ArrayList<>();
        } else {
            this.addNodeList = addNodeList;
        }
    }

    //要退出成員的節點清單
    public void setDeleteNodeList(List<NodeInfo> deleteNodeList) {
        // Same null handling as setAddNodeList; execDeleteProc sends this list, and execEndProc
        // compares its size with the finished count.
        if (deleteNodeList == null) {
            this.deleteNodeList = new ArrayList<>();
        } else {
            this.deleteNodeList = deleteNodeList;
        }
    }

    private void initData() {
        // A missing row means a new group, so fresh addresses are allocated; an existing row
        // supplies its stored addresses and members.
        GroupsModel groupsModel = groupInfoDao.findWithId(this.groupId);
        if (groupsModel == null) {
            //Add Group
            this.actionType = 0;
            // The one free base address is spread over three address roles. For example, a base of
            // 100 gives on/off, light and light scene 100, color and color scene 101, and publish
            // 102.
            int groupUnicastAddress = groupInfoDao.getAvailableIdStd();
            GlobalClass.myLoge(TAG, "init-get-groupUnicastAddress:" + groupUnicastAddress);
            this.onOffAddress = groupUnicastAddress;
            this.lightAddress = groupUnicastAddress;
            this.lightSceneSetupServerAddress = groupUnicastAddress;
            this.lightSceneServerAddress = groupUnicastAddress;
            this.colorSceneSetupServerAddress = (groupUnicastAddress + 1);
            this.colorSceneServerAddress = (groupUnicastAddress + 1);
            this.colorAddress = (groupUnicastAddress + 1);
            this.publishAddress = (groupUnicastAddress + 2);
            this.groupChildNodeModels = new ArrayList<>();
        } else {
            //Modify Group
            this.actionType = 1;
            this.onOffAddress = groupsModel.getOnOffAddress();
            this.lightAddress = groupsModel.getLightAddress();
            this.lightSceneSetupServerAddress = groupsModel.getLightSceneSetupAddr();
            this.lightSceneServerAddress = groupsModel.getLightSceneAddr();
            this.colorSceneSetupServerAddress = groupsModel.getColorSceneSetupAddr();
            this.colorSceneServerAddress = groupsModel.getColorSceneAddr();
            this.colorAddress = groupsModel.getColorAddress();
            this.publishAddress = groupsModel.getPublishAddress();

            // Existing members are loaded only for an existing group; a null result becomes an
            // empty list.
            this.groupChildNodeModels = groupChildNodeDao.findWithGroupId(this.groupId);
            if (this.groupChildNodeModels == null) {
                this.groupChildNodeModels = new ArrayList<>();
            } else {
                GlobalClass.myLoge(TAG, "groupChildNodeModels.size():" + groupChildNodeModels.size());
            }
        }
        // The on/off address also serves as the group address returned by getGroupAddress and sent
        // with edit commands.
        this.groupAddress = this.onOffAddress;
        this.addNodeList = new ArrayList<>();
        this.deleteNodeList = new ArrayList<>();
        this.addGroupNodeModelList = new ArrayList<>();
        this.delGroupChildNodeIds = new ArrayList<>();
        this.scenesDelModelList = new ArrayList<>();
        this.addFinishLedNodeList = new ArrayList<>();
        this.deleteFinishLedNodeList = new ArrayList<>();
        this.nowProcModelMsg = "";
        this.lastErrorMsg = "";
    }

    //準備執行修改組別
    public void execWillDoWork(List<NodeInfo> nodeInfoList, List<Integer> entrantsUnicastAddresses) {
        GlobalClass.myLoge(TAG, "execWillDoWork");
        // setGroupId must have run first, since it creates the lists cleared here.
        this.addNodeList.clear();
        this.deleteNodeList.clear();
        List<NodeInfo> selectedNodeList = new ArrayList<>();
        List<NodeInfo> unSelectedNodeList = new ArrayList<>();
        // Nodes are split by their select flag, then each side is compared with the current member
        // addresses in entrantsUnicastAddresses.
        for (NodeInfo item : nodeInfoList) {
            if (item.isSelect()) {
                selectedNodeList.add(item);
            } else {
                unSelectedNodeList.add(item);
            }
        }
        // For example, with A(1) and B(2) selected, C(3) unselected and current members [2,3],
        // only A is added and only C is removed; B stays and needs no command.
        if (entrantsUnicastAddresses.size() > 0) {
            //記錄本次準備加入的成員Node清單
            for (NodeInfo item : selectedNodeList) {
                boolean checkDataExist = false;
                for (Integer entrantAddr : entrantsUnicastAddresses
                ) {
                    if (item.getUnicastAddress() == entrantAddr) {
                        checkDataExist = true;
                        break;
                    }
                }
                // A selected node that is already a member is skipped, so no add command is sent
                // to it again.
                if (!checkDataExist) {
                    this.addNodeList.add(item);
                }
            }

            //記錄本次準備刪除的成員node清單
            for (NodeInfo item : unSelectedNodeList) {
                boolean checkDataExist = false;
                for (Integer entrantAddr : entrantsUnicastAddresses
                ) {
                    if (item.getUnicastAddress() == entrantAddr) {
                        checkDataExist = true;
                        break;
                    }
                }
                // An unselected node is removed only if it is a current member; unselected
                // non-members are ignored.
                if (checkDataExist) {
                    this.deleteNodeList.add(item);
                }
            }
        } else {
            //記錄本次準備加入的成員Node清單
            this.addNodeList.addAll(selectedNodeList);
        }
        execCheckWillDoWork();
    }

    //準備開始執行修改組別,檢查相關作業
    public void execCheckWillDoWork() {
        GlobalClass.myLoge(TAG, "execCheckWillDoWork");
        // Clears results from any earlier run before the command manager reports again through
        // groupProcessMsg.
        this.delGroupChildNodeIds.clear();
        this.nowProcModelMsg = "";
        this.scenesDelModelList.clear();
        this.addFinishLedNodeList.clear();
        this.deleteFinishLedNodeList.clear();
        this.nowMainTask = GroupAction.EditGroup;
        // The lambda routes the manager's status message back to groupProcessMsg; without a web
        // server nothing is sent and the listener is never called.
        if (GlobalClass.nowLsbuWebServer != null) {
            if (cmType == CommandManager.CmType.view) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(this.mHandler).setEditGroup(lsbuSettingStatusMessage -> groupProcessMsg(lsbuSettingStatusMessage), addNodeList, deleteNodeList, groupId, groupAddress);
            } else if (cmType == CommandManager.CmType.webapi) {
                GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setEditGroup(lsbuSettingStatusMessage -> groupProcessMsg(lsbuSettingStatusMessage), addNodeList, deleteNodeList, groupId, groupAddress);
            }
        }
    }

    //接收執行修改組別 執行完成訊息處理
    private void groupProcessMsg(LsbuSettingStatusMessage msg) {
        GlobalClass.myLoge(TAG, "groupProcessMsg");
        // The message's action title, not the task set before sending, decides which execEndProc
        // branch runs next.
        this.nowMainTask = getGroupAction(msg.getAction());
        GlobalClass.myLoge(TAG, "groupProcessMsg-nowMainTask:" + nowMainTask);
        GroupProcessData data = msg.getGroupProcessData();
        // The three lists are replaced by those the manager reports; execLastProc and execEndProc
        // compare the finished lists with addNodeList and deleteNodeList.
        this.addGroupNodeModelList = data.getAddGroupNodeModelList();
        this.addFinishLedNodeList = data.getAddFinishLedNodeList();
        this.deleteFinishLedNodeList = data.getDeleteFinishLedNodeList();

        this.execLastProc();

    }

    /**
     * **********************************************
     * //刪除所有情境資料,(開始執行刪除路燈的情境資料)
     */
    private void doDelAllSceneInfo() {
        GlobalClass.myLoge(TAG, "doDelAllSceneInfo");
        this.nowMainTask = GroupAction.DeleteScene;
        delAllSceneNums = new ArrayList<>();
        // Each entry's single scene link for its group and node is removed from the database
        // before any command is sent. Scene numbers are collapsed, so entries for scenes 5, 5 and
        // 8 give [5, 8].
        for (int i = 0; i < this.scenesDelModelList.size(); i++) {
            int sceneNum = this.scenesDelModelList.get(i).getSceneNum();
            int groupAddress = this.scenesDelModelList.get(i).getGroupAddress();
            int nodeUnicastAddress = this.scenesDelModelList.get(i).getUnicastAddress();
            this.sceneMainDao.deleteSceneSingleModelByGroupAddrSingleAddr(groupAddress, nodeUnicastAddress);

            if (!delAllSceneNums.contains(sceneNum)) {
                delAllSceneNums.add(sceneNum);
            }
        }
        //須再取回新的SCENE結果
        for (Integer sceneId : delAllSceneNums
        ) {
            // Rows returned for each scene are appended to scenesDelModelList, so the later scene
            // and schedule cleanup in execEndProc also covers them.
            scenesDelModelList.addAll(sceneMainDao.findScenesSingleDelList(sceneId));
        }
        // execEndProc calls this method only when scenesDelModelList is non-empty, so index 0
        // exists.
        nowScenesDelModel = this.scenesDelModelList.get(0);
        this.mCurrentNode = nowScenesDelModel.getNodeInfo();
        this.execDelSceneIdx = 0;
        // The step count is the number of distinct scenes, not the number of entries; two distinct
        // scenes mean two steps.
        this.totalDelSceneCount = delAllSceneNums.size();
        this.execGroupDelScene();
    }

    //執行刪除所有情境資料
    private void execGroupDelScene() {
        GlobalClass.myLoge(TAG, "execGroupDelScene");
        // Each call handles one scene number and then schedules the next call; when the index
        // reaches the count, control returns to execEndProc with nowMainTask DeleteScene.
        if (this.execDelSceneIdx < this.totalDelSceneCount) {

            List<SceneSingleDetailModel> sceneSingleDetailModels = this.sceneMainDao.findSingleDetailWithSceneNum(delAllSceneNums.get(execDelSceneIdx));
            // A scene with no remaining single links is removed locally without sending any
            // command.
            if (sceneSingleDetailModels.size() == 0) {
                //情境沒有連動燈具,direct delete
                this.sceneMainDao.deleteSceneGroupModelBySceneNum(delAllSceneNums.get(execDelSceneIdx));
                this.sceneMainDao.deleteSceneMain(delAllSceneNums.get(execDelSceneIdx));
            } else {
                int scenesSingleAddrCount = 0;
                for (int i = 0; i < sceneSingleDetailModels.size(); i++) {
                    // Counts links with group address 0; when every remaining link has address 0,
                    // mesh deletes are sent. If any link still names a group, nothing is sent and
                    // the scene rows stay.
                    if (sceneSingleDetailModels.get(i).getGroupAddress() == 0) {
                        scenesSingleAddrCount++;
                    }
                }
                if (sceneSingleDetailModels.size() == scenesSingleAddrCount) {
                    //延遲執行時索引已遞增,先保存情境編號
                    final int sceneNum = delAllSceneNums.get(execDelSceneIdx);
                    if (GlobalClass.nowLsbuWebServer != null) {
                        if (cmType == CommandManager.CmType.view) {
                            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneDelete(0xC000, delAllSceneNums.get(execDelSceneIdx));
                        } else if (cmType == CommandManager.CmType.webapi) {
                            GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setSceneDelete(0xC000, delAllSceneNums.get(execDelSceneIdx));
                        }
                    }
                    // Runs one waitMinMillis after the 0xC000 delete and only then removes the scene
                    // rows. It is posted before the next step at the same delay, so the Handler
                    // runs it before the next execGroupDelScene call.
                    mHandler.postDelayed(() -> {
                        if (GlobalClass.nowLsbuWebServer != null) {
                            if (cmType == CommandManager.CmType.view) {
                                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneDelete(0xC001, sceneNum);
                            } else if (cmType == CommandManager.CmType.webapi) {
                                GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setSceneDelete(0xC001, sceneNum);
                            }
                        }
                        GlobalClass.myLoge(TAG, this.nowProcModelMsg + "--" + sceneNum);
                        this.sceneMainDao.deleteSceneSingleModelBySceneNum(sceneNum);
                        this.sceneMainDao.deleteSceneGroupModelBySceneNum(sceneNum);
                        this.sceneMainDao.deleteSceneMain(sceneNum);
                    }, this.waitMinMillis);
                }
            }
            this.execDelSceneIdx++;
            // The index has already moved on, so this delayed step handles the next scene. Each
            // scene step is spaced by waitMinMillis.
            mHandler.postDelayed(() -> {
                this.execGroupDelScene();

            }, this.waitMinMillis);
        } else {
            this.execEndProc();
        }
    }

    //刪除所有排程資料,(開始執行刪除排程的情境資料)
    private void doDelAllScheduleInfo() {
        GlobalClass.myLoge(TAG, "doDelAllScheduleInfo");
        this.nowMainTask = GroupAction.DeleteSchedule;
        this.removeScheduleDatas = new ArrayList<>();
        for (int i = 0; i < this.scenesDelModelList.size(); i++) {
            List<SceneScheduleDetailModel> scheduleDetails = this.sceneScheduleDao.findScheduleDtlDatas(scenesDelModelList.get(i).getUnicastAddress(), scenesDelModelList.get(i).getSceneNum());
            this.removeScheduleDatas.addAll(scheduleDetails);
        }
        this.exeDelScheduleIdx = 0;
        this.totalDelScheduleCount = this.removeScheduleDatas.size();
        this.execGroupDelSchedule();
    }

    //開始執行刪除排程資料
    private void execGroupDelSchedule() {
        GlobalClass.myLoge(TAG, "execGroupDelSchedule");
        if (this.exeDelScheduleIdx < this.totalDelScheduleCount) {
            // findNodeInfo looks up the node by the detail's single address; a detail whose node
            // is not found is skipped at once, without a command or a delay.
            NodeInfo nodeInfo = null;
            if (GlobalClass.nowLsbuWebServer != null) {
                nodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(removeScheduleDatas.get(exeDelScheduleIdx).getSingleAddress());
            }
            if (nodeInfo != null) {
                // Only scheduler setup server models receive the delete; a node with none ends
                // execScheduleSetByModel at once and moves to the next detail.
                this.scheduleModels = nodeInfo.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.scheduler_Setup_Server});
                this.execScheduleSetModelIdx = 0;
                this.totalScheduleSetModelCount = this.scheduleModels.size();
                this.execScheduleSetByModel();
            } else {
                this.exeDelScheduleIdx++;
                this.execGroupDelSchedule();
            }
        } else {
            // Runs after all details are processed: every collected detail row is deleted, and a
            // schedule header is deleted only when no detail rows remain under it.
            List<Integer> modifyReleaseIds = new ArrayList<>();
            for (SceneScheduleDetailModel model : this.removeScheduleDatas
            ) {
                if (!modifyReleaseIds.contains(model.getScheduleId())) {
                    modifyReleaseIds.add(model.getScheduleId());
                }
                this.sceneScheduleDao.deleteSceneScheduleDetailById(model.getId());
            }
            for (Integer scheduleId : modifyReleaseIds
            ) {
                int checkCount = this.sceneScheduleDao.findScheduleDtlCount(scheduleId);
                // For example, a schedule with 3 details of which 2 were removed still has 1
                // detail, so its header is kept.
                if (checkCount == 0) {
                    this.sceneScheduleDao.deleteSceneScheduleById(scheduleId);
                }
            }
            this.execEndProc();
        }
    }

    //逐一對Schedule Setup Server model發送刪除排程指令
    private void execScheduleSetByModel() {
        GlobalClass.myLoge(TAG, "execScheduleSetByModel");
        // Sends one unacknowledged delete per model, using the schedule number of the detail at
        // exeDelScheduleIdx, with each send spaced by waitMinMillis.
        if (this.execScheduleSetModelIdx < this.totalScheduleSetModelCount) {
            if (GlobalClass.nowLsbuWebServer != null) {
                if (cmType == CommandManager.CmType.view) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setScheduleDeleteUnack(this.scheduleModels.get(this.execScheduleSetModelIdx), this.removeScheduleDatas.get(exeDelScheduleIdx).getScheduleNum());
                } else if (cmType == CommandManager.CmType.webapi) {
                    GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setScheduleDeleteUnack(this.scheduleModels.get(this.execScheduleSetModelIdx), this.removeScheduleDatas.get(exeDelScheduleIdx).getScheduleNum());
                }
            }
            this.execScheduleSetModelIdx++;
            mHandler.postDelayed(() -> {
                this.execScheduleSetByModel();
            }, this.waitMinMillis);
        } else {
            // After the node's last model, the next detail starts one waitMinMillis later.
            this.exeDelScheduleIdx++;
            mHandler.postDelayed(() -> {
                this.execGroupDelSchedule();
            }, this.waitMinMillis);
        }
    }

    //刪除路燈資料
    private void doDelLedSceneInfo() {
        //刪除所有情境資料
        List<Integer> sceneNums = new ArrayList<>();
        // Local cleanup after the scene commands: each entry's single link is removed, and any
        // scene left with no single links loses its group models and main row. Rows already
        // removed in doDelAllSceneInfo are simply removed again.
        for (int i = 0; i < this.scenesDelModelList.size(); i++) {
            int sceneNum = this.scenesDelModelList.get(i).getSceneNum();
            int groupAddress = this.scenesDelModelList.get(i).getGroupAddress();
            int nodeUnicastAddress = this.scenesDelModelList.get(i).getUnicastAddress();
            this.sceneMainDao.deleteSceneSingleModelByGroupAddrSingleAddr(groupAddress, nodeUnicastAddress);
            if (!sceneNums.contains(sceneNum)) {
                sceneNums.add(sceneNum);
            }
        }
        // Only scenes with nothing left linked are deleted; a scene still linked to other lights
        // is kept.
        for (int i = 0; i < sceneNums.size(); i++) {
            List<SceneSingleDetailModel> sceneSingleDetailModels = this.sceneMainDao.findSingleDetailWithSceneNum(sceneNums.get(i));
            if (sceneSingleDetailModels.size() == 0) {
                //情境沒有連動燈具,direct delete
                this.sceneMainDao.deleteSceneGroupModelBySceneNum(sceneNums.get(i));
                this.sceneMainDao.deleteSceneMain(sceneNums.get(i));
            }
        }
    }

    //實際刪除 組別資料 與 組別成員資料
    public void doDelGroupInfo() {
        GlobalClass.myLoge(TAG, "doDelGroupInfo");
        // Member rows are deleted before the group row. Called from execEndProc only after every
        // requested node reported a finished removal.
        groupChildNodeDao.deleteWithGroupID(groupId);
        GroupsModel model = groupInfoDao.findWithId(groupId);
        groupInfoDao.delete(model);
    }

    //修改其組別名稱
    public boolean doSaveGroupName() {
        // Assumes a group row exists for groupId. The comparison ignores case, so a change only in
        // letter case returns false and saves nothing.
        GroupsModel model = groupInfoDao.findWithId(groupId);
        if (!model.getName().equalsIgnoreCase(this.groupName)) {
            model.setName(this.groupName);
            model.setUsedState(1);
            groupInfoDao.update(model);
            return true;
        } else {
            return false;
        }
    }

    //執行刪除組別相關指示
    public void execDeleteProc() {
        GlobalClass.myLoge(TAG, "execDeleteProc");
        // Only the delete-finished list is cleared; the nodes to remove come from
        // setDeleteNodeList. The on/off address is passed as the group address, and the reply
        // comes back through groupProcessMsg.
        this.deleteFinishLedNodeList.clear();
        this.nowMainTask = GroupAction.DeleteGroup;
        if (GlobalClass.nowLsbuWebServer != null) {
            if (cmType == CommandManager.CmType.view) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(this.mHandler).setDelGroup(lsbuSettingStatusMessage -> groupProcessMsg(lsbuSettingStatusMessage), deleteNodeList, groupId, onOffAddress);
            } else if (cmType == CommandManager.CmType.webapi) {
                GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setDelGroup(lsbuSettingStatusMessage -> groupProcessMsg(lsbuSettingStatusMessage), deleteNodeList, groupId, onOffAddress);
            }

        }

    }

    //準備刪除Scene
    private void deleteLedScene() {
        GlobalClass.myLoge(TAG, "deleteLedScene");
        this.nowMainTask = GroupAction.DeleteScene;
        // Walks scenesDelModelList one entry at a time, and each entry is one scene and node pair.
        // For each entry, every brightness or color-temperature scene setup model of the node is
        // sent a delete before the next entry starts.
        if (this.execNodeIdx < this.scenesDelModelList.size()) {
            this.nowScenesDelModel = this.scenesDelModelList.get(this.execNodeIdx);
            this.mCurrentNode = nowScenesDelModel.getNodeInfo();
            this.mCurrentNode.setModelAction("Delete_Led_Scene");

            //檢查此燈具可操作的模組
            GenericSeviceType[] genericSeviceTypes = new GenericSeviceType[2];
            genericSeviceTypes[0] = GenericSeviceType.brightness_Scene_Setup_Server;
            genericSeviceTypes[1] = GenericSeviceType.colorTemp_Scene_Setup_Server;
            this.ledEMInfos = this.mCurrentNode.findModelsByModelType(genericSeviceTypes);
            // An entry whose node has no matching models is skipped at once, so a chain of entries
            // with no models finishes without any delay.
            this.totalNodeCount = this.scenesDelModelList.size();
            this.totalNodeModelCount = this.ledEMInfos.size();
            this.execModelIdx = 0;
            if (this.totalNodeCount > 0 && this.totalNodeModelCount > 0) {
                this.deleteLedSceneByModelUnack();
            } else {
                this.execNodeIdx++;
                this.deleteLedScene();
            }
        } else {
            //代表所有都已設定完成
            this.execEndProc();
        }
    }

    //實際Command 發送刪除路燈情境執行
    private void deleteLedSceneByModelUnack() {
        // For example, a node with two models sends at t and at t+1000 ms; at t+2000 ms this
        // branch ends and the next entry starts at once.
        if (this.execModelIdx < this.totalNodeModelCount) {
            GenericControlModel genericModel = this.mCurrentNode.sceneSetupServerModelInfo(execModelIdx);
            this.nowProcModelMsg = "[" + this.mCurrentNode.getName() + "]" + "--" + genericModel.getMeshModel().getModelName() + " Scene Delete";

            if (GlobalClass.nowLsbuWebServer != null) {
                if (cmType == CommandManager.CmType.view) {
                    // Each command goes to the model's element address with the scene number of
                    // the current entry.
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneDelete(genericModel.getElement().getElementAddress(), this.nowScenesDelModel.getSceneNum());

                } else if (cmType == CommandManager.CmType.webapi) {
                    GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setSceneDelete(genericModel.getElement().getElementAddress(), this.nowScenesDelModel.getSceneNum());
                }
            }
            GlobalClass.myLoge(TAG, this.nowProcModelMsg + "--" + this.nowScenesDelModel.getSceneNum());
            this.execModelIdx++;
            // One unacknowledged delete per model, spaced by waitMinMillis.
            mHandler.postDelayed(() -> {
                this.deleteLedSceneByModelUnack();
            }, this.waitMinMillis);

        } else {
            this.execNodeIdx++;
            this.deleteLedScene();
        }

    }

    //修改設定組別結束後, 相關 資料庫資料重組處理
    private void execLastProc() {
        // Group and member rows are written only if at least one node was added; an add attempt
        // where nothing finished creates no group row.
        if (this.addFinishLedNodeList.size() > 0) {
            if (this.actionType == 1) {
                GroupsModel groupsModel = groupInfoDao.findWithId(groupId);
                groupsModel.setName(this.groupName);
                groupsModel.setUsedState(1);
                groupInfoDao.update(groupsModel);
            } else {
                //新增 group
                GroupsModel newGroup = new GroupsModel();
                newGroup.setName(this.groupName);
                newGroup.setUnicastAddress(this.onOffAddress);
                newGroup.setOnOffAddress(this.onOffAddress);
                newGroup.setLightAddress(this.lightAddress);
                newGroup.setColorAddress(this.colorAddress);
                newGroup.setLightSceneSetupAddr(this.lightSceneSetupServerAddress);
                newGroup.setLightSceneAddr(this.lightSceneServerAddress);
                newGroup.setColorSceneSetupAddr(this.colorSceneSetupServerAddress);
                newGroup.setColorSceneAddr(this.colorSceneServerAddress);
                newGroup.setPublishAddress(this.publishAddress);
                newGroup.setDimmingValue(0);
                newGroup.setColorValue(0);
                newGroup.setSwitchState(0);
                newGroup.setUsedState(1);
                newGroup.setGroupDescription("0");
                groupInfoDao.insert(newGroup);
                //取得群組索引值
                groupId = groupInfoDao.findLastRecord().getId();
            }
            //新增成員
            for (int i = 0; i < this.addFinishLedNodeList.size(); i++) {
                NodeInfo finishNodeInfo = this.addFinishLedNodeList.get(i);
                GroupChildNodeModel groupChildNodeModel = new GroupChildNodeModel();
                groupChildNodeModel.setGroupID(groupId);
                groupChildNodeModel.setUnicastAddress(finishNodeInfo.getUnicastAddress());
                // The unicast address and group id pair is checked first, so repeated reports for
                // the same node never create duplicate member rows.
                List<GroupChildNodeModel> childNodeModels = groupChildNodeDao.findWithUnicastAddressAndGroupID(finishNodeInfo.getUnicastAddress(), groupId);
                if (childNodeModels.size() == 0) {
                    groupChildNodeDao.insert(groupChildNodeModel);
                }
            }
        }

        GlobalClass.myLoge(TAG, "execLastProc-deleteFinishLedNodeList.size():" + this.deleteFinishLedNodeList.size());

        //場燈處理
        this.scenesDelModelList.clear();
        if (this.deleteFinishLedNodeList.size() > 0) {

            for (int i = 0; i < this.deleteFinishLedNodeList.size(); i++) {
                NodeInfo finishNodeInfo = this.deleteFinishLedNodeList.get(i);
                List<ScenesDelModel> scenesDelModels = this.sceneMainDao.findScenesDelList(this.onOffAddress, finishNodeInfo.getUnicastAddress());
                if (scenesDelModels.size() > 0) {
                    for (int j = 0; j < scenesDelModels.size(); j++) {
                        scenesDelModels.get(j).setNodeInfo(finishNodeInfo);
                        this.scenesDelModelList.add(scenesDelModels.get(j));
                    }
                }

                List<GroupChildNodeModel> groupChildNodeModelList = groupChildNodeDao.findWithUnicastAddressAndGroupID(finishNodeInfo.getUnicastAddress(), this.groupId);
                if (groupChildNodeModelList.size() > 0) {
                    for (int j = 0; j < groupChildNodeModelList.size(); j++) {
                        groupChildNodeDao.deleteWithID(groupChildNodeModelList.get(j).getId());
                    }
                }

            }
        }
        // Runs whether or not any node was added or removed, so a report always reaches
        // execEndProc.
        this.execEndProc();
    }

    //執行組別修改設定完成後相關流程處理
    private void execEndProc() {
        // DeleteGroup drops the group rows only when every requested node finished; otherwise
        // lastErrorMsg becomes the shortfall, for example 4 requested and 3 finished gives "1".
        // Scene cleanup still runs when scenes were collected.
        if (this.nowMainTask == GroupAction.DeleteGroup) {
            GlobalClass.myLoge(TAG, "execEndProc-DeleteGroup Finish");
            if (this.deleteFinishLedNodeList.size() == this.deleteNodeList.size()) {
                lastErrorMsg = "";
                this.doDelGroupInfo();
            } else {
                int errorCount = (this.deleteNodeList.size() - this.deleteFinishLedNodeList.size());
                lastErrorMsg = "" + errorCount;
            }

            if (this.scenesDelModelList.size() > 0) {
                doDelAllSceneInfo();
            } else {
                this.groupWorkMsgReturn();
            }
        } else if (this.nowMainTask == GroupAction.EditGroup) {
            GlobalClass.myLoge(TAG, "execEndProc-EditGroup Finish");
            int errorCount = 0;
            // If both adds and deletes fall short, the two shortfalls are added together. For
            // example, 3 adds with 2 done and 2 deletes with 1 done give errorCount
            // 2.
            if (this.addFinishLedNodeList.size() != this.addNodeList.size()) {
                //代表有新增成員失敗
                errorCount = this.addNodeList.size() - this.addFinishLedNodeList.size();
            }
            if (this.deleteFinishLedNodeList.size() != this.deleteNodeList.size()) {
                //代表有退出組別成員失敗
                errorCount += this.deleteNodeList.size() - this.deleteFinishLedNodeList.size();
            }
            if (errorCount > 0) {
                //有成員設定失敗
                lastErrorMsg = "" + errorCount;
            } else {
                lastErrorMsg = "";
            }

            // Scene entries collected by execLastProc lead to per-node scene deletes through
            // deleteLedScene; with none, the listener is called directly.
            if (this.scenesDelModelList.size() > 0) {
                //執行移出場燈的Scene Command
                this.execNodeIdx = 0;
                this.deleteLedScene();
            } else {
                this.groupWorkMsgReturn();
            }
        } else if (this.nowMainTask == GroupAction.DeleteScene) {
            GlobalClass.myLoge(TAG, "execEndProc-DeleteScene Finish");
            this.doDelLedSceneInfo();
            this.doDelAllScheduleInfo();
        } else if (this.nowMainTask == GroupAction.DeleteSchedule) {
            GlobalClass.myLoge(TAG, "execEndProc-DeleteSchedule Finish");
            this.groupWorkMsgReturn();
        }
    }

    //組別修改完成後 回傳
    //lastErrorMsg為空= Successful
    private void groupWorkMsgReturn() {
        if (this.mGroupWorkCallBackListener != null) {
            // groupId holds the new record id after a create, so the caller gets the id of the
            // group just written.
            callbackRetuenGroupId = this.groupId;

            // An empty message means success; otherwise the message is the count of failed nodes
            // written as a decimal string.
            if (TextUtils.isEmpty(lastErrorMsg)) {
                mGroupWorkCallBackListener.groupWorkMessage(true, "", callbackRetuenGroupId);
            } else {
                mGroupWorkCallBackListener.groupWorkMessage(false, lastErrorMsg, callbackRetuenGroupId);
            }
        }
    }

    /**
     * Group需要執行的相關步走
     */
    public enum GroupAction {
        EditGroup("EditGroup"),      //修改組別
        DeleteGroup("DeleteGroup"),  //刪除組別
        DeleteScene("DeleteScene"),  //刪除路燈Scene
        DeleteSchedule("DeleteSchedule"),  //刪除路燈Schedule
        CancelWork("CancelWork"),    //取消進行中工作
        None("None");                //None

        private String title;

        GroupAction(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    public interface GroupWorkCallBackListener {
        /**
         * isSuccessful is true only when no node failed; on failure, errorMsg holds the
         * failed-node count as a string, and groupId is the group's current id.
         */
        void groupWorkMessage(final boolean isSuccessful, final String errorMsg, final int groupId);
    }

}
