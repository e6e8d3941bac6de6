package com.cynorix.lsbu.biczone;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.fragment.app.Fragment;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.ExternalSensor;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.service.model.PublicationType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class SensorSettingFragment extends Fragment implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {

    private String TAG = this.getClass().getSimpleName();
    // MARK: - 1. Parameters
    private BaseActivity myActivity;
    private int unicastAddress = 0;
    private SensorSettingInfoModel sensorInfo;
    private BaseDeviceModel selectDeviceModel;
    private NodeInfo selectNodeInfo;
    private PublicationDao publicationDao;
    private ExternalSensorNodeAdapter externalSensorNodeAdapter;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. It is
     * handed to every command call.
     */
    private Handler mHandler = new Handler();


    //External Sensor setting
    private List<ExternalSensor> externalSensors = new ArrayList<>();
    /**
     * Index into externalSensors of the sensor being set or removed. It is written only by the set
     * and remove actions, and every callback in the chain reads it.
     */
    private int currentExternalSensorIndex;
    /**
     * Default cadence saved into the "004D" publication record.
     */
    private int cadence = 1;
    private boolean isErrorMsgShow = false;

    private void setCutOffDelay(short fastCadence){
        // For pir_Lux the cut-off is always 5 seconds and fastCadence is ignored.
        if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx())){
            sensorInfo.setCutOff_sec(5);
            sensorInfo.setCutOff_hour(0);
            sensorInfo.setCutOff_min(0);
        }else {
            // The short is split into its low and high byte and rebuilt as an unsigned 16-bit
            // value, so a negative short still reads as a large positive count of seconds. For
            // example, 3600 gives 60 minutes, which is 1 h 0 min, and -1 reads as 65535, which is
            // 1092 minutes, or 18 h 12 min.
            int unsignedInt = MeshParserUtils.unsignedBytesToInt((byte) (fastCadence & 0xff), (byte) ((fastCadence & 0xff00) >> 8));
            // Whole minutes only, so leftover seconds are dropped. For example, 90 s becomes 0 h 1
            // min.
            int minute = unsignedInt / 60;
            GlobalClass.myLoge(TAG, "minute:" + minute);
            int cutoff_hour = minute / 60;
            int cutoff_min = minute % 60;
            GlobalClass.myLoge(TAG, "cutoff_hour:" + cutoff_hour);
            GlobalClass.myLoge(TAG, "cutoff_min:" + cutoff_min);
            sensorInfo.setCutOff_hour(cutoff_hour);
            sensorInfo.setCutOff_min(cutoff_min);
            sensorInfo.setCutOff_sec(0);
        }
    }

    //MARK: - 7.9 External Presence Sensor
    private void showExternalSensorError(){
        // Hides the progress view first, so every failure path ends the waiting state even when no
        // dialog is shown.
        myActivity.showWaiting(false);
        // Stops dialogs from stacking when several steps fail. The flag is cleared only when OK is
        // pressed, so until then later failures only hide the waiting view.
        if (!isErrorMsgShow) {
            isErrorMsgShow = true;
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_inproperty),
                    myActivity.getString(R.string.ok), (dialog, which) -> isErrorMsgShow = false);
        }
    }
    @Override
    public void onSetExternalSensorCadence(int index){
        // Commands can go out only while connected to a proxy. Otherwise a tip is shown and
        // nothing is sent.
        if (GlobalClass.isConnectedMeshToProxy) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(myActivity);
            View view = LayoutInflater.from(myActivity).inflate(R.layout.external_sensor_cadence_bottom_sheet, null);
            Button cancelButton = view.findViewById(R.id.button_cancel);
            Button setButton = view.findViewById(R.id.btn_set_cadence);
            Button removeButton = view.findViewById(R.id.btn_remove_cadence);
            bottomSheetDialog.setContentView(view);

            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);

            setButton.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                setExternalSensorCadence(index);
            });

            // FUNCTION: remove control publication
            removeButton.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                removeExternalSensorCadence(index);
            });
            cancelButton.setOnClickListener(v->{
                bottomSheetDialog.dismiss();
            });

            // Only the three buttons can close the sheet. Outside taps and back do not.
            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.getBehavior().setPeekHeight(1000);
            bottomSheetDialog.show();
        }else{
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.alert_tip_title),myActivity.getString(R.string.not_node_connect_alert));
        }
    }
    @Override
    public void onGetPublish(int index){
        if (GlobalClass.isConnectedMeshToProxy) {
            if(GlobalClass.nowLsbuWebServer != null){
                // Reads currentExternalSensorIndex, not the index argument, so it acts on the
                // sensor from the last set or remove action.
                ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
                NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
                if(sensorNode != null){
                    GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                    if(sensorSettingServer != null) {
                        int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getExternalPresenceSensorPublication(lsbuSettingStatusMessage -> ExternalSensorGetPublicationMsg(lsbuSettingStatusMessage), sensorNode, sensorSettingServer_elementId);
                    }
                }
            }
        }else{
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.alert_tip_title),myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void ExternalSensorGetPublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        // Only logs the result; nothing in the view changes.
        if(lsbuSettingStatusMessage.isStatus()){
            GlobalClass.myLoge(TAG,"OK");
        }else{
            GlobalClass.myLoge(TAG,"Fail");
        }
    }

    /**
     * Starts the set chain: check for a sensor model, read the descriptors, set the cadence, set
     * the publication, then save it. Every later step finds the sensor through
     * currentExternalSensorIndex, so this must be stored first.
     */
    private void setExternalSensorCadence(int index){
        currentExternalSensorIndex = index;
        myActivity.showProgressMsg(myActivity.getString(R.string.common_getting_presence_sensor));
        boolean isHave = isHavePresenceSensor();
        if (isHave) {
            if (!getPresenceSensor()) {
                showExternalSensorError();
            }
        }else{
            // no sensor model
            showExternalSensorError();
        }
    }
    private boolean isHavePresenceSensor(){
        // Bounds check, because the index comes from the adapter and the list can change. An
        // out-of-range index counts as having no sensor.
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                return sensorNode.isHaveSensorModel();
            }
        }
        return false;
    }

    private boolean getPresenceSensor(){
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                if(sensorSettingServer != null) {
                    int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                    if(GlobalClass.nowLsbuWebServer != null){
                        // Property ID 77 is 0x4D, the same property stored as "004D" in the
                        // publication records. The reply comes back in GetSensorTypeMsg, and true
                        // here only means the request was sent.
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendGetSensorType(lsbuSettingStatusMessage -> GetSensorTypeMsg(lsbuSettingStatusMessage), sensorNode, sensorSettingServer_elementId,77);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    private void GetSensorTypeMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        if(lsbuSettingStatusMessage.isStatus()){
            SensorDescriptorStatus sensorDescriptorStatus = lsbuSettingStatusMessage.getSensorDescriptorStatus();
            if(sensorDescriptorStatus.getPropertyIDs().length > 0 ){
                boolean isCadenceSupport = false;
                for(int i=0;i<sensorDescriptorStatus.getPropertyIDs().length;i++){
                    int propertyID = sensorDescriptorStatus.getPropertyIDs()[i];
                    // check cadence only
                    if(propertyID==77) {
                        isCadenceSupport = true;
                        myActivity.showProgressMsg(myActivity.getString(R.string.common_cadence_setting));
                        setExternalPresenceSensorCadence();
                        break;
                    }
                }
                if(!isCadenceSupport){
                    showExternalSensorError();
                }
            }else{
                // no property IDs
                showExternalSensorError();
            }

        }else{
            showExternalSensorError();
        }
    }

    private void showExternalSensorSettingFail(){
        myActivity.showWaiting(false);
        if (!isErrorMsgShow) {
            isErrorMsgShow = true;
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_setting_fail),
                    myActivity.getString(R.string.ok), (dialog, which) -> isErrorMsgShow = false);
        }
    }

    private void setExternalPresenceSensorCadence(){
        GlobalClass.myLoge(TAG,"setExternalPresenceSensorCadence");
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                // Cadence is written to the Sensor Setup Server element. The descriptor get and
                // the publication calls use the Sensor Server element instead.
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Setup_Server);
                if(sensorSettingServer != null) {
                    int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                    if(GlobalClass.nowLsbuWebServer != null){
                        // Each value is cast to one byte, so only its low 8 bits are sent. For
                        // example, 300 becomes 44.
                        byte[] deltaDown = {(byte) externalSensor.getDeltaDown()};
                        byte[] deltaUp = {(byte) externalSensor.getDeltaUp()};

                        byte[] cadenceLow = {(byte) externalSensor.getCadenceLow()};
                        byte[] cadenceHigh = {(byte) externalSensor.getCadenceHigh()};


                        // Step three of the set chain. The reply goes to SensorCadenceSetMsg,
                        // which then sets the publication, and its reply in turn updates the
                        // database.
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorCadenceSet(lsbuSettingStatusMessage -> SensorCadenceSetMsg(lsbuSettingStatusMessage),
                                sensorNode,
                                sensorSettingServer_elementId,
                                77,
                                externalSensor.getCadence(),
                                externalSensor.getTriggerType(),
                                deltaDown,
                                deltaUp,
                                externalSensor.getMinInterval(),
                                cadenceLow,
                                cadenceHigh);
                    }else{
                        showExternalSensorSettingFail();
                    }

                }else{
                    showExternalSensorSettingFail();
                }
            }else{
                showExternalSensorSettingFail();
            }

        }else{
            showExternalSensorSettingFail();
        }
    }

    private void SensorCadenceSetMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        if(lsbuSettingStatusMessage.isStatus()){
            myActivity.showProgressMsg(myActivity.getString(R.string.common_publication_setting));
            if(!setExternalSensorPublication()){
                showExternalSensorSettingFail();
            }
        }else{
            showExternalSensorSettingFail();
        }
    }

    private boolean setExternalSensorPublication(){
        // The publication targets selectNodeInfo, so without it nothing is sent and the caller
        // shows the failure dialog.
        if(selectNodeInfo == null){
            return false;
        }
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                if(sensorSettingServer == null){
                    return false;
                }
                int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                if(GlobalClass.nowLsbuWebServer != null){
                    // Returns the command manager's own result. When it is false,
                    // SensorCadenceSetMsg shows the setting-fail dialog.
                    return GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setExternalPresenceSensorPublication(lsbuSettingStatusMessage -> ExternalSensorAddPublicationMsg(lsbuSettingStatusMessage), sensorNode,selectNodeInfo, sensorSettingServer_elementId);
                }

            }
        }
        return false;
    }

    private void ExternalSensorAddPublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        // Success closes the waiting view, confirms to the user, then records the publication
        // locally.
        if(lsbuSettingStatusMessage.isStatus()){
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.all_alert_set_success_title));
            // set current publish information
            setPublishInformation();
        }else{
            // set msg fail
            showExternalSensorSettingFail();
        }
    }

    private void removeExternalSensorCadence(int index){
        currentExternalSensorIndex = index;
        myActivity.showProgressMsg(myActivity.getString(R.string.common_remove_cadence_setting));
        // If no remove request was sent, the waiting view is only hidden and no message is shown.
        if(!removeExternalSensorPublication()){
            myActivity.showWaiting(false);
        }
    }

    private boolean removeExternalSensorPublication(){
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                if(sensorSettingServer == null){
                    return false;
                }
                int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                if(GlobalClass.nowLsbuWebServer != null){
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).removeExternalPresenceSensorPublication(lsbuSettingStatusMessage -> ExternalSensorRemovePublicationMsg(lsbuSettingStatusMessage), sensorNode, sensorSettingServer_elementId);
                    return true;
                }

            }
        }
        return false;
    }

    private void ExternalSensorRemovePublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        // Local records are cleaned only after the node confirms the removal.
        if(lsbuSettingStatusMessage.isStatus()){
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.all_alert_remove_success_title));
            // clean current publish information
            cleanPublishInformation();
        }else{
            // set msg fail
            showExternalSensorSettingFail();
        }
    }

    private void setPublishInformation(){
        GlobalClass.myLoge(TAG,"setPublishInformation");
        if (selectDeviceModel != null){
            if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
                ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
                PublicationType publicationType=PublicationType.master;

                // Values are copied into locals before the background task. The task then uses the
                // cadence and addresses as they were at dispatch time.
                int unicastAddress = selectDeviceModel.getUnicastAddress();
                int destinationAddress = externalSensor.getUnicastAddress();
                int cadence_value = cadence;
                DispatchQueue.global().async(() -> {
                    List<PublicationModel> findAllPublications = publicationDao.find(destinationAddress);
                    boolean isFindSensorPublish = false;
                    // Every stored publication of this sensor is switched to master with this
                    // device as subscriber. Only the "004D" row also takes the cadence.
                    for(int i=0;i<findAllPublications.size();i++){
                        PublicationModel removeItem = findAllPublications.get(i);
                        removeItem.setType(publicationType);
                        removeItem.setSubscriborAddress(unicastAddress);
                        if(removeItem.getPropertyHex().equalsIgnoreCase("004D")){
                            removeItem.setCadence(cadence_value);
                            isFindSensorPublish = true;
                        }
                        publicationDao.update(removeItem);
                    }
                    // If there is no "004D" row yet, one is added, so the sensor always ends up
                    // with exactly this record after a set.
                    if(!isFindSensorPublish) {
                        PublicationModel publicationModel = new PublicationModel();
                        publicationModel.setId(0);
                        publicationModel.setUnicastAddress(destinationAddress);
                        publicationModel.setSubscriborAddress(unicastAddress);
                        publicationModel.setType(publicationType);
                        publicationModel.setCadence(cadence_value);
                        publicationModel.setPropertyHex("004D");
                        // save to database
                        publicationDao.insert(publicationModel);
                    }
                    DispatchQueue.main().async(() -> {
                        // Runs on the main thread because it changes the list shown by the
                        // adapter. It reads currentExternalSensorIndex when it runs, not when the
                        // task was queued.
                        externalSensors.get(currentExternalSensorIndex).setInSelected(true);
                        externalSensorNodeAdapter.replaceData(externalSensors);
                        return null;
                    });
                    return null;
                });
            }
        }
    }

    private void cleanPublishInformation(){
        GlobalClass.myLoge(TAG,"cleanPublishInformation");
        if (selectDeviceModel != null){
            if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
                ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
                int destinationAddress = externalSensor.getUnicastAddress();
                DispatchQueue.global().async(() -> {
                    List<PublicationModel> findAllPublications = publicationDao.find(destinationAddress);
                    if((findAllPublications.size() > 0)){
                            for (int i=0;i<findAllPublications.size();i++){
                                PublicationModel removeItem = findAllPublications.get(i);
                                removeItem.setType(PublicationType.master);
                                // Removing deletes the "004D" row. Other rows for the sensor are
                                // kept, but become master with subscriber address 0.
                                if(removeItem.getPropertyHex().equalsIgnoreCase("004D")){
                                    publicationDao.delete(removeItem);
                                }else{
                                    removeItem.setSubscriborAddress(0);
                                    publicationDao.update(removeItem);
                                }
                            }
                    }
                    DispatchQueue.main().async(() -> {
                        externalSensors.get(currentExternalSensorIndex).setInSelected(false);
                        externalSensorNodeAdapter.replaceData(externalSensors);
                        return null;
                    });
                    return null;
                });
            }
        }
    }

}
