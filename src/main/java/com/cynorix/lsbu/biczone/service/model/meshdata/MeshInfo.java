/*
 * Gson mapping of the whole mesh snapshot: each field binds one JSON key to either a single nested
 * object or a list of records, and the accessors only read or replace those references. MeshData
 * wraps one instance, and the envData field is the EnvShareData whose get() fills it from the
 * current vertical market. Any key absent from the JSON leaves its field null, so callers must
 * check each list or object before use; an empty JSON array gives an empty list instead.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MeshInfo {

    @SerializedName("provisionedData")
    private ProvisionedData provisionedData;
    /**
     * networkSetupData is a NetworkSetupData, whose ttl and proxyState maps are keyed by string.
     */
    @SerializedName("networkSetupData")
    private NetworkSetupData networkSetupData;
    /**
     * The list getters return the stored list itself, so changes a caller makes to it are seen
     * through this object.
     */
    @SerializedName("deviceInfoData")
    private List<DeviceInfoData> deviceInfoData;
    @SerializedName("groupInfoData")
    private List<GroupInfoData> groupInfoData;
    @SerializedName("groupChildNodeData")
    private List<GroupChildNodeData> groupChildNodeData;
    /**
     * Scene data is split across several lists (main, group detail, single detail, schedule,
     * schedule detail, list status, list main and list detail), with no link between them kept
     * here; any matching of entries across lists is up to callers.
     */
    @SerializedName("sceneMainData")
    private List<SceneMainData> sceneMainData;
    @SerializedName("sceneGroupDetailData")
    private List<SceneGroupDetailData> sceneGroupDetailData;
    @SerializedName("sceneSingleDetailData")
    private List<SceneSingleDetailData> sceneSingleDetailData;
    @SerializedName("sceneScheduleData")
    private List<SceneScheduleData> sceneScheduleData;
    @SerializedName("sceneScheduleDetailData")
    private List<SceneScheduleDetailData> sceneScheduleDetailData;
    /**
     * timerInfoData, like provisionedData, networkSetupData and envData, is a single object rather
     * than a list, so it holds one value, not one per record.
     */
    @SerializedName("timerInfoData")
    private TimerInfoData timerInfoData;
    @SerializedName("sceneListStatusData")
    private List<SceneListStatusData> sceneListStatusData;
    @SerializedName("sceneListMainData")
    private List<SceneListMainData> sceneListMainData;
    @SerializedName("sceneListDetailData")
    private List<SceneListDetailData> sceneListDetailData;
    /**
     * publicationData holds PublicationData records, each carrying its own addresses and cadence.
     */
    @SerializedName("publicationData")
    private List<PublicationData> publicationData;
    /**
     * The JSON key "envData" differs from the class name EnvShareData; only the annotation string
     * decides what is read and written.
     */
    @SerializedName("envData")
    private EnvShareData envData;

    public ProvisionedData getProvisionedData() {
        return provisionedData;
    }

    public void setProvisionedData(ProvisionedData provisionedData) {
        this.provisionedData = provisionedData;
    }

    public NetworkSetupData getNetworkSetupData() {
        return networkSetupData;
    }

    public void setNetworkSetupData(NetworkSetupData networkSetupData) {
        this.networkSetupData = networkSetupData;
    }

    public List<DeviceInfoData> getDeviceInfoData() {
        return deviceInfoData;
    }

    /**
     * Setters store the given reference as is, with no copy and no null check, so passing null
     * clears that part of the snapshot.
     */
    public void setDeviceInfoData(List<DeviceInfoData> deviceInfoData) {
        this.deviceInfoData = deviceInfoData;
    }

    public List<GroupInfoData> getGroupInfoData() {
        return groupInfoData;
    }

    public void setGroupInfoData(List<GroupInfoData> groupInfoData) {
        this.groupInfoData = groupInfoData;
    }

    public List<GroupChildNodeData> getGroupChildNodeData() {
        return groupChildNodeData;
    }

    public void setGroupChildNodeData(List<GroupChildNodeData> groupChildNodeData) {
        this.groupChildNodeData = groupChildNodeData;
    }

    public List<SceneMainData> getSceneMainData() {
        return sceneMainData;
    }

    public void setSceneMainData(List<SceneMainData> sceneMainData) {
        this.sceneMainData = sceneMainData;
    }

    public List<SceneGroupDetailData> getSceneGroupDetailData() {
        return sceneGroupDetailData;
    }

    public void setSceneGroupDetailData(List<SceneGroupDetailData> sceneGroupDetailData) {
        this.sceneGroupDetailData = sceneGroupDetailData;
    }

    public List<SceneSingleDetailData> getSceneSingleDetailData() {
        return sceneSingleDetailData;
    }

    public void setSceneSingleDetailData(List<SceneSingleDetailData> sceneSingleDetailData) {
        this.sceneSingleDetailData = sceneSingleDetailData;
    }

    public List<SceneScheduleData> getSceneScheduleData() {
        return sceneScheduleData;
    }

    public void setSceneScheduleData(List<SceneScheduleData> sceneScheduleData) {
        this.sceneScheduleData = sceneScheduleData;
    }

    public List<SceneScheduleDetailData> getSceneScheduleDetailData() {
        return sceneScheduleDetailData;
    }

    public void setSceneScheduleDetailData(List<SceneScheduleDetailData> sceneScheduleDetailData) {
        this.sceneScheduleDetailData = sceneScheduleDetailData;
    }

    public TimerInfoData getTimerInfoData() {
        return timerInfoData;
    }

    public void setTimerInfoData(TimerInfoData timerInfoData) {
        this.timerInfoData = timerInfoData;
    }

    public List<SceneListStatusData> getSceneListStatusData() {
        return sceneListStatusData;
    }

    public void setSceneListStatusData(List<SceneListStatusData> sceneListStatusData) {
        this.sceneListStatusData = sceneListStatusData;
    }

    public List<SceneListMainData> getSceneListMainData() {
        return sceneListMainData;
    }

    public void setSceneListMainData(List<SceneListMainData> sceneListMainData) {
        this.sceneListMainData = sceneListMainData;
    }

    public List<SceneListDetailData> getSceneListDetailData() {
        return sceneListDetailData;
    }

    public void setSceneListDetailData(List<SceneListDetailData> sceneListDetailData) {
        this.sceneListDetailData = sceneListDetailData;
    }

    public List<PublicationData> getPublicationData() {
        return publicationData;
    }

    public void setPublicationData(List<PublicationData> publicationData) {
        this.publicationData = publicationData;
    }

    public EnvShareData getEnvData() {
        return envData;
    }

    public void setEnvData(EnvShareData envData) {
        this.envData = envData;
    }
}
