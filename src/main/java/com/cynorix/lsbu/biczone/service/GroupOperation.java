/*
 * Runs a Bluetooth mesh group change as a chain of request and reply steps. addInitGroup,
 * editGroup or delGroup derive the group addresses, give each node one work task chosen by its
 * product type, and then walk every node in the add queue before every node in the delete queue. A
 * task either changes subscriptions on a node's server models one model at a time, sets or clears
 * publication on a switch's client models, or sends a vendor LsbuSettingSet. Each send arms a
 * timeout on mHandler, and incoming mesh messages must be passed to callBack_updateMeshMessage. A
 * matching success reply cancels the timeout and advances the indices, while an expiry resends the
 * same step and, after enough expiries, skips the node. Progress lives in shared fields that each
 * new entry call overwrites, and the result goes to the LsbuMessageListener once both queues are
 * exhausted.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.GroupProcessData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionAdd;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionDelete;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionStatus;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingSet;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class GroupOperation {
    private String TAG=getClass().getSimpleName();
    /**
     * Supplies the mesh manager API for every send, and receives the selected node, element and
     * model before each config message.
     */
    private MeshServiceViewModel mViewModel;
    /**
     * Receives the single success or failure message at the end of an operation. If it is null, no
     * result is delivered and needGetMeshMessage stays true.
     */
    private LsbuMessageListener mLsbuMessageListener;

    /**
     * Task names for mCurrentNode, taken from its NodeInfo. checkWillDoWork puts exactly one name
     * in each list it builds, so workTaskCount is 1 for every node it classifies.
     */
    private List<String> workTaskList;
    /**
     * Nodes to join the group, in the caller's order, each already carrying its task list. This
     * queue is processed fully before deleteLastNodeList.
     */
    private List<NodeInfo> addLastNodeList;
    private List<NodeInfo> deleteLastNodeList;
    /**
     * Caller's list of nodes to remove, and it may be null. Only checkWillDoWork reads it, copying
     * its entries into deleteLastNodeList.
     */
    private List<NodeInfo> deleteNodeList;
    private List<NodeInfo> addNodeList;
    /**
     * Node being configured. Its model action string routes replies, timeouts and retries to the
     * matching step.
     */
    private NodeInfo mCurrentNode;
    /**
     * Server models of mCurrentNode found by addGroup or removeGroup, walked with execModelIdx.
     */
    private List<GenericControlModel> modelInfos;
    /**
     * Client models of mCurrentNode found for the switch publication tasks, walked with the same
     * execModelIdx.
     */
    private List<GenericControlModel> swMcWongEMInfos;
    /**
     * One entry per unicast address that finished an add through subscriptions or the vendor
     * message, tagged with groupId and reported to the listener.
     */
    private List<GroupChildNodeModel> addGroupNodeModelList;
    /**
     * Nodes that finished Add_Group or EzAdd_Group, without duplicates. Nodes skipped by a
     * timeout, and nodes that only set switch publication, are not added.
     */
    private List<NodeInfo> addFinishLedNodeList;
    /**
     * Nodes that finished Remove_Group or EzRemove_Group, without duplicates. As with the add
     * list, skipped nodes are not added.
     */
    private List<NodeInfo> deleteFinishLedNodeList;
    /**
     * Only copied onto GroupChildNodeModel entries; it plays no part in addressing.
     */
    private int groupId;
    /**
     * Base group address. initData derives every address below from it.
     */
    private int groupAddress;
    /**
     * onOff and light share the base address, and color uses base + 1. For example, base 0xC000
     * gives 0xC000, 0xC000 and 0xC001.
     */
    private int onOffAddress, lightAddress, colorAddress;
    /**
     * Lightness scene models use the base address, the same as onOff.
     */
    private int lightSceneSetupServerAddress, lightSceneServerAddress;
    /**
     * Colour temperature scene models use base + 1, the same as colorAddress.
     */
    private int colorSceneSetupServerAddress, colorSceneServerAddress;
    /**
     * Set to base + 2 by initData. Switch publication itself is sent to onOffAddress.
     */
    private int publishAddress;
    /**
     * Holds Node_Add_Group or Node_Remove_Group once a phase starts. execNextNode reads it to
     * decide which queue to advance.
     */
    private String nowMainTask;
    /**
     * Copied into the result message as its action.
     */
    private String nowMainAction;
    /**
     * Progress text for the current step; it is only written to the log.
     */
    private String nowProcModelMsg;
    /**
     * Position in the current phase's queue, and that queue's size.
     */
    private int execNodeIdx, totalNodeCount;
    /**
     * Position in modelInfos or swMcWongEMInfos for the current node, and that list's size.
     */
    private int execModelIdx, totalNodeModelCount;
    /**
     * Position in workTaskList and its size. Reaching the end moves on to the next node.
     */
    private int workTaskIdx, workTaskCount;
    /**
     * Gate for callBack_updateMeshMessage. While false, every incoming message is ignored.
     */
    private boolean needGetMeshMessage=false;
    /**
     * Expiry count of the vendor timeout. It is reset when a task starts and when a vendor reply
     * is accepted.
     */
    private int lsbuTimerOutCount=0;
    /**
     * Expiry count of the config timeout. It is reset when a task starts and each time a model
     * finishes.
     */
    private int timerOutCount=0;
    /**
     * Runs every timeout, retry and paced next-model send, so these all execute on this handler's
     * thread.
     */
    private Handler mHandler;
    /**
     * Identity token attached only to retry posts. A reply can then cancel a pending retry with
     * removeCallbacksAndMessages without removing other posts.
     */
    private final Object mRetryToken=new Object();
    private String errorMsg;
    //publish Setting
    private boolean mPublishCredentialFlag=false;
    /**
     * Publication settings sent by sendConfigModelPublicationSet: TTL 255, zero period steps and
     * resolution, and one retransmission at interval step 1.
     */
    private int mPublishTtl=255;
    private int mPublicationSteps=0;
    private int mPublicationResolution=0;
    private int mPublishRetransmitCount=1;
    private int mPublishRetransmitIntervalSteps=1;

    /**
     * Pause in milliseconds before a retry or before sending to the next model.
     */
    private int waitMinMillis=500;

    /**
     * Only stores the collaborators and blanks the progress fields. The queues and addresses stay
     * unset until an entry point calls initData. Until then, callBack_updateMeshMessage does
     * nothing, because needGetMeshMessage starts false.
     */
    public GroupOperation(MeshServiceViewModel mViewModel, Handler handler){
        this.mViewModel = mViewModel;
        mHandler=handler;
        nowMainAction="";
        nowMainTask="";
        execNodeIdx=0;
        totalNodeCount=0;
        execModelIdx=0;
        totalNodeModelCount=0;
        nowProcModelMsg="";
    }

    /**
     * Must be set before an operation reaches its end, or the result is not delivered.
     */
    public void setListener(LsbuMessageListener lsbuMessageListener){
        mLsbuMessageListener=lsbuMessageListener;
    }

    /**
     * Must run after groupAddress is assigned, because every derived address is read from it. It
     * also replaces the queues and result lists, dropping whatever an earlier operation left in
     * them.
     */
    private void initData(){
        workTaskList=new ArrayList<>();
        addLastNodeList=new ArrayList<>();
        deleteLastNodeList=new ArrayList<>();
        addGroupNodeModelList=new ArrayList<>();
        addFinishLedNodeList=new ArrayList<>();
        deleteFinishLedNodeList=new ArrayList<>();
        onOffAddress=groupAddress;
        lightAddress=groupAddress;
        lightSceneSetupServerAddress=groupAddress;
        lightSceneServerAddress=groupAddress;
        colorAddress=groupAddress+1;
        colorSceneSetupServerAddress=groupAddress+1;
        colorSceneServerAddress=groupAddress+1;
        publishAddress=groupAddress+2;
    }

    /**
     * Uses the fixed base 0xC000 and only adds nodes. groupId and errorMsg keep
     * whatever an earlier call left. Like editGroup and delGroup, it sets
     * needGetMeshMessage.
     */
    public void addInitGroup(List<NodeInfo> addNodeList){
        needGetMeshMessage=true;
        nowMainAction="Add_Init_Group";
        this.addNodeList=addNodeList;
        // deleteNodeList is set to null so that nodes from an earlier delete list are not removed
        // again.
        this.deleteNodeList=null;
        groupAddress=0xC000;
        initData();
        checkWillDoWork();
    }

    /**
     * Adds and removes nodes in one run, and every addition finishes before any removal starts.
     * groupAddress is the base from which initData derives the on/off, color and publish
     * addresses.
     */
    public void editGroup(List<NodeInfo> addNodeList,List<NodeInfo> deleteNodeList,int groupId,int groupAddress){
        needGetMeshMessage=true;
        nowMainAction="EditGroup";
        errorMsg="";
        this.addNodeList=addNodeList;
        this.deleteNodeList=deleteNodeList;
        this.groupId=groupId;
        this.groupAddress=groupAddress;
        initData();
        checkWillDoWork();
    }

    /**
     * Removes nodes only. errorMsg is cleared, so execEndProc starts from an empty message.
     */
    public void delGroup(List<NodeInfo> deleteNodeList,int groupId,int groupAddress){
        needGetMeshMessage=true;
        nowMainAction="DeleteGroup";
        errorMsg="";
        this.deleteNodeList=deleteNodeList;
        this.groupId=groupId;
        this.groupAddress=groupAddress;
        initData();
        checkWillDoWork();
    }

    /**
     * Gives each node a one-task list based on its product type, and queues it. The order of the
     * tests matters, because McWong and STANDARD are matched before the editable-switch and LED
     * checks. For example, on delete a McWong node gets deleteSwitchPublication, an LED node gets
     * ezRemoveGroup, and any other type gets removeGroup. The NodeInfo objects passed in are
     * changed in place.
     */
    private void checkWillDoWork(){
        GlobalClass.myLoge(TAG,"checkWillDoWork");
        if(deleteNodeList!=null&&deleteNodeList.size()>0){
            for(NodeInfo nodeInfo:deleteNodeList){
                ProductType nodeProductType=EzConfigStatus.getTypeFromName(nodeInfo.getProductName());
                if(nodeProductType==ProductType.McWong||nodeProductType==ProductType.STANDARD){
                    List<String> workList=new ArrayList<>();
                    workList.add("deleteSwitchPublication");
                    nodeInfo.setWorkTaskList(workList);
                    deleteLastNodeList.add(nodeInfo);
                }else if(EzConfigStatus.isEditableSwitchDeviceType(nodeInfo.getProductName())||
                EzConfigStatus.isLedDeviceType(nodeInfo.getProductName())){
                    List<String> workList=new ArrayList<>();
                    workList.add("ezRemoveGroup");
                    nodeInfo.setWorkTaskList(workList);
                    deleteLastNodeList.add(nodeInfo);
                }else{
                    List<String> workList=new ArrayList<>();
                    workList.add("removeGroup");
                    nodeInfo.setWorkTaskList(workList);
                    deleteLastNodeList.add(nodeInfo);
                }
            }
        }

        // SW3 and SW4 take the vendor path, like LEDs. McWong and STANDARD switches get
        // publication to the group, and any other type has its server models subscribed.
        if(addNodeList!=null&&addNodeList.size()>0){
            for(NodeInfo nodeDtl:addNodeList){
                ProductType nodeProductType=EzConfigStatus.getTypeFromName(nodeDtl.getProductName());
                if(nodeProductType==ProductType.SW3||nodeProductType==ProductType.SW4){
                    List<String> workList=new ArrayList<>();
                    workList.add("ezAddGroup");
                    nodeDtl.setWorkTaskList(workList);
                    addLastNodeList.add(nodeDtl);
                }else if(nodeProductType==ProductType.McWong||nodeProductType==ProductType.STANDARD){
                    List<String> workList=new ArrayList<>();
                    workList.add("addSwitchPublication");
                    nodeDtl.setWorkTaskList(workList);
                    addLastNodeList.add(nodeDtl);
                }else if(EzConfigStatus.isLedDeviceType(nodeDtl.getProductName())){
                    List<String> workList=new ArrayList<>();
                    workList.add("ezAddGroup");
                    nodeDtl.setWorkTaskList(workList);
                    addLastNodeList.add(nodeDtl);
                }else{
                    List<String> workList=new ArrayList<>();
                    workList.add("addGroup");
                    nodeDtl.setWorkTaskList(workList);
                    addLastNodeList.add(nodeDtl);
                }
            }
        }

        // Starts the chain. From here, each step continues from a reply or a handler callback
        // rather than from a loop.
        execNodeAddGroupWorkTask();
    }

    /**
     * Picks the first non-empty phase. When both queues are empty, the result is reported at once.
     */
    private void execNodeAddGroupWorkTask() {
        if(addLastNodeList.size()>0){
            execNodeAddGroup();
        }else if(deleteLastNodeList.size()>0){
            execNodeRemoveGroup();
        }else{
            execEndProc();
        }
    }

    /**
     * Resets the node position before the add phase walks addLastNodeList.
     */
    private void execNodeAddGroup(){
        execNodeIdx=0;
        totalNodeCount=addLastNodeList.size();
        execLoopNodeAddGroup();
    }
    /**
     * Also reached from execLoopNodeAddGroup after the last add, which is why the empty check is
     * repeated here.
     */
    private void execNodeRemoveGroup(){
        if(deleteLastNodeList.size()>0) {
            execNodeIdx=0;
            totalNodeCount=deleteLastNodeList.size();
            execLoopNodeRemoveGroup();
        }else{
            execEndProc();
        }
    }

    /**
     * Loads the node at execNodeIdx and starts its tasks. Past the end of the queue, control
     * passes to the removal phase.
     */
    private void execLoopNodeAddGroup(){
        nowMainTask="Node_Add_Group";
        if(execNodeIdx<totalNodeCount){
            mCurrentNode=addLastNodeList.get(execNodeIdx);
            workTaskList=mCurrentNode.getWorkTaskList();
            workTaskIdx=0;
            workTaskCount=workTaskList.size();
            execLoopNodeWorkTask();
        }else{
            execNodeRemoveGroup();
        }
    }
    /**
     * Past the end of the delete queue, the whole operation ends and the result is reported.
     */
    private void execLoopNodeRemoveGroup(){
        nowMainTask="Node_Remove_Group";
        if(execNodeIdx<totalNodeCount){
            mCurrentNode=deleteLastNodeList.get(execNodeIdx);
            workTaskList=mCurrentNode.getWorkTaskList();
            workTaskIdx=0;
            workTaskCount=workTaskList.size();
            execLoopNodeWorkTask();
        }else{
            execEndProc();
        }
    }

    /**
     * Both timeout counters are reset here, so each task starts with its full retry budget.
     */
    private void execLoopNodeWorkTask(){
        if(workTaskIdx<workTaskCount) {
            String workTask = workTaskList.get(workTaskIdx);
            GlobalClass.myLoge(TAG,"workTask:"+workTask);
            timerOutCount=0;
            lsbuTimerOutCount=0;
            if (workTask.equalsIgnoreCase("addGroup")) {
                addGroup();
            } else if (workTask.equalsIgnoreCase("removeGroup")) {
                removeGroup();
            } else if (workTask.equalsIgnoreCase("ezAddGroup")) {
                ezAddGroup();
            } else if (workTask.equalsIgnoreCase("ezRemoveGroup")) {
                ezRemoveGroup();
            }else if (workTask.equalsIgnoreCase("addSwitchPublication")) {
                addSwitchPublication();
            }else if (workTask.equalsIgnoreCase("deleteSwitchPublication")) {
                deleteSwitchPublication();
            }
        }else{
            execNextNode();
        }
    }
    /**
     * Advances the queue of the current phase. It is also called directly to skip a node that has
     * no matching model or has run out of retries, which drops that node's remaining models and
     * tasks.
     */
    private void execNextNode(){
        if(nowMainTask.equalsIgnoreCase("Node_Add_Group")) {
            execNodeIdx++;
            execLoopNodeAddGroup();
        }else if(nowMainTask.equalsIgnoreCase("Node_Remove_Group")){
            execNodeIdx++;
            execLoopNodeRemoveGroup();
        }
    }
    /**
     * With one task per node, moving past that task reaches execNextNode.
     */
    private void execNextWork(){
        GlobalClass.myLoge(TAG,"execNextWork");
        workTaskIdx++;
        execLoopNodeWorkTask();
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null errorMsg also counts as success.
     */
    private void execEndProc(){
        if(TextUtils.isEmpty(errorMsg)) {
            groupProcessSuccess();
        }else{
            groupProcessFail();
        }
    }

    /**
     * needGetMeshMessage is cleared only when a listener is set. Without a listener, later replies
     * are still processed.
     */
    private void groupProcessSuccess(){
        GlobalClass.myLoge(TAG,"groupProcessSuccess");
        if(mLsbuMessageListener!=null){
            needGetMeshMessage=false;
            GroupProcessData mData=new GroupProcessData();
            mData.setAddGroupNodeModelList(addGroupNodeModelList);
            mData.setAddFinishLedNodeList(addFinishLedNodeList);
            mData.setDeleteFinishLedNodeList(deleteFinishLedNodeList);
            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            statusMessage.setAction(nowMainAction);
            statusMessage.setGroupProcessData(mData);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    /**
     * Sends the same lists as on success, plus errorMsg as the message, so the caller also
     * receives the partial results.
     */
    private void groupProcessFail(){
        GlobalClass.myLoge(TAG,"groupProcessFail");
        if(mLsbuMessageListener!=null){
            needGetMeshMessage=false;
            GroupProcessData mData=new GroupProcessData();
            mData.setAddGroupNodeModelList(addGroupNodeModelList);
            mData.setAddFinishLedNodeList(addFinishLedNodeList);
            mData.setDeleteFinishLedNodeList(deleteFinishLedNodeList);
            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(false);
            statusMessage.setAction(nowMainAction);
            statusMessage.setMessage(errorMsg);
            statusMessage.setGroupProcessData(mData);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }


    /**
     * Subscription path for nodes with standard server models. It lists the on/off, lightness,
     * colour temperature, scene, scheduler and time servers that the node has, and subscribes them
     * one by one. A node with none is skipped and is not recorded as finished.
     */
    private void addGroup(){
        GlobalClass.myLoge(TAG,"addGroup");
        mCurrentNode.setModelAction("Add_Group");
        GenericSeviceType[] genericSeviceTypes;
        genericSeviceTypes=new GenericSeviceType[]{GenericSeviceType.onOff_Server0, GenericSeviceType.brightness_Server,
                GenericSeviceType.brightness_Scene_Setup_Server, GenericSeviceType.brightness_Scene_Server,
                GenericSeviceType.colorTemp_Server,GenericSeviceType.colorTemp_Scene_Setup_Server,GenericSeviceType.colorTemp_Scene_Server,
                GenericSeviceType.scheduler_Server,GenericSeviceType.scheduler_Setup_Server,
                GenericSeviceType.time_Server,GenericSeviceType.time_Setup_Server
        };
        modelInfos=mCurrentNode.findModelsByModelType(genericSeviceTypes);
        execModelIdx=0;
        totalNodeModelCount=modelInfos.size();
        if(totalNodeModelCount>0){
            addSubscriptionByModel();
        }else{
            execNextNode();
        }
    }

    /**
     * Maps each model to its group address. With base 0xC000, a colorTemp_Server model subscribes
     * to 0xC001 and an onOff_Server0 model to 0xC000. Scheduler models depend on their element:
     * element 0 uses the on/off address, element 1 the color address, and any other element keeps
     * 0.
     */
    private void addSubscriptionByModel(){
        GlobalClass.myLoge(TAG,"addSubscriptionByModel");
        if(execModelIdx<totalNodeModelCount) {
            GenericControlModel modelInfo1 = modelInfos.get(execModelIdx);
            GenericSeviceType gType=modelInfo1.getGenericSeviceType();
            int subAddress=0;
            if(gType.equals(GenericSeviceType.onOff_Server0)){
                subAddress=onOffAddress;
            }else if(gType.equals(GenericSeviceType.brightness_Server)){
                subAddress=lightAddress;
            }else if(gType.equals(GenericSeviceType.colorTemp_Server)){
                subAddress=colorAddress;
            }else if(gType.equals(GenericSeviceType.brightness_Scene_Setup_Server)){
                subAddress=lightSceneSetupServerAddress;
            }else if(gType.equals(GenericSeviceType.brightness_Scene_Server)){
                subAddress=lightSceneServerAddress;
            }else if(gType.equals(GenericSeviceType.colorTemp_Scene_Setup_Server)){
                subAddress=colorSceneSetupServerAddress;
            }else if(gType.equals(GenericSeviceType.colorTemp_Scene_Server)){
                subAddress=colorSceneServerAddress;
            }
            else if(gType.equals(GenericSeviceType.scheduler_Server)||gType.equals(GenericSeviceType.scheduler_Setup_Server)){
                if(modelInfo1.getElementId()==0){
                    subAddress=onOffAddress;
                }else if(modelInfo1.getElementId()==1){
                    subAddress=colorAddress;
                }
            }
            else if(gType.equals(GenericSeviceType.time_Server)||gType.equals(GenericSeviceType.time_Setup_Server)){
                subAddress=onOffAddress;
            }

            // A model already subscribed counts as done without a send. The check uses the
            // subscription list stored locally on the MeshModel.
            if (!modeIsSubscriptionGroup(modelInfo1.getMeshModel(),subAddress)) {
                nowProcModelMsg="["+mCurrentNode.getName()+"]--"+ GenericSeviceType.getDescription(gType)+" add Subscription..."+subAddress;
                sendConfigModelSubscriptionAdd(mCurrentNode.getNode(), modelInfo1.getElement(), modelInfo1.getMeshModel(), subAddress);
                GlobalClass.myLoge(TAG,nowProcModelMsg);
            }else{
                checkModelFinishProc();
            }
        }
    }

    /**
     * Vendor path: one LsbuSettingSet to the node's vendor model carries the base address. The
     * matching reply in callBack_updateMeshMessage, or the 1000 ms timeout, continues the chain,
     * and that timeout reruns this method as its retry.
     */
    private void ezAddGroup(){
        GlobalClass.myLoge(TAG,"ezAddGroup");
        mCurrentNode.setModelAction("EzAdd_Group");
        nowProcModelMsg="["+ mCurrentNode.getName()+"]"+"-- add Subscription..."+onOffAddress;
        sendLsbuSettingSet_Subscribe_Group_Id(onOffAddress);
        GlobalClass.myLoge(TAG,nowProcModelMsg);
    }

    /**
     * Mirror of addGroup for removal, over the same eleven server types. A node with none of them
     * is skipped.
     */
    private void removeGroup(){
        GlobalClass.myLoge(TAG,"removeGroup");
        mCurrentNode.setModelAction("Remove_Group");
        GenericSeviceType[] genericSeviceTypes=new GenericSeviceType[]{GenericSeviceType.onOff_Server0, GenericSeviceType.brightness_Server,
                GenericSeviceType.brightness_Scene_Setup_Server, GenericSeviceType.brightness_Scene_Server,
                GenericSeviceType.colorTemp_Server,GenericSeviceType.colorTemp_Scene_Setup_Server,GenericSeviceType.colorTemp_Scene_Server,
                GenericSeviceType.scheduler_Server,GenericSeviceType.scheduler_Setup_Server,
                GenericSeviceType.time_Server,GenericSeviceType.time_Setup_Server
        };
        modelInfos=mCurrentNode.findModelsByModelType(genericSeviceTypes);
        execModelIdx=0;
        totalNodeModelCount=modelInfos.size();
        if(totalNodeModelCount>0){
            deleteSubscriptionByModel();
        }else{
            execNextNode();
        }
    }

    /**
     * Uses the same address mapping as addSubscriptionByModel, so a removal targets exactly what
     * an add subscribed.
     */
    private void deleteSubscriptionByModel(){
        GlobalClass.myLoge(TAG,"deleteSubscriptionByModel");
        if(execModelIdx<totalNodeModelCount) {
            GenericControlModel modelInfo1 = modelInfos.get(execModelIdx);
            GenericSeviceType gType=modelInfo1.getGenericSeviceType();
            int deleteSubAddress=0;
            if(gType.equals(GenericSeviceType.onOff_Server0)){
                deleteSubAddress=onOffAddress;
            }else if(gType.equals(GenericSeviceType.brightness_Server)){
                deleteSubAddress=lightAddress;
            }else if(gType.equals(GenericSeviceType.colorTemp_Server)){
                deleteSubAddress=colorAddress;
            }else if(gType.equals(GenericSeviceType.brightness_Scene_Setup_Server)){
                deleteSubAddress=lightSceneSetupServerAddress;
            }else if(gType.equals(GenericSeviceType.brightness_Scene_Server)){
                deleteSubAddress=lightSceneServerAddress;
            }else if(gType.equals(GenericSeviceType.colorTemp_Scene_Setup_Server)){
                deleteSubAddress=colorSceneSetupServerAddress;
            }else if(gType.equals(GenericSeviceType.colorTemp_Scene_Server)){
                deleteSubAddress=colorSceneServerAddress;
            }
            else if(gType.equals(GenericSeviceType.scheduler_Server)||gType.equals(GenericSeviceType.scheduler_Setup_Server)){
                if(modelInfo1.getElementId()==0){
                    deleteSubAddress=onOffAddress;
                }else if(modelInfo1.getElementId()==1){
                    deleteSubAddress=colorAddress;
                }
            }
            else if(gType.equals(GenericSeviceType.time_Server)||gType.equals(GenericSeviceType.time_Setup_Server)){
                deleteSubAddress=onOffAddress;
            }
            nowProcModelMsg="["+mCurrentNode.getName()+"]--"+ GenericSeviceType.getDescription(gType)+" delete Subscription..."+deleteSubAddress;

            // Only a model whose stored subscriptions contain the address gets a delete. Any other
            // model counts as already done.
            if(modeIsSubscriptionGroup(modelInfo1.getMeshModel(),deleteSubAddress)) {
                sendConfigModelSubscriptionDelete(mCurrentNode.getNode(), modelInfo1.getElement(), modelInfo1.getMeshModel(), deleteSubAddress);
                GlobalClass.myLoge(TAG,nowProcModelMsg);
            }else{
                checkModelFinishProc();
            }
        }
    }

    /**
     * Vendor removal, sent with the base address and retried by the 1000 ms vendor timeout, as in
     * ezAddGroup.
     */
    private void ezRemoveGroup(){
        GlobalClass.myLoge(TAG,"ezRemoveGroup");
        mCurrentNode.setModelAction("EzRemove_Group");
        nowProcModelMsg="["+ mCurrentNode.getName()+"]"+"-- delete Subscription..."+onOffAddress;
        sendLsbuSettingSet_Remove_Group_Id(onOffAddress);
        GlobalClass.myLoge(TAG,nowProcModelMsg);
    }

    /**
     * Switch path: sets publication on the node's on/off and lightness client models, so the
     * switch sends to the group's on/off address. A node with none of these models is skipped.
     */
    private void addSwitchPublication(){
        GlobalClass.myLoge(TAG,"addSwitchPublication");
        mCurrentNode.setModelAction("Add_Switch_Publication");
        GenericSeviceType[] genericSeviceTypes=new GenericSeviceType[]{GenericSeviceType.onOff_Client0, GenericSeviceType.onOff_Client,
                GenericSeviceType.lightLightnessClient
        };
        swMcWongEMInfos=mCurrentNode.findModelsByModelType(genericSeviceTypes);
        execModelIdx=0;
        totalNodeModelCount=swMcWongEMInfos.size();
        if(totalNodeModelCount>0){
            addSwitchPublicationByModel();
        }else{
            execNextNode();
        }
    }

    /**
     * Every client model publishes to onOffAddress, whatever its type.
     */
    private void addSwitchPublicationByModel(){
        GlobalClass.myLoge(TAG,"addSwitchPublicationByModel");
        if(execModelIdx<totalNodeModelCount) {
            int publicationAddress = onOffAddress;
            nowProcModelMsg="["+mCurrentNode.getName()+"]--"+ swMcWongEMInfos.get(execModelIdx).getMeshModel().getModelName()+"add Publication..."+publicationAddress;
            sendConfigModelPublicationSet(mCurrentNode.getNode(), swMcWongEMInfos.get(execModelIdx).getElement(),swMcWongEMInfos.get(execModelIdx).getMeshModel(), publicationAddress);
            GlobalClass.myLoge(TAG,nowProcModelMsg);
        }
    }

    /**
     * Clears publication on the same client models that addSwitchPublication sets. A node with
     * none is skipped.
     */
    private void deleteSwitchPublication(){
        GlobalClass.myLoge(TAG,"deleteSwitchPublication");
        mCurrentNode.setModelAction("Delete_Switch_Publication");
        GenericSeviceType[] genericSeviceTypes=new GenericSeviceType[]{GenericSeviceType.onOff_Client0, GenericSeviceType.onOff_Client,
                GenericSeviceType.lightLightnessClient
        };
        swMcWongEMInfos=mCurrentNode.findModelsByModelType(genericSeviceTypes);
        execModelIdx=0;
        totalNodeModelCount=swMcWongEMInfos.size();
        if(totalNodeModelCount>0){
            deleteSwitchPublicationByModel();
        }else{
            execNextNode();
        }
    }

    /**
     * Clears the model at execModelIdx. Its reply or timeout decides whether the next model or a
     * retry follows.
     */
    private void deleteSwitchPublicationByModel(){
        GlobalClass.myLoge(TAG,"deleteSwitchPublicationByModel");
        if(execModelIdx<totalNodeModelCount) {
            nowProcModelMsg="["+mCurrentNode.getName()+"]--"+ swMcWongEMInfos.get(execModelIdx).getMeshModel().getModelName()+"clear Publication...";
            sendConfigModelPublicationClear(mCurrentNode.getNode(), swMcWongEMInfos.get(execModelIdx).getElement(),swMcWongEMInfos.get(execModelIdx).getMeshModel());
            GlobalClass.myLoge(TAG,nowProcModelMsg);
        }
    }

    /**
     * Uses the first app key bound to the vendor model, and sends to that model's element address.
     * Without a vendor model, the node is skipped. The 1000 ms timeout is armed after sending, and
     * a matching LsbuSettingStatus cancels it.
     */
    private void sendLsbuSettingSet_Subscribe_Group_Id(int group_id){
        GenericControlModel modelInfo= mCurrentNode.findModelByModelType(GenericSeviceType.vendor);
        if(modelInfo!=null){
            Element element = modelInfo.getElement();
            MeshModel model = modelInfo.getMeshModel();
            int appKeyIndex = model.getBoundAppKeyIndexes().get(0);
            LsbuSettingSet lsbuSettingSet = LsbuSettingSet.LsbuSettingSet_Subscribe_Group_Id(model.getBoundAppKey(appKeyIndex).getKey(),group_id);
            Log.d(TAG, "sendLsbuSettingSet_Subscribe_Group_Id: node address="+mCurrentNode.getUnicastAddress());
            Log.d(TAG, "sendLsbuSettingSet_Subscribe_Group_Id: element address="+element.getElementAddress());
            mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), lsbuSettingSet);
            mHandler.postDelayed(mRunGroupTimeoutRunnable, 1000);
        }else{
            execNextNode();
        }
    }

    /**
     * Same as the subscribe variant, but builds the remove message. A node without a vendor model
     * is skipped and is not recorded in deleteFinishLedNodeList.
     */
    private void sendLsbuSettingSet_Remove_Group_Id(int group_id){
        GenericControlModel modelInfo= mCurrentNode.findModelByModelType(GenericSeviceType.vendor);
        if(modelInfo!=null){
            Element element = modelInfo.getElement();
            MeshModel model = modelInfo.getMeshModel();
            int appKeyIndex = model.getBoundAppKeyIndexes().get(0);
            LsbuSettingSet lsbuSettingSet = LsbuSettingSet.LsbuSettingSet_Remove_Group_Id(model.getBoundAppKey(appKeyIndex).getKey(),group_id);
            Log.d(TAG, "sendLsbuSettingSet_Remove_Group_Id: node address="+mCurrentNode.getUnicastAddress());
            Log.d(TAG, "sendLsbuSettingSet_Remove_Group_Id: element address="+element.getElementAddress());
            mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), lsbuSettingSet);
            mHandler.postDelayed(mRunGroupTimeoutRunnable, 1000);
        }else{
            execNextNode();
        }
    }

    /**
     * Linear search of the model's locally stored subscribed addresses. group_id is boxed for the
     * Integer comparison, so the values compare by number. An empty list returns false.
     */
    private boolean modeIsSubscriptionGroup(MeshModel meshModel,int group_id){
        List<Integer> addresses = meshModel.getSubscribedAddresses();
        if (addresses.isEmpty()) {
            GlobalClass.myLoge(TAG, "not have "+ " Group");
            return false;
        }
        GlobalClass.myLoge(TAG, "have Group");
        boolean isExist=false;
        for (Integer address : addresses) {
            if(address.equals(group_id)){
                isExist=true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Records the node, element and model as the view model's selection, then sends to the node's
     * unicast address with the element address inside the message. A 5000 ms timeout is armed, and
     * a successful ConfigModelSubscriptionStatus cancels it.
     */
    private void sendConfigModelSubscriptionAdd(final ProvisionedMeshNode node, final Element element, final MeshModel model,int subscriptionAddress) {
        GlobalClass.myLoge(TAG, "sendConfigModelSubscriptionAdd");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final int elementAddress = element.getElementAddress();
        final ConfigModelSubscriptionAdd configModelSubscriptionAdd = new ConfigModelSubscriptionAdd(elementAddress, subscriptionAddress, model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelSubscriptionAdd);
        mHandler.postDelayed(mRunTimeoutRunnable,5000);
    }

    /**
     * groupCount carries the subscription address to remove, as passed by
     * deleteSubscriptionByModel.
     */
    private void sendConfigModelSubscriptionDelete(final ProvisionedMeshNode node, final Element element, final MeshModel model,int groupCount) {
        GlobalClass.myLoge(TAG, "sendConfigModelSubscriptionDelete");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final ConfigModelSubscriptionDelete configModelSubscriptionDelete = new ConfigModelSubscriptionDelete(element.getElementAddress(),groupCount, model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelSubscriptionDelete);
        mHandler.postDelayed(mRunTimeoutRunnable,5000);
    }

    /**
     * Passes 0 as the app key index, together with the class publication settings. Zero period
     * steps means no periodic publishing.
     */
    private void sendConfigModelPublicationSet(final ProvisionedMeshNode node, final Element element, final MeshModel model,int publishAddress) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationSet");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final ConfigModelPublicationSet configModelPublicationSet = new ConfigModelPublicationSet(element.getElementAddress(),publishAddress, 0, mPublishCredentialFlag, mPublishTtl, mPublicationSteps, mPublicationResolution, mPublishRetransmitCount, mPublishRetransmitIntervalSteps, model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelPublicationSet);
        mHandler.postDelayed(mRunTimeoutRunnable,5000);
    }

    /**
     * Publish address 0 is the unassigned address in Bluetooth mesh, so this message turns
     * publication off. TTL, period and retransmission are all sent as 0.
     */
    private void sendConfigModelPublicationClear(final ProvisionedMeshNode node, final Element element, final MeshModel model) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationClear");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final ConfigModelPublicationSet configModelPublicationSet = new ConfigModelPublicationSet(element.getElementAddress(),0, 0, mPublishCredentialFlag, 0, 0, 0, 0, 0, model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelPublicationSet);
        mHandler.postDelayed(mRunTimeoutRunnable,5000);
    }

    /**
     * Replies are only acted on while needGetMeshMessage is true. editGroup, delGroup and addInitGroup set it,
     * and it is cleared when a result is delivered. A reply that does not match anything leaves
     * the pending timeout running, so that timeout will retry.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage){
        if(!needGetMeshMessage){
            return;
        }
        GlobalClass.myLoge(TAG, "updateMeshMessage-meshMessage" + meshMessage);
        // Vendor group replies are accepted only for the base address and only from mCurrentNode's
        // unicast address. A late reply from an earlier node therefore cannot advance the current
        // one.
        if (meshMessage instanceof LsbuSettingStatus) {
            final LsbuSettingStatus status = (LsbuSettingStatus) meshMessage;
            LsbuSettingStatus.LsbuSettingStatus_Subscribe_Group_Id lsbuSettingStatus_subscribe_group_id=status.getSubscribeGroupId();
            LsbuSettingStatus.LsbuSettingStatus_Remove_Group_Id lsbuSettingStatus_Remove_group_id=status.getRemoveGroupId();
            LsbuSettingStatus.LsbuSettingStatus_Sw_On_Off_Trans_Time lsbuSettingStatus_Sw_On_Off_Trans_time=status.getSwOnOffTransTime();
            if(lsbuSettingStatus_subscribe_group_id!=null){
                GlobalClass.myLoge(TAG, "Status: " + String.format("0x%04X", lsbuSettingStatus_subscribe_group_id.mSubscriptionAddress));
                if (lsbuSettingStatus_subscribe_group_id.mSubscriptionAddress == onOffAddress) {
                    if (lsbuSettingStatus_subscribe_group_id.mSrcAddress == mCurrentNode.getUnicastAddress()) {
                        mHandler.removeCallbacks(mRunGroupTimeoutRunnable);
                        mHandler.removeCallbacksAndMessages(mRetryToken);
                        checkNodeFinishProc();
                    }
                }
            } else if (lsbuSettingStatus_Remove_group_id!= null) {
                GlobalClass.myLoge(TAG, "Status: " + String.format("0x%04X", lsbuSettingStatus_Remove_group_id.mSubscriptionAddress));
                if (lsbuSettingStatus_Remove_group_id.mSubscriptionAddress == onOffAddress) {
                    if (lsbuSettingStatus_Remove_group_id.mSrcAddress == mCurrentNode.getUnicastAddress()) {
                        mHandler.removeCallbacks(mRunGroupTimeoutRunnable);
                        mHandler.removeCallbacksAndMessages(mRetryToken);
                        checkNodeFinishProc();
                    }
                }
            } else if(lsbuSettingStatus_Sw_On_Off_Trans_time!=null){
                // A successful transition-time status also advances the node, without any address
                // or source check.
                if (lsbuSettingStatus_Sw_On_Off_Trans_time.isSettingOk) {
                    mHandler.removeCallbacks(mRunGroupTimeoutRunnable);
                    mHandler.removeCallbacksAndMessages(mRetryToken);
                    checkNodeFinishProc();
                }
            }
        }else if (meshMessage instanceof ConfigModelSubscriptionStatus) {
            // Config replies only have to be successful; their address and source are not compared
            // with the current node. An unsuccessful status is ignored, and the armed timeout
            // later resends.
            final ConfigModelSubscriptionStatus status = (ConfigModelSubscriptionStatus) meshMessage;
            if (status.isSuccessful()) {
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                mHandler.removeCallbacksAndMessages(mRetryToken);
                checkModelFinishProc();
            }
        } else if (meshMessage instanceof ConfigModelPublicationStatus) {
            final ConfigModelPublicationStatus status = (ConfigModelPublicationStatus) meshMessage;
            if (status.isSuccessful()) {
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                mHandler.removeCallbacksAndMessages(mRetryToken);
                checkModelFinishProc();
            }
        }
    }

    /**
     * Finishes a vendor step. An EzAdd node is recorded in addGroupNodeModelList and
     * addFinishLedNodeList, and an EzRemove node in deleteFinishLedNodeList, reading the node at
     * execNodeIdx from that action's queue. Duplicates are skipped by unicast address, so a
     * repeated reply does not add a node twice.
     */
    private void checkNodeFinishProc(){
        GlobalClass.myLoge(TAG,"checkNodeFinishProc");
        lsbuTimerOutCount=0;
        String c_modelAction=mCurrentNode.getModelAction();
        if(c_modelAction.equals("EzAdd_Group")){
            addGroupChildNode();
            NodeInfo nodeInfo=addLastNodeList.get(execNodeIdx);
            if(!findInAddFinish(nodeInfo.getUnicastAddress())){
                addFinishLedNodeList.add(nodeInfo);
            }
        }else if(c_modelAction.equals("EzRemove_Group")){
            NodeInfo nodeInfo=deleteLastNodeList.get(execNodeIdx);
            if(!findInDeleteFinish(nodeInfo.getUnicastAddress())){
                deleteFinishLedNodeList.add(nodeInfo);
            }
        }
        execNextWork();
    }

    /**
     * Adds at most one GroupChildNodeModel per unicast address. Both branches build the same
     * entry; the empty-list branch only skips the search.
     */
    private void addGroupChildNode(){
        GlobalClass.myLoge(TAG,"addGroupChildNode");
        if(addGroupNodeModelList.size()>0){
            boolean isFoundDtl=false;
            for(int n=0;n<addGroupNodeModelList.size();n++){
                if(addGroupNodeModelList.get(n).getUnicastAddress()==mCurrentNode.getNode().getUnicastAddress()) {
                    isFoundDtl = true;
                    break;
                }
            }
            GlobalClass.myLoge(TAG,"addGroupChildNode:isFoundDtl:"+isFoundDtl);
            if(!isFoundDtl) {
                GroupChildNodeModel childNodeModel = new GroupChildNodeModel();
                childNodeModel.setGroupID(groupId);
                childNodeModel.setUnicastAddress(mCurrentNode.getNode().getUnicastAddress());
                addGroupNodeModelList.add(childNodeModel);
            }
        }else{
            GlobalClass.myLoge(TAG,"addGroupChildNode:22222");
            GroupChildNodeModel childNodeModel = new GroupChildNodeModel();
            childNodeModel.setGroupID(groupId);
            childNodeModel.setUnicastAddress(mCurrentNode.getNode().getUnicastAddress());
            addGroupNodeModelList.add(childNodeModel);
        }
    }

    /**
     * Linear search by each entry's node unicast address. For example, with 0x0002 and 0x0005
     * recorded, 0x0005 returns true and 0x0007 returns false.
     */
    private boolean findInAddFinish(int unicastAddress){
        boolean findLed=false;
        for(int i=0;i<addFinishLedNodeList.size();i++){
            NodeInfo nodeInfo=addFinishLedNodeList.get(i);
            if(nodeInfo.getNode().getUnicastAddress()==unicastAddress){
                findLed=true;
                break;
            }
        }
        return  findLed;
    }

    /**
     * Same search as findInAddFinish, over the list of finished removals.
     */
    private boolean findInDeleteFinish(int unicastAddress){
        boolean findLed=false;
        for(int i=0;i<deleteFinishLedNodeList.size();i++){
            NodeInfo nodeInfo=deleteFinishLedNodeList.get(i);
            if(nodeInfo.getNode().getUnicastAddress()==unicastAddress){
                findLed=true;
                break;
            }
        }
        return  findLed;
    }

    /**
     * Called after a successful reply or a skip. The index is advanced first, so the end test
     * compares the number of handled models against the total. If models remain, the next send
     * waits waitMinMillis to pace the messages.
     */
    private void checkModelFinishProc(){
        GlobalClass.myLoge(TAG,"checkModelFinishProc");
        timerOutCount=0;
        execModelIdx++;
        String c_modelAction=mCurrentNode.getModelAction();
        // Example: with 3 models, the reply for index 2 raises execModelIdx to 3, which meets the
        // total, so the node's completion is handled.
        if(execModelIdx>=totalNodeModelCount){
            // Only the subscription actions record the node. Finishing a switch publication task
            // is only logged.
            if(c_modelAction.equals("Add_Group")){
                addGroupChildNode();
                NodeInfo nodeInfo=addLastNodeList.get(execNodeIdx);
                if(!findInAddFinish(nodeInfo.getUnicastAddress())){
                    addFinishLedNodeList.add(nodeInfo);
                }
                GlobalClass.myLoge(TAG,"["+mCurrentNode.getNode().getNodeName()+"]加入群組成功");
            }
            else if(c_modelAction.equals("Remove_Group")){
                NodeInfo nodeInfo=deleteLastNodeList.get(execNodeIdx);
                if(!findInDeleteFinish(nodeInfo.getUnicastAddress())){
                    deleteFinishLedNodeList.add(nodeInfo);
                }
                GlobalClass.myLoge(TAG,"["+mCurrentNode.getNode().getNodeName()+"]移除群組成功");
            }else if(c_modelAction.equals("Add_Switch_Publication")){
                GlobalClass.myLoge(TAG,"["+mCurrentNode.getNode().getNodeName()+"]加入發佈成功");
            }else if(c_modelAction.equals("Delete_Switch_Publication")){
                GlobalClass.myLoge(TAG,"["+mCurrentNode.getNode().getNodeName()+"]移除發佈成功");
            }
            execNextWork();
        }else{
            // These paced sends are posted without mRetryToken, so a later reply's
            // removeCallbacksAndMessages(mRetryToken) does not cancel them.
            if(c_modelAction.equals("Add_Group")){
                GlobalClass.myLoge(TAG, "Add Group"+" Next Model");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addSubscriptionByModel();
                    }
                }, waitMinMillis);
            }else if(c_modelAction.equals("Remove_Group")){
                GlobalClass.myLoge(TAG, "Remove Group"+" Next Model");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteSubscriptionByModel();
                    }
                }, waitMinMillis);
            }else if(c_modelAction.equals("Add_Switch_Publication")){
                GlobalClass.myLoge(TAG, "add switch publication"+" Next Model");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addSwitchPublicationByModel();
                    }
                }, waitMinMillis);
            }else if(c_modelAction.equals("Delete_Switch_Publication")){
                GlobalClass.myLoge(TAG, "delete switch publication"+" Next Model");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteSwitchPublicationByModel();
                    }
                }, waitMinMillis);
            }
        }
    }

    /**
     * Timeout for vendor messages, armed for 1000 ms after each LsbuSettingSet. Until the 16th
     * expiry the same vendor message is resent after waitMinMillis. The worst case is 16 × 1000 + 15
     * × 500 = 23,500 ms before the node is skipped.
     */
    Runnable mRunGroupTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable");
            // Counts 1 to 15 are retries. The 16th expiry resets the count and skips the node,
            // which then appears in no finish list.
            lsbuTimerOutCount++;
            if(lsbuTimerOutCount>15){
                lsbuTimerOutCount=0;
                GlobalClass.myLoge(TAG, "Group--timerOut");
                execNextNode();
            }else{
                String c_modelAction=mCurrentNode.getModelAction();
                if(c_modelAction.equals("EzAdd_Group")){
                    GlobalClass.myLoge(TAG, "EzAdd Group"+" Retry");
                    // postAtTime uses the uptime clock with mRetryToken attached, so an accepted
                    // reply can cancel this retry before it fires.
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            ezAddGroup();
                        }
                    }, mRetryToken, SystemClock.uptimeMillis()+waitMinMillis);
                }else if(c_modelAction.equals("EzRemove_Group")){
                    GlobalClass.myLoge(TAG, "EzRemove Group"+" Retry");
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            ezRemoveGroup();
                        }
                    }, mRetryToken, SystemClock.uptimeMillis()+waitMinMillis);
                }
            }
        }
    };

    /**
     * Timeout for config messages, armed for 5000 ms after each subscription or publication send.
     * Each expiry resends the same model after waitMinMillis, because execModelIdx is not changed.
     * The 11th expiry gives up on the node, so the worst case per model is 11 × 5000 + 10 × 500 =
     * 60,000 ms.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable");
            // Counts 1 to 10 are retries. The 11th expiry skips the rest of the node, and the node
            // is not recorded as finished.
            timerOutCount++;
            if(timerOutCount>10){
                timerOutCount=0;
                GlobalClass.myLoge(TAG, "Group--timerOut");
                execNextNode();
            }else{
                String c_modelAction=mCurrentNode.getModelAction();
                if(c_modelAction.equals("Add_Group")){
                    GlobalClass.myLoge(TAG, "Add Group"+" Retry");
                    // Retries the same model, because execModelIdx only changes in
                    // checkModelFinishProc. The post carries mRetryToken, so an accepted reply
                    // cancels it.
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            addSubscriptionByModel();
                        }
                    }, mRetryToken, SystemClock.uptimeMillis()+waitMinMillis);
                }else if(c_modelAction.equals("Remove_Group")){
                    GlobalClass.myLoge(TAG, "Remove Group"+" Retry");
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            deleteSubscriptionByModel();
                        }
                    }, mRetryToken, SystemClock.uptimeMillis()+waitMinMillis);
                }else if(c_modelAction.equals("Add_Switch_Publication")){
                    GlobalClass.myLoge(TAG, "add switch publication"+" Retry");
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            addSwitchPublicationByModel();
                        }
                    }, mRetryToken, SystemClock.uptimeMillis()+waitMinMillis);
                }else if(c_modelAction.equals("Delete_Switch_Publication")){
                    GlobalClass.myLoge(TAG, "delete switch publication"+" Retry");
                    mHandler.postAtTime(new Runnable() {
                        @Override
                        public void run() {
                            deleteSwitchPublicationByModel();
                        }
                    }, mRetryToken, SystemClock.uptimeMillis()+waitMinMillis);
                }
            }
        }
    };

}
