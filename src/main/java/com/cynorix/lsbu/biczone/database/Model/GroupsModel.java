/*
 * Describes one lighting group: a row id and name, mesh addresses for on/off, lightness and colour
 * plus their scene and scene-setup models, a publish address, current dimming, colour and switch
 * state, and sensor-binding and bookkeeping ints. Besides accessors, it offers a shallow clone and
 * two static factories that build the fixed "Delta Global" and "Delta Publish" groups from
 * addresses held in Utils. Switch state is stored as a boolean but can also be read or written as
 * 1/0.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

import com.cynorix.lsbu.biczone.utils.Utils;

public class GroupsModel implements Cloneable {

    protected int id;

    protected String name;

    /**
     * Held by reference, so a clone shares the same Context.
     */
    protected Context context;

    protected int unicastAddress;

    protected int onOffAddress;

    protected int lightAddress;

    protected int lightSceneSetupAddr;

    protected int lightSceneAddr;

    protected int colorAddress;

    protected int colorSceneSetupAddr;

    protected int colorSceneAddr;

    protected int publishAddress;

    protected int dimmingValue;

    protected int turnOn;

    /**
     * Stored as a boolean; the int overloads below translate it to and from 1/0.
     */
    protected boolean switchState;

    protected int colorValue;

    protected int bindSenserDeviceID;

    protected int bindSensorElementIndex;

    protected int usedState;

    protected String groupDescription;

    protected int meshState;

    protected  boolean isSelect ;

    protected int maxNodeAddress;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getOnOffAddress() {
        return onOffAddress;
    }

    public void setOnOffAddress(int onOffAddress) {
        this.onOffAddress = onOffAddress;
    }

    public int getLightAddress() {
        return lightAddress;
    }

    public void setLightAddress(int lightAddress) {
        this.lightAddress = lightAddress;
    }

    public int getLightSceneSetupAddr() {
        return lightSceneSetupAddr;
    }

    public void setLightSceneSetupAddr(int lightSceneSetupAddr) {
        this.lightSceneSetupAddr = lightSceneSetupAddr;
    }

    public int getLightSceneAddr() {
        return lightSceneAddr;
    }

    public void setLightSceneAddr(int lightSceneAddr) {
        this.lightSceneAddr = lightSceneAddr;
    }

    public int getColorAddress() {
        return colorAddress;
    }

    public void setColorAddress(int colorAddress) {
        this.colorAddress = colorAddress;
    }

    public int getColorSceneSetupAddr() {
        return colorSceneSetupAddr;
    }

    public void setColorSceneSetupAddr(int colorSceneSetupAddr) {
        this.colorSceneSetupAddr = colorSceneSetupAddr;
    }

    public int getColorSceneAddr() {
        return colorSceneAddr;
    }

    public void setColorSceneAddr(int colorSceneAddr) {
        this.colorSceneAddr = colorSceneAddr;
    }

    public int getPublishAddress() {
        return publishAddress;
    }

    public void setPublishAddress(int publishAddress) {
        this.publishAddress = publishAddress;
    }

    public int getDimmingValue() {
        return dimmingValue;
    }

    public void setDimmingValue(int dimmingValue) {
        this.dimmingValue = dimmingValue;
    }

    public int getTurnOn() {
        return turnOn;
    }

    public void setTurnOn(int turnOn) {
        this.turnOn = turnOn;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public int getMeshState() {
        return meshState;
    }

    public void setMeshState(int meshState) {
        this.meshState = meshState;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getBindSenserDeviceID() {
        return bindSenserDeviceID;
    }

    public void setBindSenserDeviceID(int bindSenserDeviceID) {
        this.bindSenserDeviceID = bindSenserDeviceID;
    }

    public int getBindSensorElementIndex() {
        return bindSensorElementIndex;
    }

    public void setBindSensorElementIndex(int bindSensorElementIndex) {
        this.bindSensorElementIndex = bindSensorElementIndex;
    }

    public int getUsedState() {
        return usedState;
    }

    public void setUsedState(int usedState) {
        this.usedState = usedState;
    }

    public boolean isSwitchState() { return switchState; }
    /**
     * Integer view of the switch state: true gives 1 and false gives 0.
     */
    public int getSwitchState() { return switchState?1:0; }

    public void setSwitchState(boolean switchState) { this.switchState = switchState;}
    /**
     * Only exactly 1 means on; 0, 2 or -1 all store false. A round trip through getSwitchState
     * therefore turns any value other than 1 into 0.
     */
    public void setSwitchState(int switchState) { this.switchState = switchState==1;}

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getMaxNodeAddress() {
        return maxNodeAddress;
    }

    public void setMaxNodeAddress(int maxNodeAddress) {
        this.maxNodeAddress = maxNodeAddress;
    }

    @Override
    public Object clone() {
        GroupsModel o = null;
        try {
            o = (GroupsModel)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Builds a new instance on each call, so callers may change the result freely. Every address
     * slot except the three colour ones gets Utils.deltaGlobalGroupAddress. The colour,
     * colour-scene-setup and colour-scene slots get Utils.deltaGlobalGroupAddress1, so colour
     * traffic targets a separate address.
     */
    public static GroupsModel getDeltaGlobalGroup() {
        GroupsModel global = new GroupsModel();

        global.setId(0);
        global.setName("Delta Global");
        global.setUnicastAddress(Utils.deltaGlobalGroupAddress);
        global.setOnOffAddress(Utils.deltaGlobalGroupAddress);
        global.setLightAddress(Utils.deltaGlobalGroupAddress);
        global.setLightSceneSetupAddr(Utils.deltaGlobalGroupAddress);
        global.setLightSceneAddr(Utils.deltaGlobalGroupAddress);
        global.setColorAddress(Utils.deltaGlobalGroupAddress1);
        global.setColorSceneSetupAddr(Utils.deltaGlobalGroupAddress1);
        global.setColorSceneAddr(Utils.deltaGlobalGroupAddress1);
        global.setPublishAddress(Utils.deltaGlobalGroupAddress);
        // These zeros match the Java defaults. The description is set to an empty string rather
        // than left null. usedState, meshState, isSelect, maxNodeAddress, switchState and context
        // keep their defaults.
        global.setDimmingValue(0);
        global.setTurnOn(0);
        global.setColorValue(0);
        global.setBindSenserDeviceID(0);
        global.setBindSensorElementIndex(0);
        global.setGroupDescription("");

        return global;
    }

    /**
     * Works like getDeltaGlobalGroup, except that every non-colour slot uses
     * Utils.deltaGlobalGroupPubAddress. The three colour slots are 0, which is the unassigned
     * address in Bluetooth mesh.
     */
    public static GroupsModel getDeltaGlobalPublish() {
        GroupsModel publish = new GroupsModel();

        publish.setId(0);
        publish.setName("Delta Publish");
        publish.setUnicastAddress(Utils.deltaGlobalGroupPubAddress);
        publish.setOnOffAddress(Utils.deltaGlobalGroupPubAddress);
        publish.setLightAddress(Utils.deltaGlobalGroupPubAddress);
        publish.setLightSceneSetupAddr(Utils.deltaGlobalGroupPubAddress);
        publish.setLightSceneAddr(Utils.deltaGlobalGroupPubAddress);
        publish.setColorAddress(0);
        publish.setColorSceneSetupAddr(0);
        publish.setColorSceneAddr(0);
        publish.setPublishAddress(Utils.deltaGlobalGroupPubAddress);
        publish.setDimmingValue(0);
        publish.setTurnOn(0);
        publish.setColorValue(0);
        publish.setBindSenserDeviceID(0);
        publish.setBindSensorElementIndex(0);
        publish.setGroupDescription("");

        return publish;
    }

}
