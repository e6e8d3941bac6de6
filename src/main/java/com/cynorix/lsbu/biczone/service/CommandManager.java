/*
 * Sends Bluetooth Mesh commands for the app. It builds and queues simple light commands (on/off,
 * flash, level, time) itself. It hands multi-step jobs such as provisioning, groups, publication,
 * subscription, scenes, schedules, sensors, switches and node configuration to per-task operation
 * objects that it creates. Replies reach it from LsbuWebServer through the listener that setType
 * registers, and updateMeshMessage passes each one on to whichever operation objects the fields
 * currently hold. Most operations are rebuilt on every call and replace the previous instance; the
 * scanner, beacon provisioning, restore and device-status helpers are created lazily and reused.
 * Operations take the static mHandler when they are built, so setHandler has to run before them,
 * and setType has to run before any reply is routed.
 */
package com.cynorix.lsbu.biczone.service;

import android.content.Context;
import android.os.Handler;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.TimerDetailModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.EzProvisioningData;
import com.cynorix.lsbu.biczone.service.model.LightLCProperties;
import com.cynorix.lsbu.biczone.service.model.ModelPublicationData;
import com.cynorix.lsbu.biczone.service.model.RestoreCategory;
import com.cynorix.lsbu.biczone.service.model.SceneContentData;
import com.cynorix.lsbu.biczone.service.model.SceneToggleData;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.thirdparty.ThirdPartyGroupListener;
import com.cynorix.lsbu.biczone.thirdparty.ThirdPartyGroupOperation;
import com.cynorix.lsbu.biczone.thirdparty.mcwong.TruBluSwitchSettingListener;
import com.cynorix.lsbu.biczone.thirdparty.mcwong.TruBluSwitchSettingModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.meshprovisioner.Features;
import no.nordicsemi.android.meshprovisioner.transport.DebugAnySetConfig;
import no.nordicsemi.android.meshprovisioner.transport.DebugAnySetGeneric;
import no.nordicsemi.android.meshprovisioner.transport.GenericLevelSetUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.GenericOnOffFlashUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.GenericOnOffSetUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigAddAddressToFilter;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigRemoveAddressFromFilter;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigSetFilterType;
import no.nordicsemi.android.meshprovisioner.transport.TimeSet;
import no.nordicsemi.android.meshprovisioner.utils.AddressArray;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.ProxyFilterType;

public class CommandManager {
    /**
     * Log tag that starts as the simple class name. setType appends a suffix, giving for example
     * "CommandManager--View", and passes the same string to LsbuWebServer as the registration tag.
     * Calling setType a second time appends a second suffix.
     */
    private String TAG = getClass().getSimpleName();;
    /**
     * The context, view model, web server and DAOs are stored only to be handed to the objects
     * built below. deviceInfoDao goes to provisioning, restore, UUID reading and the group
     * subscription service. The group DAOs go to restore and that service, and the two scene DAOs
     * go only to restore.
     */
    private Context mContext;
    private MeshServiceViewModel mViewModel;
    private LsbuWebServer mLsbuWebServer;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private SceneMainDao sceneMainDao;
    private SceneScheduleDao sceneScheduleDao;

    /**
     * Static, so every CommandManager instance shares one handler and the last setHandler call
     * from any instance wins. Each operation object keeps the value that was current when it was
     * constructed. realSetTime posts to this handler directly, so it must be set before those
     * calls.
     */
    private static Handler mHandler = null;
    private static Handler mHandler2 = null;
    /**
     * Each operation field holds only the most recently created instance of its kind. Because
     * updateMeshMessage routes replies through these fields, replacing a field means the earlier
     * instance of that kind no longer receives messages from this manager.
     */
    private GroupOperation groupOperation;
    private PublicationOperation publicationOperation;
    private SubscriptionOperation subscriptionOperation;
    private SwitchOperation switchOperation;
    private SceneOperation sceneOperation;
    private ScheduleOperation scheduleOperation;
    private EzUnprovisionNodeScanner ezUnprovisionNodeScanner;
    private BeaconConfigOperation beaconConfigOperation;
    private RestoreManager restoreManager;
    private DeviceStatus deviceStatus;
    private ReadDeviceUuid readDeviceUuid;
    private DeviceOperation deviceOperation;
    private ConfigOperation configOperation;
    private LsbuSettingOperation lsbuSettingOperation;
    private HeartBeatMonitorService heartBeatMonitorService;
    private GroupSubscriptionService groupSubscriptionService;       //小群(Subscription)檢查、刪除服務
    /**
     * Shared instance bound to this manager and the view model in the constructor, so the wrappers
     * below use it without a null check.
     */
    private CheckProvisionerAddress checkProvisionerAddress;
    private LightLcOperation lightLcOperation;
    private EzGroupOperation ezGroupOperation;
    private ThirdPartyGroupOperation thirdPartyGroupOperation;
    private TruBluSwitchSettingModel truBluSwitchSettingModel;
    private OutputCurve outputCurve;
    private SensorOperation sensorOperation;

    /**
     * Stores the collaborators, then binds the two shared services, group subscription
     * check/delete and provisioner address check, to this instance straight away. Every other
     * helper is created on demand by the method that needs it.
     */
    public CommandManager(Context context, MeshServiceViewModel viewModel, LsbuWebServer lsbuWebServer, DeviceInfoDao deviceInfoDao, GroupInfoDao groupInfoDao, GroupChildNodeDao groupChildNodeDao, SceneMainDao sceneMainDao, SceneScheduleDao sceneScheduleDao){
        mContext = context;
        mViewModel = viewModel;
        mLsbuWebServer = lsbuWebServer;
        this.deviceInfoDao = deviceInfoDao;
        this.groupInfoDao = groupInfoDao;
        this.groupChildNodeDao = groupChildNodeDao;
        this.sceneMainDao = sceneMainDao;
        this.sceneScheduleDao = sceneScheduleDao;

        //初始化(小群)檢查、刪除服務
        groupSubscriptionService = GroupSubscriptionService.shared(this);
        // The group subscription service gets the view model and three DAOs before any caller can
        // reach it through groupSubscriptionReStart or setGroupSubscriptionListener.
        groupSubscriptionService.setViewModel(mViewModel);
        groupSubscriptionService.setDbInfo(deviceInfoDao, groupInfoDao, groupChildNodeDao);
        checkProvisionerAddress = CheckProvisionerAddress.shared( this );
        checkProvisionerAddress.setViewModel( viewModel );
    }

    /**
     * Picks which of LsbuWebServer's two callback slots this manager fills; the title is the
     * suffix added to TAG.
     */
    public enum CmType {
        view("View"),
        webapi("Webapi");

        private String title;
        CmType(String st){
            this.title = st;
        }
        public String getTitle(){ return title; }
    }

    /**
     * Registers this manager for incoming mesh messages. A view-type manager takes the view slot
     * and a webapi-type manager takes the web-API slot, so one of each can receive replies side by
     * side. Both anonymous listeners only forward to updateMeshMessage, and until this method runs
     * no operation object gets any reply. TAG is extended first, so the tag handed to the server
     * already carries the suffix.
     */
    public void setType( CmType typeVaue ){
        TAG += "--"+ typeVaue.getTitle()  ;
        if( typeVaue == CmType.view ){
            mLsbuWebServer.setViewCallBackListener( new LsbuWebServer.DataCallBackListener() {
                @Override
                public void updateData(MeshMessage meshMessage) {
                    updateMeshMessage( meshMessage );
                }
            }  , TAG );
        }else if( typeVaue == CmType.webapi ){
            mLsbuWebServer.setWebApiCallBackListener( new LsbuWebServer.DataCallBackListener() {
                @Override
                public void updateData(MeshMessage meshMessage) {
                    updateMeshMessage( meshMessage );
                }
            }  , TAG );
        }
    }

    /**
     * Must run before any method that builds an operation object; see mHandler. setHandler2 fills
     * the second static handler in the same way.
     */
    public void setHandler(Handler handler){
        mHandler = handler;
    }
    public void setHandler2(Handler handler){
        mHandler2 = handler;
    }

    //尋找本地端是否有對照的節點資料
    public NodeInfo findNodeInfo(int uaddr ){
       // Pure delegation: the lookup and whatever it returns for an unknown unicast address are
       // entirely up to LsbuWebServer.
       return  mLsbuWebServer.findNodeInfo( uaddr );
    }

    /**
     * Passes every incoming mesh message to each operation object currently held, in the fixed
     * order below, and each object decides whether the message concerns it. Fields still null
     * because that kind was never used are skipped. The scanner, beacon, restore, heartbeat and
     * provisioner-address helpers are not in this list, so none of them is fed through this path.
     */
    private void updateMeshMessage(MeshMessage meshMessage) {
        GlobalClass.myLoge( TAG, "CommandManager.updateMeshMessage:" + meshMessage );
        if( groupOperation != null )
            groupOperation.callBack_updateMeshMessage( meshMessage );
        if( switchOperation != null )
            switchOperation.callBack_updateMeshMessage( meshMessage );
        if( deviceStatus != null )
            deviceStatus.callBack_updateMeshMessage( meshMessage );
        if( subscriptionOperation != null )
            subscriptionOperation.callBack_updateMeshMessage( meshMessage );
        if( publicationOperation != null )
            publicationOperation.callBack_updateMeshMessage( meshMessage );
        if( sceneOperation != null )
            sceneOperation.callBack_updateMeshMessage( meshMessage );
        if( scheduleOperation != null )
            scheduleOperation.callBack_updateMeshMessage( meshMessage );
        if( readDeviceUuid != null )
            readDeviceUuid.callBack_updateMeshMessage( meshMessage );
        if( outputCurve != null )
            outputCurve.callBack_updateMeshMessage( meshMessage );
        if( sensorOperation != null )
            sensorOperation.callBack_updateMeshMessage( meshMessage );
        if( deviceOperation != null )
            deviceOperation.callBack_updateMeshMessage( meshMessage );
        if( configOperation != null )
            configOperation.callBack_updateMeshMessage( meshMessage );
        if( lsbuSettingOperation != null )
            lsbuSettingOperation.callBack_updateMeshMessage( meshMessage );
        if( lightLcOperation != null )
            lightLcOperation.callBack_updateMeshMessage( meshMessage );
        if( groupSubscriptionService != null )  //(小群)檢查、刪除服務
            groupSubscriptionService.callBack_updateMeshMessage( meshMessage );
        if( ezGroupOperation != null )      //EZ加入或刪除群組
            ezGroupOperation.callBack_updateMeshMessage( meshMessage );
        if( thirdPartyGroupOperation != null )      //第三方裝置加入或刪除群組
            thirdPartyGroupOperation.callBack_updateMeshMessage( meshMessage );
        if( truBluSwitchSettingModel != null )      //第三方同步設定
            truBluSwitchSettingModel.callBack_updateMeshMessage( meshMessage );
    }

    /**
     * Sends an arbitrary opcode with raw parameter bytes to one address, once and immediately
     * rather than through commandQueue. With isUseAppKey the generic form carries the key of the
     * network's app key at index 0; otherwise the config form is built without an app key. There
     * is no try/catch, so a missing network or app key throws to the caller.
     */
    public void sendDebugAnySet( final int unicastAddress, final int opcode, final byte[] paramBytes, final boolean isUseAppKey ){
        DebugAnySetGeneric debugAnySetGeneric;
        DebugAnySetConfig debugAnySetConfig;
        if( isUseAppKey ) {
            byte[] addrKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
            debugAnySetGeneric = new DebugAnySetGeneric( opcode, paramBytes, addrKey );
            mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, debugAnySetGeneric);
        }else{
            debugAnySetConfig = new DebugAnySetConfig( opcode, paramBytes);
            mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, debugAnySetConfig);
        }
    }

    //設定開關
    public void setDeviceOnOff(final NodeInfo nodeInfo, final boolean nowState, boolean transition) {
        GenericControlModel genericControlModel;

        // Only the element with the first on/off server type is targeted. A node without that
        // model is ignored silently, with no log, error or callback.
        genericControlModel = nodeInfo.findModelByModelType(GenericSeviceType.onOff_Server0);
        if (genericControlModel != null) {
            int transitionTime = 0;
            int transitionStep = 0;
            // The fade length scales with the node's stored dimming value on 0–255 and is
            // truncated to whole steps. For example, dimming 255 gives 12 steps, 128 gives
            // 12*128/255 = 6.02 → 6, and anything below 22 gives 0 steps, an immediate switch.
            // Without transition, both the step count and the resolution stay 0.
            if( transition ) {
                transitionTime = (int)(12f * (float)nodeInfo.getDeviceData().getDimmingValue() / 255f);
                transitionStep = STEP_RESOLUTION.BY_100_MILLISECONDS.getValue();
            }
            // Sends to the model's element address rather than the node's primary unicast, so a
            // multi-element device switches the matching channel. The key comes from this model's
            // first bound app key, not from the network's key list.
            sendGenericOnOffSetUnack(genericControlModel.getMeshModel(), genericControlModel.getElement().getElementAddress(), nowState, transitionTime, transitionStep );
        }

    }
    /**
     * Same as setDeviceOnOff, including the dimming-based fade, but for the onOff_Server1 model
     * type.
     */
    public void setDeviceOnOff1(final NodeInfo nodeInfo, final boolean nowState, boolean transition) {
        GenericControlModel genericControlModel;

        genericControlModel = nodeInfo.findModelByModelType(GenericSeviceType.onOff_Server1);
        if (genericControlModel != null) {
            int transitionTime = 0;
            int transitionStep = 0;
            if( transition ) {
                transitionTime = (int)(12f * (float)nodeInfo.getDeviceData().getDimmingValue() / 255f);
                transitionStep = STEP_RESOLUTION.BY_100_MILLISECONDS.getValue();
            }
            sendGenericOnOffSetUnack(genericControlModel.getMeshModel(), genericControlModel.getElement().getElementAddress(), nowState, transitionTime, transitionStep );
        }

    }
    /**
     * Same again for the onOff_Server2 model type; a node lacking it is skipped without notice.
     */
    public void setDeviceOnOff2(final NodeInfo nodeInfo, final boolean nowState, boolean transition) {
        GenericControlModel genericControlModel;

        genericControlModel = nodeInfo.findModelByModelType(GenericSeviceType.onOff_Server2);
        if (genericControlModel != null) {
            int transitionTime = 0;
            int transitionStep = 0;
            if( transition ) {
                transitionTime = (int)(12f * (float)nodeInfo.getDeviceData().getDimmingValue() / 255f);
                transitionStep = STEP_RESOLUTION.BY_100_MILLISECONDS.getValue();
            }
            sendGenericOnOffSetUnack(genericControlModel.getMeshModel(), genericControlModel.getElement().getElementAddress(), nowState, transitionTime, transitionStep );
        }

    }
    /**
     * The caller's transitionTime becomes the flash message's on-time and offset becomes its
     * off-time. The flash goes to the node unicast with the network's app key at index 0 rather
     * than a model-bound key.
     */
    public void setDeviceOnOffFlash(int nodeUnicast, final int blinks, final int transitionTime, final int offset) {
        sendGenericOnOffFlashUnack( nodeUnicast, blinks, transitionTime, offset );
    }

    //設定亮度
    public void setDeviceDimmingValue(final NodeInfo nodeInfo, final int currentValue) {
        GenericControlModel genericControlModel;

        // currentValue is on the 0–255 scale; sendGenericLevelSetUnack converts it to a signed
        // level and raises brightness 0 by one step.
        genericControlModel = nodeInfo.findModelByModelType(GenericSeviceType.brightness_Server);
        if (genericControlModel != null) {
            sendGenericLevelSetUnack( genericControlModel.getMeshModel(), genericControlModel.getElement().getElementAddress(), currentValue, true );
        }
    }
    public void setDeviceDimmingValue1(final NodeInfo nodeInfo, final int currentValue) {
        GenericControlModel genericControlModel;

        // Same as setDeviceDimmingValue but for the brightness_Server1 model type; nothing is sent
        // if the node lacks it.
        genericControlModel = nodeInfo.findModelByModelType(GenericSeviceType.brightness_Server1);
        if (genericControlModel != null) {
            sendGenericLevelSetUnack( genericControlModel.getMeshModel(), genericControlModel.getElement().getElementAddress(), currentValue, true );
        }
    }

    //設定色溫
    public void setDeviceColorValue(final NodeInfo nodeInfo) {
        GenericControlModel genericControlModel;
        // The colour value is not a parameter; it is read from the node's device data, so callers
        // update it there before calling.
        genericControlModel = nodeInfo.findModelByModelType( GenericSeviceType.colorTemp_Server);
        if (genericControlModel != null) {
            // Uses the same 0–255 to level conversion as brightness but with isBrightness false,
            // so a stored colour of 0 is sent as -32768 without the brightness adjustment.
            sendGenericLevelSetUnack( genericControlModel.getMeshModel(), genericControlModel.getElement().getElementAddress(), nodeInfo.getDeviceData().getColorValue(), false );
        }

    }

    //群組設定開關
    public boolean setGroupOnOff(final GroupsModel tempGroup ) {
        GlobalClass.myLoge( TAG, "setGroupOnOff" );
        // The state sent is the one the group model already holds, so callers set the switch state
        // on the model first.
        final boolean nowState = tempGroup.isSwitchState();

        GlobalClass.myLoge( TAG, "setGroupOnOff nowState:" + nowState);
        GlobalClass.myLoge( TAG, "setGroupOnOff group.getOnOffAddress():" + tempGroup.getOnOffAddress());
        // Uses the group's on/off address and the network's app key at index 0. The method returns
        // true whatever happens, because sending is only queued and never confirmed.
        sendGenericOnOffSetUnack( tempGroup.getOnOffAddress(), nowState);
        return true;
    }

    //群組設定亮度
    public boolean setGroupDimmingValue(final GroupsModel tempGroup ) {
        GlobalClass.myLoge( TAG, "setGroupDimmingValue" );
        // Group brightness goes to the group's light address and group colour (below) to its
        // colour address. Both use the 0–255 scale, and both methods always return true.
        sendGenericLevelSetUnack( tempGroup.getLightAddress(), tempGroup.getDimmingValue(), true );

        return true;
    }

    //群組設定色溫
    public boolean setGroupColorValue(final GroupsModel tempGroup ) {
        GlobalClass.myLoge( TAG, "setGroupColorValue" );
        // With isBrightness false, a group colour value of 0 is sent as the minimum level -32768.
        sendGenericLevelSetUnack( tempGroup.getColorAddress(), tempGroup.getColorValue(), false );
        return true;
    }

    //群組設定開關狀態
    public void configGroupOnOffStatus(int groupAddress, boolean value ) {
        GlobalClass.myLoge( TAG, "configGroupOnOffStatus" );
        // Like setGroupOnOff, but the destination and state are given directly instead of read
        // from a GroupsModel.
        sendGenericOnOffSetUnack( groupAddress, value);
    }

    //群組設定即時亮度/色溫
    public void configGroupLevelStaus(int groupAddress, int value, boolean isBrightness ) {
        GlobalClass.myLoge( TAG, "configGroupLevelStaus" );
        // value is on the 0–255 scale and is converted. Contrast configLevelStaus, which sends its
        // value without scaling.
        sendGenericLevelSetUnack( groupAddress, value, isBrightness );
    }
    //設定即時亮度/色溫
    public void configLevelStaus(int address, int value, boolean isBrightness ) {
        GlobalClass.myLoge( TAG, "configLevelStaus" );
        // value must already be a generic level in -32768..32767 and is passed through unscaled.
        // For example, configLevelStaus(a, 0, true) sets the middle level 0, whereas
        // configGroupLevelStaus(a, 0, true) sends -32767.
        sendGenericLevelSetUnack_OrgValue( address, value, isBrightness );
    }

    //送出設定開關
    private void sendGenericOnOffSetUnack(final MeshModel meshModel, final int unicastAddress, final boolean state, final int steps, final int resolution ){
        try {
            // Takes the model's first bound app key index. A model with no bound keys throws here,
            // the catch logs the message and nothing is queued.
            byte[] addrKey = meshModel.getBoundAppKey(meshModel.getBoundAppKeyIndexes().get(0)).getKey();
            // One message is built with a single random value drawn once, then reused for every
            // queued copy, so all the repeats carry identical content.
            final MeshMessage tempMeshMessage = new GenericOnOffSetUnacknowledged( addrKey,
                    state,
                    new Random().nextInt(),
                    steps,
                    resolution,
                    0);

            // The unacknowledged set is queued nine times on GlobalClass.commandQueue. No reply
            // confirms delivery, so repetition is the only redundancy. Each task just sends the
            // shared message to the same address.
            for( int i=0; i<9; i++ ) {
                GlobalClass.commandQueue.async( () -> {
                    mViewModel.getMeshManagerApi().sendMeshMessage( unicastAddress, tempMeshMessage);
                    return null;
                } );
            }
        }catch (Exception e){
            GlobalClass.myLoge( TAG, "sendGenericOnOffSetUnack e.getMessage():" + e.getMessage() );
        }
    }
    /**
     * Address-based variant used by the group paths. It takes the network's app key at index 0
     * instead of a model-bound key, and always sends a fixed 21 steps with resolution value 0,
     * whatever the dimming value.
     */
    private void sendGenericOnOffSetUnack(final int unicastAddress, final boolean state ){
        try {
            byte[] addrKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
            final MeshMessage tempMeshMessage = new GenericOnOffSetUnacknowledged(   addrKey,
                    state,
                    new Random().nextInt(),
                    21,
                    0,
                    0  );

            for( int i=0; i<9; i++ ) {
                GlobalClass.commandQueue.async( () -> {
                    mViewModel.getMeshManagerApi().sendMeshMessage( unicastAddress, tempMeshMessage);
                    return null;
                } );

            }
        }catch (Exception e){
            GlobalClass.myLoge( TAG, "sendGenericOnOffSetUnack e.getMessage():" + e.getMessage() );
        }
    }

    //送出設定閃爍開關
    private void sendGenericOnOffFlashUnack(final MeshModel meshModel, final int unicastAddress, final int blinks, final int onTime, final int offTime ){
        try {
            // Blink count, on-time and off-time pass straight into the message without range
            // checks; the key lookup fails the same way as in the on/off sender when the model has
            // no bound keys.
            byte[] addrKey = meshModel.getBoundAppKey(meshModel.getBoundAppKeyIndexes().get(0)).getKey();
            final MeshMessage tempMeshMessage = new GenericOnOffFlashUnacknowledged( addrKey,
                    blinks,
                    new Random().nextInt(),
                    onTime,
                    offTime  );

            // Queued nine times, like the on/off sets, with one shared random value across all
            // copies.
            for( int i=0; i<9; i++ ) {
                GlobalClass.commandQueue.async( () -> {
                    mViewModel.getMeshManagerApi().sendMeshMessage( unicastAddress, tempMeshMessage);
                    return null;
                } );
            }
        }catch (Exception e){
            GlobalClass.myLoge( TAG, "sendGenericOnOffSetUnack e.getMessage():" + e.getMessage() );
        }
    }
    /**
     * Address-based flash sender behind setDeviceOnOffFlash, using the network's app key at index
     * 0. Failures are only logged.
     */
    private void sendGenericOnOffFlashUnack(final int unicastAddress, final int blinks, final int onTime, final int offTime ){
        try {
            byte[] addrKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
            final MeshMessage tempMeshMessage = new GenericOnOffFlashUnacknowledged(   addrKey,
                    blinks,
                    new Random().nextInt(),
                    onTime,
                    offTime  );

            for( int i=0; i<9; i++ ) {
                GlobalClass.commandQueue.async( () -> {
                    mViewModel.getMeshManagerApi().sendMeshMessage( unicastAddress, tempMeshMessage);
                    return null;
                } );

            }
        }catch (Exception e){
            GlobalClass.myLoge( TAG, "sendGenericOnOffSetUnack e.getMessage():" + e.getMessage() );
        }
    }
    //送出設定即時亮度/色溫
    private void sendGenericLevelSetUnack(final MeshModel meshModel, final int unicastAddress, final int originalValue, boolean isBrightness ){
        try {
            byte[] addrKey = meshModel.getBoundAppKey(meshModel.getBoundAppKeyIndexes().get(0)).getKey();
            // Maps 0–255 linearly onto the signed level range, which works out to value*257 -
            // 32768: 0 → -32768, 128 → 128, 255 → 32767. Inputs outside 0–255 are not rejected and
            // produce levels beyond that range.
            int genericLevelValue =  Math.round((originalValue / 255.0f) * 65535.0f - 32768.0f);
            // Only brightness has its lowest level raised by one, so brightness 0 goes out as
            // -32767 while colour 0 stays at -32768.
            if(isBrightness && genericLevelValue == -32768){
                genericLevelValue = -32767;
            }
            // The level and a freshly drawn random value are the last two arguments after three
            // zeros, and this one object is reused for every repeat.
            final MeshMessage tempMeshMessage = new GenericLevelSetUnacknowledged( addrKey, 0, 0, 0, genericLevelValue, new Random().nextInt() );

            // Level sets are repeated five times, fewer than the nine used for on/off and flash.
            for( int i=0; i<5; i++ ) {
                GlobalClass.commandQueue.async( () -> {
                    mViewModel.getMeshManagerApi().sendMeshMessage( unicastAddress, tempMeshMessage);
                    return null;
                } );
            }
        }catch (Exception e){
            GlobalClass.myLoge( TAG, "sendGenericLevelSetUnack e.getMessage():" + e.getMessage() );
        }
    }
    /**
     * Address-based level sender for the group and configGroupLevelStaus paths. It uses the same
     * conversion and brightness adjustment as the model variant, with the network's app key at
     * index 0, and logs the computed level before queueing.
     */
    private void sendGenericLevelSetUnack(final int unicastAddress, final int originalValue, final boolean isBrightness ){
        try {
            byte[] addrKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
            int genericLevelValue =  Math.round((originalValue / 255.0f) * 65535.0f - 32768.0f);
            if(isBrightness && genericLevelValue == -32768){
                genericLevelValue = -32767;
            }
            GlobalClass.myLoge( TAG, "sendGenericLevelSetUnack-genericLevel:" + genericLevelValue );
            final MeshMessage tempMeshMessage = new GenericLevelSetUnacknowledged( addrKey, 0, 0, 0, genericLevelValue, new Random().nextInt() );

            for( int i=0; i<5; i++ ) {
                GlobalClass.commandQueue.async(() -> {
                    mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, tempMeshMessage);
                    return null;
                });
            }
        }catch (Exception e){
            GlobalClass.myLoge( TAG, "sendGenericLevelSetUnack e.getMessage():" + e.getMessage() );
        }
    }
    /**
     * For callers that already hold a generic level: no scaling, only the brightness change from
     * -32768 to -32767, then five queued copies keyed with the network's app key at index 0.
     */
    private void sendGenericLevelSetUnack_OrgValue(final int unicastAddress, final int originalValue, final boolean isBrightness ){
        try {
            byte[] addrKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
            int genericLevelValue =  originalValue;
            if(isBrightness && genericLevelValue == -32768){
                genericLevelValue = -32767;
            }
            GlobalClass.myLoge( TAG, "sendGenericLevelSetUnack-genericLevel:" + genericLevelValue );
            final MeshMessage tempMeshMessage = new GenericLevelSetUnacknowledged( addrKey, 0, 0, 0, genericLevelValue, new Random().nextInt() );

            for( int i=0; i<5; i++ ) {
                GlobalClass.commandQueue.async(() -> {
                    mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, tempMeshMessage);
                    return null;
                });
            }
        }catch (Exception e){
            GlobalClass.myLoge( TAG, "sendGenericLevelSetUnack e.getMessage():" + e.getMessage() );
        }
    }

    //EZ搜尋無配網裝置
    public void EzUnprovisionNodeStartScan( final LsbuMessageListener callback ) {
        // The scanner is created once and reused across starts until EzUnprovisionNodeStopScan
        // drops it, and it keeps the handler that was current when it was built. Only its listener
        // is replaced on each start.
        if (ezUnprovisionNodeScanner == null) {
            ezUnprovisionNodeScanner = new EzUnprovisionNodeScanner( mContext, mViewModel, mHandler );
        }
        ezUnprovisionNodeScanner.setListener( callback );
        ezUnprovisionNodeScanner.startScanning();
    }
    public void EzUnprovisionNodeStopScan() {
        if (ezUnprovisionNodeScanner != null) {
            // Clearing the field after stopping makes the next start build a fresh scanner with
            // the current context, view model and handler.
            ezUnprovisionNodeScanner.stopScan();
            ezUnprovisionNodeScanner = null;
        }
    }

    //EZ配網
    public void startBeaconProvision( final LsbuMessageListener callback, final String devcieName, final List<EzProvisioningData> groupAddressList ) {
        // One BeaconConfigOperation is created lazily and shared by provisioning, beacon DFU and
        // beacon on/off until stopBeaconProvision clears it. It receives this manager and the web
        // server as well as the view model.
        if (beaconConfigOperation == null) {
            beaconConfigOperation = new BeaconConfigOperation(mLsbuWebServer, this, mViewModel, mContext, mHandler );
        }
        beaconConfigOperation.setListener( callback );
        beaconConfigOperation.startBeaconProvision( deviceInfoDao, devcieName, groupAddressList );
    }
    public void stopBeaconProvision() {
        if (beaconConfigOperation != null) {
            beaconConfigOperation.stopBeaconProvision();
            beaconConfigOperation = null;
        }
        // Runs even when no provisioning was ever started, so the web server's provision-finish
        // step always happens on stop.
        mLsbuWebServer.doProvisionFinishAction();
    }
    public void startBeaconDfuDevice( final LsbuMessageListener callback, final int unicastAddress, final String uuid, boolean autoAdd ) {
        if (beaconConfigOperation == null) {
            beaconConfigOperation = new BeaconConfigOperation(mLsbuWebServer, this, mViewModel, mContext, mHandler );
        }
        beaconConfigOperation.setListener( callback );
        beaconConfigOperation.startBeaconDfuDevice( unicastAddress, uuid, autoAdd );
    }
    /**
     * This path sets no listener; it only ensures the shared beacon operation exists before
     * sending.
     */
    public void sendBeaconOnOff( final String uuid, final boolean status ) {
        if (beaconConfigOperation == null) {
            beaconConfigOperation = new BeaconConfigOperation(mLsbuWebServer, this, mViewModel, mContext, mHandler );
        }
        beaconConfigOperation.sendBeaconOnOff( uuid, status );
    }

    //重置/匯入
    public void restore( final RestoreManager.RestoreMsgListener mListener, final  RestoreCategory category, final int addressRule, final LightLCProperties lightLCProperties) {
        // One RestoreManager is reused for every restore. It gets this manager and all five DAOs,
        // and its listener is replaced before each run. category, addressRule and the LightLC
        // properties are forwarded as given.
        if( restoreManager == null ) {
            restoreManager = new RestoreManager(mContext, this, deviceInfoDao, groupInfoDao, groupChildNodeDao, sceneMainDao, sceneScheduleDao );
        }
        restoreManager.setRestoreMsgListener( mListener );
        restoreManager.restore(category, addressRule, lightLCProperties );
    }

    //心跳偵測服務
    public void heartBeatMsStart(){
        // Every heartbeat wrapper returns immediately when GlobalClass.isEnableHeartBeat is false.
        // Otherwise it fetches the shared service through shared(this) on each call rather than
        // relying on the cached field.
        if( !GlobalClass.isEnableHeartBeat) return;
        heartBeatMonitorService = HeartBeatMonitorService.shared( this );
        heartBeatMonitorService.start();
    }
    public void heartBeatMsStop(){
        if( !GlobalClass.isEnableHeartBeat) return;
        heartBeatMonitorService = HeartBeatMonitorService.shared( this );
        heartBeatMonitorService.stop();
    }
    public void heartBeatMsAddListener( HeartBeatMonitorService.HeartBeatListener mListener ){
        if( !GlobalClass.isEnableHeartBeat) return;
        heartBeatMonitorService = HeartBeatMonitorService.shared( this );
        heartBeatMonitorService.addListener( mListener );
    }

    public void heartBeatMsRemoveListener( HeartBeatMonitorService.HeartBeatListener mListener ){
        if( !GlobalClass.isEnableHeartBeat) return;
        heartBeatMonitorService = HeartBeatMonitorService.shared( this );
        heartBeatMonitorService.removeListener( mListener );
    }

    public void heartBeatMsNodeDiscovery(){
        if( !GlobalClass.isEnableHeartBeat) return;
        heartBeatMonitorService = HeartBeatMonitorService.shared( this );
        heartBeatMonitorService.nodeCompleteDiscovery();
    }
    public void heartBeatMsNodeDisconnected(){
        if( !GlobalClass.isEnableHeartBeat) return;
        heartBeatMonitorService = HeartBeatMonitorService.shared( this );
        heartBeatMonitorService.nodeDisconnected();
    }

    public void getHeartbeat(){
        if( !GlobalClass.isEnableHeartBeat) return;
        heartBeatMonitorService = HeartBeatMonitorService.shared( this );
        heartBeatMonitorService.getHeartbeat();
    }

    //小群(Subscription)檢查、刪除服務
    public void groupSubscriptionReStart( ){
        // groupSubscriptionService is assigned in the constructor, so restart and listener
        // registration need no null check; the tag identifies the listener to the service.
        groupSubscriptionService.restart();
    }
    public void setGroupSubscriptionListener( GroupSubscriptionService.GroupSubscriptionListener groupSubscriptionListener, String tag ){
        groupSubscriptionService.setGroupSubscriptionListener( groupSubscriptionListener, tag );
    }

    //檢查Provisioner Address
    public void checkProvisionerAddressStart( int method ){
        // method is forwarded unchanged. Manual and automatic checks both run on the shared
        // instance bound in the constructor.
        checkProvisionerAddress.startCheck( method );
    }
    public void checkProvisionerAddressAutoCheck(){
        checkProvisionerAddress.startAutoCheck();
    }
    public void checkProvisionerAddressAutoStop(){
        checkProvisionerAddress.stopAutoCheck();
    }
    public void setCheckProvisionerAddressListener( CheckProvisionerAddress.CheckProvisionerAddressListener checkProvisionerAddressListener ){
        checkProvisionerAddress.setCheckProvisionerAddressListener( checkProvisionerAddressListener );
    }

    //取得裝置狀態
    public void getDeviceStatus( final LsbuMessageListener callback, final NodeInfo node ) {

        // DeviceStatus is the one status reader kept across calls. The four getters here share it,
        // and each replaces its listener before asking for its own status type: general,
        // time/temperature, scene or schedule.
        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus( mViewModel, mHandler);
        }
        deviceStatus.setListener( callback );
        deviceStatus.getStatus( node, DeviceStatus.DeviceStatusType.general );
    }
    public void stopGetDeviceStatus(  ) {
        // Creates the reader if needed so the stop call always has a target, even when no status
        // request was made.
        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus( mViewModel, mHandler);
        }
        deviceStatus.stopGetStatus();
    }

    public void getDeviceTimeTemp( final LsbuMessageListener callback, final NodeInfo node ) {

        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus( mViewModel, mHandler);
        }
        deviceStatus.setListener( callback );
        deviceStatus.getStatus( node, DeviceStatus.DeviceStatusType.timeTemp );
    }

    public void getDeviceScenes( final LsbuMessageListener callback, final NodeInfo node ) {

        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus( mViewModel, mHandler);
        }
        deviceStatus.setListener( callback );
        deviceStatus.getStatus( node, DeviceStatus.DeviceStatusType.scene );
    }

    public void getDeviceSchedules( final LsbuMessageListener callback, final NodeInfo node ) {

        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus( mViewModel, mHandler);
        }
        deviceStatus.setListener( callback );
        deviceStatus.getStatus( node, DeviceStatus.DeviceStatusType.schedule );
    }

    //設定node為DFU
    public void setDfuDevice( final LsbuMessageListener callback, final int nodeUnicast, final String nodeMac  ) {
        // The primary network key is read and hex-encoded first. With no try/catch, a missing
        // network throws out of this method before anything is stored or sent.
        byte[] byteNetWorkKey = mViewModel.getMeshManagerApi().getMeshNetwork().getPrimaryNetworkKey().getKey();
        String strNetWorkKey  = MeshParserUtils.bytesToHex( byteNetWorkKey, false  );
        // Both preferences are written before the DFU command goes out: the node's MAC under
        // "dfuDeviceKey" and the hex network key under "NetworkKey".
        mLsbuWebServer.setPreferences( "dfuDeviceKey", nodeMac );
        mLsbuWebServer.setPreferences( "NetworkKey", strNetWorkKey );
        // A fresh DeviceOperation replaces any earlier one, so from now on only this request's
        // replies reach a DeviceOperation through updateMeshMessage.
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.setListener( callback );
        deviceOperation.setNodeDfu( nodeUnicast, nodeMac );
    }

    //node reset
    public void setNodeReset( final LsbuMessageListener callback, final int unicastAddress  ) {
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.setListener( callback );
        deviceOperation.setNodeReset( unicastAddress );
    }

    //node model bind/unbind app key
    public void setModelBindKey( final LsbuMessageListener callback, NodeInfo nodeInfo, GenericControlModel genericControlModel ) {
        // Bind and unbind each build their own DeviceOperation and act on the GenericControlModel
        // passed in for the given node.
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.setListener( callback );
        deviceOperation.setModelBindKey( nodeInfo, genericControlModel );
    }
    public void setModelUnBindKey( final LsbuMessageListener callback, NodeInfo nodeInfo, GenericControlModel genericControlModel ) {
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.setListener( callback );
        deviceOperation.setModelUnBindKey( nodeInfo, genericControlModel );
    }

    //設定白名單
    public void setProxyWhiteListFilter() {
        // Filter type value 0 is the white-list (accept) type of the Mesh Proxy configuration.
        // Destination 0 is used because proxy configuration messages are handled by the directly
        // connected proxy. No reply listener is set.
        ProxyConfigSetFilterType proxyConfigSetFilterType = new ProxyConfigSetFilterType( new ProxyFilterType( 0 ) ) ;
        mViewModel.getMeshManagerApi().sendMeshMessage( 0, proxyConfigSetFilterType );
    }

    //加入Proxy Filter Address
    public void addAddressToProxyFilter( final List<Integer> addressList ) {
        // Each address is split into its low byte (byte0) and high byte (byte1), and AddressArray
        // receives them low first. For example, 0xC001 gives 0x01 and 0xC0. Only the lower 16 bits
        // of each int survive.
        final ArrayList<AddressArray> addresses = new ArrayList<>();
        for (int i = 0; i < addressList.size(); i++) {
            int targetAddress = addressList.get(i);
            GlobalClass.myLoge( TAG, "address:" + targetAddress );
            byte address_byte0 = (byte)(targetAddress & 0xff);
            byte address_byte1 = (byte)((targetAddress >> 8) & 0xff);
            // A byte formatted with %04X prints as its unsigned value padded to four digits, so
            // 0xC0 is logged as 00C0.
            GlobalClass.myLoge( TAG, "address_byte0: " + String.format(Locale.US, "%04X", address_byte0));
            GlobalClass.myLoge( TAG, "address_byte1: " + String.format(Locale.US, "%04X", address_byte1));
            AddressArray arry = new AddressArray( address_byte0, address_byte1 );
            addresses.add( arry );
        }
        // All the addresses travel in one message. An empty list still sends a message with no
        // addresses.
        ProxyConfigAddAddressToFilter proxyConfigAddAddressToFilter = new ProxyConfigAddAddressToFilter( addresses);
        mViewModel.getMeshManagerApi().sendMeshMessage(0, proxyConfigAddAddressToFilter);
    }
    //移除Proxy Filter Address
    public void removeAddressToProxyFilter( final List<Integer> addressList ) {
        // Same low/high byte split and single-message send as addAddressToProxyFilter, but with
        // the remove message.
        final ArrayList<AddressArray> addresses = new ArrayList<>();
        for (int i = 0; i < addressList.size(); i++) {
            int targetAddress = addressList.get(i);
            byte address_byte0 = (byte)(targetAddress & 0xff);
            byte address_byte1 = (byte)((targetAddress >> 8) & 0xff);
            GlobalClass.myLoge( TAG, "address_byte0: " + String.format(Locale.US, "%04X", address_byte0));
            GlobalClass.myLoge( TAG, "address_byte1: " + String.format(Locale.US, "%04X", address_byte1));
            AddressArray arry = new AddressArray( address_byte0, address_byte1 );
            addresses.add( arry );
        }
        ProxyConfigRemoveAddressFromFilter proxyConfigRemoveAddressFromFilter = new ProxyConfigRemoveAddressFromFilter( addresses);
        mViewModel.getMeshManagerApi().sendMeshMessage(0, proxyConfigRemoveAddressFromFilter);
    }

    //取得UUID
    public void getDeviceUUID( final LsbuMessageListener callback  ) {
        // A new ReadDeviceUuid is built for each request and reads through deviceInfoDao.
        // getDeviceId below also replaces the field, so only the newest reader receives replies.
        readDeviceUuid = new ReadDeviceUuid( mViewModel, mHandler );
        readDeviceUuid.setListener( callback );
        readDeviceUuid.getUUID( deviceInfoDao );
    }
    //取得DeviceId
    public void getDeviceId( final LsbuMessageListener callback, final int uicast ) {
        GlobalClass.myLoge( TAG, "getDeviceId " );
        readDeviceUuid = new ReadDeviceUuid( mViewModel, mHandler );
        readDeviceUuid.setListener( callback );
        readDeviceUuid.getDeviceId( uicast );
    }

    //取得輸出曲線
    public void getOutputCurve( final LsbuMessageListener callback, final int targetAddress, final int groupAddress ) {
        // OutputCurve is built with both the target and the group address and with this manager;
        // reading and setting each create a new one.
        outputCurve = new OutputCurve( mViewModel, targetAddress, groupAddress, this, mHandler );
        outputCurve.setListener( callback );
        outputCurve.getOutputCurve( );
    }
    //設定輸出曲線
    public void setOutputCurve( final int targetAddress, final int groupAddress, final int curveIndex ) {
        outputCurve = new OutputCurve( mViewModel, targetAddress, groupAddress, this, mHandler );
        // The set path attaches no listener, so no result is reported back for it.
        outputCurve.setOutputCurve( curveIndex );
    }

    //取得SW3 IdleTime
    public void getSw3IdleTime( final LsbuMessageListener callback, final int uicast ) {
        GlobalClass.myLoge( TAG, "getSw3IdleTime" );
        // Every switch call builds a new SwitchOperation tied to one unicast address, so the
        // address and listener are fixed per request and the newest call takes over reply routing.
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.getIdleTime( );
    }

    //設定SW3 RadioPower
    public void setSw3RadioPower( final LsbuMessageListener callback, final int uicast, final int mode, final int dbm ) {
        // mode and dbm are forwarded without range checks.
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.setRadioPower( mode, dbm );
    }

    //取得SW3/4 Binding
    public void getSwitchBinding( final LsbuMessageListener callback, final int uicast ) {
        GlobalClass.myLoge( TAG, "getSwitchBinding" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.getSwitchBinding( );
    }

    //設定SW3/4 Binding
    public void setSwitchBinding( final LsbuMessageListener callback, final int uicast, final String bindingJsonData ) {
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.setSwitchBinding( bindingJsonData );
    }

    //取得SW3 Status
    public void getSw3Status( final LsbuMessageListener callback, final int uicast ) {
        GlobalClass.myLoge( TAG, "getSw3Status" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.getSwitchSetting( );
    }

    //設定SW3 Status
    public void setSw3Status( final LsbuMessageListener callback, final int uicast, final String jsonData ) {
        GlobalClass.myLoge( TAG, "setSw3Status" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.setSwitchSetting( jsonData );
    }

    //取得SW4 Status
    public void getSw4Status( final LsbuMessageListener callback, final int uicast ) {
        GlobalClass.myLoge( TAG, "getSw4Status" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.getSwitch4Setting( );
    }

    //設定SW4 Status
    public void setSw4Status( final LsbuMessageListener callback, final int uicast, final String jsonData ) {
        GlobalClass.myLoge( TAG, "setSw4Status" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.setSwitch4Setting( jsonData );
    }

    //取得SW3/4 Scene cycle(no polling)
    public void getSceneCycleNumber( final LsbuMessageListener callback, final int uicast, final int sceneCount ) {
        GlobalClass.myLoge( TAG, "getSceneCycleNumber" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.getSceneCycleNumber( sceneCount );
    }
    //取得SW3/4 Scene cycle(polling)
    public void getSceneCycleNumber( final LsbuMessageListener callback, final int uicast, final int sceneCount, final int pollingInterval_ms  ) {
        GlobalClass.myLoge( TAG, "getSceneCycleNumber" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.getSceneCycleNumber( sceneCount, pollingInterval_ms );
    }

    //設定SW3/4 Scene cycle(no polling)
    public void setSceneCycleNumber( final LsbuMessageListener callback, final int uicast, final List<SceneToggleData> datas, final int sceneCount ) {
        GlobalClass.myLoge( TAG, "setSceneCycleNumber" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.setSceneCycleNumber( datas, sceneCount );
    }
    //設定SW3/4 Scene cycle(polling)
    public void setSceneCycleNumber( final LsbuMessageListener callback, final int uicast, final List<SceneToggleData> datas, final int sceneCount, final int pollingInterval_ms ) {
        GlobalClass.myLoge( TAG, "setSceneCycleNumber" );
        switchOperation = new SwitchOperation( mViewModel, uicast, mHandler );
        switchOperation.setListener( callback );
        switchOperation.setSceneCycleNumber( datas, sceneCount, pollingInterval_ms );
    }


    //編輯群組
    public void setEditGroup( final LsbuMessageListener callback, final List<NodeInfo> addNodes, final  List<NodeInfo> delNodes, final int groupId, final int groupAddress ) {
        // Add and remove node lists, group id and group address go to one GroupOperation in a
        // single call; deleting a group uses the same operation type with only the removals.
        groupOperation = new GroupOperation( mViewModel, mHandler );
        groupOperation.setListener( callback );
        groupOperation.editGroup( addNodes, delNodes, groupId, groupAddress );
    }
    //刪除群組
    public void setDelGroup( final LsbuMessageListener callback, final  List<NodeInfo> delNodes, final int groupId, final int groupAddress ) {
        groupOperation = new GroupOperation( mViewModel, mHandler );
        groupOperation.setListener( callback );
        groupOperation.delGroup( delNodes, groupId, groupAddress );
    }

    //EZ加入群組
    public void setEzAddGroup( final EzGroupListener ezGroupListener, final int nodeAddress, final int groupAddress ){
        // EZ group changes use their own operation type and listener interface and also receive
        // this manager. Add and remove each build a new instance.
        ezGroupOperation = new EzGroupOperation( mViewModel, this, mHandler );
        ezGroupOperation.setListener( ezGroupListener );
        ezGroupOperation.addGroup( nodeAddress, groupAddress );
    }
    //EZ刪除群組
    public void setEzRemoveGroup( final EzGroupListener ezGroupListener, final int nodeAddress, final int groupAddress ){
        ezGroupOperation = new EzGroupOperation( mViewModel, this, mHandler );
        ezGroupOperation.setListener( ezGroupListener );
        ezGroupOperation.removeGroup( nodeAddress, groupAddress );
    }

    //承接第三方加入群組
    public void setThirdAddGroup( final ThirdPartyGroupListener thirdPartyGroupListener, final BaseDeviceModel baseDeviceModel, final int groupAddress ){
        // The third-party add and remove work the same way through ThirdPartyGroupOperation,
        // taking a BaseDeviceModel instead of a node address.
        thirdPartyGroupOperation = new ThirdPartyGroupOperation( mViewModel, this, mHandler );
        thirdPartyGroupOperation.setListener( thirdPartyGroupListener );
        thirdPartyGroupOperation.addGroup( baseDeviceModel, groupAddress );
    }
    //承接第三方刪除群組
    public void setThirdRemoveGroup( final ThirdPartyGroupListener thirdPartyGroupListener, final BaseDeviceModel baseDeviceModel, final int groupAddress ){
        thirdPartyGroupOperation = new ThirdPartyGroupOperation( mViewModel, this, mHandler );
        thirdPartyGroupOperation.setListener( thirdPartyGroupListener );
        thirdPartyGroupOperation.removeGroup( baseDeviceModel, groupAddress );
    }

    //承接第三方加入同步設定
    public void setTruBluAddSyncDevice( final TruBluSwitchSettingListener truBluSwitchSettingListener, final BaseDeviceModel truBluDevice, final BaseDeviceModel syncDevice ){
        // Add and remove sync each build a new TruBluSwitchSettingModel, which is the object
        // updateMeshMessage forwards replies to.
        truBluSwitchSettingModel = new TruBluSwitchSettingModel( mViewModel, this, mHandler );
        truBluSwitchSettingModel.setListener( truBluSwitchSettingListener );
        truBluSwitchSettingModel.addSyncDevice( truBluDevice, syncDevice );
    }
    //承接第三方刪除同步設定
    public void setTruBluRemoveSyncDevice( final TruBluSwitchSettingListener truBluSwitchSettingListener, final BaseDeviceModel truBluDevice ){
        truBluSwitchSettingModel = new TruBluSwitchSettingModel( mViewModel, this, mHandler );
        truBluSwitchSettingModel.setListener( truBluSwitchSettingListener );
        truBluSwitchSettingModel.removeSyncDevice( truBluDevice );
    }
    /**
     * This lookup also puts a new TruBluSwitchSettingModel into the field, which then becomes the
     * one updateMeshMessage forwards to.
     */
    public NodeInfo getTruBluPubNode( final BaseDeviceModel truBluDevice ){
        truBluSwitchSettingModel = new TruBluSwitchSettingModel( mViewModel, this, mHandler );
        return truBluSwitchSettingModel.getPubNode( truBluDevice );
    }

    //設定Scene Store
    public void setSceneStore( final int targetUnicast, final int sceneValue ) {
        // Scene store, recall and delete each build a new SceneOperation without a listener, so
        // they report nothing back.
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        sceneOperation.sceneStore(  targetUnicast, sceneValue );
    }
    //設定Scene Recall
    public void setSceneRecall(final int targetUnicast,final int sceneValue, final int transitionTime, final int transitionResolution, final int delay ) {
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        // Transition time, its resolution and the delay are forwarded unchanged.
        sceneOperation.sceneRecall( targetUnicast, sceneValue, transitionTime, transitionResolution, delay );
    }
    //刪除Scene
    public void setSceneDelete( final int targetUnicast, final int sceneValue ) {
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        sceneOperation.sceneDelete(  targetUnicast, sceneValue );
    }

    //取得LsbuSetting
    public void getSensorLsbuSetting( final LsbuMessageListener callback, final NodeInfo targetNodeInfo, final short propertyID ){
        // Each sensor call builds a new SensorOperation and sets its listener. Property ids, app
        // key indexes and setting values are passed through without checks.
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendLsbuSettingGet( targetNodeInfo, propertyID );
    }
    //設定LsbuSetting
    public void setSensorLsbuSetting( final LsbuMessageListener callback, final NodeInfo targetNodeInfo, final byte sensor_type, final byte response_interval, final short master_control_address ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendLsbuSettingSet( targetNodeInfo, sensor_type, response_interval, master_control_address );
    }
    //設定Control_1
    public void setSensorLsbuSettingControl1( final LsbuMessageListener callback, final NodeInfo targetNodeInfo, final short high_mode, final short low_mode, final short time_delay, final short cut_off_delay ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendLsbuSettingSet_Control_1( targetNodeInfo, high_mode, low_mode, time_delay, cut_off_delay );
    }
    //設定Control_2
    public void setSensorLsbuSettingControl2( final LsbuMessageListener callback, final NodeInfo targetNodeInfo, final byte ramp_up_time, final byte fade_down_time, final short lux_threshold, final short publish_address ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendLsbuSettingSet_Control_2( targetNodeInfo, ramp_up_time, fade_down_time, lux_threshold, publish_address );
    }
    //設定Pir default
    public void setSensorLsbuSettingPirDefault( final LsbuMessageListener callback, final NodeInfo targetNodeInfo, final short publish_address ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendLsbuSettingSet_pir_default( targetNodeInfo, publish_address );
    }

    //取得Sensor Status
    public void sendSensorGet( final LsbuMessageListener callback, final NodeInfo nodeInfo, final  int appKeyIndex, final int settingPropertyId ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendSensorGet( nodeInfo, appKeyIndex, settingPropertyId );
    }
    //取得SensorSetting
    public void sendSensorSettingGet( final LsbuMessageListener callback, final NodeInfo nodeInfo, final  int appKeyIndex, final int propertyId, final int settingPropertyId ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendSensorSettingGet( nodeInfo, appKeyIndex, propertyId, settingPropertyId );
    }
    //設定SensorSetting
    public void sendSensorSettingSet( final LsbuMessageListener callback, final NodeInfo nodeInfo, final  int appKeyIndex, final int propertyId, final int settingPropertyId, final byte[] raw){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendSensorSettingSet( nodeInfo, appKeyIndex, propertyId, settingPropertyId, raw );
    }
    //取得sensor type
    public void sendGetSensorType( final LsbuMessageListener callback, final NodeInfo nodeInfo, final int appKeyIndex, final int settingPropertyId ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendGetSensorType( nodeInfo, appKeyIndex, settingPropertyId  );
    }
    //取得Cadence
    public void sendSensorCadenceGet( final LsbuMessageListener callback, final NodeInfo nodeInfo, final int appKeyIndex, final int sensorPropertyID ){
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendSensorCadenceGet( nodeInfo, appKeyIndex, sensorPropertyID  );
    }
    //設定Cadence
    public void sendSensorCadenceSet( final LsbuMessageListener callback, final NodeInfo nodeInfo, final int appKeyIndex, final int sensorPropertyID ,final int period_divisor, final int trigger_type, final byte[] trigger_deltaD0, final byte[] trigger_deltaD1, final int min_interval,  final byte[] fastCadenceLow, final byte[] fastCadenceHigh ){
        // Every cadence field, including the raw trigger-delta and fast-cadence byte arrays, is
        // forwarded as given, with no length or range checks.
        sensorOperation = new SensorOperation( mViewModel,  mHandler );
        sensorOperation.setListener( callback );
        sensorOperation.sendSensorCadenceSet( nodeInfo, appKeyIndex, sensorPropertyID, period_divisor, trigger_type, trigger_deltaD0, trigger_deltaD1, min_interval, fastCadenceLow, fastCadenceHigh );
    }

    //設定外部PresenceSensor Publication
    public boolean setExternalPresenceSensorPublication(final LsbuMessageListener callback , final NodeInfo sensorNode, final NodeInfo controlNode, final int sensorAppKeyIndex ){
        // Finds the sensor server model for the given app key index on the sensor node and the
        // first sensor client model on the control node. A missing model or a non-positive element
        // address returns false before anything is sent.
        GenericControlModel targetModel = sensorNode.sensorServcerModelInfo( sensorAppKeyIndex );
        if( targetModel == null ) return false;
        GenericControlModel targetControlModel = controlNode.sensorClientModelInfo( 0 );
        if( targetControlModel == null ) return false;
        int targetAddress = targetControlModel.getElement().getElementAddress();
        // true only means the publication request was started; the actual result arrives later
        // through callback.
        if( targetAddress <= 0 ) return false;
        ModelPublicationData publicationData = new ModelPublicationData();
        publicationData.setPublishAddress( targetAddress );
        // Only the publish address is set; every other publication field keeps the
        // ModelPublicationData default.
        sendAddPublication( callback, sensorNode, targetModel, publicationData );
        return true;
    }

    public boolean setExternalPresenceSensorPublication(final LsbuMessageListener callback , final NodeInfo sensorNode, final NodeInfo controlNode, final GenericSeviceType controlSeviceType, final int sensorAppKeyIndex ){
        GenericControlModel targetModel = sensorNode.sensorServcerModelInfo( sensorAppKeyIndex );
        if( targetModel == null ) return false;
        // Targets the first model of the given service type on the control node instead of its
        // sensor client. An empty match list returns false.
        List<GenericControlModel> list = controlNode.findModelsByModelType( new GenericSeviceType[]{ controlSeviceType } );
        if( list.size() == 0 ) return false;
        int targetAddress = list.get( 0 ).getElement().getElementAddress();
        if( targetAddress <= 0 ) return false;
        ModelPublicationData publicationData = new ModelPublicationData();
        publicationData.setPublishAddress( targetAddress );
        sendAddPublication( callback, sensorNode, targetModel, publicationData );
        return true;
    }

    public boolean setExternalPresenceSensorGroupPublication(final LsbuMessageListener callback, final NodeInfo sensorNode, final GenericSeviceType controlSeviceType, final int groupAddress, final int sensorAppKeyIndex ){
        GenericControlModel targetModel = sensorNode.sensorServcerModelInfo( sensorAppKeyIndex );
        if( targetModel == null ) return false;

        ModelPublicationData publicationData = new ModelPublicationData();
        // Publishes to the group address plus 2; for example, group 0xC010 becomes 0xC012.
        // groupAddress itself is not validated.
        publicationData.setPublishAddress( groupAddress + 0x02 );
        sendAddPublication( callback, sensorNode, targetModel, publicationData );
        return true;
    }

    //取得外部PresenceSensor Publication
    public boolean getExternalPresenceSensorPublication(final LsbuMessageListener callback, final NodeInfo sensorNode, final int sensorAppKeyIndex ){
        // Reading and removing need only the sensor server model, and they return false when the
        // node has none for that app key index.
        GenericControlModel targetModel = sensorNode.sensorServcerModelInfo( sensorAppKeyIndex );
        if( targetModel == null ) return false;
        sendGetPublication( callback, sensorNode, targetModel );
        return true;
    }
    //刪除外部PresenceSensor Publication
    public boolean removeExternalPresenceSensorPublication(final LsbuMessageListener callback, final NodeInfo sensorNode, final int sensorAppKeyIndex ){
        GenericControlModel targetModel = sensorNode.sensorServcerModelInfo( sensorAppKeyIndex );
        if( targetModel == null ) return false;
        sendRemovePublication( callback, sensorNode, targetModel );
        return true;
    }

    //設定Publication
    public void sendAddPublication( final LsbuMessageListener callback, final NodeInfo nodeInfo, final GenericControlModel controlModel, final ModelPublicationData data ){
        // Publication add, get and remove each build a new PublicationOperation, which takes over
        // reply routing from any earlier one.
        publicationOperation = new PublicationOperation( mViewModel, mHandler );
        publicationOperation.setListener( callback );
        publicationOperation.addPublication( nodeInfo, controlModel, data );
    }
    //取得Publication
    public void sendGetPublication( final LsbuMessageListener callback, final NodeInfo nodeInfo, final GenericControlModel controlModel ){
        publicationOperation = new PublicationOperation( mViewModel, mHandler );
        publicationOperation.setListener( callback );
        publicationOperation.getPublication( nodeInfo, controlModel );
    }
    //刪除Publication
    public void sendRemovePublication( final LsbuMessageListener callback, final NodeInfo nodeInfo, final GenericControlModel controlModel ){
        publicationOperation = new PublicationOperation( mViewModel, mHandler );
        publicationOperation.setListener( callback );
        publicationOperation.removePublication( nodeInfo, controlModel );
    }

    //設定Subscription
    public void sendAddSubscription( final LsbuMessageListener callback, final NodeInfo nodeInfo, final GenericControlModel controlModel, final int groupAddress ){
        subscriptionOperation = new SubscriptionOperation( mViewModel, mHandler );
        subscriptionOperation.setListener( callback );
        subscriptionOperation.addSubscription( nodeInfo, controlModel, groupAddress );
    }
    /**
     * Raw overload that names the element, subscription address, model id and app key index
     * directly. It sets no listener, so no outcome is reported.
     */
    public void sendAddSubscription( final int elementAddress, final int subscriptionAddress, final int model_id, final int appKeyIndex ){
        subscriptionOperation = new SubscriptionOperation( mViewModel, mHandler );
        subscriptionOperation.addSubscription( elementAddress, subscriptionAddress, model_id, appKeyIndex );
    }

    //刪除Subscription
    public void sendDelSubscription( final LsbuMessageListener callback, final NodeInfo nodeInfo, final GenericControlModel controlModel, final int groupAddress ){
        subscriptionOperation = new SubscriptionOperation( mViewModel, mHandler );
        subscriptionOperation.setListener( callback );
        subscriptionOperation.delSubscription( nodeInfo, controlModel, groupAddress );
    }
    /**
     * Raw removal counterpart of the overload above, likewise without a listener.
     */
    public void sendDelSubscription( final int elementAddress, final int subscriptionAddress, final int model_id, final int appKeyIndex ){
        subscriptionOperation = new SubscriptionOperation( mViewModel, mHandler );
        subscriptionOperation.delSubscription( elementAddress, subscriptionAddress, model_id, appKeyIndex );
    }

    //設定批次SceneStore
    public void setBatchSceneStore( final LsbuMessageListener callback, final List<Integer> destinationAddressList, final int sceneNum, final String ledStatus ) {
        // The whole destination list and the ledStatus string go to one SceneOperation in a single
        // call; batch delete does the same with the delete request.
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        sceneOperation.setListener( callback );
        sceneOperation.batchSceneStore( destinationAddressList, sceneNum, ledStatus );
    }

    //設定批次SceneDelete
    public void setBatchSceneDelete( final LsbuMessageListener callback, final List<Integer> destinationAddressList, final int sceneNum, final String ledStatus ) {
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        sceneOperation.setListener( callback );
        sceneOperation.batchSceneDelete( destinationAddressList, sceneNum, ledStatus );
    }

    //設定SceneContent
    public void sceneContentSet(final LsbuMessageListener callback, final NodeInfo nodeInfo, final SceneContentData sceneContentData ){
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        sceneOperation.setListener( callback );
        sceneOperation.sceneContentSet( nodeInfo, sceneContentData );
    }

    //設定SceneContent
    public void sceneContentSet(final LsbuMessageListener callback, final int address, final SceneContentData sceneContentData ){
        // This overload addresses a bare unicast through sceneContentSetByAddress, unlike the
        // NodeInfo overload above.
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        sceneOperation.setListener( callback );
        sceneOperation.sceneContentSetByAddress( address, sceneContentData );
    }

    //取得SceneContent
    public void sceneContentGet(final LsbuMessageListener callback, final NodeInfo nodeInfo, final int currentSceneNumber ){
        sceneOperation = new SceneOperation( mViewModel, mHandler );
        sceneOperation.setListener( callback );
        sceneOperation.sceneContentGet( nodeInfo, currentSceneNumber );
    }

    //取得Schedule
    public void getScheduleGet( final LsbuMessageListener callback, final NodeInfo nodeInfo ){
        // Each schedule call builds a new ScheduleOperation; get, action get, save and delete all
        // attach the caller's listener.
        scheduleOperation = new ScheduleOperation( mViewModel, mHandler );
        scheduleOperation.setListener( callback );
        scheduleOperation.scheduleGet( nodeInfo );
    }

    //取得ScheduleAction
    public void getScheduleActionGet( final LsbuMessageListener callback, final NodeInfo nodeInfo, final ScheduleModel scheduleModel ){
        scheduleOperation = new ScheduleOperation( mViewModel, mHandler );
        scheduleOperation.setListener( callback );
        scheduleOperation.scheduleActionGet( nodeInfo, scheduleModel );
    }

    //刪除Schedule(unack)
    public void setScheduleDeleteUnack( GenericControlModel genericControlModel, final int scheduleNum ){
        // The unack delete targets a GenericControlModel rather than a node and sets no listener.
        scheduleOperation = new ScheduleOperation( mViewModel, mHandler );
        scheduleOperation.scheduleDeleteUnack( genericControlModel, scheduleNum );
    }

    //儲存Schedule
    public void setSaveSchedule( final LsbuMessageListener callback, NodeInfo nodeInfo, ScheduleModel scheduleModel ){
        scheduleOperation = new ScheduleOperation( mViewModel, mHandler );
        scheduleOperation.setListener( callback );
        scheduleOperation.saveSchedule( nodeInfo, scheduleModel );
    }
    //刪除Schedule
    public void setDelSchedule( final LsbuMessageListener callback, NodeInfo nodeInfo, ScheduleModel scheduleModel ){
        scheduleOperation = new ScheduleOperation( mViewModel, mHandler );
        scheduleOperation.setListener( callback );
        scheduleOperation.delSchedule( nodeInfo, scheduleModel );
    }

    //設定TimeMaster
    public void setTimeMaster( NodeInfo nodeInfo ){
        // setTimeMaster and both setSceneTimeUnack overloads attach no listener; the lsbu-setting
        // calls below that take a callback do attach one.
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setTimeMaster( nodeInfo );
    }

    //設定Scene & Time Table
    public void setSceneTimeUnack( NodeInfo nodeInfo, TimerDetailModel timerDetailModel ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setSceneTime( nodeInfo, timerDetailModel );
    }

    //設定Scene & Time Table
    public void setSceneTimeUnack( int type, String data ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        // type and data are forwarded unchanged to the raw scene/time table path.
        lsbuSettingOperation.setSceneTime( type, data );
    }

    //BT Beacon設定鮑率
    public void setBeaconBaudRate( final LsbuMessageListener callback, final int targetUnicast, final int baudRateIndex, boolean writeToOtherProxy  ){
        // writeToOtherProxy and the baud rate index are forwarded unchanged.
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setBeaconBaudRate( targetUnicast, baudRateIndex, writeToOtherProxy );
    }

    //設定BT Baecon Cadence & Subscribor
    public void setCadenceAndSubscribor( final LsbuMessageListener callback, final int targetUnicast, final int cadence, final int subscriborAddress ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setCadenceAndSubscribor( targetUnicast, cadence, subscriborAddress );
    }

    //設定Repeater Beacon Cadence & Subscribor
    public void setRepeaterCadenceAndSubscribor( final LsbuMessageListener callback, final int targetUnicast, final int cadence, final int subscriborAddress ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setRepeaterCadenceAndSubscribor( targetUnicast, cadence, subscriborAddress );
    }
    //設定BT Beacon UUID Lbytes
    public void setBeaconUuidLb8( final LsbuMessageListener callback, final int targetUnicast, final String uuidLb8Bytes ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setBeaconUuidLb8( targetUnicast, uuidLb8Bytes );
    }
    public void setRepeaterBeaconUuidLb8( final LsbuMessageListener callback, final int targetUnicast, final String uuidLb8Bytes ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setRepeaterBeaconUuidLb8( targetUnicast, uuidLb8Bytes );
    }
    //設定Beacon UUID Hbytes
    public void setBeaconUuidHb8( final LsbuMessageListener callback, final int targetUnicast, final String uuidHb8Bytes ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setBeaconUuidHb8( targetUnicast, uuidHb8Bytes );
    }
    public void setRepeaterBeaconUuidHb8( final LsbuMessageListener callback, final int targetUnicast, final String uuidHb8Bytes ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setRepeaterBeaconUuidHb8( targetUnicast, uuidHb8Bytes );
    }

    //設定BT Beacon Major Monor
    public void setBeaconMajorMinor( final LsbuMessageListener callback, final int targetUnicast, final int majorLb, final int majorHb, final int minorLb, final int minorHb ){
        // Major and minor arrive as separate low and high bytes and are forwarded in that order;
        // the repeater variant below does the same.
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setBeaconMajorMinor( targetUnicast, majorLb, majorHb, minorLb, minorHb );
    }
    public void setRepeaterBeaconMajorMinor( final LsbuMessageListener callback, final int targetUnicast, final int majorLb, final int majorHb, final int minorLb, final int minorHb ){
        lsbuSettingOperation = new LsbuSettingOperation( mViewModel, mHandler );
        lsbuSettingOperation.setListener( callback );
        lsbuSettingOperation.setRepeaterBeaconMajorMinor( targetUnicast, majorLb, majorHb, minorLb, minorHb );
    }

    //設定Proxy Filter address
    public void setProxyFilterC000(  ){
        // The proxy filter and heartbeat enable/disable calls build a new DeviceOperation without
        // a listener.
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.setProxyFilterC000();
    }
    //設定Heartbeat
    public void setEnableHeartbeatPublication( int targetUnicast  ){
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.enableHeartbeatPublication( targetUnicast );
    }
    public void setDisableHeartbeatPublication( int targetUnicast  ){
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.disableHeartbeatPublication( targetUnicast );
    }

    //取得關於裝置
    public void getAboutDeivce( final LsbuMessageListener callback, final  int targetUnicast  ){
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.setListener( callback );
        deviceOperation.getAboutDeivce( targetUnicast );
    }

    //取得用量紀錄
    public void getEnergyLog( final LsbuMessageListener callback, final int targetUnicast, final int hour ){
        // hour is forwarded unchanged to the energy log request.
        deviceOperation = new DeviceOperation( mViewModel, CommandManager.this, mHandler );
        deviceOperation.setListener( callback );
        deviceOperation.getEnergyLog( targetUnicast, hour );
    }

    //設定Default Ttl
    public void setDefaultTTl( final LsbuMessageListener callback, final int targetUnicast, final int ttl  ){
        // Each config call builds a new ConfigOperation, which replaces the field that
        // updateMeshMessage forwards to.
        configOperation = new ConfigOperation(  mViewModel, mHandler );
        configOperation.setListener( callback );
        configOperation.setDefaultTTl( targetUnicast, ttl );
    }

    //取得Gatt Proxy
    public void getGattProxy( final LsbuMessageListener callback, final int targetUnicast  ){
        configOperation = new ConfigOperation(  mViewModel, mHandler );
        configOperation.setListener( callback );
        configOperation.getGattProxy( targetUnicast );
    }
    public void getGattProxy( final LsbuMessageListener callback, final int targetUnicast, final int cnt, final int timeSecond  ){
        configOperation = new ConfigOperation(  mViewModel, mHandler );
        configOperation.setListener( callback );
        configOperation.getGattProxy( targetUnicast, cnt, timeSecond );
    }
    public void stopGattProxy(  ){
        // stopGattProxy is called on a newly built ConfigOperation, which also replaces the
        // configOperation field.
        configOperation = new ConfigOperation(  mViewModel, mHandler );
        configOperation.stopGattProxy( );
    }

    //設定Gatt Proxy
    public void setGattProxy(  final LsbuMessageListener callback, final int targetUnicast, final boolean proxy ){
        configOperation = new ConfigOperation(  mViewModel, mHandler );
        configOperation.setListener( callback );
        configOperation.setGattProxy( targetUnicast, proxy );
    }

    //設定node配置Heartbeat Subscription address
    public void nodeHeartbeatSubscribeAddressSet( int nodeUnicastAddr,  int heartbeatDstAddress, int periodLog  ){
        // Reads the selected provisioner's own unicast address and passes it along with the node
        // and destination. A missing selected provisioner throws out of this method.
        int provisionerUnicast = mViewModel.getMeshManagerApi().getMeshNetwork().getSelectedProvisioner().getProvisionerAddress();
        configOperation = new ConfigOperation(  mViewModel, mHandler );
        // periodLog is narrowed to a byte, so values above 127 wrap; for example, 200 becomes -56.
        configOperation.configHeartbeatSubscription( nodeUnicastAddr,  provisionerUnicast, heartbeatDstAddress, (byte)periodLog );
    }
    //設定node配置Heartbeat Publish address
    public void configHeartbeatPublishAddress( int dstAddress, int publishAddress, int count, int period, Features features ){
        configOperation = new ConfigOperation(  mViewModel, mHandler );
        configOperation.configHeartbeatPublishAddress( dstAddress, publishAddress, count, period, features);
    }

    //LightLc Read
    public void lightLcRead( final LightLcMessageListener callback, int unicast, List<LightLCProperties.Action> actions ){
        // LightLC read and write each build a new LightLcOperation that gets the web server too,
        // replacing the previous one.
        lightLcOperation = new LightLcOperation( mLsbuWebServer, mViewModel, mHandler);
        lightLcOperation.setListener( callback );
        lightLcOperation.read( unicast, actions );
    }

    //LightLc Write
    public void lightLcWrite( final LightLcMessageListener callback, int unicast, LightLCProperties properties, List<LightLCProperties.Action> actions, int groupAddress ){
        lightLcOperation = new LightLcOperation( mLsbuWebServer, mViewModel, mHandler);
        lightLcOperation.setListener( callback );
        lightLcOperation.write( unicast, properties, actions, groupAddress );
    }

    //LightLc 停止
    public void lightLcStopAction(  ){
        // The listener is cleared before stopping, so the caller hears nothing during or after the
        // stop. The instance stays in the field and still receives forwarded messages.
        if( lightLcOperation != null ) {
            lightLcOperation.setListener( null );
            lightLcOperation.stop();
        }
    }

    //設定時間
    public void realSetTime(){
        // Runs only while connected to a proxy and when at least one mesh node is known; otherwise
        // nothing is sent. mHandler must already be set.
        if( GlobalClass.isConnectedMeshToProxy &&  GlobalClass.meshNodes.size() > 0 ) {
            GlobalClass.myLoge(TAG, "realSetTime");
            // The time set is sent three times, at once and after 500 ms and 1000 ms. Each run
            // checks the proxy connection again, so a disconnect in between stops the later sends.
            mHandler.post(this::sendTimeSet);
            mHandler.postDelayed(this::sendTimeSet, 500);
            mHandler.postDelayed(this::sendTimeSet, 1000);
        }
    }
    private void sendTimeSet(){
        if( GlobalClass.isConnectedMeshToProxy ) {
            // Fallback value used as is if the time computation below throws.
            int taiSecondInt = 551892637;
            try {
                TimeZone timeZone = TimeZone.getDefault();
                Date currentTime = new Date();
                // TimeZone.getOffset returns milliseconds, including daylight saving at the
                // current instant; dividing by 1000 gives seconds, so UTC+8 gives 28800.
                long local_utc_offset_S = timeZone.getOffset(currentTime.getTime()) / 1000;

                //TAI秒數以1999-12-31 23:59:28 UTC為起點, 再加上本地時區偏移
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ZZZ");
                Date date = dateFormat.parse("1999-12-31 23:59:28 +0000");
                // Milliseconds from the parsed reference instant to now; TimeUnit then truncates
                // them to whole seconds.
                long taiOffsetMillis = currentTime.getTime() - date.getTime();
                long tai_Second = TimeUnit.MILLISECONDS.toSeconds(taiOffsetMillis);
                // Adds the local offset and subtracts 32, then narrows the long to int. Worked
                // example: 32 s after the reference instant in a UTC+8 zone gives 32 + 28800 - 32
                // = 28800.
                taiSecondInt = (int) (tai_Second + local_utc_offset_S - 32);
                GlobalClass.myLoge(TAG, "taiSecond:" + taiSecondInt);

            } catch (Exception ex) {
                GlobalClass.myLoge(TAG, "sendTimeSet ex:" + ex.getMessage());
            }
            try {
                // Uses the network's app key at index 0. A missing key is caught and logged, and
                // nothing is sent.
                byte[] addrKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
                TimeSet timeSet = new TimeSet(addrKey, taiSecondInt, 0, 0, 0, 0, 0);
                // Sent once per run to 0xffff, the mesh all-nodes address, with the five fields
                // after the seconds value set to zero.
                mViewModel.getMeshManagerApi().sendMeshMessage(0xffff, timeSet);
            } catch (Exception ex) {
                GlobalClass.myLoge(TAG, "sendTimeSet:" + ex.getMessage());
            }
        }
    }
}
