/*
 * Carries one status result as a mutable bean: a success flag, message, action and device id, plus
 * optional payloads such as mesh sensor statuses, scene and schedule data, provisioning progress
 * and device addresses. Each field has one plain getter and setter with no checks or side effects.
 * Any object payload that is never set stays null, and any primitive stays 0 or false. Nothing in
 * the class ties a field to a given action, so a reader must null-check any object payload it
 * uses.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.IdleModeData;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigComposeDataRequestStatus;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorCadenceStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorStatus;

public class LsbuSettingStatusMessage {
    /**
     * False until setStatus(true) is called; read through isStatus() rather than a get-prefixed
     * getter.
     */
    private boolean status;
    private String message;
    private String action;
    private String deviceId;
    /**
     * Held as a long, unlike the int fields below, so it takes values beyond the int range; 0 when
     * never set.
     */
    private long heartbeatSec;

    private DeviceStatusData deviceStatusData;
    private OutputCurveData outputCurveData;
    private IdleModeData idleModeData;
    private GroupProcessData groupProcessData;
    private ScheduleModel scheduleModelData;
    /**
     * Boxed Integer array, so single elements may be null, and setScheduleIndexs keeps the
     * caller's array rather than a copy, so later writes to that array show through here.
     */
    private Integer[] scheduleIndexs;
    private SwitchBtnInfo switchBtnInfo;
    private EnergyLogData energyLogData;
    /**
     * LsbuSettingStatus and the sensor status types below come from the mesh library's transport
     * package; this class only holds references to them and never reads their contents.
     */
    private LsbuSettingStatus lsbuSettingStatus;
    private SensorStatus sensorStatus;
    private SensorSetupSettingStatus sensorSettingStatus;
    private SensorDescriptorStatus sensorDescriptorStatus;
    /**
     * setUnprovisionedNodeList stores the given list itself, so changes the caller makes
     * afterwards are seen by every reader of this message.
     */
    private List<UnprovisionNodeData> unprovisionedNodeList;
    /**
     * Primitive, so a reader cannot tell an unset value from an explicit 0; the same holds for
     * deviceAddress, temperature, defaultTTL, propertyId and bindValue.
     */
    private int provisionCurrent;
    /**
     * deviceUuids and deviceUAddrs are independent references; their setters neither copy nor
     * validate the lists, and neither list is checked against the other.
     */
    private List<String> deviceUuids;
    private List<Integer> deviceUAddrs;
    private int deviceAddress;
    /**
     * Date is mutable and the getter returns the stored object, so changing it through the getter
     * also changes this message.
     */
    private Date deviceTime;
    private int temperature;
    /**
     * The field is named isFinish, so its accessors are isFinish() and setFinish(), the same
     * pattern as isProxyState further down.
     */
    private boolean isFinish;
    private SceneToggleData sceneToggleData;
    private SceneContentData sceneContentData;
    /**
     * Both lists are declared on one line but have separate accessors; each setter keeps the given
     * ArrayList itself, not a copy.
     */
    private ArrayList<Integer> sceneNumbers, scheduleNumbers;
    private int defaultTTL;
    private boolean isProxyState;
    /**
     * Another mesh library type held by reference only; null until setComposeDataRequestStatus is
     * called.
     */
    private EzConfigComposeDataRequestStatus composeDataRequestStatus;
    private int propertyId;
    private SensorCadenceStatus sensorCadenceStatus;
    private int bindValue;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getHeartbeatSec() {
        return heartbeatSec;
    }

    public void setHeartbeatSec(long heartbeatSec) {
        this.heartbeatSec = heartbeatSec;
    }

    public DeviceStatusData getDeviceStatusData() {
        return deviceStatusData;
    }

    public void setDeviceStatusData(DeviceStatusData deviceStatusData) {
        this.deviceStatusData = deviceStatusData;
    }

    public OutputCurveData getOutputCurveData() {
        return outputCurveData;
    }

    public void setOutputCurveData(OutputCurveData outputCurveData) {
        this.outputCurveData = outputCurveData;
    }

    public IdleModeData getIdleModeData() {
        return idleModeData;
    }

    public void setIdleModeData(IdleModeData idleModeData) {
        this.idleModeData = idleModeData;
    }

    public GroupProcessData getGroupProcessData() {
        return groupProcessData;
    }

    public void setGroupProcessData(GroupProcessData groupProcessData) {
        this.groupProcessData = groupProcessData;
    }

    public ScheduleModel getScheduleModelData() {
        return scheduleModelData;
    }

    public void setScheduleModelData(ScheduleModel scheduleModelData) {
        this.scheduleModelData = scheduleModelData;
    }

    public Integer[] getScheduleIndexs() {
        return scheduleIndexs;
    }

    public void setScheduleIndexs(Integer[] scheduleIndexs) {
        this.scheduleIndexs = scheduleIndexs;
    }

    public SwitchBtnInfo getSwitchBtnInfo() {
        return switchBtnInfo;
    }

    public void setSwitchBtnInfo(SwitchBtnInfo switchBtnInfo) {
        this.switchBtnInfo = switchBtnInfo;
    }

    public EnergyLogData getEnergyLogData() {
        return energyLogData;
    }

    public void setEnergyLogData(EnergyLogData energyLogData) {
        this.energyLogData = energyLogData;
    }

    public LsbuSettingStatus getLsbuSettingStatus() {
        return lsbuSettingStatus;
    }

    public void setLsbuSettingStatus(LsbuSettingStatus lsbuSettingStatus) {
        this.lsbuSettingStatus = lsbuSettingStatus;
    }

    public SensorStatus getSensorStatus() {
        return sensorStatus;
    }

    public void setSensorStatus(SensorStatus sensorStatus) {
        this.sensorStatus = sensorStatus;
    }

    public SensorSetupSettingStatus getSensorSettingStatus() {
        return sensorSettingStatus;
    }

    public void setSensorSettingStatus(SensorSetupSettingStatus sensorSettingStatus) {
        this.sensorSettingStatus = sensorSettingStatus;
    }

    public SensorDescriptorStatus getSensorDescriptorStatus() {
        return sensorDescriptorStatus;
    }

    public void setSensorDescriptorStatus(SensorDescriptorStatus sensorDescriptorStatus) {
        this.sensorDescriptorStatus = sensorDescriptorStatus;
    }

    public List<UnprovisionNodeData> getUnprovisionedNodeList() {
        return unprovisionedNodeList;
    }

    public void setUnprovisionedNodeList(List<UnprovisionNodeData> unprovisionedNodeList) {
        this.unprovisionedNodeList = unprovisionedNodeList;
    }

    public int getProvisionCurrent() {
        return provisionCurrent;
    }

    public void setProvisionCurrent(int provisionCurrent) {
        this.provisionCurrent = provisionCurrent;
    }

    public List<String> getDeviceUuids() {
        return deviceUuids;
    }

    public void setDeviceUuids(List<String> deviceUuids) {
        this.deviceUuids = deviceUuids;
    }

    public List<Integer> getDeviceUAddrs() {
        return deviceUAddrs;
    }

    public void setDeviceUAddrs(List<Integer> deviceUAddrs) {
        this.deviceUAddrs = deviceUAddrs;
    }

    public int getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(int deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public Date getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(Date deviceTime) {
        this.deviceTime = deviceTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }

    public SceneToggleData getSceneToggleData() {
        return sceneToggleData;
    }

    public void setSceneToggleData(SceneToggleData sceneToggleData) {
        this.sceneToggleData = sceneToggleData;
    }

    public SceneContentData getSceneContentData() {
        return sceneContentData;
    }

    public void setSceneContentData(SceneContentData sceneContentData) {
        this.sceneContentData = sceneContentData;
    }

    public ArrayList<Integer> getSceneNumbers() {
        return sceneNumbers;
    }

    public void setSceneNumbers(ArrayList<Integer> sceneNumbers) {
        this.sceneNumbers = sceneNumbers;
    }

    public ArrayList<Integer> getScheduleNumbers() {
        return scheduleNumbers;
    }

    public void setScheduleNumbers(ArrayList<Integer> scheduleNumbers) {
        this.scheduleNumbers = scheduleNumbers;
    }

    public int getDefaultTTL() {
        return defaultTTL;
    }

    public void setDefaultTTL(int defaultTTL) {
        this.defaultTTL = defaultTTL;
    }

    public boolean isProxyState() {
        return isProxyState;
    }

    public void setProxyState(boolean proxyState) {
        isProxyState = proxyState;
    }

    public EzConfigComposeDataRequestStatus getComposeDataRequestStatus() {
        return composeDataRequestStatus;
    }

    public void setComposeDataRequestStatus(EzConfigComposeDataRequestStatus composeDataRequestStatus) {
        this.composeDataRequestStatus = composeDataRequestStatus;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public SensorCadenceStatus getSensorCadenceStatus() {
        return sensorCadenceStatus;
    }

    public void setSensorCadenceStatus(SensorCadenceStatus sensorCadenceStatus) {
        this.sensorCadenceStatus = sensorCadenceStatus;
    }

    public int getBindValue() {
        return bindValue;
    }

    public void setBindValue(int bindValue) {
        this.bindValue = bindValue;
    }
}
