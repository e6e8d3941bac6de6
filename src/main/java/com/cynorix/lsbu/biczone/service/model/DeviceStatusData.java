/*
 * Carries one device's status as plain mutable fields: its unicast address, current and default
 * names, switch, dimming, colour and temperature values, a timestamp, scene and schedule number
 * lists and the linked NodeInfo record. No field is validated or derived. Each getter returns
 * exactly what its setter last stored, so ints start at 0 and references at null until set.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.NodeInfo;

import java.util.ArrayList;
import java.util.Date;

/**
 * 디바이스 상태 데이터
 */
public class DeviceStatusData {

    /**
     * 유니캐스트 주소
     */
    private int unicastAddr;

    /**
     * 디바이스명
     */
    private String deviceName;


    /**
     * default 디바이스명
     */
    private String defaultName;

    /**
     * 스위치 상태
     */
    private int switchState;

    /**
     * Dimming value exactly as the caller gave it; no range is applied here.
     */
    private int dimmingValue;

    /**
     * Colour value, stored unchanged with no range check.
     */
    private int colorValue;

    /**
     * Time of this status. The Date object itself is kept, so later changes to it by the caller
     * show through the getter.
     */
    private Date dateTime;

    /**
     * 온도
     */
    private int temperature;


    /**
     * 장면
     */
    private ArrayList<Integer> sceneNumbers;

    /**
     * 예약
     */
    private ArrayList<Integer> scheduleNumbers;


    /**
     * 노드 정보
     */
    private NodeInfo nodeInfo;



    public int getUnicastAddr() {
        return unicastAddr;
    }

    public void setUnicastAddr(int unicastAddr) {
        this.unicastAddr = unicastAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getDimmingValue() {
        return dimmingValue;
    }

    public void setDimmingValue(int dimmingValue) {
        this.dimmingValue = dimmingValue;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    /**
     * Returns the stored list instance itself, so a caller adding or removing numbers changes this
     * object's list; null if never set.
     */
    public ArrayList<Integer> getSceneNumbers() {
        return sceneNumbers;
    }

    public void setSceneNumbers(ArrayList<Integer> sceneNumbers) {
        this.sceneNumbers = sceneNumbers;
    }

    /**
     * Shares its list the same way as the scene list: the stored instance is returned, not a copy.
     */
    public ArrayList<Integer> getScheduleNumbers() {
        return scheduleNumbers;
    }

    public void setScheduleNumbers(ArrayList<Integer> scheduleNumbers) {
        this.scheduleNumbers = scheduleNumbers;
    }

    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(NodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
