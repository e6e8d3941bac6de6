/*
 * Runs request/response exchanges with Bluetooth mesh nodes, one pending request at a time. The
 * requests cover vendor LSBU settings and the standard sensor messages: sensor get, setting
 * get/set, descriptor get and cadence get/set. Each public send method looks up the target model
 * on the node, stores the request parameters and an action name in fields, and calls a matching
 * exec method. That exec method builds the message with the model's first bound app key, sends it
 * to the element's unicast address and schedules the timeout runnable on the handler. Incoming
 * messages must be passed to callBack_updateMeshMessage, which matches them to the pending action,
 * cancels the timeout and reports success to the listener. The timeout runnable resends from the
 * stored fields until its retry limit is passed, then reports a failure with an action-specific
 * error text.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import no.nordicsemi.android.meshprovisioner.models.VendorModel;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingGet;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingSet;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.SensorCadenceStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorGet;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorGet;
import no.nordicsemi.android.meshprovisioner.transport.SensorMessage;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupCadenceGet;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupCadenceSet;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupSettingGet;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupSettingSet;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorStatus;
import no.nordicsemi.android.meshprovisioner.utils.CompositionDataParser;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

public class SensorOperation {
    /**
     * Taken from the runtime class, so a subclass would log under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Supplies the mesh manager API that every exec method sends through.
     */
    private MeshServiceViewModel mViewModel;
    /**
     * Runs mRunTimeoutRunnable after each send; the same handler is used to cancel it when a
     * matching status arrives.
     */
    private Handler  mHandler;
    private LsbuMessageListener mLsbuMessageListener;
    /**
     * Gate for callBack_updateMeshMessage: set by every public send method, and cleared by the
     * success and failure reporters, which only do so when a listener is set.
     */
    private boolean needGetMeshMessage = false;
    /**
     * Counts how many times the timeout has fired for the current request; each public send method
     * resets it to 0 so every new request gets the full retry budget.
     */
    private int timerOutCount = 0;
    /**
     * Name of the pending request, holding one of the action constants below. It chooses which
     * exec method the timeout resends, which error text a timeout reports and how an
     * LsbuSettingStatus is routed.
     */
    private String nowAction = "";
    /**
     * Filled in just before sendSendSensorFailStatus is called, which copies it into the failure
     * message.
     */
    private String errorMsg = "";

    /**
     * The action names are compared with equalsIgnoreCase, so they must stay distinct regardless
     * of case.
     */
    private static final String LsbuSettingGetAction            = "LsbuSettingGet";
    private static final String LsbuSettingSetAction            = "LsbuSettingSet";
    private static final String LsbuSettingSetControl1Action    = "LsbuSettingSetControl1";
    private static final String LsbuSettingSetControl2Action    = "LsbuSettingSetControl2";
    private static final String LsbuSettingSetPirDefaultAction  = "LsbuSettingSetPirDefault";
    private static final String SensorGetAction                 = "SensorGet";
    private static final String SensorSettingGetAction          = "SensorSettingGet";
    private static final String SensorSettingSetAction          = "SensorSettingSet";
    private static final String SensorTypeGetAction             = "SensorTypeGet";
    private static final String SensorCadenceGetAction          = "SensorCadenceGet";
    private static final String SensorCadenceSetAction          = "SensorCadenceSet";

    /**
     * Model targeted by the pending request; every exec method reads its element address and app
     * key from here, including when the timeout resends.
     */
    private GenericControlModel controlModel;
    /**
     * Short property ID used only by the LSBU setting get, kept apart from the int propertyId of
     * the sensor messages.
     */
    private short propertyID;
    /**
     * Used by the sensor setting get/set and by the descriptor get, where 0 selects the form
     * without a property ID.
     */
    private int propertyId;
    /**
     * Sent by the sensor get and by the sensor setting get/set requests.
     */
    private int settingPropertyId;
    /**
     * Parameters of the LSBU sensor setting set. publish_address is also written by the Control_2
     * and PIR default requests, so it always holds the latest request's value.
     */
    private byte sensor_type;
    private byte frequency;
    private short publish_address;
    /**
     * Parameters of the LSBU Control_1 setting set.
     */
    private short high_mode;
    private short low_mode;
    private short time_delay;
    private short cut_off_delay;
    /**
     * Parameters of the LSBU Control_2 setting set, sent together with publish_address.
     */
    private byte ramp_up_time;
    private byte fade_down_time;
    private short lux_threshold;
    /**
     * Raw setting bytes forwarded unchanged to the sensor setup setting set.
     */
    private byte[] settingRaw;
    /**
     * Property of the cadence get/set; it is also compared against the property carried by an
     * incoming SensorCadenceStatus.
     */
    private int sensorProperty;
    /**
     * Cadence set parameters, stored so the timeout can rebuild the same message on each resend.
     */
    private int periodDivisor;
    private int triggerType;
    private byte[] triggerDeltaDown;
    private byte[] triggerDeltaUp;
    private int minInterval;
    private byte[] cadenceLow;
    private byte[] cadenceHigh;
    private SensorMessage.SensorCadence mSensorCadence;
    /**
     * Node and element index of the latest cadence request, read only to check the source address
     * of a SensorCadenceStatus.
     */
    private NodeInfo selectNodeInfo;
    private int selectElement;

    //constructor
    public SensorOperation(MeshServiceViewModel mViewModel, Handler handler){
        this.mViewModel = mViewModel;
        this.mHandler = handler;
        timerOutCount = 0;
    }

    /**
     * Results and failures are only delivered while a listener is set; the reporters also leave
     * needGetMeshMessage unchanged when it is null.
     */
    public void setListener(LsbuMessageListener listener) {
        this.mLsbuMessageListener = listener;
    }

    /**
     * Reads one LSBU setting from the node's vendor model, looked up with argument 0. A missing
     * model is reported at once as a failure and nothing is sent.
     */
    public void sendLsbuSettingGet(NodeInfo nodeInfo, short propertyID){
        GlobalClass.myLoge(TAG,"sendLsbuSettingGet");
        nowAction = LsbuSettingGetAction;
        // Set before the lookup; on the failure path sendSendSensorFailStatus clears it again.
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.vendorModelInfo(0);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.propertyID = propertyID;
            execSendLsbuSettingGet();
        }else{
            errorMsg = "vendor model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Builds the LSBU get from the stored propertyID, using the first bound app key of the vendor
     * model, so the model needs at least one bound key index. It is called both for the first send
     * and for every timeout resend.
     */
    private void execSendLsbuSettingGet(){
        Element element = controlModel.getElement();
        VendorModel model = (VendorModel)controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        LsbuSettingGet lsbuSettingGet = new LsbuSettingGet(appKey, propertyID);
        Log.d("@@~~", "getLsbuSensorSetting: element address=" +element.getElementAddress());
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), lsbuSettingGet);
        // Arms a 5 second timeout after each send; if no matching status cancels it, the runnable
        // resends or fails.
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Wraps the LSBU status in a successful LsbuSettingStatusMessage for the listener.
     */
    private void sendLsbuSettingGetSuccess(LsbuSettingStatus lsbuSettingStatus){
        GlobalClass.myLoge(TAG,"sendLsbuSettingGetSuccess");
        if(mLsbuMessageListener != null){
            needGetMeshMessage = false;
            LsbuSettingStatusMessage mMessage = new LsbuSettingStatusMessage();
            mMessage.setStatus(true);
            mMessage.setLsbuSettingStatus(lsbuSettingStatus);
            mLsbuMessageListener.onLsbuMessage(mMessage);

        }
    }

    /**
     * Writes the LSBU sensor setting (sensor_type, frequency, publish_address) through the vendor
     * model, on the same pattern as the LSBU get.
     */
    public void sendLsbuSettingSet(NodeInfo nodeInfo, byte sensor_type, byte frequency, short publish_address){
        GlobalClass.myLoge(TAG,"sendLsbuSettingSet");
        nowAction = LsbuSettingSetAction;
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.vendorModelInfo(0);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.sensor_type = sensor_type;
            this.frequency = frequency;
            this.publish_address = publish_address;
            execSendLsbuSettingSet();
        }else{
            errorMsg = "vendor model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Rebuilds the message from the stored fields each time, so a resend carries the same values
     * as the first send.
     */
    private void execSendLsbuSettingSet(){
        Element element = controlModel.getElement();
        VendorModel model = (VendorModel)controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        LsbuSettingSet lsbuSettingSet = LsbuSettingSet.LsbuSettingSet_Sensor(appKey, sensor_type, frequency, publish_address);
        Log.d(TAG, "sendLsbuSettingSet_Sensor: element address=" + element.getElementAddress());
        Log.d(TAG, "sendLsbuSettingSet_Sensor: publish_address=" + publish_address);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), lsbuSettingSet);
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Reached for all four LSBU set actions, because they all answer with an LsbuSettingStatus.
     */
    private void sendLsbuSettingSetSuccess(LsbuSettingStatus lsbuSettingStatus){
        GlobalClass.myLoge(TAG,"sendLsbuSettingSetSuccess");
        if(mLsbuMessageListener != null){
            needGetMeshMessage = false;
            LsbuSettingStatusMessage mMessage = new LsbuSettingStatusMessage();
            mMessage.setStatus(true);
            mMessage.setLsbuSettingStatus(lsbuSettingStatus);
            mLsbuMessageListener.onLsbuMessage(mMessage);

        }
    }

    /**
     * Writes the LSBU Control_1 values (high_mode, low_mode, time_delay, cut_off_delay) through
     * the vendor model.
     */
    public void sendLsbuSettingSet_Control_1(NodeInfo nodeInfo, short high_mode, short low_mode, short time_delay, short cut_off_delay){
        GlobalClass.myLoge(TAG,"sendLsbuSettingSet_Control_1");
        nowAction = LsbuSettingSetControl1Action;
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.vendorModelInfo(0);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.high_mode = high_mode;
            this.low_mode = low_mode;
            this.time_delay = time_delay;
            this.cut_off_delay = cut_off_delay;
            execSendLsbuSettingSet_Control_1();
        }else{
            errorMsg = "vendor model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Builds LsbuSettingSet_Control_1 from the stored fields and arms a 5 second timeout.
     */
    private void execSendLsbuSettingSet_Control_1(){
        Element element = controlModel.getElement();
        VendorModel model = (VendorModel)controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        LsbuSettingSet lsbuSettingSet = LsbuSettingSet.LsbuSettingSet_Control_1(appKey, high_mode, low_mode, time_delay, cut_off_delay);
        Log.d(TAG, "sendLsbuSettingSet_Control: element address=" + element.getElementAddress());
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), lsbuSettingSet);
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Writes the LSBU Control_2 values together with a publish address; publish_address is shared
     * with the other LSBU set requests.
     */
    public void sendLsbuSettingSet_Control_2(NodeInfo nodeInfo, byte ramp_up_time, byte fade_down_time, short lux_threshold, short publish_address){
        GlobalClass.myLoge(TAG,"sendLsbuSettingSet_Control_2");
        nowAction = LsbuSettingSetControl2Action;
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.vendorModelInfo(0);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.ramp_up_time = ramp_up_time;
            this.fade_down_time = fade_down_time;
            this.lux_threshold = lux_threshold;
            this.publish_address = publish_address;
            execSendLsbuSettingSet_Control_2();
        }else{
            errorMsg = "vendor model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Builds LsbuSettingSet_Control_2 from the stored fields and arms a 5 second timeout.
     */
    private void execSendLsbuSettingSet_Control_2(){
        Element element = controlModel.getElement();
        VendorModel model = (VendorModel)controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        LsbuSettingSet lsbuSettingSet = LsbuSettingSet.LsbuSettingSet_Control_2(appKey, ramp_up_time, fade_down_time, lux_threshold, publish_address);
        Log.d(TAG, "sendLsbuSettingSet_Control: element address=" + element.getElementAddress());
        Log.d(TAG, "sendLsbuSettingSet_Control: publish_address=" + publish_address);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), lsbuSettingSet);
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Sends the LSBU PIR default setting, which takes only a publish address besides the app key.
     */
    public void sendLsbuSettingSet_pir_default(NodeInfo nodeInfo, short publish_address){
        GlobalClass.myLoge(TAG,"sendLsbuSettingSet_pir_default");
        nowAction = LsbuSettingSetPirDefaultAction;
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.vendorModelInfo(0);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.publish_address = publish_address;
            execSendLsbuSettingSet_pir_default();
        }else{
            errorMsg = "vendor model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Builds LsbuSettingSet_pir_default from the stored publish_address and arms a 5 second
     * timeout.
     */
    private void execSendLsbuSettingSet_pir_default(){
        Element element = controlModel.getElement();
        VendorModel model = (VendorModel)controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        LsbuSettingSet lsbuSettingSet = LsbuSettingSet.LsbuSettingSet_pir_default(appKey, publish_address);
        Log.d(TAG, "sendLsbuSettingSet_Control: element address=" + element.getElementAddress());
        Log.d(TAG, "sendLsbuSettingSet_Control: publish_address=" + publish_address);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), lsbuSettingSet);
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Reads sensor data from the sensor server model of the given element, filtered by
     * settingPropertyId.
     */
    public void sendSensorGet(NodeInfo nodeInfo,int elementIndex,int settingPropertyId){
        GlobalClass.myLoge(TAG,"sendSensorGet");
        nowAction = SensorGetAction;
        needGetMeshMessage = true;
        // Uses the sensor server model lookup, while setting set and the cadence requests use the
        // sensor setup server lookup.
        GenericControlModel vmData = nodeInfo.sensorServcerModelInfo(elementIndex);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.settingPropertyId = settingPropertyId;
            execSendSensorGet();
        }else{
            errorMsg = "sensor server model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Sends SensorGet to the element's unicast address with the model's first bound app key and
     * arms a 5 second timeout.
     */
    private void execSendSensorGet(){
        Element element = controlModel.getElement();
        MeshModel model = controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        final int destinationAddress = element.getElementAddress();
        Log.v(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));
        SensorGet sensorGet = new SensorGet(appKey,settingPropertyId);
        mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, sensorGet);
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Only a SensorStatus arriving while SensorGetAction is pending reaches this method.
     */
    private void sendSendSensorGetSuccess(SensorStatus sensorStatus){
        GlobalClass.myLoge(TAG,"sendSendSensorGetSuccess");
        if(mLsbuMessageListener != null){
            needGetMeshMessage = false;
            LsbuSettingStatusMessage mMessage = new LsbuSettingStatusMessage();
            mMessage.setStatus(true);
            mMessage.setSensorStatus(sensorStatus);
            mLsbuMessageListener.onLsbuMessage(mMessage);

        }
    }

    /**
     * Reads one sensor setting (propertyId, settingPropertyId) from the sensor server model of the
     * given element.
     */
    public void sendSensorSettingGet(NodeInfo nodeInfo,int elementIndex,int propertyId,int settingPropertyId){
        GlobalClass.myLoge(TAG,"sendSensorSettingGet");
        nowAction = SensorSettingGetAction;
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.sensorServcerModelInfo(elementIndex);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.propertyId = propertyId;
            this.settingPropertyId = settingPropertyId;
            execSendSensorSettingGet();
        }else{
            errorMsg = "sensor server model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Sends SensorSetupSettingGet from the stored IDs and arms a 5 second timeout.
     */
    private void execSendSensorSettingGet(){
        Element element = controlModel.getElement();
        MeshModel model = controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        SensorSetupSettingGet sensorSettingGet = new SensorSetupSettingGet(appKey, propertyId, settingPropertyId);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), sensorSettingGet);
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Shared by the setting get and setting set requests, because both are answered by a
     * SensorSetupSettingStatus.
     */
    private void sendSendSensorSettingSuccess(SensorSetupSettingStatus settingStatus){
        GlobalClass.myLoge(TAG,"sendSendSensorSettingSuccess");
        if(mLsbuMessageListener != null){
            needGetMeshMessage = false;
            LsbuSettingStatusMessage mMessage = new LsbuSettingStatusMessage();
            mMessage.setStatus(true);
            mMessage.setSensorSettingStatus(settingStatus);
            mLsbuMessageListener.onLsbuMessage(mMessage);

        }
    }

    /**
     * Carries errorMsg to the listener with status false; this is the single failure path for a
     * missing model and for a timeout.
     */
    private void sendSendSensorFailStatus(){
        if(mLsbuMessageListener != null){
            needGetMeshMessage = false;
            LsbuSettingStatusMessage mMessage = new LsbuSettingStatusMessage();
            mMessage.setStatus(false);
            mMessage.setMessage(errorMsg);
            mLsbuMessageListener.onLsbuMessage(mMessage);

        }
    }

    /**
     * Writes a sensor setting through the sensor setup server model; settingRaw is kept by
     * reference and read again on each resend.
     */
    public void sendSensorSettingSet(NodeInfo nodeInfo,int elementIndex,int propertyId,int settingPropertyId,byte[] settingRaw){
        nowAction = SensorSettingSetAction;
        needGetMeshMessage = true;
        // The error text below names the sensor server model, although this lookup is for the
        // setup server.
        GenericControlModel vmData = nodeInfo.sensorSetupServcerModelInfo(elementIndex);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.propertyId = propertyId;
            this.settingPropertyId = settingPropertyId;
            this.settingRaw = settingRaw;
            execSendSensorSettingSet();
        }else{
            errorMsg = "sensor server model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Sends SensorSetupSettingSet to the element's unicast address and arms a 5 second timeout.
     */
    private void execSendSensorSettingSet(){
        Element element = controlModel.getElement();
        MeshModel model = controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        final int destinationAddress = element.getElementAddress();
        Log.v(TAG, "No subscription addresses found for model: " +
                CompositionDataParser.formatModelIdentifier(model.getModelId(), true) +
                ". Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));
        SensorSetupSettingSet sensorSettingSet = new SensorSetupSettingSet(appKey,propertyId,settingPropertyId,settingRaw);
        mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, sensorSettingSet);
        mHandler.postDelayed(mRunTimeoutRunnable, 5 * 1000);
    }

    /**
     * Requests sensor descriptors from the sensor server model of the given element.
     */
    public void sendGetSensorType(NodeInfo nodeInfo,int elementIndex,int propertyId){
        nowAction = SensorTypeGetAction;
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.sensorServcerModelInfo(elementIndex);
        if(vmData != null) {
            timerOutCount = 0;
            this.controlModel = vmData;
            this.propertyId = propertyId;
            execSendGetSensorType();
        }else{
            errorMsg = "sensor server model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Chooses the descriptor request form from propertyId and arms a shorter 3 second timeout.
     */
    private void execSendGetSensorType(){
        Element element = controlModel.getElement();
        MeshModel model = controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        final int destinationAddress = element.getElementAddress();
        Log.v(TAG, "No subscription addresses found for model: " +
                CompositionDataParser.formatModelIdentifier(model.getModelId(), true) +
                ". Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));
        SensorDescriptorGet sensorDescriptorGet;
        // A propertyId of exactly 0 sends the request without a property ID; any other value,
        // negative ones included, is sent as the property.
        if(propertyId == 0) {
            sensorDescriptorGet = new SensorDescriptorGet(appKey);
        }else{
            sensorDescriptorGet = new SensorDescriptorGet(appKey,propertyId);
        }
        mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, sensorDescriptorGet);
        mHandler.postDelayed(mRunTimeoutRunnable, 3 * 1000);
    }

    /**
     * Reports the descriptor status for the descriptor request, which uses SensorTypeGetAction.
     */
    private void sendGetSensorTypeSuccess(SensorDescriptorStatus settingStatus){
        GlobalClass.myLoge(TAG,"sendGetSensorTypeSuccess");
        if(mLsbuMessageListener != null){
            needGetMeshMessage = false;
            LsbuSettingStatusMessage mMessage = new LsbuSettingStatusMessage();
            mMessage.setStatus(true);
            mMessage.setSensorDescriptorStatus(settingStatus);
            mLsbuMessageListener.onLsbuMessage(mMessage);

        }
    }

    /**
     * Reads the cadence of one sensor property from the sensor setup server model; it records the
     * node and element index so the reply can be matched.
     */
    public void sendSensorCadenceGet(NodeInfo nodeInfo,int elementIndex,int sensorProperty){
        nowAction = SensorCadenceGetAction;
        needGetMeshMessage = true;
        GenericControlModel vmData = nodeInfo.sensorSetupServcerModelInfo(elementIndex);
        GlobalClass.myLoge(TAG,"sendSensorCadenceGet element is:"+elementIndex);
        if(vmData != null) {
            // Saved only when the model was found, so a later SensorCadenceStatus is checked
            // against this node and element.
            selectNodeInfo = nodeInfo;
            selectElement = elementIndex;
            timerOutCount = 0;
            this.controlModel = vmData;
            this.sensorProperty = sensorProperty;
            execSendSensorCadenceGet();
        }else{
            errorMsg = "sensor server model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Sends SensorSetupCadenceGet and arms a 3 second timeout.
     */
    private void execSendSensorCadenceGet(){
        Element element = controlModel.getElement();
        MeshModel model = controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        final int destinationAddress = element.getElementAddress();
        Log.v(TAG, "No subscription addresses found for model: " +
                CompositionDataParser.formatModelIdentifier(model.getModelId(), true) +
                ". Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));
        SensorSetupCadenceGet sensorSetupCadenceGet = new SensorSetupCadenceGet(appKey);
        // Unlike the descriptor request, only a strictly positive sensorProperty selects the form
        // with a property; 0 and negative values send the form without one.
        if(sensorProperty > 0){
            sensorSetupCadenceGet = new SensorSetupCadenceGet(appKey,sensorProperty);
        }
        mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, sensorSetupCadenceGet);
        mHandler.postDelayed(mRunTimeoutRunnable, 3 * 1000);
    }

    /**
     * Writes a full cadence configuration through the sensor setup server model; every argument is
     * stored so the timeout can rebuild the same set message.
     */
    public void sendSensorCadenceSet(NodeInfo nodeInfo,int elementIndex,int sensorProperty,int periodDivisor,int triggerType,byte[] triggerDeltaDown,byte[] triggerDeltaUp,int minInterval,byte[] cadenceLow,byte[] cadenceHigh){
        nowAction = SensorCadenceSetAction;
        needGetMeshMessage = true;
        // The same setup-server lookup as the cadence get, and it records node and element the
        // same way for reply matching.
        GenericControlModel vmData = nodeInfo.sensorSetupServcerModelInfo(elementIndex);
        GlobalClass.myLoge(TAG,"sendSensorCadenceSet element is:"+elementIndex);
        if(vmData != null) {
            selectNodeInfo = nodeInfo;
            selectElement = elementIndex;
            timerOutCount = 0;
            this.controlModel = vmData;
            this.sensorProperty = sensorProperty;
            this.periodDivisor = periodDivisor;
            this.triggerType = triggerType;
            this.triggerDeltaDown = triggerDeltaDown;
            this.triggerDeltaUp = triggerDeltaUp;
            this.minInterval = minInterval;
            this.cadenceLow = cadenceLow;
            this.cadenceHigh = cadenceHigh;
            execSendSensorCadenceSet();
        }else{
            errorMsg = "sensor server model is null";
            sendSendSensorFailStatus();
        }
    }

    /**
     * Sends SensorSetupCadenceSet from the stored fields and arms a 3 second timeout.
     */
    private void execSendSensorCadenceSet(){
        Element element = controlModel.getElement();
        MeshModel model = controlModel.getMeshModel();
        byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        final int destinationAddress = element.getElementAddress();
        Log.v(TAG, "No subscription addresses found for model: " +
                CompositionDataParser.formatModelIdentifier(model.getModelId(), true) +
                ". Sending message to element's unicast address: " + MeshAddress.formatAddress(destinationAddress, true));
        SensorSetupCadenceSet sensorSetupCadenceSet = new SensorSetupCadenceSet(appKey,sensorProperty,periodDivisor,triggerType,triggerDeltaDown,triggerDeltaUp,minInterval,cadenceLow,cadenceHigh);
        mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, sensorSetupCadenceSet);
        mHandler.postDelayed(mRunTimeoutRunnable, 3 * 1000);
    }

    /**
     * Shared by cadence get and set, since either request is answered by a SensorCadenceStatus.
     */
    private void sendSensorCadenceStatusSuccess(SensorCadenceStatus sensorCadenceStatus){
        GlobalClass.myLoge(TAG,"sendSensorCadenceStatusSuccess");
        if(mLsbuMessageListener != null){
            needGetMeshMessage = false;
            LsbuSettingStatusMessage mMessage = new LsbuSettingStatusMessage();
            mMessage.setStatus(true);
            mMessage.setSensorCadenceStatus(sensorCadenceStatus);
            mLsbuMessageListener.onLsbuMessage(mMessage);

        }
    }

    /**
     * Called for each incoming mesh message. SensorStatus is accepted only while a sensor get is
     * pending. SensorSetupSettingStatus and SensorDescriptorStatus are accepted whatever action is
     * pending, and all three whichever node sent them.
     * LsbuSettingStatus is routed by nowAction. SensorCadenceStatus must come from the requested
     * element and carry the requested property.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        // Once a result or failure has been reported, later messages are ignored until the next
        // public send method runs.
        if(!needGetMeshMessage)return;
        GlobalClass.myLoge(TAG,"meshMessage:"+meshMessage);

        // Without the action check, a stray SensorStatus could complete some other pending
        // request.
        if(meshMessage instanceof SensorStatus && nowAction.equalsIgnoreCase(SensorGetAction)){
            SensorStatus message = (SensorStatus) meshMessage;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            sendSendSensorGetSuccess(message);
        }else if(meshMessage instanceof LsbuSettingStatus){
            LsbuSettingStatus message = (LsbuSettingStatus) meshMessage;
            if(nowAction.equalsIgnoreCase(LsbuSettingGetAction)){
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                sendLsbuSettingGetSuccess(message);
            }else if(nowAction.equalsIgnoreCase(LsbuSettingSetAction) || nowAction.equalsIgnoreCase(LsbuSettingSetControl1Action) ||nowAction.equalsIgnoreCase(LsbuSettingSetControl2Action) || nowAction.equalsIgnoreCase(LsbuSettingSetPirDefaultAction)){
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                sendLsbuSettingSetSuccess(message);
            }
        }else if(meshMessage instanceof SensorSetupSettingStatus){
            SensorSetupSettingStatus message = (SensorSetupSettingStatus) meshMessage;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            sendSendSensorSettingSuccess(message);
        }else if(meshMessage instanceof SensorDescriptorStatus){
            SensorDescriptorStatus message = (SensorDescriptorStatus) meshMessage;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            sendGetSensorTypeSuccess(message);
        }else if(meshMessage instanceof SensorCadenceStatus){
            SensorCadenceStatus message = (SensorCadenceStatus) meshMessage;
            GlobalClass.myLoge(TAG,"Property ID: " + String.format("0x%04X", message.getCadence().getDeviceProperty().getPropertyId()));
            // The property ID is read here and is needed for the property check below.
            int cadenceProperty = message.getCadence().getDeviceProperty().getPropertyId();

            // Accept only the status from the requested element and property
            if((selectNodeInfo.getUnicastAddress()+ selectElement == message.getSrcAddress()) && (sensorProperty == cadenceProperty)){
                mHandler.removeCallbacks(mRunTimeoutRunnable);
                sendSensorCadenceStatusSuccess(message);
            }else{
                GlobalClass.myLoge(TAG,"SensorCadenceStatus Data Fail");
            }
        }
    }

    // Resends the pending action until the retry limit is reached, then reports a timeout
    Runnable mRunTimeoutRunnable = () -> {
        timerOutCount += 1;
        // The count starts at 0 and fails only after exceeding 10. For example, with a 5 second
        // delay the runs at 5 to 50 seconds resend, which is 11 sends in total, and the run at 55
        // seconds reports failure; with 3 second actions failure comes at 33 seconds.
        if(timerOutCount > 10){
            // Reset so a later request does not inherit the spent count, although every public
            // send method also resets it.
            timerOutCount = 0;
            if(nowAction.equalsIgnoreCase(LsbuSettingGetAction)) {
                errorMsg = "LsbuSettingGet Timeout";
            }else if(nowAction.equalsIgnoreCase(LsbuSettingSetAction) || nowAction.equalsIgnoreCase(LsbuSettingSetControl1Action) || nowAction.equalsIgnoreCase(LsbuSettingSetControl2Action) || nowAction.equalsIgnoreCase(LsbuSettingSetPirDefaultAction)) {
                errorMsg = "LsbuSettingSet Timeout";
            }else if(nowAction.equalsIgnoreCase(SensorGetAction)) {
                errorMsg = "SensorGet Timeout";
            }else if(nowAction.equalsIgnoreCase(SensorSettingGetAction)) {
                errorMsg = "SensorSettingGet Timeout";
            }else if(nowAction.equalsIgnoreCase(SensorSettingSetAction)) {
                errorMsg = "SensorSettingSet Timeout";
            }else if(nowAction.equalsIgnoreCase(SensorTypeGetAction)) {
                errorMsg = "SensorTypeGet Timeout";
            }else if(nowAction.equalsIgnoreCase(SensorCadenceSetAction)) {
                errorMsg = "SensorCadenceSet Timeout";
            }else if(nowAction.equalsIgnoreCase(SensorCadenceGetAction)) {
                errorMsg = "SensorCadenceGet Timeout";
            }
            // Nothing is resent and no new timeout is posted here, so the retry chain stops.
            sendSendSensorFailStatus();
        }else{
            // Each exec method posts this runnable again, which keeps the retry chain going until
            // a reply or the limit.
            if(nowAction.equalsIgnoreCase(LsbuSettingGetAction)) {
                execSendLsbuSettingGet();
            }else if(nowAction.equalsIgnoreCase(LsbuSettingSetAction)) {
                execSendLsbuSettingSet();
            }else if(nowAction.equalsIgnoreCase(LsbuSettingSetControl1Action)) {
                execSendLsbuSettingSet_Control_1();
            }else if(nowAction.equalsIgnoreCase(LsbuSettingSetControl2Action)) {
                execSendLsbuSettingSet_Control_2();
            }else if(nowAction.equalsIgnoreCase(LsbuSettingSetPirDefaultAction)) {
                execSendLsbuSettingSet_pir_default();
            }else if(nowAction.equalsIgnoreCase(SensorGetAction)) {
                execSendSensorGet();
            }else if(nowAction.equalsIgnoreCase(SensorSettingGetAction)) {
                execSendSensorSettingGet();
            }else if(nowAction.equalsIgnoreCase(SensorSettingSetAction)) {
                execSendSensorSettingSet();
            }else if(nowAction.equalsIgnoreCase(SensorTypeGetAction)) {
                execSendGetSensorType();
            }else if(nowAction.equalsIgnoreCase(SensorCadenceSetAction)) {
                execSendSensorCadenceSet();
            }else if(nowAction.equalsIgnoreCase(SensorCadenceGetAction)) {
                execSendSensorCadenceGet();
            }
        }
    };
}
