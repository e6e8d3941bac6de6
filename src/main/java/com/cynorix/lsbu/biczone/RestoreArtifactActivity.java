/*
 * Lists eligible mesh nodes, lets the user search and sort them, and then re-provisions a chosen
 * node and restores its group, scene and schedule data. initView fills restoreDevices from
 * GlobalClass.mNodesList, and filterDevices turns it into restoreDeviceList using strUUID and
 * sortingType before handing it to the adapter. Tapping a row offers three ways to get a device
 * key: the stored key, an unprovisioned-device scan, or a QR scan. Each one ends in restoreAction,
 * which checks the device and asks for confirmation. startProvision, BeaconDfuDeviceMsg,
 * autoDfuRestoreData and executeRestoration then run in sequence, and finishRestore drains
 * restoreCategories until the completion dialog appears. restoreDevice carries the target through
 * these asynchronous steps, and resetTarget clears it when a check fails, provisioning fails, or
 * the last category finishes.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.RestoreDeviceAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseBLEModel;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.RestoreManager;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.EditAction;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.RestoreCategory;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.EzNodeUtil;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

public class RestoreArtifactActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code given to the scan integrator; onActivityResult uses it to tell the QR result
     * apart from other results.
     */
    private static int BARCODE_REQUEST = 11003;

    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.btnBack) Button btnBack;
    @BindView(R.id.cl_search_view) ConstraintLayout clSearchView;
    @BindView(R.id.search_bar_pd) SearchView searchBar;
    @BindView(R.id.btn_sort_pd) ImageView btnSort;
    @BindView(R.id.rl_search_bottom_line) RelativeLayout rlSearchBottomLine;
    @BindView(R.id.tv_press_device_for_dfu) TextView tvPressDeviceForDfu;
    @BindView(R.id.rv_restore_list) SwipeRecyclerView rvRestoreList;

    private final String TAG = this.getClass().getSimpleName() ;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity; it
     * runs the 500 ms delayed step and is passed to every command manager.
     */
    private final Handler mHandler = new Handler();
    /**
     * Current search text, matched against name, default name, unicast address and device key, not
     * only a UUID; empty means no filtering.
     */
    private String strUUID = "";
    /**
     * Queue obtained with its own key and used only by onOnOffClick, so on/off commands run off
     * the main thread.
     */
    private final DispatchQueue onOffThread = DispatchQueue.global(55005);
    /**
     * Cycles none → increase → decrease → none, one step per tap on the sort button.
     */
    private SortingType sortingType = SortingType.none;
    // finishRestore removes entries on RestoreManager's queue while the main thread may still walk the list.
    private final List<RestoreCategory> restoreCategories = new CopyOnWriteArrayList<>();
    private DeviceInfoDao deviceInfoDao;
    /**
     * Set to ezRestore when a restore has to wait for a proxy connection; onConnected reads it and
     * puts it back to none.
     */
    private EditAction pendingAction;
    /**
     * tempRestoreDevice is the last tapped row, kept because the QR result arrives later in
     * onActivityResult; restoreDevice is the node that passed the checks and is read by every
     * provisioning and restore step.
     */
    private BaseDeviceModel tempRestoreDevice, restoreDevice;
    private RestoreDeviceAdapter restoreDeviceAdapter;
    /**
     * restoreDevices holds all eligible nodes; restoreDeviceList is the filtered and sorted view,
     * the same instance cleared and refilled on each filter.
     */
    private List<BaseDeviceModel> restoreDeviceList, restoreDevices;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restore_artifact;
    }

    @Override
    protected void findView() {
        // Must run before any bound field below is touched, or those fields are still null.
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.reset_node_activity_restore_artifact_title));

        btnBack.setOnClickListener(this);
        searchBar.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submit only stores the text, because onQueryTextChange has already filtered with
                // it; returning false leaves the SearchView's default submit handling in place.
                strUUID = s;
                // clear focus
                clSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Each keystroke refilters; clearing the box restores the full list.
                strUUID = s;
                filterDevices();
                return true;
            }
        });
        btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnSort.setClickable(true);
        btnSort.setOnClickListener(v -> {
            // clear focus
            clSearchView.requestFocus();

            // Starting from none, three taps give increase, then decrease, then none again.
            if(sortingType == SortingType.none){
                sortingType = SortingType.increase;
            }else if(sortingType == SortingType.increase){
                sortingType = SortingType.decrease;
            }else if(sortingType == SortingType.decrease){
                sortingType = SortingType.none;
            }
            btnSort.setImageResource(sortingType.icon());

            filterDevices();
        });

        restoreDeviceAdapter = new RestoreDeviceAdapter(this);
        restoreDeviceAdapter.setOnItemClickListener(onItemClickListener);
        rvRestoreList.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvRestoreList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Swipe and swipe menus are off, so rows react only through the adapter's click listeners.
        rvRestoreList.setItemViewSwipeEnabled(false);
        rvRestoreList.setSwipeItemMenuEnabled(false);
        rvRestoreList.setAdapter(restoreDeviceAdapter);
    }

    @Override
    protected void initView() {
        deviceInfoDao = new DeviceInfoDao(myContext);
        restoreDeviceList = new ArrayList<>();
        restoreDevices = new ArrayList<>();
        // The list is a field set up at construction, so it is emptied here to start from a known
        // state.
        restoreCategories.clear();
        pendingAction = EditAction.none;

        // Only Delta devices that are not switches can be restored. The list is filled on a
        // background queue, then added and filtered on the main queue afterwards.
        DispatchQueue.global().async(() -> {
            // Matches are gathered into a local list so that restoreDevices is only changed on the
            // main queue.
            List<BaseDeviceModel> found = new ArrayList<>();
            for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
                NodeInfo node = GlobalClass.mNodesList.get(i);
                if(EzConfigStatus.isDeltaDevice(node.getProductName()) && !GlobalClass.isSwitch(node.getProductName())){
                    found.add(node.getDeviceData());
                }
            }

            // refresh list
            DispatchQueue.main().async(() -> {
                restoreDevices.addAll(found);
                filterDevices();
                return null;
            });
            return null;
        });
    }

    @Override
    protected void resumeAction(){
        // clear focus
        clSearchView.requestFocus();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if(v.getId() == R.id.btnBack){
            GlobalClass.myLoge(TAG, "btnBack");
            onBackToPrev();
        }
    }

    /**
     * The base class's screen lock hooks do nothing on this screen.
     */
    @Override
    protected void lockScreen(){}

    @Override
    protected void unlockScreen(){}

    /**
     *  item click shows the restore-way dialog (present, scan, QR code),
     *  switch click handles device on-off according to switch status
     */
    private final RestoreDeviceAdapter.OnItemClickListener onItemClickListener = new RestoreDeviceAdapter.OnItemClickListener() {
        @Override
        public void onClick(BaseDeviceModel device) {
            // Kept in a field because the QR option's result returns through onActivityResult
            // rather than to this callback.
            tempRestoreDevice = device;
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setTitle(myActivity.getString(R.string.Common_RestoreWay));
            // Not cancelable, so the sheet closes only through one of its actions or Cancel.
            builder.setCancelable(false);
            // Restores with whatever device key the model already holds.
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.Common_RestoreViaPresent),
                    CocoaDialogActionStyle.normal,
                    dialog -> restoreAction(tempRestoreDevice)));
            // Fills the key from an unprovisioned device's UUID before restoring.
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.Common_Scan),
                    CocoaDialogActionStyle.normal,
                    dialog -> showUnProvisionScan(tempRestoreDevice)));
            builder.addAction(new CocoaDialogAction("QR Code",
                    CocoaDialogActionStyle.normal,
                    dialog -> {
                        // Gives the scanner screen its back-button title before the scan starts.
                        GlobalClass.showQrcodeBackTitle = getString(R.string.reset_node_activity_restore_artifact_title);
                        IntentIntegrator integrator = new IntentIntegrator(myActivity);
                        integrator.setRequestCode(BARCODE_REQUEST);
                        integrator.setOrientationLocked(true);
                        integrator.setCaptureActivity(ScanBarCodeActivity.class);
                        integrator.initiateScan();
                    }));
            builder.addAction(myActivity.getString(R.string.cancel),
                    CocoaDialogActionStyle.cancel,
                    null);
            builder.build().show();
        }

        @Override
        public void onOnOffClick(BaseDeviceModel device, boolean isCheck) {
            onOffThread.async(() -> {
                if(GlobalClass.nowLsbuWebServer != null){
                    // The node is found by unicast address, and its stored switch state is updated
                    // before the command is sent.
                    NodeInfo node = GlobalClass.nowLsbuWebServer.findNodeInfo(device.getUnicastAddress());
                    node.getDeviceData().setSwitchState(isCheck ? 1 : 0);
                    // update device switch state once in restoreDevices
                    for (int i = 0; i < restoreDevices.size(); i++) {
                        if(restoreDevices.get(i).getUnicastAddress() == device.getUnicastAddress()){
                            restoreDevices.get(i).setSwitchState(isCheck ? 1 : 0);
                            break;
                        }
                    }
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(node, isCheck, false);
                }
                return null;
            });
        }
    };

    /**
     * executes search and sort with restoreDevices
     */
    private void filterDevices(){
        GlobalClass.myLoge(TAG, "filterDevices");

        // clear context
        if(TextUtils.isEmpty(strUUID)){
            restoreDeviceList.clear();
            restoreDeviceList.addAll(restoreDevices);
        }else{
            restoreDeviceList.clear();
            // Name, default name and key are lowercased to match the lowercased query; the address
            // is compared as its decimal string, so the query "12" matches address 312.
            String uuid = strUUID.toLowerCase();

            for (int position = 0; position < restoreDevices.size(); position++) {
                BaseDeviceModel deviceModel = restoreDevices.get(position);
                String unicastAddress = "" + deviceModel.getUnicastAddress();

                if (deviceModel.getName().toLowerCase().contains(uuid)
                        || deviceModel.getDefaultName().toLowerCase().contains(uuid)
                        || unicastAddress.contains(uuid)
                        || deviceModel.getDeivceKey().toLowerCase().contains(uuid)){
                    restoreDeviceList.add(deviceModel);
                }
            }
        }

        // sort by type
        if(sortingType == SortingType.increase){
            // Uses String's natural, case-sensitive order, so "Beta" sorts before "alpha".
            restoreDeviceList.sort(Comparator.comparing(BaseBLEModel::getName));
        }else if(sortingType == SortingType.decrease){
            // Swapping the operands reverses the ascending order, giving descending names.
            restoreDeviceList.sort((o1, o2) -> {
                String s1 = o2.getName();
                String s2 = o1.getName();
                return s1.compareTo(s2);
            });
        }

        // refresh list
        DispatchQueue.main().async(() -> {
            restoreDeviceAdapter.refresh(restoreDeviceList);
            return null;
        });
    }

    private void showProxyNodeNotConnectAlert(){
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
    }
    /**
     *  checks the device and asks to confirm the restore
     */
    private void restoreAction(BaseDeviceModel deviceModel){
        // A restore needs a mesh connection through a proxy; without one, only an alert is shown.
        if(!GlobalClass.isConnectedMeshToProxy) {
            showProxyNodeNotConnectAlert();
            return;
        }

        // proceed to restore
        if(TextUtils.isEmpty(deviceModel.getDeivceKey())){
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.reset_node_activity_device_identifier),
                    myActivity.getString(R.string.DfuProvisionedVC_NoDeviceKey));
            return;
        }else if(deviceModel.getUnicastAddress() == 0){
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.DfuProvisionedVC_NoDevice)
            );
            return;
        }

        // Set only after the checks pass. Start runs startProvision, and Cancel changes nothing.
        restoreDevice = deviceModel;
        String btn1 = myActivity.getString(R.string.btn_start_txt);
        String btn2 = myActivity.getString(R.string.btn_cancel_txt);
        UtilsDialog.showMessage(myActivity,
                myActivity.getString(R.string.alert_restore_title),
                myActivity.getString(R.string.RestoreArtifactVC_startMessage),
                btn1,
                btn2,
                (dialogInterface, i) -> startProvision(),
                (dialogInterface, i) -> {}
        );
    }

    /**
     * show dialog for scanning unprovisioned devices
     */
    private void showUnProvisionScan(BaseDeviceModel deviceModel){
        UnProvisionScanFragment dialogFragment = UnProvisionScanFragment.newInstance();
        dialogFragment.setUnProvisionScanListener((deviceName, deviceUuid) -> {
            // An empty UUID ends the callback without changing the model.
            if(TextUtils.isEmpty(deviceUuid)) return;
            // set data
            deviceUuid = deviceUuid.replace("-", "");
            deviceModel.setDeivceKey(deviceUuid.substring(0, 16).toUpperCase());
            deviceModel.setUuid(deviceUuid);
            // The same stripped string is stored as both uuid and MAC address.
            deviceModel.setMacAddress(deviceUuid);

            restoreAction(deviceModel);
        });
        dialogFragment.show(getSupportFragmentManager(), null);
    }

    /**
     * intent result once return from barcode scan
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with this request code is handled here; a cancelled scan with
        // this code still goes to super.
        if (requestCode == BARCODE_REQUEST && resultCode == RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            if (!TextUtils.isEmpty(result.getContents())) {
                // The whole QR content becomes the key, and uuid and MAC are blanked, unlike in
                // the scan path.
                tempRestoreDevice.setDeivceKey(result.getContents());
                tempRestoreDevice.setUuid("");
                tempRestoreDevice.setMacAddress("");
                restoreAction(tempRestoreDevice);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    ////////////////////////////   provision   ///////////////////////////////////////
    private void resetTarget(){
        restoreDevice = null;
        showWaiting(false);
    }

    private void startProvision(){
        // Checked again because restoreDevice is read at a later time; here the address must be
        // positive, while restoreAction rejects only 0.
        if(restoreDevice == null || TextUtils.isEmpty(restoreDevice.getDeivceKey()) || restoreDevice.getUnicastAddress() <= 0) {
            resetTarget();
            return;
        }

        showProgressMsg(myActivity.getString(R.string.dfu_device_re_provision));
        GlobalClass.myLoge(TAG, "restoreDevice.getDeivceKey():"+restoreDevice.getDeivceKey());
        if(GlobalClass.nowLsbuWebServer != null){
            // The outcome arrives in BeaconDfuDeviceMsg; if there is no web server, nothing is
            // sent and the progress message stays.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).startBeaconDfuDevice(this::BeaconDfuDeviceMsg, restoreDevice.getUnicastAddress(), restoreDevice.getDeivceKey(),true);
        }
    }

    private void BeaconDfuDeviceMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        GlobalClass.myLoge(TAG, "BeaconDfuDeviceMsg:" + lsbuSettingStatusMessage.isStatus());
        // On success, the device, including any newly set key, is saved and provisioning is
        // finished before the data restore begins.
        if(lsbuSettingStatusMessage.isStatus()){
            showWaiting(false);
            deviceInfoDao.update(restoreDevice);
            if(GlobalClass.nowLsbuWebServer != null){
                GlobalClass.nowLsbuWebServer.doProvisionFinishAction();
            }
            autoDfuRestoreData();
        }else{
            resetTarget();
            // The status message's text is added to a fixed prefix for the failure dialog.
            String err = "Provision failed: "+lsbuSettingStatusMessage.getMessage();
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.alert_tip_title),
                    err
            );
        }
    }

    private void autoDfuRestoreData(){
        if(restoreDevice == null || TextUtils.isEmpty(restoreDevice.getDeivceKey()) || restoreDevice.getUnicastAddress() <= 0) {
            resetTarget();
        } else if(GlobalClass.nowLsbuWebServer != null){
            // Runs 500 ms later on mHandler; the node is looked up by restoreDevice's address at
            // that time.
            mHandler.postDelayed(() -> {
                NodeInfo nodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(restoreDevice.getUnicastAddress());
                // reset elements
                EzNodeUtil.resetElements(nodeInfo.getNode());
                // Refilled with three categories; finishRestore removes each as it completes, and
                // completion needs all three removed.
                restoreCategories.clear();
                // set categories
                restoreCategories.add(RestoreCategory.group);
                restoreCategories.add(RestoreCategory.scene);
                restoreCategories.add(RestoreCategory.schedule);
                // do restore
                startRestoreProcedure();
            }, 500);
        }
    }

    ///////////////////////////     restore   ////////////////////////////////////////
    private void startRestoreProcedure(){
        GlobalClass.myLoge(TAG, "startRestoreProcedure");

        // Runs on the main queue. If the proxy is connected, restore starts now; otherwise
        // ezRestore is remembered and connectListener resumes it in onConnected.
        DispatchQueue.main().async(() -> {
            if(GlobalClass.isConnectedMeshToProxy){
                executeRestoration();
            }else{
                pendingAction = EditAction.ezRestore;
                GlobalClass.nowLsbuWebServer.setConnectListener(connectListener, TAG);
                GlobalClass.nowLsbuWebServer.connectJob();
            }
            return null;
        });
    }

    /**
     * Only onConnected acts; the scan and connect callbacks just update the progress text.
     */
    private final LsbuWebServer.ConnectListener connectListener = new LsbuWebServer.ConnectListener() {
        @Override
        public void onStartScan() {
            showProgressMsg(myActivity.getString(R.string.state_scanning));
        }
        @Override
        public void onStopScan() {}
        @Override
        public void onStartConnect() {
            showProgressMsg(myActivity.getString(R.string.state_connecting));
        }
        @Override
        public void onConnecting(int err) {}
        @Override
        public void onConnected() {
            GlobalClass.myLoge(TAG, "onConnected:"+pendingAction.toString());
            // check action
            if (pendingAction != null && pendingAction == EditAction.ezRestore) {
                executeRestoration();
            }

            pendingAction = EditAction.none;
            if(GlobalClass.nowLsbuWebServer != null){
                GlobalClass.nowLsbuWebServer.setConnectListener(null, TAG);
            }

        }
        @Override
        public void onDisconnected() {}
    };


    // ezRestore
    private void executeRestoration(){
        GlobalClass.myLoge(TAG, "executeRestoration");
        // Only a zero address is rejected here, not a negative one.
        if (restoreDevice == null || restoreDevice.getUnicastAddress() == 0) {
            resetTarget();
            return;
        }

        // The progress message is posted first, and the restore calls are queued as a separate
        // main task after it.
        DispatchQueue.main().async(() -> {
            showProgressMsg(myActivity.getString(R.string.RestoreProcedure_title)+"...");

            DispatchQueue.main().async(() -> {
                // All categories are issued in one loop; the CopyOnWriteArrayList iterator walks a
                // snapshot, so removals in finishRestore do not affect it.
                for (RestoreCategory category: restoreCategories) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).restore(restoreMsgListener, category, restoreDevice.getUnicastAddress(), null);
                }
                return null;
            });
            return null;
        });
    }

    private final RestoreManager.RestoreMsgListener restoreMsgListener = new RestoreManager.RestoreMsgListener() {
        @Override
        public void willRestore(RestoreCategory category, int count) {
            GlobalClass.myLoge(TAG, "willRestore:"+category.getTitle()+":"+"0/"+count+"...");
            String message = myActivity.getString(R.string.common_restore)+" "+category.getTitle()+":"+"0/"+count+"...";
            showProgressMsg(message);
        }
        @Override
        public void restoring(RestoreCategory category, String title, int index, int count) {
            GlobalClass.myLoge(TAG, "restoring:"+category.getTitle()+"-"+title+":"+index+"/"+count+"...");
            String message = myActivity.getString(R.string.common_restore)+" "+category.getTitle()+"-"+title+":"+index+"/"+count+"...";
            showProgressMsg(message);
        }
        @Override
        public void didRestore(RestoreCategory category, String title, int index, int count, boolean isOK) {
            GlobalClass.myLoge(TAG, "didRestore:"+category.getTitle()+"-"+title+":"+index+"/"+count+"..."+isOK);
            String message = myActivity.getString(R.string.common_restore)+" "+category.getTitle()+"-"+title+":"+index+"/"+count+"...";
            showProgressMsg(message);
        }

        @Override
        public void finishRestore(RestoreCategory category, int unicastAddress) {
            // A category that is not in the list leaves the list unchanged.
            if(restoreCategories.contains(category)){
                restoreCategories.remove(category);
            }
            if(restoreCategories.isEmpty()){
                DispatchQueue.main().async(() -> {
                    // resetTarget hides the waiting view as well, so it is hidden twice here.
                    showWaiting(false);
                    resetTarget();

                    // real set time
                    if(GlobalClass.nowLsbuWebServer != null){
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
                    }

                    UtilsDialog.showMessage(myActivity,
                            myActivity.getString(R.string.alert_restore_title),
                            myActivity.getString(R.string.alert_restore_complete_title)
                    );
                    return null;
                });

            }
        }
    };
}
