/*
 * Queries one mesh node's models in sequence for one category the caller picks: on/off and level,
 * time and temperature, scene register, or scheduler. getStatus picks the category, and an
 * exec…Task method loads the node's matching models into nodeModels. execGetStatus then sends a
 * get for the model at modelIndex and arms a timeout on the shared Handler. Replies come in
 * through callBack_updateMeshMessage, which cancels the timeout, stores the decoded value in the
 * node's device data or in fields here, and schedules the next model 500 ms later. When the index
 * passes modelTotalCnt, or the task fails, one LsbuSettingStatusMessage is built from that shared
 * state and passed to the listener.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.DeviceStatusData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchState;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.sensorutils.MarshalledSensorData;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.GenericLevelGet;
import no.nordicsemi.android.meshprovisioner.transport.GenericLevelStatus;
import no.nordicsemi.android.meshprovisioner.transport.GenericOnOffGet;
import no.nordicsemi.android.meshprovisioner.transport.GenericOnOffStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.SceneRegisterGet;
import no.nordicsemi.android.meshprovisioner.transport.SceneRegisterStatus;
import no.nordicsemi.android.meshprovisioner.transport.SchedulerGet;
import no.nordicsemi.android.meshprovisioner.transport.SchedulerStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorGet;
import no.nordicsemi.android.meshprovisioner.transport.SensorStatus;
import no.nordicsemi.android.meshprovisioner.transport.TimeGet;
import no.nordicsemi.android.meshprovisioner.transport.TimeStatus;
import no.nordicsemi.android.meshprovisioner.utils.CompositionDataParser;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class DeviceStatus {

    /**
     * Values that execAction takes to name the reply being awaited. The timeout runnable and the
     * reply handler compare against them case-insensitively, and an empty or null execAction means
     * no task is running.
     */
    public static final String GetDeviceStatusAction = "GetDeviceStatus";
    public static final String ReadDateTimeStatusAction = "ReadDateTimeStatus";
    public static final String ReadTemperatureStatusAction = "ReadTemperatureStatus";
    public static final String ReadScenesStatusAction = "ReadScenesStatus";
    public static final String ReadSchedulesStatusAction = "ReadSchedulesStatus";

    // debug tag
    private String TAG = this.getClass().getSimpleName();
    /**
     * Supplies the mesh manager API that every send method uses to send its get message.
     */
    private MeshServiceViewModel mViewModel;
    /**
     * Every timeout, next-model step and delayed restart is posted on this handler and later
     * cancelled with removeCallbacks, so all posting and cancelling must go through this one
     * instance.
     */
    private Handler mHandler;
    private LsbuMessageListener mLsbuMessageListener;

    /**
     * Gate for callBack_updateMeshMessage: replies are ignored unless a task has set this and
     * neither finish, fail nor stop has cleared it.
     */
    private boolean needGetMeshMessage = false;
    /**
     * How long most sends wait for a reply before mRunTimeoutRunnable fires.
     */
    private int timeOutMillis = 1 * 1000;
    /**
     * Longer wait used only after a scene register get.
     */
    private int timeOutMillis1 = 2 * 1000;
    /**
     * Name of the reply currently awaited. A general task keeps GetDeviceStatusAction for all its
     * models, while the other tasks overwrite it per model in execGetStatus.
     */
    private String execAction;
    /**
     * Position in nodeModels of the model being queried; it only moves forward, through
     * mNextModelRunnable or getNextStatus.
     */
    private int modelIndex = 0;
    /**
     * Number of models to query. Once modelIndex reaches this, execGetStatus finishes the task,
     * and setting it to 0 makes any later execGetStatus finish at once.
     */
    private int modelTotalCnt = 0;
    /**
     * Counts timeouts since the last getStatus. It is not reset when a reply arrives, so all
     * models of one task share the retry budget.
     */
    private int timerOutCount = 0;
    /**
     * Timeouts allowed before the current request is given up; with 5, the sixth timeout ends the
     * retries.
     */
    private int timeOutRetry = 5;
    /**
     * Set to a short description when a time, temperature, scene or schedule request runs out of
     * retries.
     */
    private String errMsg = "";

    /**
     * Models of selectNodeInfo picked for the current task, in the order they are queried.
     */
    private List<GenericControlModel> nodeModels;
    private NodeInfo selectNodeInfo;
    /**
     * Unicast address of the queried node. The non-general tasks set it and report it in the
     * message.
     */
    private int deviceAddress = 0;
    /**
     * Stays null unless a TimeStatus reply is parsed without error.
     */
    private Date deviceTime = null;
    /**
     * Low byte of the first ambient-temperature sensor value; 0 if no sensor reply came.
     */
    private int temperature = 0;
    /**
     * Scene numbers collected from all scene models of the task, in reply order.
     */
    private ArrayList<Integer> sceneNumbers;
    /**
     * Indexes of the scheduler slots whose bit is set in the reply.
     */
    private ArrayList<Integer> scheduleNumbers;
    /**
     * Decides which fields getStatusFinish and getStatusFail put into the message; stopGetStatus
     * sets it to none, so no category fields are added then.
     */
    private DeviceStatusType nowDeviceStatusType;

    /**
     * Set by stopGetStatus so that replies still in flight cancel their timeout but change no
     * state. Each exec…Task clears it again.
     */
    private boolean isStopGetStatus = false;

    /**
     * The view model and handler are kept for the object's whole life; nothing here replaces them.
     */
    public DeviceStatus(MeshServiceViewModel view, Handler src) {
        this.mViewModel = view;
        this.mHandler = src;
    }

    /**
     * Without a listener, getStatusFinish and getStatusFail send nothing and also leave execAction
     * and needGetMeshMessage unchanged.
     */
    public void setListener(LsbuMessageListener mLsbuMessageListener){
        this.mLsbuMessageListener = mLsbuMessageListener;
    }

    /**
     * Category chosen by getStatus. none marks a stopped state and starts no task.
     */
    public enum DeviceStatusType{
        none("none"),
        general("General"),
        timeTemp("Time And Temp"),
        scene("Scene"),
        schedule("Schedule")
        ;
        private final String typeValue;

        DeviceStatusType(final String typeValue) {
            this.typeValue = typeValue;
        }
    }

    /**
     * Starts a query of the given category for the node. If a task is still running, its pending
     * callbacks are cancelled and the new task starts 1000 ms later. Passing none changes nothing
     * except selectNodeInfo and the timeout count.
     */
    public void getStatus(NodeInfo selectNodeInfo, DeviceStatusType type){
        GlobalClass.myLoge(TAG, "getStatus");
        this.selectNodeInfo = selectNodeInfo;
        timerOutCount = 0;

        if (type == DeviceStatusType.general){
            nowDeviceStatusType = DeviceStatusType.general;
            // An idle object, with execAction null at first or "" after finish, fail or stop,
            // starts the task at once.
            if (TextUtils.isEmpty(execAction)) {
                execGeneralTask();
            } else {
                modelTotalCnt = 0;
                execAction = "";
                // Both runnables are cancelled so that a late timeout or next-model step from the
                // old task cannot move modelIndex of the new one.
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                mHandler.removeCallbacks(mNextModelRunnable);
                // The 1 s delay gives replies to the old task's last request time to arrive while
                // execAction is empty, so they are not applied to the new task.
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        execGeneralTask();
                    }
                }, 1000);
            }
        } else if (type == DeviceStatusType.timeTemp){
            nowDeviceStatusType = DeviceStatusType.timeTemp;
            if (TextUtils.isEmpty(execAction)) {
                GlobalClass.myLoge(TAG, "getStatus-timeTemp1");
                execTimeTempTask();
            } else {
                GlobalClass.myLoge(TAG, "getStatus-timeTemp2");
                modelTotalCnt = 0;
                execAction = "";
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                mHandler.removeCallbacks(mNextModelRunnable);
                // The interrupted task is reported before the restart. nowDeviceStatusType already
                // holds the new category, so the message carries that category's fields as they
                // stand.
                getStatusFinish();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        execTimeTempTask();
                    }
                }, 1000);
            }
        } else if (type == DeviceStatusType.scene){
            nowDeviceStatusType = DeviceStatusType.scene;
            if (TextUtils.isEmpty(execAction)) {
                GlobalClass.myLoge(TAG, "getStatus-scene1");
                execSceneRegisterTask();
            } else {
                GlobalClass.myLoge(TAG, "getStatus-scene2");
                modelTotalCnt = 0;
                execAction = "";
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                mHandler.removeCallbacks(mNextModelRunnable);
                getStatusFinish();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        execSceneRegisterTask();
                    }
                }, 1000);
            }
        } else if (type == DeviceStatusType.schedule){
            nowDeviceStatusType = DeviceStatusType.schedule;
            if (TextUtils.isEmpty(execAction)) {
                GlobalClass.myLoge(TAG, "getStatus-schedule1");
                execScheduleGetTask();
            } else {
                GlobalClass.myLoge(TAG, "getStatus-schedule2");
                modelTotalCnt = 0;
                execAction = "";
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                mHandler.removeCallbacks(mNextModelRunnable);
                getStatusFinish();
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        execScheduleGetTask();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Cancels any running task: pending callbacks are removed, replies are ignored, and execAction
     * is cleared so that getStatus treats the object as idle. No message is sent to the listener.
     */
    public void stopGetStatus(){
        GlobalClass.myLoge(TAG, "stopGetStatus");
        isStopGetStatus = true;
        nowDeviceStatusType = DeviceStatusType.none;
        modelTotalCnt = 0;
        // Sets the count to the limit, so a single further timeout would already exceed it.
        timerOutCount = timeOutRetry;
        execAction = "";
        mHandler.removeCallbacks(mRunTimeoutRunnable);
        mHandler.removeCallbacks(mNextModelRunnable);
        needGetMeshMessage = false;
    }

    /**
     * Chooses the on/off and level models to read from the node's default name, then starts the
     * model loop. A null node fails at once.
     */
    private void execGeneralTask(){
        needGetMeshMessage = true;
        execAction = GetDeviceStatusAction;
        isStopGetStatus = false;

        List<GenericSeviceType> genericSeviceTypes = new ArrayList<>();
        // One device kind reads two on/off models and two brightness models, another reads two
        // on/off models, and all others read one on/off, one brightness and one colour-temperature
        // model.
        if (selectNodeInfo != null && EzConfigStatus.isDUC(selectNodeInfo.getDeviceData().getDefaultName())){
            genericSeviceTypes.add(GenericSeviceType.onOff_Server0);
            genericSeviceTypes.add(GenericSeviceType.onOff_Server2);
            genericSeviceTypes.add(GenericSeviceType.brightness_Server);
            genericSeviceTypes.add(GenericSeviceType.brightness_Server1);
        } else {
            if (selectNodeInfo != null && EzConfigStatus.isOplug(selectNodeInfo.getDeviceData().getDefaultName())){
                genericSeviceTypes.add(GenericSeviceType.onOff_Server0);
                genericSeviceTypes.add(GenericSeviceType.onOff_Server1);
            } else {
                genericSeviceTypes.add(GenericSeviceType.onOff_Server0);
                genericSeviceTypes.add(GenericSeviceType.brightness_Server);
                genericSeviceTypes.add(GenericSeviceType.colorTemp_Server);
            }
        }
        // The list is turned into an array because findModelsByModelType takes the types that way.
        GenericSeviceType[] v = genericSeviceTypes.toArray(new GenericSeviceType[genericSeviceTypes.size()]);
        if (selectNodeInfo != null) {
            nodeModels = selectNodeInfo.findModelsByModelType(v);
            modelIndex = 0;
            // If the node has none of these models, modelTotalCnt is 0 and execGetStatus reports
            // success with the device data unchanged.
            modelTotalCnt = nodeModels.size();
            execGetStatus();
        } else {
            GlobalClass.myLoge(TAG, "execGeneralTask-selectNodeInfo null");
            getStatusFail();
        }
    }

    /**
     * Reads the node's time and temperature. The result fields are reset first, so a model that
     * never answers leaves null and 0 in the message.
     */
    private void execTimeTempTask(){
        needGetMeshMessage = true;
        deviceTime = null;
        temperature = 0;
        isStopGetStatus = false;

        GenericSeviceType[] genericSeviceTypes = new GenericSeviceType[]{ GenericSeviceType.time_Server, GenericSeviceType.sensor_Server };
        if (selectNodeInfo != null) {
            deviceAddress = selectNodeInfo.getUnicastAddress();
            nodeModels = selectNodeInfo.findModelsByModelType(genericSeviceTypes);
            modelIndex = 0;
            modelTotalCnt = nodeModels.size();
            execGetStatus();
        } else {
            GlobalClass.myLoge(TAG, "execTimeTempTask-selectNodeInfo null");
            getStatusFail();
        }
    }

    /**
     * Collects scene numbers from every brightness-scene model of the node. The list is replaced
     * here so the numbers of an earlier task are not carried over.
     */
    private void execSceneRegisterTask(){
        needGetMeshMessage = true;
        sceneNumbers = new ArrayList<>();
        isStopGetStatus = false;

        GenericSeviceType[] genericSeviceTypes = new GenericSeviceType[]{ GenericSeviceType.brightness_Scene_Server };
        if (selectNodeInfo != null) {
            deviceAddress = selectNodeInfo.getUnicastAddress();
            nodeModels = selectNodeInfo.findModelsByModelType(genericSeviceTypes);
            modelIndex = 0;
            modelTotalCnt = nodeModels.size();
            execGetStatus();
        } else {
            GlobalClass.myLoge(TAG, "execSceneRegisterTask-selectNodeInfo null");
            getStatusFail();
        }
    }

    /**
     * Reads the scheduler register, with a fresh result list for each task.
     */
    private void execScheduleGetTask(){
        needGetMeshMessage = true;
        scheduleNumbers = new ArrayList<>();
        isStopGetStatus = false;

        GenericSeviceType[] genericSeviceTypes = new GenericSeviceType[]{ GenericSeviceType.scheduler_Server };
        if (selectNodeInfo != null) {
            deviceAddress = selectNodeInfo.getUnicastAddress();
            nodeModels = selectNodeInfo.findModelsByModelType(genericSeviceTypes);
            modelIndex = 0;
            modelTotalCnt = nodeModels.size();
            // With several scheduler models only index 0 is queried, because the loop stops when
            // modelIndex reaches 1.
            if (nodeModels.size() > 1){
                // only the first scheduler model is queried
                modelTotalCnt = 1;
            }
            execGetStatus();
        } else {
            GlobalClass.myLoge(TAG, "execScheduleGetTask-selectNodeInfo null");
            getStatusFail();
        }
    }

    /**
     * Reports success with the current state of the chosen category. A general task reads the
     * switch, dimming and colour values that the replies wrote into the node's device data.
     */
    private void getStatusFinish(){
        GlobalClass.myLoge(TAG, "getStatusFinish");
        GlobalClass.myLoge(TAG, "mLsbuMessageListener:"+mLsbuMessageListener);
        if (mLsbuMessageListener != null){
            execAction = "";
            needGetMeshMessage = false;
            LsbuSettingStatusMessage message = new LsbuSettingStatusMessage();
            message.setStatus(true);
            if (nowDeviceStatusType == DeviceStatusType.general){
                DeviceStatusData statusData = new DeviceStatusData();

                // selectNodeInfo must be set here. On the general path it always is, because a
                // null node leads to getStatusFail instead.
                statusData.setSwitchState(selectNodeInfo.getDeviceData().getSwitchState());
                statusData.setDimmingValue(selectNodeInfo.getDeviceData().getDimmingValue());
                statusData.setColorValue(selectNodeInfo.getDeviceData().getColorValue());

                message.setDeviceStatusData(statusData);
            } else if (nowDeviceStatusType == DeviceStatusType.timeTemp){
                message.setDeviceAddress(deviceAddress);
                message.setDeviceTime(deviceTime);
                message.setTemperature(temperature);
            } else if (nowDeviceStatusType == DeviceStatusType.scene){
                message.setDeviceAddress(deviceAddress);
                message.setSceneNumbers(sceneNumbers);
            } else if (nowDeviceStatusType == DeviceStatusType.schedule){
                message.setDeviceAddress(deviceAddress);
                message.setScheduleNumbers(scheduleNumbers);
            }
            mLsbuMessageListener.onLsbuMessage(message);
        }
    }

    /**
     * Reports failure. A general task gets fixed fallback values (switch 0, dimming 127, colour
     * 127), while the other categories report whatever was collected before the failure.
     */
    private void getStatusFail(){
        GlobalClass.myLoge(TAG, "getStatusFail");
        GlobalClass.myLoge(TAG, "mLsbuMessageListener:"+mLsbuMessageListener);
        if (mLsbuMessageListener != null){
            execAction = "";
            needGetMeshMessage = false;
            LsbuSettingStatusMessage message = new LsbuSettingStatusMessage();
            message.setStatus(false);
            if (nowDeviceStatusType == DeviceStatusType.general){
                DeviceStatusData statusData = new DeviceStatusData();

                statusData.setSwitchState(0);
                statusData.setDimmingValue(127);
                statusData.setColorValue(127);

                message.setDeviceStatusData(statusData);
            } else if (nowDeviceStatusType == DeviceStatusType.timeTemp){
                message.setDeviceAddress(deviceAddress);
                message.setDeviceTime(deviceTime);
                message.setTemperature(temperature);
            } else if (nowDeviceStatusType == DeviceStatusType.scene){
                message.setDeviceAddress(deviceAddress);
                message.setSceneNumbers(sceneNumbers);
            } else if (nowDeviceStatusType == DeviceStatusType.schedule){
                message.setDeviceAddress(deviceAddress);
                message.setScheduleNumbers(scheduleNumbers);
            }
            mLsbuMessageListener.onLsbuMessage(message);
        }
    }

    /**
     * Sends the get message that fits the current model's service type, or finishes the task once
     * modelIndex has passed the last model. Each send arms mRunTimeoutRunnable, and a reply or a
     * timeout calls this again, either for the same index as a retry or after the index has moved
     * on.
     */
    private void execGetStatus() {
        GlobalClass.myLoge(TAG, "execGetStatus");
        GlobalClass.myLoge(TAG, "modelIndex:"+modelIndex);
        GlobalClass.myLoge(TAG, "modelTotalCnt:"+modelTotalCnt);
        // With modelTotalCnt 0 this goes straight to getStatusFinish.
        if (modelIndex<modelTotalCnt){
            GenericControlModel item = nodeModels.get(modelIndex);
            GlobalClass.myLoge(TAG, "ModelName:" + item.getMeshModel().getModelName());
            if (item.getGenericSeviceType() == GenericSeviceType.onOff_Server0
                    || item.getGenericSeviceType() == GenericSeviceType.onOff_Server1
                    || item.getGenericSeviceType() == GenericSeviceType.onOff_Server2) {
                sendGenericOnOffGet(item.getElement(), item.getMeshModel());
            } else if (item.getGenericSeviceType() == GenericSeviceType.brightness_Server
                    || item.getGenericSeviceType() == GenericSeviceType.colorTemp_Server
                    || item.getGenericSeviceType() == GenericSeviceType.brightness_Server1) {
                // Level-type models keep execAction as GetDeviceStatusAction, so the level reply
                // handler accepts them.
                sendGenericLevelGet(item.getElement(), item.getMeshModel());
            } else if (item.getGenericSeviceType() == GenericSeviceType.time_Server) {
                // From here on, each branch sets execAction for the reply it expects, so a reply
                // of another type is ignored.
                execAction = ReadDateTimeStatusAction;
                sendTimeGet(item.getElement(), item.getMeshModel());
            } else if (item.getGenericSeviceType() == GenericSeviceType.sensor_Server) {
                GlobalClass.myLoge(TAG, "sensor_Server1:");
                execAction = ReadTemperatureStatusAction;
                sendSensorGet(item.getElement(), item.getMeshModel());
                GlobalClass.myLoge(TAG, "sensor_Server2:");
            } else if (item.getGenericSeviceType() == GenericSeviceType.brightness_Scene_Server) {
                execAction = ReadScenesStatusAction;
                sendSceneRegisterGet(item.getElement(), item.getMeshModel());
            } else if (item.getGenericSeviceType() == GenericSeviceType.scheduler_Server){
                execAction = ReadSchedulesStatusAction;
                // A service type outside these branches sends nothing and arms no timeout.
                sendSchedulerGet(item.getElement(), item.getMeshModel());
            }
        } else {
            getStatusFinish();
        }
    }

    /**
     * Sends a time get to the model's element, encrypted with the model's first bound app key. If
     * any step throws, for example when no app key is bound and get(0) fails, the model is skipped
     * through getNextStatus.
     */
    private void sendTimeGet(Element element, MeshModel model) {
        try {
            final MeshModel models = model;
            final Element selectedElement = element;
            final int appKeyIndex = models.getBoundAppKeyIndexes().get(0);
            final byte[] key = models.getBoundAppKey(appKeyIndex).getKey();
            final int address = selectedElement.getElementAddress();

            final TimeGet timeGet = new TimeGet(key);
            mViewModel.getMeshManagerApi().sendMeshMessage(address, timeGet);
            // The timeout is armed only after sendMeshMessage returns, so a failed send skips the
            // model instead of being retried.
            mHandler.postDelayed(mRunTimeoutRunnable, timeOutMillis);
        } catch (Exception e) {
            getNextStatus();
        }
    }
    /**
     * Sends a time get to a raw address using the network's app key at index 0 instead of a
     * model-bound key, and arms the same 1 s timeout.
     */
    private void sendTimeGet(int destinationAddress) {
        try {
            final byte[] appkey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
            final TimeGet timeGet = new TimeGet(appkey);
            mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, timeGet);
            mHandler.postDelayed(mRunTimeoutRunnable, timeOutMillis);
        } catch (Exception e) {
            getNextStatus();
        }
    }

    /**
     * Asks the sensor model only for the present-ambient-temperature property. The reply is still
     * filtered by property id when it arrives.
     */
    private void sendSensorGet(Element element, MeshModel model) {
        try {
            final MeshModel models = model;
            final Element selectedElement = element;
            final int appKeyIndex = models.getBoundAppKeyIndexes().get(0);
            final byte[] key = models.getBoundAppKey(appKeyIndex).getKey();
            final int address = selectedElement.getElementAddress();
            final SensorGet sensorGet = new SensorGet(key, DeviceProperty.PRESENT_AMBIENT_TEMPERATURE.getPropertyId());
            mViewModel.getMeshManagerApi().sendMeshMessage(address, sensorGet);
            mHandler.postDelayed(mRunTimeoutRunnable, timeOutMillis);
        } catch (Exception e) {
            getNextStatus();
        }
    }

    private void sendSceneRegisterGet(Element element, MeshModel model) {
        try {
            // requests the scene register of the given element
            final MeshModel models = model;
            final Element selectedElement = element;
            final int appKeyIndex = models.getBoundAppKeyIndexes().get(0);
            final byte[] key = models.getBoundAppKey(appKeyIndex).getKey();
            final SceneRegisterGet sceneRegisterGet = new SceneRegisterGet(key);
            mViewModel.getMeshManagerApi().sendMeshMessage(selectedElement.getElementAddress(), sceneRegisterGet);
            // Scene register replies get the 2 s timeout instead of the 1 s used elsewhere.
            mHandler.postDelayed(mRunTimeoutRunnable, timeOutMillis1);

        } catch (Exception e) {
            // The log tag reads sendSchedulerGet even though this is the scene path.
            GlobalClass.myLoge(TAG, "sendSchedulerGet:"+e.getMessage());
            getNextStatus();
        }
    }

    /**
     * Sends a scheduler get to the element using the first bound app key and waits the standard 1
     * s.
     */
    private void sendSchedulerGet(Element element, MeshModel model) {
        try {
            final MeshModel models = model;
            final Element selectedElement = element;
            final int appKeyIndex = models.getBoundAppKeyIndexes().get(0);
            final byte[] key = models.getBoundAppKey(appKeyIndex).getKey();
            final int address = selectedElement.getElementAddress();
            Log.e(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(address, true));
            final SchedulerGet schedulerGet = new SchedulerGet(key);
            mViewModel.getMeshManagerApi().sendMeshMessage(address, schedulerGet);
            mHandler.postDelayed(mRunTimeoutRunnable, timeOutMillis);

        } catch (Exception e) {
            GlobalClass.myLoge(TAG, "sendSchedulerGet:"+e.getMessage());
            getNextStatus();
        }
    }

    /**
     * Reads a model's on/off state. A failure to build or send the message skips to the next
     * model.
     */
    private void sendGenericOnOffGet(Element element, MeshModel model) {
        try {

            final MeshModel models = model;
            final Element selectedElement = element;
            final int appKeyIndex = models.getBoundAppKeyIndexes().get(0);
            final byte[] key = models.getBoundAppKey(appKeyIndex).getKey();
            final int address = selectedElement.getElementAddress();

            Log.e(TAG, "model id: "+CompositionDataParser.formatModelIdentifier(model.getModelId(), true));
            Log.e(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(address, true));
            final GenericOnOffGet genericOnOffGet = new GenericOnOffGet(key);
            mViewModel.getMeshManagerApi().sendMeshMessage(address, genericOnOffGet);
            mHandler.postDelayed(mRunTimeoutRunnable, timeOutMillis);
        } catch (Exception e) {
            GlobalClass.myLoge(TAG, "sendGenericOnOffGet e.getMessage():"+e.getMessage());
            e.printStackTrace();
            getNextStatus();
        }
    }

    /**
     * Reads a level model (brightness or colour temperature) the same way as the on/off get.
     */
    private void sendGenericLevelGet(Element element, MeshModel model) {
        try {
            final MeshModel models = model;
            final Element selectedElement = element;
            final int appKeyIndex = models.getBoundAppKeyIndexes().get(0);
            final byte[] key = models.getBoundAppKey(appKeyIndex).getKey();

            final int address = selectedElement.getElementAddress();
            Log.v(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(address, true));
            final GenericLevelGet levelGet = new GenericLevelGet(key);
            mViewModel.getMeshManagerApi().sendMeshMessage(address, levelGet);
            mHandler.postDelayed(mRunTimeoutRunnable, timeOutMillis);
        } catch (Exception e) {
            GlobalClass.myLoge(TAG, "sendGenericLevelGet e.getMessage():"+e.getMessage());
            getNextStatus();
        }
    }

    /**
     * Fires when no accepted reply cancels it in time. While timerOutCount is at most
     * timeOutRetry, it resends the same model through execGetStatus without moving modelIndex.
     * Past the limit, it resets the count and gives up on the request.
     */
    Runnable mRunTimeoutRunnable= new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable");
            GlobalClass.myLoge(TAG, "timerOutCount:"+timerOutCount);
            GlobalClass.myLoge(TAG, "timeOutRetry:"+timeOutRetry);
            // Example with timeOutRetry 5: timeouts 1 to 5 each resend, and the sixth makes the
            // count 6, which is greater than 5 and ends the retries.
            timerOutCount++;
            if (timerOutCount > timeOutRetry){
                timerOutCount = 0;
                // A general task that runs out of retries writes fallback values into the device
                // data and reports success at once, without querying its remaining models.
                if (execAction.equalsIgnoreCase(GetDeviceStatusAction)) {
                    GlobalClass.myLoge(TAG, "sendGenericOnOffGet Timeout");
                    selectNodeInfo.getDeviceData().setSwitchState(0);
                    selectNodeInfo.getDeviceData().setDimmingValue(127);
                    selectNodeInfo.getDeviceData().setColorValue(127);
                    getStatusFinish();
                } else if (execAction.equalsIgnoreCase(ReadDateTimeStatusAction)) {
                    GlobalClass.myLoge(TAG, "Read Date Time Timeout");
                    errMsg = "Read Date Time Timeout";
                    getNextStatus();
                }  else if (execAction.equalsIgnoreCase(ReadTemperatureStatusAction)) {
                    GlobalClass.myLoge(TAG, "Read Temperature Timeout");
                    errMsg = "Read Temperature Timeout";
                    getNextStatus();
                }  else if (execAction.equalsIgnoreCase(ReadScenesStatusAction)) {
                    GlobalClass.myLoge(TAG, "Read Scenes Timeout");
                    errMsg = "Read Scenes Timeout";
                    getNextStatus();
                }  else if (execAction.equalsIgnoreCase(ReadSchedulesStatusAction)) {
                    GlobalClass.myLoge(TAG, "Read Schedules Timeout");
                    errMsg = "Read Schedules Timeout";
                    getNextStatus();
                }
            } else {
                GlobalClass.myLoge(TAG, "timeOut execAction:"+execAction);
                // Every known action retries the same way; an empty execAction, as after
                // stopGetStatus, does nothing.
                if (execAction.equalsIgnoreCase(GetDeviceStatusAction)) {
                    execGetStatus();
                } else if (execAction.equalsIgnoreCase(ReadDateTimeStatusAction)) {
                    execGetStatus();
                }  else if (execAction.equalsIgnoreCase(ReadTemperatureStatusAction)) {
                    execGetStatus();
                }  else if (execAction.equalsIgnoreCase(ReadScenesStatusAction)) {
                    execGetStatus();
                }  else if (execAction.equalsIgnoreCase(ReadSchedulesStatusAction)) {
                    execGetStatus();
                }
            }
        }
    };

    /**
     * Posted 500 ms after each accepted reply so that the next get is not sent right away; it
     * moves to the next model.
     */
    private final Runnable mNextModelRunnable = new Runnable() {
        @Override
        public void run() {
            modelIndex ++;
            execGetStatus();
        }
    };

    /**
     * Moves to the next model at once; used after a send fails or a request runs out of retries.
     */
    private void getNextStatus() {
        modelIndex ++;
        execGetStatus();
    }

    /**
     * Entry point for every incoming mesh message. Only replies of the awaited kind, while a task
     * is running, change state and advance the loop.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        if (!needGetMeshMessage)
            return;

        if (meshMessage instanceof GenericOnOffStatus) {
            final GenericOnOffStatus status = (GenericOnOffStatus) meshMessage;
            final int presentOnOff = status.getPresentState() ? 1 : 0;
            final Boolean targetOnOff = status.getTargetState();
            final int steps = status.getTransitionSteps();
            final int resolution = status.getTransitionResolution();
            // The timeout is cancelled before the stop check, so a reply arriving after
            // stopGetStatus still clears any pending retry.
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            GlobalClass.myLoge(TAG, "presentState:" + (presentOnOff != 0));
            GlobalClass.myLoge(TAG, "targetOnOff:" + targetOnOff);
            GlobalClass.myLoge(TAG, "steps:" + steps);
            GlobalClass.myLoge(TAG, "resolution:" + resolution);
            if (isStopGetStatus)
                return;

            if (execAction.equalsIgnoreCase(GetDeviceStatusAction)){
                // For the two kinds of two-switch devices, each on/off model sets its own part of
                // the packed switch state and the other part is kept.
                if (EzConfigStatus.isOplug(selectNodeInfo.getDeviceData().getDefaultName()) || EzConfigStatus.isDUC(selectNodeInfo.getDeviceData().getDefaultName())){
                    int s_SwitchState = selectNodeInfo.getDeviceData().getSwitchState();
                    GenericControlModel item = nodeModels.get(modelIndex);
                    if (item.getGenericSeviceType() == GenericSeviceType.onOff_Server0) {
                        // & binds tighter than |, so this is (state & secondOn's type) |
                        // presentOnOff: only the bits of secondOn's type survive, then the first
                        // switch's 0 or 1 is added.
                        s_SwitchState = s_SwitchState & TwoSwitchState.secondOn.getStateType() | presentOnOff;
                        selectNodeInfo.getDeviceData().setSwitchState(s_SwitchState);
                    }
                    if (EzConfigStatus.isOplug(selectNodeInfo.getDeviceData().getDefaultName())){
                        if (item.getGenericSeviceType() == GenericSeviceType.onOff_Server1) {
                            int iPresentOnOff = 0;
                            // The second switch is stored as 2 when on and 0 when off, and the
                            // bits of firstOn's type are kept from the previous state.
                            if (presentOnOff == 0){
                                iPresentOnOff = 0;
                            } else {
                                iPresentOnOff = 2;
                            }
                            s_SwitchState = s_SwitchState & TwoSwitchState.firstOn.getStateType() | iPresentOnOff;
                            selectNodeInfo.getDeviceData().setSwitchState(s_SwitchState);
                        }
                    } else if (EzConfigStatus.isDUC(selectNodeInfo.getDeviceData().getDefaultName())){
                        if (item.getGenericSeviceType() == GenericSeviceType.onOff_Server2) {
                            int iPresentOnOff = 0;
                            if (presentOnOff == 0){
                                iPresentOnOff = 0;
                            } else {
                                iPresentOnOff = 2;
                            }
                            s_SwitchState = s_SwitchState & TwoSwitchState.firstOn.getStateType() | iPresentOnOff;
                            selectNodeInfo.getDeviceData().setSwitchState(s_SwitchState);
                        }
                    }
                } else {
                    // For single-switch devices the target state, when the reply carries one, wins
                    // over the present state, so a switch still in transition is reported at its
                    // end value.
                    if (targetOnOff == null) {
                        if (presentOnOff != 0) {
                            selectNodeInfo.getDeviceData().setSwitchState(1);
                        } else {
                            selectNodeInfo.getDeviceData().setSwitchState(0);
                        }
                    } else {
                        if (!targetOnOff) {
                            selectNodeInfo.getDeviceData().setSwitchState(0);
                        } else {
                            selectNodeInfo.getDeviceData().setSwitchState(1);
                        }
                    }
                }
                // The loop advances only when execAction matched; another on/off reply is logged
                // and dropped, and the request keeps waiting for its timeout.
                mHandler.postDelayed(mNextModelRunnable, 500);
            }
        } else if (meshMessage instanceof GenericLevelStatus) {
            GenericLevelStatus levelStatus = (GenericLevelStatus) meshMessage;
            final int presentLevel = levelStatus.getPresentLevel();
            final Integer targetLevel = levelStatus.getTargetLevel();
            final int steps = levelStatus.getTransitionSteps();
            final int resolution = levelStatus.getTransitionResolution();
            GlobalClass.myLoge(TAG, "presentLevel:" + presentLevel);
            GlobalClass.myLoge(TAG, "targetLevel:" + targetLevel);
            GlobalClass.myLoge(TAG, "steps:" + steps);
            GlobalClass.myLoge(TAG, "resolution:" + resolution);
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            if (isStopGetStatus)
                return;

            if (execAction.equalsIgnoreCase(GetDeviceStatusAction)) {
                int levelPercent = 0;
                if (targetLevel == null) {
                    // Maps the signed level -32768..32767 to 0..255. Examples: -32768 gives 0,
                    // 32767 gives 255, and 0 gives 32768*255/65535 = 127.50, which rounds to 128.
                    // The target level is used when present.
                    levelPercent = Math.round(((presentLevel + 32768f) * 255f) / 65535f);
                } else {
                    levelPercent = Math.round(((targetLevel + 32768f) * 255f) / 65535f);
                }
                GlobalClass.myLoge(TAG, "levelPercent:" + levelPercent);
                GenericControlModel item = nodeModels.get(modelIndex);
                if (EzConfigStatus.isDUC(selectNodeInfo.getDeviceData().getDefaultName())) {
                    if (item.getGenericSeviceType() == GenericSeviceType.brightness_Server) {
                        // The first brightness model fills the low byte of the dimming value and
                        // keeps the high byte. For example, 0x1234 with level 0x80 becomes 0x1280.
                        selectNodeInfo.getDeviceData().setDimmingValue((selectNodeInfo.getDeviceData().getDimmingValue()&0xff00)|levelPercent);
                    } else if (item.getGenericSeviceType() == GenericSeviceType.brightness_Server1) {
                        // The second brightness model fills the high byte. For example, 0x1234
                        // with level 0x80 becomes 0x8034.
                        selectNodeInfo.getDeviceData().setDimmingValue(((selectNodeInfo.getDeviceData().getDimmingValue()&0x00ff)|(levelPercent<<8)));
                    }
                } else {
                    // On other devices brightness and colour temperature each replace their whole
                    // value with 0..255.
                    if (item.getGenericSeviceType() == GenericSeviceType.brightness_Server) {
                        selectNodeInfo.getDeviceData().setDimmingValue(levelPercent);
                    } else if (item.getGenericSeviceType() == GenericSeviceType.colorTemp_Server) {
                        selectNodeInfo.getDeviceData().setColorValue(levelPercent);
                    }
                }
                mHandler.postDelayed(mNextModelRunnable, 500);
            }
        } else if (meshMessage instanceof TimeStatus){
            final TimeStatus status = (TimeStatus) meshMessage;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            if (isStopGetStatus)
                return;

            if (execAction.equalsIgnoreCase(ReadDateTimeStatusAction)){
                SimpleDateFormat sdf;
                try {
                    // The TAI seconds come as an array of five values, least significant first;
                    // the hex string is only logged.
                    String strTaiSecond = Utils.intArrayToHexStr(status.getTaiSecond());

                    GlobalClass.myLoge(TAG, ("TimeStatus:strTaiSecond-" + strTaiSecond));
                    // The pattern has no explicit Locale, so formatting and parsing use the
                    // default locale.
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ");

                    // Reference time that the device's TAI seconds count from, read as a UTC
                    // instant.
                    Date dtDeviceDataTime = sdf.parse("1999-12-31 23:59:28 +0000");
                    Long long_tai_sec = 0L;
                    // Builds a 40-bit little-endian count: index 4 is shifted up most and index 0
                    // lands in the low byte. For example, {0x10, 0, 0, 0, 0} gives 16 seconds.
                    long_tai_sec = long_tai_sec | status.getTaiSecond()[4];
                    long_tai_sec = long_tai_sec << 8 | status.getTaiSecond()[3];
                    long_tai_sec = long_tai_sec << 8 | status.getTaiSecond()[2];
                    long_tai_sec = long_tai_sec << 8 | status.getTaiSecond()[1];
                    long_tai_sec = long_tai_sec << 8 | status.getTaiSecond()[0];

                    GlobalClass.myLoge(TAG, ("TimeStatus:long_tai_sec-" + long_tai_sec));
                    // Offset of the phone's default time zone in ms at the current moment,
                    // including daylight saving.
                    Long tzOffset = Long.valueOf(TimeZone.getDefault().getOffset(new java.util.Date().getTime()));
                    // Reference instant plus the TAI seconds in ms, minus the zone offset, plus
                    // 32000 ms. For example, 16 s with a +3600000 ms zone gives ref + 16000 -
                    // 3600000 + 32000.
                    Long unixTime = dtDeviceDataTime.getTime() + TimeUnit.SECONDS.toMillis(long_tai_sec) - tzOffset + 32000;
                    deviceTime = new Date(unixTime);
                    String strDeviceNowDate = sdf.format(deviceTime);
                    GlobalClass.myLoge(TAG, ("TimeStatus:strDeviceNowDate-" + strDeviceNowDate));
                } catch (Exception e) {
                    GlobalClass.myLoge(TAG, ("TimeStatus:"+e.getMessage()));
                }
                mHandler.postDelayed(mNextModelRunnable, 500);
            }
        } else if (meshMessage instanceof SensorStatus){
            final SensorStatus status = (SensorStatus) meshMessage;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            if (isStopGetStatus)
                return;

            if (execAction.equalsIgnoreCase(ReadTemperatureStatusAction)){
                List<MarshalledSensorData> sensorValues = new ArrayList<>();
                // Keeps only entries whose property id is present ambient temperature, in case the
                // reply carries other properties.
                ArrayList<MarshalledSensorData> temperatureSensors = status.getMarshalledSensorData();
                if (temperatureSensors.size() > 0)
                    for(int i = 0; i < temperatureSensors.size(); i++){
                        MarshalledSensorData temperatureSensor = temperatureSensors.get(i);
                        if (temperatureSensor.getMarshalledPropertyId().getPropertyId().getPropertyId() == DeviceProperty.PRESENT_AMBIENT_TEMPERATURE.getPropertyId()){
                            sensorValues.add(temperatureSensor);
                        }
                    }
                // Only the first matching entry is used. Its first raw byte, masked to 0..255,
                // becomes the temperature, and an empty value leaves the earlier one.
                if (sensorValues.size() > 0) {
                    MarshalledSensorData temperatureSensor = sensorValues.get(0);
                    GlobalClass.myLoge(TAG, "temperatureSensor.getRawValues()-" + MeshParserUtils.bytesToHex(temperatureSensor.getRawValues(), false));
                    if (temperatureSensor.getRawValues().length>0)
                        temperature = temperatureSensor.getRawValues()[0]&0xff;
                }
                // The loop advances even when no matching sensor entry was found.
                mHandler.postDelayed(mNextModelRunnable, 500);
            }
        } else if (meshMessage instanceof SceneRegisterStatus) {
            final SceneRegisterStatus status = (SceneRegisterStatus) meshMessage;
            GlobalClass.myLoge(TAG, "Status: " + String.format("0x%02X", status.getStatus()));
            GlobalClass.myLoge(TAG, "Current Scene: " + String.format("0x%04X", status.getCurrentScene()));
            GlobalClass.myLoge(TAG, "Scene List: " + Utils.intArrayToHexStr4x(status.getSceneList()));
            // The parameters are wrapped in a buffer only so they can be logged.
            ByteBuffer bb = ByteBuffer.wrap(status.getParameters()).order(ByteOrder.LITTLE_ENDIAN);
            GlobalClass.myLoge(TAG, "ByteBuffer: [ " + Utils.byteArrayToHexStr(bb.array()) + "]");
            // Unlike the other branches, this checks execAction before cancelling the timeout, so
            // a scene reply that is not awaited leaves the timeout armed.
            if (!ReadScenesStatusAction.equalsIgnoreCase(execAction))
                return;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            if (isStopGetStatus)
                return;

            // Scenes are collected only when the status byte is 0x00; any other status adds
            // nothing but still advances to the next model.
            if (status.getStatus() == 0x00) {
                for (int nSceneIndex = 0; nSceneIndex < status.getSceneList().length; nSceneIndex++) {
                    int nSceneNum = status.getSceneList()[nSceneIndex];
                    GlobalClass.myLoge(TAG, "Index:"+nSceneIndex+"sceneNum: " + nSceneNum);
                    sceneNumbers.add(nSceneNum);
                }
            }
            mHandler.postDelayed(mNextModelRunnable, 500);
        } else if (meshMessage instanceof SchedulerStatus) {
            // This branch applies the reply without checking execAction; only the stop flag blocks
            // it.
            final SchedulerStatus status = (SchedulerStatus) meshMessage;
            GlobalClass.myLoge(TAG, "ByteBuffer: [ " + Utils.byteArrayToHexStr(status.getByteBuffer()) + "]");
            GlobalClass.myLoge(TAG, "Schedulers: " + String.format("0x%04X", status.getSchedulers()));

                if (isStopGetStatus)
                    return;
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                // 16 scheduler slots as a binary string, most significant bit first
                String SchedulesStatus = String.format(Locale.getDefault(),"%016d",
                        new BigInteger(Integer.toBinaryString(status.getSchedulers())));
                // %016d pads the decimal reading of the binary digits to 16 characters, so
                // character i stands for bit 15 - i. For example, schedulers 0x0005 gives "101",
                // padded to "0000000000000101".
                GlobalClass.myLoge("str_Schedulers", SchedulesStatus);

                // Walking from character 15 down to 0 yields the bit indexes in ascending order.
                // For 0x0005, characters 15 and 13 are '1', so scheduleNumbers becomes [0, 2].
                for (int nSchedulerIndex = 15; nSchedulerIndex >= 0; nSchedulerIndex--){
                    String strSchedulerBit = SchedulesStatus.substring(nSchedulerIndex, nSchedulerIndex+1);
                    int nBit = Integer.parseInt(strSchedulerBit, 2);
                    int nOriginSchedulersIndex = 15 - nSchedulerIndex;
                    if (nBit==1) {
                        scheduleNumbers.add(nOriginSchedulersIndex);
                    }
                }
                // After the single scheduler model, the next step finds modelIndex at
                // modelTotalCnt and finishes the task.
                mHandler.postDelayed(mNextModelRunnable, 500);
        }
    }

}
