/*
 * Wraps a provisioned Bluetooth mesh node and indexes its models into a flat list of
 * GenericControlModel entries. Each entry is tagged with a GenericSeviceType chosen from the model
 * id and the element's position. setNode rebuilds that list, and the finders, counts and bind-key
 * queries all read from it, so their results reflect the node last passed to setNode. The bind-key
 * queries choose which model types to return from the product type derived from defaultName, which
 * setProductName writes. For non-switch products they keep only models with no bound app key,
 * sometimes capped by element position. Address, group, selection, switch state and attached
 * device data are held alongside.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

import com.annimon.stream.Stream;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class NodeInfo extends BaseDeviceModel{
    private  String TAG = this.getClass().getSimpleName();
    protected boolean groupFlag;
    protected boolean isSelect;
    protected  ProvisionedMeshNode node;
    public  List<String> workTaskList;
    private  boolean switchState;


    /**
     * Flat index of the node's models, cleared and refilled by setNode in element-then-model
     * iteration order. Every lookup below searches only this list, so it stays empty until a
     * non-null node is set.
     */
    private List<GenericControlModel> genericControlList = new ArrayList<>();
    protected Context context;
    protected String modelStr;
    protected String modelAction;
    protected BaseDeviceModel deviceData;
    protected int id;
    protected int unicastAddress;
    protected int groupID;
    /**
     * Set to true by setNode only when a model with the vendor model id is found, and reset to
     * false at the start of each non-null setNode call.
     */
    private boolean isHaveVendor = false;
    /**
     * Derived from the name in setProductName and never assigned anywhere else, so it stays null
     * until that method is called.
     */
    private ProductType productType;
    private String productName;

    public String getModelAction() {
        return modelAction;
    }

    public void setModelAction(String modelAction) {
        this.modelAction = modelAction;
    }

    public boolean isGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(boolean groupFlag) {
        this.groupFlag = groupFlag;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public List<String> getWorkTaskList() {
        return workTaskList;
    }

    public void setWorkTaskList(List<String> workTaskList) {
        this.workTaskList = workTaskList;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getUnicastAddress() {
        return unicastAddress;
    }

    @Override
    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public boolean isHaveVendor() {
        return isHaveVendor;
    }


    public BaseDeviceModel getDeviceData() {
        return deviceData;
    }

    /**
     * Also copies the unicast address out of the given model once; it is a plain int copy, so
     * later changes to either model's address are not mirrored in the other.
     */
    public void setDeviceData(BaseDeviceModel deviceData) {
        this.deviceData = deviceData;
        this.unicastAddress = deviceData.getUnicastAddress();
    }

    public ProvisionedMeshNode getNode() {
        return node;
    }

    /**
     * Rebuilds genericControlList from the node's elements and models, and a null node leaves the
     * previous node and list untouched. Each model is tagged from its model id and the element's
     * position in the map's iteration order (elementId), not from the map key. For example, a
     * Generic Level Server on the second element visited (elementId 1) becomes colorTemp_Server.
     * Model ids not tested below are skipped.
     */
    public void setNode(ProvisionedMeshNode node) {
        if(node!=null){
            try {
                this.node = node;
                int elementId;
                // Clearing before the scan means a node with fewer models drops stale entries. If
                // the scan throws, the entries added before the failure stay and the rest are
                // missing.
                genericControlList.clear();
                isHaveVendor = false;
                // elementId counts elements visited, starting at 0 for the first element, and is
                // incremented only after all of that element's models are processed.
                elementId = 0;
                Map<Integer, Element> elements = node.getElements();
                // model ids are Bluetooth mesh model identifiers (SIG ids and one vendor id)
                for (int element : elements.keySet()) {
                    final Map<Integer, MeshModel> models = elements.get(element).getMeshModels();
                    for (int modelKey : models.keySet()) {
                        // Each model id is compared against the branches in turn; at most one
                        // branch matches, so a model produces at most one list entry.
                        if (models.get(modelKey).getModelId() == Utils.genericOnOffServer) {
                            // On/off servers on the first three elements get position-specific
                            // types, and any element from index 3 on falls back to the shared
                            // onOff_Server type.
                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.onOff_Server0, elements.get(element), models.get(modelKey), elementId);
                            } else if (elementId == 1) {
                                addGenericControlList(node, GenericSeviceType.onOff_Server1, elements.get(element), models.get(modelKey), elementId);
                            } else if (elementId == 2) {
                                addGenericControlList(node, GenericSeviceType.onOff_Server2, elements.get(element), models.get(modelKey), elementId);
                            } else {
                                addGenericControlList(node, GenericSeviceType.onOff_Server, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.genericLevelServer) {
                            // Level servers are mapped by position: index 0 becomes brightness, 1
                            // colour temperature, 2 a second brightness, and 3 or more the generic
                            // level_Server. levelModelCount and getMaxLevelElementId do not count
                            // level_Server.
                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.brightness_Server, elements.get(element), models.get(modelKey), elementId);
                            } else if (elementId == 1) {
                                addGenericControlList(node, GenericSeviceType.colorTemp_Server, elements.get(element), models.get(modelKey), elementId);
                            } else if (elementId == 2) {
                                addGenericControlList(node, GenericSeviceType.brightness_Server1, elements.get(element), models.get(modelKey), elementId);
                            } else {
                                addGenericControlList(node, GenericSeviceType.level_Server, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.genericOnOffClient) {
                            // Clients get a distinct ...0 type on the first element and one shared
                            // type on all later elements; the level, sensor and scene client
                            // branches below use the same split.
                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.onOff_Client0, elements.get(element), models.get(modelKey), elementId);
                            } else {
                                addGenericControlList(node, GenericSeviceType.onOff_Client, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.genericLevelClient) {

                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.brightness_Client0, elements.get(element), models.get(modelKey), elementId);
                            } else {
                                addGenericControlList(node, GenericSeviceType.brightness_Client, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.sensorClient) {
                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.sensor_Client0, elements.get(element), models.get(modelKey), elementId);
                            } else {
                                addGenericControlList(node, GenericSeviceType.sensor_Client, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.sensorServer) {
                            // Sensor, time, lightness, LC and power on/off models get one type
                            // each whatever their position, so lookups on them must use elementId
                            // to tell elements apart.
                            addGenericControlList(node, GenericSeviceType.sensor_Server, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.sensorSetupServer) {
                            addGenericControlList(node, GenericSeviceType.sensor_Setup_Server, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.sceneClient) {
                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.scene_Client0, elements.get(element), models.get(modelKey), elementId);
                            } else {
                                addGenericControlList(node, GenericSeviceType.scene_Client, elements.get(element), models.get(modelKey), elementId);
                            }
                        } else if (models.get(modelKey).getModelId() == Utils.timeServer) {
                            addGenericControlList(node, GenericSeviceType.time_Server, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.timeSetupServer) {
                            addGenericControlList(node, GenericSeviceType.time_Setup_Server, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.sceneServer) {
                            // Scene servers are kept only on the first two elements, brightness
                            // then colour temperature. On elements from index 2 on they are not
                            // added to the list at all.
                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.brightness_Scene_Server, elements.get(element), models.get(modelKey), elementId);
                            } else if (elementId == 1) {
                                addGenericControlList(node, GenericSeviceType.colorTemp_Scene_Server, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.sceneSetupServer) {
                            // Same two-element rule as scene servers: scene setup servers on any
                            // element from index 2 on are skipped.
                            if (elementId == 0) {
                                addGenericControlList(node, GenericSeviceType.brightness_Scene_Setup_Server, elements.get(element), models.get(modelKey), elementId);
                            } else if (elementId == 1) {
                                addGenericControlList(node, GenericSeviceType.colorTemp_Scene_Setup_Server, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.schedulerServer) {
                            // Scheduler servers beyond the second element are skipped, and the two
                            // that can be kept share one type, so only elementId separates them.
                            if (elementId == 0 || elementId == 1) {
                                addGenericControlList(node, GenericSeviceType.scheduler_Server, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.schedulerSetupServer) {
                            // Same rule as scheduler servers: only elements 0 and 1 are kept, and
                            // both share one type.
                            if (elementId == 0 || elementId == 1) {
                                addGenericControlList(node, GenericSeviceType.scheduler_Setup_Server, elements.get(element), models.get(modelKey), elementId);
                            }

                        } else if (models.get(modelKey).getModelId() == Utils.vendorModel) {
                            // This is the only place the vendor flag is set, so isHaveVendor
                            // reports whether any element carried the vendor model.
                            isHaveVendor = true;
                            addGenericControlList(node, GenericSeviceType.vendor, elements.get(element), models.get(modelKey), elementId);
                        }
                        else if (models.get(modelKey).getModelId() == Utils.lightLightnessServer) {
                            addGenericControlList(node, GenericSeviceType.lightLightnessServer, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.lightLightnessSetupServer) {
                            addGenericControlList(node, GenericSeviceType.lightLightnessSetupServer, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.lightLightnessClient) {
                            addGenericControlList(node, GenericSeviceType.lightLightnessClient, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.lightLCClient) {
                            addGenericControlList(node, GenericSeviceType.lightLCClient, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.genericPowerOnOffClient) {
                            addGenericControlList(node, GenericSeviceType.genericPowerOnOffClient, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.lightLCServer) {
                            addGenericControlList(node, GenericSeviceType.lightLCServer, elements.get(element), models.get(modelKey), elementId);
                        } else if (models.get(modelKey).getModelId() == Utils.lightLCSetupServer) {
                            addGenericControlList(node, GenericSeviceType.lightLCSetupServer, elements.get(element), models.get(modelKey), elementId);
                        }

                    }
                    // Incremented once per element even when none of its models matched, so
                    // positions stay aligned with the element order rather than with the matches.
                    elementId++;
                }
            }catch (Exception e){
                // Any exception is printed and swallowed. node stays assigned, and the list keeps
                // whatever was added before the failure.
                e.printStackTrace();
            }


        }

    }

    public ProductType getProductType() {
        return productType;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Also writes the inherited defaultName, which the bind-key queries read, and re-derives
     * productType from the name via EzConfigStatus.getTypeFromName. Those queries therefore depend
     * on this having been called first.
     */
    public void setProductName(String productName) {
        this.productName = productName;
        this.defaultName = productName;
        productType = EzConfigStatus.getTypeFromName(this.productName);
    }

    /**
     * Wraps one model together with its node, element, assigned type and position, then appends
     * it, so list order follows the scan order in setNode.
     */
    private void addGenericControlList(ProvisionedMeshNode node, GenericSeviceType genericSeviceType, Element element, MeshModel models, int elementId){
        GenericControlModel genericControlModel = new GenericControlModel();
        genericControlModel.setMeshNode(node);
        genericControlModel.setGenericSeviceType(genericSeviceType);
        genericControlModel.setElement(element);
        genericControlModel.setMeshModel(models);

        genericControlModel.setElementId(elementId);
        genericControlList.add(genericControlModel);

    }

    public boolean isSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    /**
     * Counts matches first and calls single() only when there is at least one, so no match returns
     * null instead of throwing. If two or more entries share the type, single() throws rather than
     * picking one. For example, on/off clients on elements 1 and 2 are both onOff_Client.
     */
    public GenericControlModel findModelByModelType(GenericSeviceType  modelType){
        GenericControlModel result = null;

        long count = Stream.of(genericControlList).filter(n->n.getGenericSeviceType() ==  modelType).count();
        if(count>0){
            result = Stream.of(genericControlList).filter(n->n.getGenericSeviceType() ==  modelType).single();
        }
        return result;
    }

    /**
     * Matches on both position and raw model id, so it can separate models that share a type on
     * different elements. It returns null when there is no match, and the same single() rule
     * applies if one element holds the same model id twice.
     */
    public GenericControlModel findModelByElementModelId(int element, int modelId){
        GenericControlModel result = null;

        long count = Stream.of(genericControlList).filter(n -> n.getElementId() == element && n.getMeshModel().getModelId() == modelId).count();
        if(count>0){
            result = Stream.of(genericControlList).filter(n -> n.getElementId() == element && n.getMeshModel().getModelId() == modelId).single();
        }
        return result;
    }



    /**
     * Returns entries in genericControlList order, not in modelTypes order. An entry is added once
     * per matching array slot, so a type listed twice in modelTypes yields that entry twice. An
     * empty array or empty list gives an empty result.
     */
    public List<GenericControlModel> findModelsByModelType(GenericSeviceType[] modelTypes){
        List<GenericControlModel> resultList = new ArrayList<>();
        if(genericControlList.size()>0){
            for (int i = 0; i < genericControlList.size(); i++) {
                for (int j = 0; j < modelTypes.length; j++) {
                    if(genericControlList.get(i).getGenericSeviceType().equals(modelTypes[j])){
                        resultList.add(genericControlList.get(i));
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * check all unbind model
     * @param modelTypes
     * @return
     */
    public List<GenericControlModel> findUnbindModels(GenericSeviceType[] modelTypes){
        // On top of the type match, keeps only entries whose mesh model has no bound app key
        // index; a model bound to any key is left out.
        List<GenericControlModel> resultList = new ArrayList<>();
        if(genericControlList.size()>0){
            for (int i = 0; i < genericControlList.size(); i++) {
                for (int j = 0; j < modelTypes.length; j++) {
                    if(genericControlList.get(i).getGenericSeviceType().equals(modelTypes[j])&&genericControlList.get(i).getMeshModel().getBoundAppKeyIndexes().isEmpty()){
                        resultList.add(genericControlList.get(i));
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * check unbind model 去除element  大于和等于 elementId
     * @param modelTypes
     * @param elementId
     * @return
     */
    public List<GenericControlModel> findUnbindModelsLimitElementId(GenericSeviceType[] modelTypes, int elementId){
        // The position test is strict: with elementId 2, entries on elements 0 and 1 are kept and
        // those on element 2 onward are dropped, even when unbound.
        List<GenericControlModel> resultList = new ArrayList<>();
        if(genericControlList.size()>0){
            for (int i = 0; i < genericControlList.size(); i++) {
                for (int j = 0; j < modelTypes.length; j++) {
                    if(genericControlList.get(i).getGenericSeviceType().equals(modelTypes[j])
                            &&genericControlList.get(i).getElementId()<elementId
                            &&genericControlList.get(i).getMeshModel().getBoundAppKeyIndexes().isEmpty()){
                        resultList.add(genericControlList.get(i));
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Same as the unbound search, but with a fixed cap: only entries on elements 0 to 3 (elementId
     * below 4) are kept.
     */
    public List<GenericControlModel> findUnbindModelsLimitLevel(GenericSeviceType[] modelTypes){
        List<GenericControlModel> resultList = new ArrayList<>();
        if(genericControlList.size()>0){
            for (int i = 0; i < genericControlList.size(); i++) {
                for (int j = 0; j < modelTypes.length; j++) {
                    if(genericControlList.get(i).getGenericSeviceType().equals(modelTypes[j])
                            &&genericControlList.get(i).getElementId()<4
                            &&genericControlList.get(i).getMeshModel().getBoundAppKeyIndexes().isEmpty()){
                        resultList.add(genericControlList.get(i));
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * Has no element cap, so for the same types it returns the same entries as findUnbindModels.
     */
    public List<GenericControlModel> findUnbindModelsLimitLevel_Oplug(GenericSeviceType[] modelTypes){
        List<GenericControlModel> resultList = new ArrayList<>();
        if(genericControlList.size()>0){
            for (int i = 0; i < genericControlList.size(); i++) {
                for (int j = 0; j < modelTypes.length; j++) {
                    if(genericControlList.get(i).getGenericSeviceType().equals(modelTypes[j])
                            &&genericControlList.get(i).getMeshModel().getBoundAppKeyIndexes().isEmpty()){
                        resultList.add(genericControlList.get(i));
                    }
                }
            }
        }
        return resultList;
    }

    /**
     * all model for bind
     * @return
     */
    public List<GenericControlModel> getBindKeyInfosAll(){
        // Switch products return every matching client and vendor model, bound or not. The two
        // product types excluded by the inner test get power on/off, lightness and LC clients in
        // place of scene clients and vendor. Other products get only unbound server, client,
        // sensor and vendor models, on any element.
        List<GenericControlModel> resultList = new ArrayList<>();
        // Reads defaultName rather than productType, so the branch follows whatever setProductName
        // last wrote.
        if(EzConfigStatus.isSwitchDeviceType(defaultName)){
            if(EzConfigStatus.getTypeFromName(defaultName) !=  ProductType.McWong&&EzConfigStatus.getTypeFromName(defaultName) !=  ProductType.STANDARD){
                resultList =  findModelsByModelType(new GenericSeviceType[]{  GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0, GenericSeviceType.scene_Client0,
                        GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client, GenericSeviceType.scene_Client, GenericSeviceType.vendor});
            }else{
                resultList =  findModelsByModelType(new GenericSeviceType[]{  GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0,
                        GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client, GenericSeviceType.genericPowerOnOffClient, GenericSeviceType.lightLightnessClient, GenericSeviceType.lightLCClient});
            }


        }else{
            resultList =  findUnbindModels(new GenericSeviceType[]{ GenericSeviceType.onOff_Server0,
                    GenericSeviceType.brightness_Server,GenericSeviceType.brightness_Scene_Setup_Server,
                    GenericSeviceType.brightness_Scene_Server, GenericSeviceType.colorTemp_Server,
                    GenericSeviceType.colorTemp_Scene_Setup_Server,  GenericSeviceType.colorTemp_Scene_Server,
                    GenericSeviceType.time_Server,GenericSeviceType.time_Setup_Server, GenericSeviceType.scheduler_Server,GenericSeviceType.scheduler_Setup_Server,
                    GenericSeviceType.sensor_Client0, GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0,
                    GenericSeviceType.sensor_Client,
                    GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client,GenericSeviceType.sensor_Server, GenericSeviceType.sensor_Setup_Server, GenericSeviceType.vendor});

        }
        return resultList;
    }

    /**
     * get bind key info need sensor
     * @return
     */
    public List<GenericControlModel> getBindKeyInfosSensorNeed() {
        // For switch products this is identical to getBindKeyInfosAll. For other products the same
        // type list is searched, but only on elements 0 and 1.
        List<GenericControlModel> resultList = new ArrayList<>();

        if(EzConfigStatus.isSwitchDeviceType(defaultName)){
            if(EzConfigStatus.getTypeFromName(defaultName) !=  ProductType.McWong&&EzConfigStatus.getTypeFromName(defaultName) !=  ProductType.STANDARD){
                resultList =  findModelsByModelType(new GenericSeviceType[]{  GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0, GenericSeviceType.scene_Client0,
                        GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client, GenericSeviceType.scene_Client, GenericSeviceType.vendor});
            }else{
                resultList =  findModelsByModelType(new GenericSeviceType[]{  GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0,
                        GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client, GenericSeviceType.genericPowerOnOffClient, GenericSeviceType.lightLightnessClient, GenericSeviceType.lightLCClient});
            }

        }else{
            // The limit 2 passed at the end keeps elements 0 and 1 only; the type list matches the
            // non-switch list in getBindKeyInfosAll.
            resultList =  findUnbindModelsLimitElementId(new GenericSeviceType[]{ GenericSeviceType.onOff_Server0,
                    GenericSeviceType.brightness_Server,GenericSeviceType.brightness_Scene_Setup_Server,
                    GenericSeviceType.brightness_Scene_Server, GenericSeviceType.colorTemp_Server,
                    GenericSeviceType.colorTemp_Scene_Setup_Server,  GenericSeviceType.colorTemp_Scene_Server,
                    GenericSeviceType.time_Server,GenericSeviceType.time_Setup_Server, GenericSeviceType.scheduler_Server,GenericSeviceType.scheduler_Setup_Server,
                    GenericSeviceType.sensor_Client0, GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0,
                    GenericSeviceType.sensor_Client,
                    GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client,GenericSeviceType.sensor_Server, GenericSeviceType.sensor_Setup_Server, GenericSeviceType.vendor},2);

        }
        return resultList;

    }

    /**
     * get bind key info
     * @return
     */
    public List<GenericControlModel> getBindKeyInfosLimitLevel(){
        // The switch branches mirror getBindKeyInfosAll, except that the excluded-type branch here
        // also returns sensor server and sensor setup server entries. Other products search a
        // wider list that adds the second and third on/off servers, the second brightness server,
        // and the lightness and LC servers.
        List<GenericControlModel> resultList = new ArrayList<>();
        if(EzConfigStatus.isSwitchDeviceType(defaultName)){

            if(EzConfigStatus.getTypeFromName(defaultName) !=  ProductType.McWong&&EzConfigStatus.getTypeFromName(defaultName) !=  ProductType.STANDARD){
                resultList =  findModelsByModelType(new GenericSeviceType[]{  GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0, GenericSeviceType.scene_Client0,
                        GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client, GenericSeviceType.scene_Client, GenericSeviceType.vendor});
            }else{
                resultList =  findModelsByModelType(new GenericSeviceType[]{  GenericSeviceType.onOff_Client0, GenericSeviceType.brightness_Client0,
                        GenericSeviceType.onOff_Client, GenericSeviceType.brightness_Client, GenericSeviceType.genericPowerOnOffClient, GenericSeviceType.lightLightnessClient,
                        GenericSeviceType.sensor_Setup_Server, GenericSeviceType.sensor_Server, GenericSeviceType.lightLCClient});
            }


        }else{

             // Built once and handed to whichever unbound finder the isOplug test selects below.
             GenericSeviceType[] modelTypes =  new GenericSeviceType[]{
                     GenericSeviceType.onOff_Server0,
                     GenericSeviceType.onOff_Server1,
                     GenericSeviceType.onOff_Server2,
                     GenericSeviceType.brightness_Server,
                     GenericSeviceType.brightness_Server1,
                     GenericSeviceType.brightness_Scene_Setup_Server,
                     GenericSeviceType.brightness_Scene_Server,

                     GenericSeviceType.colorTemp_Server,
                     GenericSeviceType.colorTemp_Scene_Setup_Server,
                     GenericSeviceType.colorTemp_Scene_Server,
                     GenericSeviceType.time_Server,
                     GenericSeviceType.time_Setup_Server,

                     GenericSeviceType.scheduler_Server,
                     GenericSeviceType.scheduler_Setup_Server,
                     GenericSeviceType.sensor_Client0,
                     GenericSeviceType.onOff_Client0,
                     GenericSeviceType.brightness_Client0,


                     GenericSeviceType.sensor_Client,
                     GenericSeviceType.onOff_Client,
                     GenericSeviceType.brightness_Client,
                     GenericSeviceType.sensor_Server,
                     GenericSeviceType.sensor_Setup_Server,
                     GenericSeviceType.vendor,

                     GenericSeviceType.lightLightnessServer,
                     GenericSeviceType.lightLightnessSetupServer,
                     GenericSeviceType.lightLCServer,
                     GenericSeviceType.lightLCSetupServer
             };


            // Names that EzConfigStatus.isOplug accepts search every element; all other names keep
            // only elements 0 to 3.
            if(EzConfigStatus.isOplug(defaultName)){
                resultList = findUnbindModelsLimitLevel_Oplug(modelTypes);

            }else{
                resultList = findUnbindModelsLimitLevel(modelTypes);

            }
        }

        return resultList;
    }

    /**
     * Returns the highest position among the three level types, or 0 when there are none, so a
     * result of 0 does not tell an empty list apart from a level model on the first element.
     */
    private int getMaxLevelElementId(){
        List<GenericControlModel> levelModellist =  findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.brightness_Server, GenericSeviceType.brightness_Server1, GenericSeviceType.colorTemp_Server});
        int maxElementId = 0;
        for(int i = 0 ;i<levelModellist.size();i++){
            if(levelModellist.get(i).getElementId()>maxElementId){
                 maxElementId = levelModellist.get(i).getElementId();
            }
        }
        return maxElementId;
    }

    /**
     * Under setNode's mapping these three types come only from level servers on elements 0 to 2.
     * For example, a node with level servers on elements 0 and 1 gives 2.
     */
    public int levelModelCount(){
        List<GenericControlModel> levelModellist =  findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.brightness_Server, GenericSeviceType.brightness_Server1, GenericSeviceType.colorTemp_Server});
        return levelModellist.size();
    }
    /**
     * Scene servers are listed only for elements 0 and 1, so a node with one scene server on each
     * of those elements gives 2.
     */
    public int sceneModelCount(){
        List<GenericControlModel> sceneModellist =  findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.brightness_Scene_Server, GenericSeviceType.colorTemp_Scene_Server});
        return sceneModellist.size();
    }

    /**
     * Returns the first scene setup server at the given position, or null. Only positions 0 and 1
     * are ever listed, so any other element returns null.
     */
    public GenericControlModel sceneSetupServerModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.brightness_Scene_Setup_Server, GenericSeviceType.colorTemp_Scene_Setup_Server});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Position lookup over both scene server types; it returns null for elements other than 0 and
     * 1, since setNode lists no others.
     */
    public GenericControlModel sceneServerModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.brightness_Scene_Server, GenericSeviceType.colorTemp_Scene_Server});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }


    /**
     * Returns the first sensor server whose elementId equals element, or null when that position
     * has none.
     */
    public GenericControlModel sensorServcerModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the first sensor setup server at the given position, or null.
     */
    public GenericControlModel sensorSetupServcerModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Setup_Server});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Searches both client types because the first element's on/off client is tagged onOff_Client0
     * and later ones onOff_Client. element is the position index from setNode.
     */
    public GenericControlModel onOffClientModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.onOff_Client0, GenericSeviceType.onOff_Client});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Vendor models are listed on any element, so this returns the one at the given position or
     * null.
     */
    public GenericControlModel vendorModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.vendor});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Generic Level Clients are tagged brightness_Client0 or brightness_Client by position, so
     * both types are searched to cover any element.
     */
    public GenericControlModel brightnessClientModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.brightness_Client0, GenericSeviceType.brightness_Client});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Covers both sensor client tags, which setNode splits by whether the element is the first
     * one.
     */
    public GenericControlModel sensorClientModelInfo(int element) {
        List<GenericControlModel> list = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Client0, GenericSeviceType.sensor_Client});
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getElementId() == element) {
                return list.get(i);
            }
        }
        return null;
    }


    //Return to judge whether there is a light sensor. Element_ Id=1 light sensor
    //返回判断是否有光感. Element_ Id=1光感
    public boolean isHaveLuxSensor(){
        // Looks only at sensor servers, not setup servers, and returns true at the first one on
        // position 1, the second element visited in setNode.
        boolean result = false;
        List<GenericControlModel>  sensorlist = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
        for(int i = 0 ; i<sensorlist.size();i++){
            if(1 ==  sensorlist.get(i).getElementId()){
                result = true;
                return result;
            }
        }
        return result;
    }




    /**
     * True when either a sensor server or a sensor setup server exists on any element; unlike
     * isHaveLuxSensor, position is ignored.
     */
    public boolean isHaveSensorModel(){
        boolean result = false;
        List<GenericControlModel>  sensorlist = findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server, GenericSeviceType.sensor_Setup_Server});
        if(sensorlist.size()>0){
            result = true;
            return result;
        }
        return result;
    }


}
