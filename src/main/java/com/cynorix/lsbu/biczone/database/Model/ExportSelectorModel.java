/*
 * Parses an exported mesh JSON with Gson and lets the user pick which devices, groups and scenes
 * to export again. setMeshExportJson builds three lists of selectable labels, all selected at
 * first; getDataList hands the list for the chosen category to the UI, which toggles their
 * selected flags. getMeshInfo then rebuilds a MeshInfo holding only the selected items and the
 * link records whose ends are all selected. setMeshExportJson must run before getMeshInfo, since
 * every generator reads meshData.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.meshdata.DeviceInfoData;
import com.cynorix.lsbu.biczone.service.model.meshdata.EnvShareData;
import com.cynorix.lsbu.biczone.service.model.meshdata.GroupChildNodeData;
import com.cynorix.lsbu.biczone.service.model.meshdata.GroupInfoData;
import com.cynorix.lsbu.biczone.service.model.meshdata.MeshData;
import com.cynorix.lsbu.biczone.service.model.meshdata.MeshInfo;
import com.cynorix.lsbu.biczone.service.model.meshdata.Nodes;
import com.cynorix.lsbu.biczone.service.model.meshdata.ProvisionedData;
import com.cynorix.lsbu.biczone.service.model.meshdata.SceneGroupDetailData;
import com.cynorix.lsbu.biczone.service.model.meshdata.SceneMainData;
import com.cynorix.lsbu.biczone.service.model.meshdata.SceneSingleDetailData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ExportSelectorModel {

    /**
     * Simple class name, used as the log tag.
     */
    private final String TAG = getClass().getSimpleName();

    public enum  Category {
        device(0, R.string.common_device),
        group(1, R.string.common_group),
        scene(2, R.string.common_scene);

        private int typeIdx;
        private int stringIdx;

        private Category(int typeIdx, int stringIdx) {
            this.typeIdx = typeIdx;
            this.stringIdx = stringIdx;
        }

        public int getTypeIdx() {
            return typeIdx;
        }

        public int getStringIdx() {
            return stringIdx;
        }
    }

    private Context mContext;

    /**
     * Null until setSelectedCategory is called; getDataList returns null in that state.
     */
    private Category selectedCategory;
    private MeshData meshData;

    /**
     * Filled by setMeshExportJson; the UI flips isSelected on these same objects, and getMeshInfo
     * reads those flags.
     */
    private List<LTDMSSelectableLabelData> deviceDataList;
    private List<LTDMSSelectableLabelData> groupDataList;
    private List<LTDMSSelectableLabelData> sceneDataList;

    /**
     * Refilled by getMeshInfo and read by the find and generate helpers, which therefore see the
     * selection as of the last getMeshInfo call.
     */
    private List<LTDMSSelectableLabelData> selectedDevices;
    private List<LTDMSSelectableLabelData> selectedGroups;
    private List<LTDMSSelectableLabelData> selectedScenes;

    public ExportSelectorModel(Context context) {

        deviceDataList = new ArrayList<>();
        groupDataList = new ArrayList<>();
        sceneDataList = new ArrayList<>();

        selectedDevices = new ArrayList<>();
        selectedGroups = new ArrayList<>();
        selectedScenes = new ArrayList<>();

        mContext = context;
    }

    public void setSelectedCategory(Category category) {
        selectedCategory = category;
    }

    /**
     * A null or empty string makes Gson return null, and prepareDeviceList then fails on it. A
     * second call replaces meshData but appends to the label lists without clearing them, so
     * labels from the earlier JSON remain.
     */
    public void setMeshExportJson(String MeshExport) {
        Gson gson = new Gson();
        meshData = gson.fromJson(MeshExport, MeshData.class);
        prepareDeviceList();
        prepareGroupList();
        prepareSceneList();
    }

    /**
     * Each label takes the device's record id, its name as title and its deivceKey as subtitle,
     * and starts selected so the export defaults to everything.
     */
    private void prepareDeviceList() {
        for (DeviceInfoData deviceInfoData : meshData.getMeshInfo().getDeviceInfoData()) {
            LTDMSSelectableLabelData deviceData = new LTDMSSelectableLabelData();
            deviceData.setId(deviceInfoData.getId());
            deviceData.setSelected(true);
            deviceData.setTitle(deviceInfoData.getData().getName());
            deviceData.setSubTitle(deviceInfoData.getData().getDeivceKey());
            deviceDataList.add(deviceData);
            GlobalClass.myLoge(TAG, "deviceData.isSelected():" + deviceData.isSelected());
        }
    }

    /**
     * Same pattern for groups, with the group description as subtitle.
     */
    private void prepareGroupList() {
        for (GroupInfoData groupInfoData : meshData.getMeshInfo().getGroupInfoData()) {
            LTDMSSelectableLabelData groupData = new LTDMSSelectableLabelData();
            groupData.setId(groupInfoData.getId());
            groupData.setSelected(true);
            groupData.setTitle(groupInfoData.getData().getName());
            groupData.setSubTitle(groupInfoData.getData().getGroupDescription());
            groupDataList.add(groupData);
        }
    }

    /**
     * Same pattern for scenes, with scene name as title and scene description as subtitle.
     */
    private void prepareSceneList() {
        for (SceneMainData sceneMainData : meshData.getMeshInfo().getSceneMainData()) {
            LTDMSSelectableLabelData sceneData = new LTDMSSelectableLabelData();
            sceneData.setId(sceneMainData.getId());
            sceneData.setSelected(true);
            sceneData.setTitle(sceneMainData.getData().getSceneName());
            sceneData.setSubTitle(sceneMainData.getData().getSceneDescription());
            sceneDataList.add(sceneData);
        }
    }

    /**
     * Returns the model's own list, not a copy, so selection changes made through it are the ones
     * getMeshInfo sees.
     */
    public List<LTDMSSelectableLabelData> getDataList() {
        if (selectedCategory == null)
            return null;
        switch (selectedCategory) {
            case device:
                return deviceDataList;
            case group:
                return groupDataList;
            case scene:
                return sceneDataList;
            default:
                return null;
        }
    }

    /**
     * The selected lists are cleared and rebuilt from the current selection on every call. The
     * lookups below only test membership by id.
     */
    public MeshInfo getMeshInfo() {
        selectedDevices.clear();
        selectedGroups.clear();
        selectedScenes.clear();
        // Labels are added by reference, so the same objects sit in both the full and the selected
        // lists.
        for (int i = 0; i < deviceDataList.size(); ++i) {
            if (deviceDataList.get(i).isSelected())
                selectedDevices.add(deviceDataList.get(i));
        }
        for (int i = 0; i < groupDataList.size(); ++i) {
            if (groupDataList.get(i).isSelected())
                selectedGroups.add(groupDataList.get(i));
        }
        for (int i = 0; i < sceneDataList.size(); ++i) {
            if (sceneDataList.get(i).isSelected())
                selectedScenes.add(sceneDataList.get(i));
        }

        // Scene group details are built first because generateSceneMainData keeps only scenes with
        // a kept group detail, and single details then keep only scenes in that result. Example:
        // scene 3 selected with its group selected keeps its group detail, so scene 3's main
        // record stays and its single details for selected devices stay; if its group is
        // unselected, scene 3 drops out along with all its details.
        MeshInfo meshInfo = new MeshInfo();
        meshInfo.setDeviceInfoData(generateDeviceInfoData());
        meshInfo.setGroupChildNodeData(generateGroupChildNodeData());
        meshInfo.setGroupInfoData(generateGroupInfoData());
        meshInfo.setSceneGroupDetailData(generateSceneGroupDetailData());
        meshInfo.setSceneMainData(generateSceneMainData(meshInfo.getSceneGroupDetailData()));
        meshInfo.setSceneSingleDetailData(generateSceneSingleDetailData(meshInfo.getSceneMainData()));
        meshInfo.setProvisionedData(generateProvisionedData());
        // Network setup and publication data are carried over as imported, with no filtering by
        // selection.
        meshInfo.setNetworkSetupData(meshData.getMeshInfo().getNetworkSetupData());
        meshInfo.setPublicationData(meshData.getMeshInfo().getPublicationData());
        //warning: The resulting json string may not be same as imported one.
        meshInfo.setEnvData(EnvShareData.get());
        return meshInfo;
    }

    /**
     * Matches imported records to selected labels by id and keeps the import order; the break
     * stops a record from being added twice.
     */
    private List<DeviceInfoData> generateDeviceInfoData() {
        List<DeviceInfoData> deviceInfoDatas = new ArrayList<>();
        for (DeviceInfoData deviceInfoData : meshData.getMeshInfo().getDeviceInfoData()) {
            for (int i = 0; i < selectedDevices.size(); ++i) {
                if (selectedDevices.get(i).getId() == deviceInfoData.getId()) {
                    deviceInfoDatas.add(deviceInfoData);
                    break;
                }
            }
        }
        return deviceInfoDatas;
    }

    /**
     * A child node links a device, found by unicast address, to a group, found by group id; it is
     * kept only when both exist in the import and both are selected, so no exported link points to
     * a dropped item.
     */
    private List<GroupChildNodeData> generateGroupChildNodeData() {
        List<GroupChildNodeData> groupChildNodeDatas = new ArrayList<>();
        for (GroupChildNodeData groupChildNodeData : meshData.getMeshInfo().getGroupChildNodeData()) {
            DeviceInfoData deviceInfoData = findDeviceInfo(groupChildNodeData.getData().getUnicastAddress());
            GroupInfoData groupInfoData = findGroupInfoById(groupChildNodeData.getData().getGroupID());
            if (deviceInfoData == null || groupInfoData == null)
                continue;
            int selectedDeviceIndex = findSelectedDeviceIndex(deviceInfoData.getId());
            int selectedGroupIndex = findSelectedGroupIndex(groupInfoData.getId());
            if (selectedDeviceIndex < 0 || selectedGroupIndex < 0)
                continue;
            groupChildNodeDatas.add(groupChildNodeData);
        }
        return groupChildNodeDatas;
    }

    /**
     * Linear scan returning the first device whose data holds this unicast address, or null.
     */
    private DeviceInfoData findDeviceInfo(int unicastAddress) {
        for (int i = 0; i < meshData.getMeshInfo().getDeviceInfoData().size(); ++i) {
            if (meshData.getMeshInfo().getDeviceInfoData().get(i).getData().getUnicastAddress() == unicastAddress)
                return meshData.getMeshInfo().getDeviceInfoData().get(i);
        }
        return null;
    }

    /**
     * Returns the position in selectedDevices, or -1; callers only test for a negative result.
     */
    private int findSelectedDeviceIndex(int id) {
        for (int i = 0; i < selectedDevices.size(); ++i) {
            if (selectedDevices.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    /**
     * Matches on the id held in the group's data; the caller then checks the selection with the
     * outer record id.
     */
    private GroupInfoData findGroupInfoById(int groupId) {
        for (int i = 0; i < meshData.getMeshInfo().getGroupInfoData().size(); ++i) {
            if (meshData.getMeshInfo().getGroupInfoData().get(i).getData().getId() == groupId)
                return meshData.getMeshInfo().getGroupInfoData().get(i);
        }
        return null;
    }

    /**
     * Scene group details refer to groups by unicast address, so this lookup matches on the
     * address in the group's data.
     */
    private GroupInfoData findGroupInfoByAddress(int unicastAddress) {
        for (int i = 0; i < meshData.getMeshInfo().getGroupInfoData().size(); ++i) {
            if (meshData.getMeshInfo().getGroupInfoData().get(i).getData().getUnicastAddress() == unicastAddress)
                return meshData.getMeshInfo().getGroupInfoData().get(i);
        }
        return null;
    }

    private int findSelectedGroupIndex(int id) {
        for (int i = 0; i < selectedGroups.size(); ++i) {
            if (selectedGroups.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    /**
     * Keeps each imported group whose record id is selected, in import order.
     */
    private List<GroupInfoData> generateGroupInfoData() {
        List<GroupInfoData> groupInfoDatas = new ArrayList<>();
        for (GroupInfoData groupInfoData : meshData.getMeshInfo().getGroupInfoData()) {
            if (findSelectedGroupIndex(groupInfoData.getId()) >= 0)
                groupInfoDatas.add(groupInfoData);
        }
        return groupInfoDatas;
    }

    /**
     * Scene numbers from the kept main records are gathered without duplicates, and a single
     * detail is kept only when its scene number is in that set and its device resolves by address
     * and is selected; an empty input returns an empty list at once.
     */
    private List<SceneSingleDetailData> generateSceneSingleDetailData(List<SceneMainData> validSceneMainData) {
        List<SceneSingleDetailData> sceneSingleDetailDatas = new ArrayList<>();
        if (validSceneMainData.size() <= 0)
            return sceneSingleDetailDatas;

        List<Integer> sceneNumberList = new ArrayList<>();
        for (SceneMainData sceneMainData : validSceneMainData) {
            int sceneNum = sceneMainData.getData().getSceneNum();
            if (!sceneNumberList.contains(sceneNum))
                sceneNumberList.add(sceneNum);
        }

        for (SceneSingleDetailData sceneSingleDetailData : meshData.getMeshInfo().getSceneSingleDetailData()) {
            if (!sceneNumberList.contains(sceneSingleDetailData.getData().getSceneNum()))
                continue;
            DeviceInfoData deviceInfoData = findDeviceInfo(sceneSingleDetailData.getData().getSingleAddress());
            if (deviceInfoData == null)
                continue;
            int selectedDeviceIndex = findSelectedDeviceIndex(deviceInfoData.getId());
            if (selectedDeviceIndex < 0)
                continue;
            sceneSingleDetailDatas.add(sceneSingleDetailData);
        }
        return sceneSingleDetailDatas;
    }

    /**
     * Returns the first scene whose data holds this scene number, or null.
     */
    private SceneMainData findSceneMain(int sceneNum) {
        for (SceneMainData sceneMainData : meshData.getMeshInfo().getSceneMainData()) {
            if (sceneMainData.getData().getSceneNum() == sceneNum)
                return sceneMainData;
        }
        return null;
    }

    private int findSelectedSceneIndex(int id) {
        for (int i = 0; i < selectedScenes.size(); ++i) {
            if (selectedScenes.get(i).getId() == id)
                return i;
        }
        return -1;
    }

    /**
     * A group detail is kept only when its group, found by address, and its scene, found by
     * number, both exist and are both selected.
     */
    private List<SceneGroupDetailData> generateSceneGroupDetailData() {
        List<SceneGroupDetailData> sceneGroupDetailDatas = new ArrayList<>();
        for (SceneGroupDetailData sceneGroupDetailData : meshData.getMeshInfo().getSceneGroupDetailData()) {
            GroupInfoData groupInfoData = findGroupInfoByAddress(sceneGroupDetailData.getData().getGroupAddress());
            SceneMainData sceneMainData = findSceneMain(sceneGroupDetailData.getData().getSceneNum());
            if (groupInfoData == null || sceneMainData == null)
                continue;
            int selectedGroupIndex = findSelectedGroupIndex(groupInfoData.getId());
            int selectedSceneIndex = findSelectedSceneIndex(sceneMainData.getId());
            if (selectedGroupIndex < 0 || selectedSceneIndex < 0)
                continue;
            sceneGroupDetailDatas.add(sceneGroupDetailData);
        }
        return sceneGroupDetailDatas;
    }

    /**
     * A selected scene is kept only when at least one group detail with its number survived, so a
     * selected scene with no kept group detail, or an empty input, is left out.
     */
    private List<SceneMainData> generateSceneMainData(List<SceneGroupDetailData> validSceneGroupDetailDatas) {
        List<SceneMainData> sceneMainDatas = new ArrayList<>();
        if (validSceneGroupDetailDatas.size() <= 0)
            return sceneMainDatas;
        List<Integer> sceneNumberList = new ArrayList<>();
        for (SceneGroupDetailData sceneGroupDetailData : validSceneGroupDetailDatas) {
            int sceneNum = sceneGroupDetailData.getData().getSceneNum();
            if (!sceneNumberList.contains(sceneNum))
                sceneNumberList.add(sceneNum);
        }
        for (SceneMainData sceneMainData : meshData.getMeshInfo().getSceneMainData()) {
            if (!sceneNumberList.contains(sceneMainData.getData().getSceneNum()))
                continue;
            int selectedSceneIndex = findSelectedSceneIndex(sceneMainData.getId());
            if (selectedSceneIndex < 0)
                continue;
            sceneMainDatas.add(sceneMainData);
        }
        return sceneMainDatas;
    }

    /**
     * Works on a clone of the imported provisioned data whose node list is emptied and refilled
     * from the imported nodes. Any exception, such as a node address that is not valid hex, is
     * logged and null is returned, leaving the MeshInfo with no provisioned data.
     */
    private ProvisionedData generateProvisionedData() {
        try {
            ProvisionedData provisionedData = (ProvisionedData) meshData.getMeshInfo().getProvisionedData().clone();
            // keep only the nodes of selected devices
            provisionedData.getNodes().clear();
            for (Nodes nodes : meshData.getMeshInfo().getProvisionedData().getNodes()) {
                // Node addresses are hex strings, so "1A" parses to 26 before being matched
                // against device unicast addresses.
                DeviceInfoData deviceInfoData = findDeviceInfo(Integer.parseInt(nodes.getUnicastAddress(), 16));
                if (deviceInfoData == null)
                    continue;
                int selectedDeviceIndex = findSelectedDeviceIndex(deviceInfoData.getId());
                if (selectedDeviceIndex < 0)
                    continue;
                provisionedData.getNodes().add(nodes);
            }
            return provisionedData;
        } catch (Exception e) {
            GlobalClass.myLoge(TAG, "dMessage:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
        return null;
    }
}
