/*
 * Runs scheduler reads and writes against one mesh node through the view model's mesh manager, and
 * reports each finished job to a listener as an LsbuSettingStatusMessage. A public entry call
 * records the job in execAction and collects the node's scheduler server or scheduler setup server
 * models into allControlModels. It then steps through those models with execScheduleModelIdx. The
 * reads post mRunTimeoutRunnable, which resends until a reply arrives or the eleventh timeout
 * fails the job. Replies must be passed in through callBack_updateMeshMessage, which cancels the
 * timeout, decodes the status and advances the step, while writes send an unacknowledged action
 * set five times per model and move on after a fixed delay; all of this state is shared fields, so
 * a new call overwrites whatever job is still running.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.SchedulerActionGet;
import no.nordicsemi.android.meshprovisioner.transport.SchedulerActionSetUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.SchedulerActionStatus;
import no.nordicsemi.android.meshprovisioner.transport.SchedulerGet;
import no.nordicsemi.android.meshprovisioner.transport.SchedulerStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

public class ScheduleOperation {

    /**
     * Action names stored in execAction and echoed back in the listener message so the receiver
     * can tell which job finished; the timeout runnable and the callback compare against them,
     * partly with equalsIgnoreCase.
     */
    public static final String SchedulerGetAction = "SchedulerGet";
    public static final String SchedulerActionGetAction = "SchedulerActionGet";
    public static final String SaveScheduleAction = "SaveSchedule";
    public static final String DelScheduleAction = "DelSchedule";

    private String TAG = this.getClass().getSimpleName();
    /**
     * Gate for callBack_updateMeshMessage, set by scheduleGet, scheduleActionGet, saveSchedule and
     * delSchedule and cleared only when a result is reported to a non-null listener, so status
     * messages outside those jobs are ignored.
     */
    private boolean needGetMeshMessage = false;

    private LsbuMessageListener mLsbuMessageListener;
    private NodeInfo mCurrentNode;
    /**
     * Models the current job walks through, replaced at the start of each job by the node's
     * matching scheduler models; the position in it is execScheduleModelIdx, bounded by
     * totalScheduleModelCount.
     */
    private List<GenericControlModel> allControlModels = new ArrayList<>();
    /**
     * Name of the running job, one of the four action constants; null until the first job starts.
     */
    private String execAction;
    /**
     * Schedule being written or read; the action read fills its fields from the replies and hands
     * the same object to the listener on success.
     */
    private ScheduleModel nowScheduleModel;
    /**
     * Slot number taken from the schedule model's getmIndex and sent in the action get and delete
     * messages.
     */
    private int nowScheduleIndex = 0;
    /**
     * Cursor into allControlModels, advanced by the one-second step in the write loops and by each
     * SchedulerActionStatus reply.
     */
    private int execScheduleModelIdx = 0;
    private int totalScheduleModelCount = 0;
    /**
     * Consecutive timeouts in the current job; reset by scheduleActionGet, saveSchedule,
     * delSchedule and by the eleventh timeout itself.
     */
    private int timerOutCount = 0;
    private Handler mHandler;
    /**
     * One flag per scheduler slot, 0 or 1, rebuilt from each SchedulerStatus and returned on a
     * successful SchedulerGet job; index 0 holds the lowest bit of the reply.
     */
    private Integer[] scheduleIndexs = new Integer[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * Empty means no error so far; the write loops check it after each send so they stop once a
     * send has failed and been reported.
     */
    private String errMsg = "";
    private MeshServiceViewModel mViewModel;

    /**
     * The handler carries every delayed step: the retries, the 200 ms spaced resends and the
     * pauses between models.
     */
    public ScheduleOperation(MeshServiceViewModel ViewModel, Handler Handler){
        this.mViewModel = ViewModel;
        this.mHandler = Handler;
    }

    public void setListener(LsbuMessageListener lsbuMessageListener) {
        mLsbuMessageListener = lsbuMessageListener;
    }

    /**
     * Fires 5000 ms after sendSchedulerGet or sendSchedulerActionGet sends, unless a matching
     * status removed it first. Each firing counts one timeout and repeats the current step, and
     * that resend posts this runnable again. The eleventh firing sets a timeout message and
     * reports failure. Example: send at 0 s, retries at 5, 10 and so on up to 50 s, failure at 55
     * s, so eleven sends in all.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable:execAction:" + execAction);
            timerOutCount += 1;
            if (timerOutCount > 10) {
                timerOutCount = 0;
                if (execAction.equals(SchedulerGetAction)) {
                    errMsg = "Scheduler Get Timeout";
                } else if (execAction.equals(SchedulerActionGetAction)) {
                    errMsg = "Scheduler Action Get Timeout";
                } else if (execAction.equalsIgnoreCase(SaveScheduleAction)) {
                    errMsg = "Save Schedule Timeout";
                } else if (execAction.equalsIgnoreCase(DelScheduleAction)) {
                    errMsg = "Del Schedule Timeout";
                }
                scheduleProcessFail();
            } else {
                // Below the limit the current step is simply repeated; the resend does not reset
                // timerOutCount, so the count keeps growing across retries.
                if (execAction.equals(SchedulerGetAction)) {
                    scheduleGetByModel();
                } else if (execAction.equals(SchedulerActionGetAction)) {
                    scheduleActionGetByModel();
                } else if (execAction.equalsIgnoreCase(SaveScheduleAction)) {
                    saveScheduleByModel();
                } else if (execAction.equalsIgnoreCase(DelScheduleAction)) {
                    delScheduleByModel();
                }
            }
        }
    };

    //#region Schedule
    public void scheduleGet(NodeInfo mCurrentNode) {
        // Starts the slot-list read. It finds the node's scheduler server models and asks only the
        // first one for its SchedulerStatus; success delivers scheduleIndexs, and a node without
        // such a model fails the job at once.
        needGetMeshMessage = true;
        execAction = SchedulerGetAction;
        this.mCurrentNode = mCurrentNode;
        errMsg = "";
        GenericSeviceType[] findSchedulerServer = new GenericSeviceType[]{GenericSeviceType.scheduler_Server};
        List<GenericControlModel> schedulerServerModels = this.mCurrentNode.findModelsByModelType(findSchedulerServer);
        if (schedulerServerModels.size() > 0) {
            allControlModels = schedulerServerModels;
            scheduleGetByModel();
        } else {
            errMsg = "node not found scheduler server model";
            scheduleProcessFail();
        }
    }

    /**
     * Uses get(0) on allControlModels; the size check in scheduleGet ensures there is a first
     * model.
     */
    private void scheduleGetByModel(){
        sendSchedulerGet(allControlModels.get(0));
    }

    /**
     * Reads one schedule slot from each scheduler server model in turn. Each SchedulerActionStatus
     * fills part of nowScheduleModel, and the callback moves to the next model 500 ms later;
     * success hands nowScheduleModel to the listener.
     */
    public void scheduleActionGet(NodeInfo mCurrentNode, ScheduleModel mScheduleModel) {
        needGetMeshMessage = true;
        execAction = SchedulerActionGetAction;
        this.mCurrentNode = mCurrentNode;
        nowScheduleIndex = mScheduleModel.getmIndex();
        nowScheduleModel = mScheduleModel;
        timerOutCount = 0;
        errMsg = "";

        GenericSeviceType[] findSchedulerServer = new GenericSeviceType[]{GenericSeviceType.scheduler_Server};
        List<GenericControlModel> schedulerServerModels = this.mCurrentNode.findModelsByModelType(findSchedulerServer);

        if (schedulerServerModels.size() > 0) {
            execScheduleModelIdx = 0;
            totalScheduleModelCount = schedulerServerModels.size();
            allControlModels = schedulerServerModels;
            scheduleActionGetByModel();
        } else {
            errMsg = "node not found scheduler server model";
            scheduleProcessFail();
        }
    }

    private void scheduleActionGetByModel() {
        // Once the callback's increment pushes the index to totalScheduleModelCount, this branch
        // ends the read with success.
        if (execScheduleModelIdx < totalScheduleModelCount) {
            sendSchedulerActionGet(
                    allControlModels.get(execScheduleModelIdx),
                    nowScheduleIndex);
        } else {
            scheduleProcessSuccess();
        }
    }

    /**
     * Writes nowScheduleModel's slot to each scheduler setup server model. No reply is awaited:
     * each model gets five unacknowledged sends and the next model follows a second later, so
     * success means the sends were posted, not that the node confirmed them.
     */
    public void saveSchedule(NodeInfo mCurrentNode, ScheduleModel mScheduleModel) {
        GlobalClass.myLoge(TAG, "saveSchedule");
        needGetMeshMessage = true;
        execAction = SaveScheduleAction;
        this.mCurrentNode = mCurrentNode;
        nowScheduleIndex = mScheduleModel.getmIndex();
        nowScheduleModel = mScheduleModel;
        timerOutCount = 0;
        errMsg = "";
        GlobalClass.myLoge(TAG, "nowScheduleModel.getmAction():" + nowScheduleModel.getmAction());

        // Writes and deletes use the scheduler setup server models, while the two reads use the
        // scheduler server models.
        GenericSeviceType[] findSchedulerServer = new GenericSeviceType[]{GenericSeviceType.scheduler_Setup_Server};
        List<GenericControlModel> schedulerServerModels = this.mCurrentNode.findModelsByModelType(findSchedulerServer);

        if (schedulerServerModels.size() > 0) {
            execScheduleModelIdx = 0;
            totalScheduleModelCount = schedulerServerModels.size();
            allControlModels = schedulerServerModels;
            saveScheduleByModel();
        } else {
            errMsg = "node not found scheduler setup server model";
            scheduleProcessFail();
        }
    }

    /**
     * Loops over the models through the handler rather than directly. Each pass sends to one
     * model, then after 1000 ms bumps the index and calls itself; the five resends end at 800 ms,
     * so they finish before the next model starts. Example with two models: sends to model 0 at
     * 0–800 ms, to model 1 at 1000–1800 ms, success at 2000 ms.
     */
    private void saveScheduleByModel(){
        GlobalClass.myLoge(TAG, "saveScheduleByModel");
        GlobalClass.myLoge(TAG, "saveScheduleByModel-execScheduleModelIdx:" + execScheduleModelIdx);
        GlobalClass.myLoge(TAG, "saveScheduleByModel-totalScheduleModelCount:" + totalScheduleModelCount);
        if(execScheduleModelIdx < totalScheduleModelCount){
            sendSchedulerSetAdd(
                    allControlModels.get(execScheduleModelIdx));
            // A failed send has already reported failure through the catch in sendSchedulerSetAdd,
            // so the loop stops here instead of going on to the next model.
            if(!errMsg.isEmpty()){
                return;
            }
            GlobalClass.myLoge(TAG, "saveScheduleByModel1");
            GlobalClass.myLoge(TAG, "saveScheduleByModel1-mHandler:" + mHandler);
            mHandler.postDelayed(() -> {
                GlobalClass.myLoge(TAG, "saveScheduleByModel2");
                execScheduleModelIdx += 1;
                saveScheduleByModel();
            }, 1000);
        } else{
            scheduleProcessSuccess();
        }
    }

    /**
     * Clears nowScheduleModel's slot on each scheduler setup server model, with the same
     * five-send, one-second-per-model pacing as saveSchedule; the custom address rule of the save
     * path applies here too.
     */
    public void delSchedule(NodeInfo mCurrentNode, ScheduleModel mScheduleModel) {
        needGetMeshMessage = true;
        execAction = DelScheduleAction;
        this.mCurrentNode = mCurrentNode;
        nowScheduleIndex = mScheduleModel.getmIndex();
        nowScheduleModel = mScheduleModel;
        timerOutCount = 0;
        errMsg = "";

        GenericSeviceType[] findSchedulerServer = new GenericSeviceType[]{GenericSeviceType.scheduler_Setup_Server};
        List<GenericControlModel> schedulerServerModels = this.mCurrentNode.findModelsByModelType(findSchedulerServer);

        if (schedulerServerModels.size() > 0) {
            execScheduleModelIdx = 0;
            totalScheduleModelCount = schedulerServerModels.size();
            allControlModels = schedulerServerModels;
            delScheduleByModel();
        } else {
            errMsg = "node not found scheduler setup server model";
            scheduleProcessFail();
        }
    }

    /**
     * Same stepping as saveScheduleByModel, but each pass sends the delete register built from
     * nowScheduleIndex.
     */
    private void delScheduleByModel(){
        if(execScheduleModelIdx < totalScheduleModelCount){
            sendSchedulerSetDel(
                    allControlModels.get(execScheduleModelIdx),
                    nowScheduleIndex);
            if(!errMsg.isEmpty()){
                return;
            }
            mHandler.postDelayed(() -> {
                execScheduleModelIdx += 1;
                delScheduleByModel();
            }, 1000);
        } else{
            scheduleProcessSuccess();
        }
    }

    /**
     * One-off delete of a slot on a single given model, outside the job state. It does not touch
     * execAction, the flags or the listener, and it sends to the element's own address even when
     * the schedule has a custom address. It has no catch, so an exception while building the
     * message reaches the caller.
     */
    public void scheduleDeleteUnack(GenericControlModel generic, int mNowSelectScheduleIndex){
        sendScheduleSetDelUnack(generic, mNowSelectScheduleIndex);
    }

    /**
     * Builds the success message. Only the two reads attach data: scheduleIndexs for SchedulerGet
     * and the filled nowScheduleModel for SchedulerActionGet. Without a listener nothing is sent
     * and needGetMeshMessage stays set.
     */
    private void scheduleProcessSuccess() {
        GlobalClass.myLoge(TAG, "scheduleProcessSuccess");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage sendLsbuMessage = new LsbuSettingStatusMessage();
            sendLsbuMessage.setStatus(true);
            sendLsbuMessage.setAction(execAction);
            if(execAction.equalsIgnoreCase(SchedulerGetAction)) {
                sendLsbuMessage.setScheduleIndexs(scheduleIndexs);
            } else if(execAction.equalsIgnoreCase(SchedulerActionGetAction)){
                sendLsbuMessage.setScheduleModelData(nowScheduleModel);
            }
            mLsbuMessageListener.onLsbuMessage(sendLsbuMessage);
        }
    }

    /**
     * Reports failure with errMsg as the text. Like the success path, it sends nothing and leaves
     * needGetMeshMessage set when no listener is registered.
     */
    private void scheduleProcessFail() {
        GlobalClass.myLoge(TAG, "scheduleProcessFail");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage sendLsbuMessage = new LsbuSettingStatusMessage();
            sendLsbuMessage.setStatus(false);
            sendLsbuMessage.setAction(execAction);
            sendLsbuMessage.setMessage(errMsg);
            mLsbuMessageListener.onLsbuMessage(sendLsbuMessage);
        }
    }

    /**
     * Sends a SchedulerGet to the model's element after selecting that element and model on the
     * view model.
     */
    private void sendSchedulerGet(GenericControlModel genericControlModel) {
        try {
            Element element = genericControlModel.getElement();
            MeshModel model = genericControlModel.getMeshModel();
            GlobalClass.myLoge(TAG, "model.getModelName():" + model.getModelName());
            mViewModel.setSelectedElement(element);
            mViewModel.setSelectedModel(model);

            // Uses the key of the model's first bound app key index; a model with no bound key
            // makes get(0) throw, and the catch turns that into a failure report.
            final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
            final int destinationAddress = element.getElementAddress();
            android.util.Log.e(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));
            SchedulerGet schedulerGet = new SchedulerGet(applicationKey);
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, schedulerGet);

            // Posted only after sendMeshMessage returns. If any call above throws, the catch
            // reports a failure instead and this timeout is never posted.
            mHandler.postDelayed(mRunTimeoutRunnable, 5000);
        }catch(Exception ex){
            GlobalClass.myLoge(TAG, "sendSchedulerGet:" + ex.getMessage());
            errMsg = "sendSchedulerGet:" + ex.getMessage();
            scheduleProcessFail();
        }
    }

    /**
     * Same steps as sendSchedulerGet, but asks for one slot's action register; the callback
     * matches the reply as a SchedulerActionStatus.
     */
    private void sendSchedulerActionGet(GenericControlModel genericControlModel, int scheduleIndex) {
        try {
            Element element = genericControlModel.getElement();
            MeshModel model = genericControlModel.getMeshModel();
            GlobalClass.myLoge(TAG, "model.getModelName():" + model.getModelName());
            GlobalClass.myLoge(TAG, "now_scheduler_index:" + scheduleIndex);
            mViewModel.setSelectedElement(element);
            mViewModel.setSelectedModel(model);
            GlobalClass.myLoge(TAG, "scheduleIndex:" + scheduleIndex);

            final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
            final int destinationAddress = element.getElementAddress();
            android.util.Log.e(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));
            // The slot index is part of the request, so every model in the read is asked about the
            // same slot.
            SchedulerActionGet schedulerActionGet = new SchedulerActionGet(applicationKey, scheduleIndex);
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, schedulerActionGet);

            mHandler.postDelayed(mRunTimeoutRunnable, 5000);
        }catch(Exception ex){
            GlobalClass.myLoge(TAG, "sendSchedulerActionGet:" + ex.getMessage());
            errMsg = "sendSchedulerActionGet:" + ex.getMessage();
            scheduleProcessFail();
        }
    }

    /**
     * Builds the action set for nowScheduleModel and posts it five times: immediately and at 200,
     * 400, 600 and 800 ms. The try only covers building the message; the sends run later on the
     * handler, outside it, so a failure during a send does not set errMsg.
     */
    private void sendSchedulerSetAdd(GenericControlModel genericControlModel){
        GlobalClass.myLoge(TAG, "sendSchedulerSetAdd");
        try {
            Element element = genericControlModel.getElement();
            MeshModel model = genericControlModel.getMeshModel();
            GlobalClass.myLoge(TAG, "model.getModelName():" + model.getModelName());
            mViewModel.setSelectedElement(element);
            mViewModel.setSelectedModel(model);

            final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
            int destinationAddress = element.getElementAddress();
            GlobalClass.myLoge(TAG, "nowScheduleModel.getCustomAddress():" + nowScheduleModel.getCustomAddress());
            // A positive custom address overrides the element address: element id 0 goes to the
            // custom address and element id 1 to the next one. For example, custom 0x0010 gives
            // 0x0010 and 0x0011; other element ids keep their own address.
            if(nowScheduleModel.getCustomAddress() > 0){
                if(genericControlModel.getElementId() == 0){
                    destinationAddress = nowScheduleModel.getCustomAddress();
                } else if(genericControlModel.getElementId() == 1){
                    destinationAddress = nowScheduleModel.getCustomAddress() + 1;
                }
            }
            android.util.Log.e(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));

            // The register takes the transition fields for this element id, so two elements can
            // get different transition values for the same slot.
            byte[] scheduleRegisterData = genScheduleAddRegister(nowScheduleModel, genericControlModel.getElementId());
            SchedulerActionSetUnacknowledged schedulerActionSetUnacknowledged = new SchedulerActionSetUnacknowledged(
                    applicationKey
                    , nowScheduleModel.getmIndex()
                    , scheduleRegisterData);
            // Copied into an effectively final local so the posted lambdas can capture it.
            final int destAddress = destinationAddress;
            mHandler.post(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            });
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 200);
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 400);
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 600);
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 800);

        }catch(Exception ex){
            GlobalClass.myLoge(TAG, "sendSchedulerSetAdd:" + ex.getMessage());
            errMsg = "sendSchedulerSetAdd:" + ex.getMessage();
            scheduleProcessFail();
        }
    }

    //生成Schedule
    private byte[] genScheduleAddRegister(ScheduleModel scheduleModel, int elementIndex){
        // Packs a ScheduleModel into the 10-byte register. Twelve fields are written as
        // fixed-width binary strings, joined first field first, and the 80-character result is cut
        // into ten bytes. Widths in order: scene 16, transition time 2, transition steps 6, action
        // 4, week 7, second 6, minute 6, hour 5, day 5, month 12, year 7, index 4, which sum to
        // 80.
        String str_mSceneNumber;
        String str_mTransTime;
        String str_mTransSteps;
        String str_mAction;
        String str_mWeek;
        String str_mSecond;
        String str_mMinute;
        String str_mHour;
        String str_mDay;
        String str_mMonth;
        String str_mYear;
        String str_mIndex;

        int mTransTime = 0;
        int mTransSteps = 0;
        // Element id 0 takes the Bt transition values and 1 takes the Ct ones; any other id leaves
        // both at 0.
        if(elementIndex == 0){
            mTransTime = scheduleModel.getmBtTransTime();
            mTransSteps = scheduleModel.getmBtTransSteps();
        } else if(elementIndex == 1){
            mTransTime = scheduleModel.getmCtTransTime();
            mTransSteps = scheduleModel.getmCtTransSteps();
        }

        GlobalClass.myLoge(TAG, "scheduleModel.getmAction():" + scheduleModel.getmAction());
        // Binary padding trick: toBinaryString(5) is "101", BigInteger reads that as the decimal
        // number 101, and %06d pads it to "000101". Each value must be non-negative and fit its
        // width, for example scene below 65536 and second below 64. A longer string pushes every
        // later field along, and only the first 80 characters become bytes.
        str_mSceneNumber = String.format(Locale.getDefault(), "%016d", new BigInteger(Integer.toBinaryString(scheduleModel.getmSceneNumber())));
        str_mTransTime = String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(mTransTime)));
        str_mTransSteps = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(mTransSteps)));
        str_mAction = String.format(Locale.getDefault(), "%04d", new BigInteger(Integer.toBinaryString(scheduleModel.getmAction())));
        str_mWeek = String.format(Locale.getDefault(), "%07d", new BigInteger(Integer.toBinaryString(scheduleModel.getmWeek())));
        str_mSecond = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(scheduleModel.getmSecond())));

        // -1 cannot go through toBinaryString, which would give 32 ones, so it is written as the
        // fixed 6-bit pattern 111111.
        if(scheduleModel.getmMinute() == -1){
            str_mMinute = "111111";
        } else{
            str_mMinute = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(scheduleModel.getmMinute())));
        }

        // Likewise, an hour of -1 is written as the fixed 5-bit pattern 11000.
        if(scheduleModel.getmHour() == -1){
            str_mHour = "11000";
        } else{
            str_mHour = String.format(Locale.getDefault(), "%05d", new BigInteger(Integer.toBinaryString(scheduleModel.getmHour())));
        }

        str_mDay = String.format(Locale.getDefault(), "%05d", new BigInteger(Integer.toBinaryString(scheduleModel.getmDay())));
        str_mMonth = String.format(Locale.getDefault(), "%012d", new BigInteger(Integer.toBinaryString(scheduleModel.getmMonth())));
        str_mYear = String.format(Locale.getDefault(), "%07d", new BigInteger(Integer.toBinaryString(scheduleModel.getmYear())));
        str_mIndex = String.format(Locale.getDefault(), "%04d", new BigInteger(Integer.toBinaryString(scheduleModel.getmIndex())));

        android.util.Log.e(TAG, "str_mSceneNumber: " + str_mSceneNumber);
        android.util.Log.e(TAG, "str_mTransTime: " + str_mTransTime);
        android.util.Log.e(TAG, "str_mTransSteps: " + str_mTransSteps);
        android.util.Log.e(TAG, "str_mAction: " + str_mAction);
        android.util.Log.e(TAG, "str_mWeek: " + str_mWeek);
        android.util.Log.e(TAG, "str_mSecond: " + str_mSecond);
        android.util.Log.e(TAG, "str_mMinute: " + str_mMinute);
        android.util.Log.e(TAG, "str_mHour: " + str_mHour);
        android.util.Log.e(TAG, "str_mDay: " + str_mDay);
        android.util.Log.e(TAG, "str_mMonth: " + str_mMonth);
        android.util.Log.e(TAG, "str_mYear: " + str_mYear);
        android.util.Log.e(TAG, "str_mIndex: " + str_mIndex);

        String fullStr = "";
        fullStr = fullStr + str_mSceneNumber;
        fullStr = fullStr + str_mTransTime;
        fullStr = fullStr + str_mTransSteps;
        fullStr = fullStr + str_mAction;
        fullStr = fullStr + str_mWeek;
        fullStr = fullStr + str_mSecond;
        fullStr = fullStr + str_mMinute;
        fullStr = fullStr + str_mHour;
        fullStr = fullStr + str_mDay;
        fullStr = fullStr + str_mMonth;
        fullStr = fullStr + str_mYear;
        fullStr = fullStr + str_mIndex;
        android.util.Log.e(TAG, "fullStr: " + fullStr);
        android.util.Log.e(TAG, "fullStr.length: " + fullStr.length());

        // Each 8-character slice parses to a value from 0 to 255, and the byte cast wraps values
        // above 127, so "11111111" becomes 255 and is stored as -1. Example: scene number 258 is
        // padded to "0000000100000010", so bytes 0 and 1 are 1 and 2.
        int finalVal_int = 0;
        byte[] schedulerData = new byte[10];
        for(int i = 0; i < 10; i++){
            finalVal_int = Integer.parseInt(fullStr.substring(i*8, (i+1) * 8), 2);
            if(finalVal_int < 0){
                finalVal_int += 255;
            }
            schedulerData[i] = (byte)finalVal_int;
        }
        return schedulerData;
    }

    /**
     * Same addressing and five-send pacing as sendSchedulerSetAdd, but the register is the fixed
     * delete pattern for scheduleIndex.
     */
    private void sendSchedulerSetDel(GenericControlModel genericControlModel, int scheduleIndex){
        try {
            Element element = genericControlModel.getElement();
            MeshModel model = genericControlModel.getMeshModel();
            GlobalClass.myLoge(TAG, "model.getModelName():" + model.getModelName());
            mViewModel.setSelectedElement(element);
            mViewModel.setSelectedModel(model);

            final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
            int destinationAddress = element.getElementAddress();
            
            if(nowScheduleModel.getCustomAddress() > 0){
                if(genericControlModel.getElementId() == 0){
                    destinationAddress = nowScheduleModel.getCustomAddress();
                } else if(genericControlModel.getElementId() == 1){
                    destinationAddress = nowScheduleModel.getCustomAddress() + 1;
                }
            } 
            
            android.util.Log.e(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));

            // Both the register and the message carry scheduleIndex, which comes from
            // nowScheduleIndex in the delete loop.
            byte[] scheduleRegisterData = genScheduleDelRegister(scheduleIndex);
            SchedulerActionSetUnacknowledged schedulerActionSetUnacknowledged = new SchedulerActionSetUnacknowledged(
                    applicationKey
                    , scheduleIndex
                    , scheduleRegisterData);
            final int destAddress = destinationAddress;
            mHandler.post(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            });
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 200);
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 400);
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 600);
            mHandler.postDelayed(()->{
                mViewModel.getMeshManagerApi().sendMeshMessage(destAddress, schedulerActionSetUnacknowledged);
            }, 800);
        }catch(Exception ex){
            GlobalClass.myLoge(TAG, "sendSchedulerSetDel:" + ex.getMessage());
            errMsg = "sendSchedulerSetDel:" + ex.getMessage();
            scheduleProcessFail();
        }
    }

    /**
     * The synchronous part mirrors sendSchedulerSetDel without the custom address override and
     * without error handling; the five sends are posted the same way.
     */
    private void sendScheduleSetDelUnack(GenericControlModel genericControlModel, int scheduleIndex){
        Element element = genericControlModel.getElement();
        MeshModel model = genericControlModel.getMeshModel();
        GlobalClass.myLoge(TAG, "model.getModelName():" + model.getModelName());
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);

        final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        final int destinationAddress = element.getElementAddress();
        
        android.util.Log.e(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));

        byte[] scheduleRegisterData = genScheduleDelRegister(scheduleIndex);
        SchedulerActionSetUnacknowledged schedulerActionSetUnacknowledged = new SchedulerActionSetUnacknowledged(
                applicationKey
                , scheduleIndex
                , scheduleRegisterData);

        mHandler.post(()->{
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, schedulerActionSetUnacknowledged);
        });
        mHandler.postDelayed(()->{
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, schedulerActionSetUnacknowledged);
        }, 200);
        mHandler.postDelayed(()->{
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, schedulerActionSetUnacknowledged);
        }, 400);
        mHandler.postDelayed(()->{
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, schedulerActionSetUnacknowledged);
        }, 600);
        mHandler.postDelayed(()->{
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, schedulerActionSetUnacknowledged);
        }, 800);
    }

    //生成Schedule 2
    private byte[] genScheduleDelRegister(int scheduleIndex){
        // Builds the delete register with the same 80-bit layout as genScheduleAddRegister. Every
        // field is zero except action, set to 15 (1111), and index. Example for index 3: bytes 00
        // 00 00 F0 00 00 00 00 00 03, since action fills the top half of byte 3 and index the low
        // half of byte 9. The index must be below 16 to stay within its 4 bits.
        String str_mSceneNumber;
        String str_mTransTime;
        String str_mTransSteps;
        String str_mAction;
        String str_mWeek;
        String str_mSecond;
        String str_mMinute;
        String str_mHour;
        String str_mDay;
        String str_mMonth;
        String str_mYear;
        String str_mIndex;

        str_mSceneNumber = String.format(Locale.getDefault(), "%016d", new BigInteger(Integer.toBinaryString(0)));
        str_mTransTime = String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(0)));
        str_mTransSteps = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(0)));
        str_mAction = String.format(Locale.getDefault(), "%04d", new BigInteger(Integer.toBinaryString(15)));
        str_mWeek = String.format(Locale.getDefault(), "%07d", new BigInteger(Integer.toBinaryString(0)));
        str_mSecond = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(0)));
        str_mMinute = String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(0)));
        str_mHour = String.format(Locale.getDefault(), "%05d", new BigInteger(Integer.toBinaryString(0)));
        str_mDay = String.format(Locale.getDefault(), "%05d", new BigInteger(Integer.toBinaryString(0)));
        str_mMonth = String.format(Locale.getDefault(), "%012d", new BigInteger(Integer.toBinaryString(0)));
        str_mYear = String.format(Locale.getDefault(), "%07d", new BigInteger(Integer.toBinaryString(0)));
        str_mIndex = String.format(Locale.getDefault(), "%04d", new BigInteger(Integer.toBinaryString(scheduleIndex)));

        android.util.Log.e(TAG, "str_mSceneNumber: " + str_mSceneNumber);
        android.util.Log.e(TAG, "str_mTransTime: " + str_mTransTime);
        android.util.Log.e(TAG, "str_mTransSteps: " + str_mTransSteps);
        android.util.Log.e(TAG, "str_mAction: " + str_mAction);
        android.util.Log.e(TAG, "str_mWeek: " + str_mWeek);
        android.util.Log.e(TAG, "str_mSecond: " + str_mSecond);
        android.util.Log.e(TAG, "str_mMinute: " + str_mMinute);
        android.util.Log.e(TAG, "str_mHour: " + str_mHour);
        android.util.Log.e(TAG, "str_mDay: " + str_mDay);
        android.util.Log.e(TAG, "str_mMonth: " + str_mMonth);
        android.util.Log.e(TAG, "str_mYear: " + str_mYear);
        android.util.Log.e(TAG, "str_mIndex: " + str_mIndex);

        String fullStr = "";
        fullStr = fullStr + str_mSceneNumber;
        fullStr = fullStr + str_mTransTime;
        fullStr = fullStr + str_mTransSteps;
        fullStr = fullStr + str_mAction;
        fullStr = fullStr + str_mWeek;
        fullStr = fullStr + str_mSecond;
        fullStr = fullStr + str_mMinute;
        fullStr = fullStr + str_mHour;
        fullStr = fullStr + str_mDay;
        fullStr = fullStr + str_mMonth;
        fullStr = fullStr + str_mYear;
        fullStr = fullStr + str_mIndex;
        android.util.Log.e(TAG, "fullStr: " + fullStr);
        android.util.Log.e(TAG, "fullStr.length: " + fullStr.length());

        int finalVal_int = 0;
        byte[] schedulerData = new byte[10];
        for(int i = 0; i < 10; i++){
            finalVal_int = Integer.parseInt(fullStr.substring(i*8, (i+1) * 8), 2);
            if(finalVal_int < 0){
                finalVal_int += 255;
            }
            schedulerData[i] = (byte)finalVal_int;
        }
        return schedulerData;
    }
    //#endregion Schedule

    /**
     * Setting callBack_updateMeshMessage
     **/
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        // Entry point for incoming mesh messages, ignored unless a job has set needGetMeshMessage.
        // Only SchedulerStatus and SchedulerActionStatus are handled, and each cancels the pending
        // timeout first, so a late reply still stops further resends.
        if(!needGetMeshMessage) {
            return;
        }
        android.util.Log.e("updateMeshMessage", "" + meshMessage);
        StringBuilder stringBuilder = new StringBuilder();

        //#region Schedule
        if(meshMessage instanceof SchedulerStatus){
            SchedulerStatus schedulerStatus = (SchedulerStatus)meshMessage;
            stringBuilder.append("ByteBuffer: ").append("[ " + Utils.byteArrayToHexStr(schedulerStatus.getByteBuffer()) + "]").append("\n")
                    .append("Schedulers: ").append(String.format("0x%04X", schedulerStatus.getSchedulers()));
            GlobalClass.myLoge("SchedulerStatus", stringBuilder.toString());
            mHandler.removeCallbacks(mRunTimeoutRunnable);

            // Pads the slot mask to 16 binary digits with the same BigInteger trick. The loop
            // reads from the right end, so scheduleIndexs[0] comes from the lowest bit. Example:
            // mask 0x0005 gives "0000000000000101", so slots 0 and 2 are flagged and the rest are
            // cleared.
            String str_Schedulers = String.format(Locale.getDefault(), "%016d", new BigInteger(Integer.toBinaryString(schedulerStatus.getSchedulers())));
            GlobalClass.myLoge("str_Schedulers", str_Schedulers);
            int schedule_bit;
            int scheduleArrayIndex = 0;
            for(int i = 15; i >= 0; i--){
                schedule_bit = Integer.parseInt(str_Schedulers.substring(i, i+1), 2);
                scheduleArrayIndex = 15 - i;
                if(schedule_bit == 1){
                    scheduleIndexs[scheduleArrayIndex] = 1;
                } else {
                    scheduleIndexs[scheduleArrayIndex] = 0;
                }
            }
            // A SchedulerStatus during any job finishes it as a success, whatever execAction
            // holds.
            scheduleProcessSuccess();

        } else if(meshMessage instanceof SchedulerActionStatus){
            SchedulerActionStatus schedulerActionStatus = (SchedulerActionStatus)meshMessage;
            stringBuilder.append("ByteBuffer: ").append("[ " + Utils.byteArrayToHexStr(schedulerActionStatus.getByteBuffer()) + "]").append("\n")
                    .append("Index: ").append(String.format("0x%02X", schedulerActionStatus.getIndex())).append("\n")
                    .append("Scheduler Register: ").append(Utils.byteArrayToHexStr(schedulerActionStatus.getScheduleRegister()));
            GlobalClass.myLoge("SchedulerActionStatus", stringBuilder.toString());
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            
            // The register bytes are reversed before conversion, and the fields are then taken at
            // the same offsets and widths that genScheduleAddRegister writes, so the register must
            // yield at least 80 binary digits.
            String fullStr = Utils.byteArrayToBinaryString(Utils.reverse(schedulerActionStatus.getScheduleRegister()));
            GlobalClass.myLoge("fullStr", fullStr);

            String str_mSceneNumber = fullStr.substring(0, 16);
            String str_mTransTime = fullStr.substring(16, 18);
            String str_mTransSteps = fullStr.substring(18, 24);
            String str_mAction = fullStr.substring(24, 28);
            String str_mWeek = fullStr.substring(28, 35);
            String str_mSecond = fullStr.substring(35, 41);
            String str_mMinute = fullStr.substring(41, 47);
            String str_mHour = fullStr.substring(47, 52);
            String str_mDay = fullStr.substring(52, 57);
            String str_mMonth = fullStr.substring(57, 69);
            String str_mYear = fullStr.substring(69, 76);
            String str_mIndex = fullStr.substring(76, 80);
            android.util.Log.e(TAG, "str_mSceneNumber: " + str_mSceneNumber);
            android.util.Log.e(TAG, "str_mTransTime: " + str_mTransTime);
            android.util.Log.e(TAG, "str_mTransSteps: " + str_mTransSteps);
            android.util.Log.e(TAG, "str_mAction: " + str_mAction);
            android.util.Log.e(TAG, "str_mWeek: " + str_mWeek);
            android.util.Log.e(TAG, "str_mSecond: " + str_mSecond);
            android.util.Log.e(TAG, "str_mMinute: " + str_mMinute);
            android.util.Log.e(TAG, "str_mHour: " + str_mHour);
            android.util.Log.e(TAG, "str_mDay: " + str_mDay);
            android.util.Log.e(TAG, "str_mMonth: " + str_mMonth);
            android.util.Log.e(TAG, "str_mYear: " + str_mYear);
            android.util.Log.e(TAG, "str_mIndex: " + str_mIndex);

            int mSceneNumber = Integer.parseInt(str_mSceneNumber, 2);
            int mTransTime = Integer.parseInt(str_mTransTime, 2);
            int mTransSteps = Integer.parseInt(str_mTransSteps, 2);
            int mAction = Integer.parseInt(str_mAction, 2);
            int mWeek = Integer.parseInt(str_mWeek, 2);
            int mSecond = Integer.parseInt(str_mSecond, 2);
            int mMinute = Integer.parseInt(str_mMinute, 2);
            int mHour = Integer.parseInt(str_mHour, 2);
            int mDay = Integer.parseInt(str_mDay, 2);
            int mMonth = Integer.parseInt(str_mMonth, 2);
            int mYear = Integer.parseInt(str_mYear, 2);
            int mIndex = Integer.parseInt(str_mIndex, 2);

            GlobalClass.myLoge("mSceneNumber:", "" + mSceneNumber);
            GlobalClass.myLoge("mTransTime:", "" + mTransTime);
            GlobalClass.myLoge("mTransSteps:", "" + mTransSteps);
            GlobalClass.myLoge("mAction:", "" + mAction);
            GlobalClass.myLoge("mWeek:", "" + mWeek);
            GlobalClass.myLoge("mSecond:", "" + mSecond);
            GlobalClass.myLoge("mMinute:", "" + mMinute);
            GlobalClass.myLoge("mHour:", "" + mHour);
            GlobalClass.myLoge("mDay:", "" + mDay);
            GlobalClass.myLoge("mMonth:", "" + mMonth);
            GlobalClass.myLoge("mYear:", "" + mYear);
            GlobalClass.myLoge("mIndex:", "" + mIndex);

            // During a save or delete, a reply also advances the model index and reruns the step
            // after 500 ms, in addition to the one-second step the send loop has already posted.
            if(execAction.equalsIgnoreCase(SaveScheduleAction)){
                execScheduleModelIdx += 1;
                mHandler.postDelayed(() -> {
                    saveScheduleByModel();
                }, 500);
            } else if(execAction.equalsIgnoreCase(DelScheduleAction)){
                execScheduleModelIdx += 1;
                mHandler.postDelayed(() -> {
                    delScheduleByModel();
                }, 500);
            } else if(execAction.equalsIgnoreCase(SchedulerActionGetAction)){
                // The first model's reply supplies every shared field plus the Bt transition
                // values, and the second supplies only the Ct transition values; replies from
                // further models change nothing but still advance the index.
                if (execScheduleModelIdx == 0) {
                    nowScheduleModel.setmSceneNumber(mSceneNumber);
                    nowScheduleModel.setmBtTransTime(mTransTime);
                    nowScheduleModel.setmBtTransSteps(mTransSteps);
                    nowScheduleModel.setmAction(mAction);
                    nowScheduleModel.setmWeek(mWeek);
                    nowScheduleModel.setmSecond(mSecond);
                    nowScheduleModel.setmMinute(mMinute);
                    nowScheduleModel.setmHour(mHour);
                    nowScheduleModel.setmDay(mDay);
                    nowScheduleModel.setmMonth(mMonth);
                    nowScheduleModel.setmYear(mYear);
                    nowScheduleModel.setmIndex(mIndex);
                } else if (execScheduleModelIdx == 1) {
                    nowScheduleModel.setmCtTransTime(mTransTime);
                    nowScheduleModel.setmCtTransSteps(mTransSteps);
                }
                
                // Advancing past the last model makes scheduleActionGetByModel report success with
                // the filled nowScheduleModel.
                execScheduleModelIdx += 1;
                mHandler.postDelayed(() -> {
                    scheduleActionGetByModel();
                }, 500);
            }
        }
        //#endregion Schedule
    }
}
