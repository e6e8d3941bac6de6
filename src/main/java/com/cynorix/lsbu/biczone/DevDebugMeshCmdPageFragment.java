/*
 * A developer screen for sending one raw mesh message and watching for its reply. The user picks a
 * destination (a device element or a group address), types an opcode and a hex payload, and sends
 * them through the current web server's command manager. The screen can also overwrite the current
 * mesh network's provisioner address and sequence number. Replies arrive through callBackListener,
 * which is registered in onResume and cleared in onDestroy. A reply is shown only when its opcode
 * matches the message name chosen in the picker; that name is looked up in messageOpcodeDict,
 * which initMessageDict fills. The address dialogs run in a chain (showAddressSelector,
 * showGroupDeviceSelector, the device or group picker, handleDeviceSet or handleGroupSet), and
 * each ends in setTargetAddress, which stores the targetAddress that btnSendAction reads.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseBLEModel;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.suke.widget.SwitchButton;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.transport.AccessMessage;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * <pre>
 *     DevDebugMeshCmdPageFragment : developer debug sends Mesh commands
 * </pre>
 */
public class DevDebugMeshCmdPageFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used as the host for every dialog this screen opens.
     */
    private BaseActivity myActivity;
    /**
     * The application context rather than the activity; used to build the DAOs and to resolve
     * picker colours.
     */
    private Context myContext;
    /**
     * Also passed as the key when the response listener is registered in onResume.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Shared by the device picker and the group picker: each clears and refills it before showing,
     * so it only holds the entries of whichever picker opened last.
     */
    private List<PickerData> addressDataList = new ArrayList<>();
    /**
     * Picker entries built from messageDataList in initMessageDict; each entry's item value is its
     * index in that list.
     */
    private List<PickerData> messagePdList = new ArrayList<>();
    /**
     * Display names in insertion order; the same strings are keys in messageOpcodeDict, so the
     * name written to tvResponseMessageOpcode can be looked back up as an opcode.
     */
    private List<String> messageDataList = new ArrayList<>();

    /**
     * Bound by ButterKnife in onCreateView, so these views are only usable after the view has been
     * inflated.
     */
    @BindView(R.id.tv_response_message)    TextView  tvResponseMessage;
    @BindView(R.id.et_response_text)       EditText etResponseText;
    @BindView(R.id.rl_response_bottom_line)RelativeLayout   rlResponseBottomLine;
    @BindView(R.id.et_provisioner_address) EditText etProvisionerAddress;
    @BindView(R.id.btn_set_pa)             Button    btnSetPa;
    @BindView(R.id.et_sequence_number)     EditText etSequenceNumber;
    @BindView(R.id.btn_set_sn)             Button    btnSetSn;
    @BindView(R.id.tv_address)             TextView  tvAddress;
    @BindView(R.id.tv_address_value)       TextView  tvAddressValue;
    @BindView(R.id.tv_op_code)             TextView  tvOpCode;
    @BindView(R.id.et_op_code_value)       EditText  etOpCodeValue;
    @BindView(R.id.tv_use_app_key)         TextView  tvUseAppKey;
    @BindView(R.id.sw_use_app_key)         SwitchButton    swUseAppKey;
    @BindView(R.id.tv_payload)             TextView  tvPayload;
    @BindView(R.id.et_payload)             EditText etPayload;
    @BindView(R.id.btn_send)               Button    btnSend;
    @BindView(R.id.tv_provisioner_address) TextView  tvProvisionerAddress;
    @BindView(R.id.tv_sequence_number)     TextView  tvSequenceNumber;
    @BindView(R.id.tv_response_message_opcode)TextView tvResponseMessageOpcode;

    /**
     * Handed to getViewCommandManager on every send.
     */
    private Handler mHandler = new Handler();
    /**
     * Maps each response name shown in the message picker to the opcode that callBackListener
     * compares against incoming messages.
     */
    private HashMap<String, Integer> messageOpcodeDict = new HashMap<>();
    /**
     * Zero means no destination chosen yet, and btnSendAction refuses to send while it is zero;
     * only setTargetAddress changes it.
     */
    private int targetAddress;
    /**
     * Both lists stay null until queryDeviceGroups runs; showAddressSelector treats null as "load
     * first".
     */
    private List<GroupsModel>  allGroups;
    private List<BaseDeviceModel> allDevices;
    /**
     * Only assigned in onCreateView when a web server exists; while it is null, both set buttons
     * return without doing anything.
     */
    private MeshNetwork  mMeshNetwork;

    private GroupInfoDao  groupInfoDao;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Picker index of the chosen response message; -1 means none has been chosen.
     */
    private int messageIndex = -1;

    // shows the raw response when its opcode matches the selected message
    private final LsbuWebServer.CallBackListener callBackListener = meshMessage -> DispatchQueue.main().async(new Callable<Task<Void>>() {
        @Override
        public Task<Void> call() throws Exception {

            // The lookup key is the text the message picker wrote, so a key is only found after a
            // name from initMessageDict has been chosen.
            String messageOpcodeStr = tvResponseMessageOpcode.getText().toString();

            int opcode = messageOpcodeDict.get(messageOpcodeStr);
            AccessMessage accessMessage = (AccessMessage) meshMessage.getMessage();
            // Replies with any other opcode are ignored and leave the previous text in place. For
            // a match, the text becomes the access PDU in hex, a newline, then "source:" and the
            // source in upper-case hex; a source of 26 shows as "source:1A".
            if(accessMessage.getOpCode() == opcode){
                StringBuilder sb = new StringBuilder();
                sb.append(MeshParserUtils.bytesToHex(accessMessage.getAccessPdu(),false));
                sb.append("\nsource:");
                sb.append(Integer.toString(meshMessage.getSrc(),16).toUpperCase());
                String str = sb.toString();
                etResponseText.setText(str);
            }

            return null;
        }
    });

    /**
     * Plain factory; the fragment takes no arguments.
     */
    public static DevDebugMeshCmdPageFragment newInstance() {
        return new DevDebugMeshCmdPageFragment();
    }

    /**
     * Inflates and binds the layout, then routes five views to onClick; the address and
     * response-opcode labels are made clickable so they act as buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dev_debug_mesh_cmd_page, container, false);
        ButterKnife.bind(this, view);
        btnSend.setOnClickListener(this);
        btnSetPa.setOnClickListener(this);
        btnSetSn.setOnClickListener(this);
        tvAddressValue.setClickable(true);
        tvAddressValue.setOnClickListener(this);
        tvResponseMessageOpcode.setClickable(true);
        tvResponseMessageOpcode.setOnClickListener(this);

        // When a server exists, the fields are prefilled in the same formats the set actions
        // parse: provisioner address as upper-case hex, sequence number as decimal.
        if(GlobalClass.nowLsbuWebServer != null){
            mMeshNetwork = GlobalClass.nowLsbuWebServer.getMeshNetwork();
            String str = Integer.toString(mMeshNetwork.getProvisionerAddress(), 16).toUpperCase();
            etProvisionerAddress.setText(str);

            str = Integer.toString(mMeshNetwork.getSelectedProvisioner().getSequenceNumber());
            etSequenceNumber.setText(str);
        }

        return view;
    }

    /**
     * The host must be a BaseActivity, because the cast throws ClassCastException otherwise.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext  = MeshApplication.getInstance().getApplicationContext();
    }

    /**
     * Registers the response listener under TAG each time the screen resumes; it is only removed
     * in onDestroy, so replies still reach it while the screen is paused.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(GlobalClass.nowLsbuWebServer != null){
            GlobalClass.nowLsbuWebServer.setCallBackListener(callBackListener,TAG);
        }
    }

    /**
     * Clears the listener with a null callback and an empty key so that no replies are delivered
     * after the fragment is gone.
     */
    @Override
    public void onDestroy(){
        if(GlobalClass.nowLsbuWebServer != null){
            GlobalClass.nowLsbuWebServer.setCallBackListener(null,"");
        }

        super.onDestroy();
    }

    /**
     * Runs after onCreateView, so the bound views and the prefilled fields already exist when
     * initView runs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * The DAOs must exist before queryDeviceGroups runs. The dictionary fill and the query are
     * posted to the main queue, so they run after this method returns.
     */
    private void initView(){
        GlobalClass.myLoge(TAG,"init");

        //init var
        groupInfoDao    = new GroupInfoDao(myContext);
        deviceInfoDao   = new DeviceInfoDao(myContext);
        // Resets the chosen response message to "none" each time the view is created.
        messageIndex  = -1;

        DispatchQueue.main().async(() -> {
            initMessageDict();
            queryDeviceGroups();
            return null;
        });
    }

    /**
     * Dispatches by view id to the five actions wired up in onCreateView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                btnSendAction();
                break;
            case R.id.btn_set_pa:
                btnSetPaAction();
                break;
            case R.id.btn_set_sn:
                btnSetSnAction();
                break;
            case R.id.tv_address_value:
                showAddressSelector();
                break;
            case R.id.tv_response_message_opcode:
                showMessagePicker();
                break;
        }
    }

    /**
     * Sends only when the opcode field is non-empty and a destination has been chosen.
     */
    private void btnSendAction(){

        String opcodeStr = etOpCodeValue.getText().toString();
        boolean useKey   = swUseAppKey.isChecked();
        String payloadStr = etPayload.getText().toString();

        if(!TextUtils.isEmpty(opcodeStr) && targetAddress != 0 ) {

            //check opcode
            int opcodeInt = 0;
            try {
                // Text containing "0x" goes through Integer.decode; for example, "0x8201" gives
                // 33281. Any other text is handed to MeshParserUtils.hexToInt. Text that cannot be
                // parsed makes the method return without feedback.
                if (opcodeStr.contains("0x")) {
                    opcodeInt = Integer.decode(opcodeStr);
                }else{
                    opcodeInt = MeshParserUtils.hexToInt(opcodeStr);
                }
            }catch (NumberFormatException e){
                return;
            }

            // An opcode of zero is rejected in the same silent way as a parse failure.
            if(opcodeInt == 0) return;

            //check payload
            byte[] payloadByte = {};
            // An empty payload field sends a zero-length byte array.
            if(!TextUtils.isEmpty(payloadStr)){
                payloadByte = MeshParserUtils.toByteArray(payloadStr);
            }

            // The old response is cleared before sending, so any text that appears afterwards
            // comes from a reply received after this send.
            if(GlobalClass.nowLsbuWebServer != null) {
                //clear response text
                etResponseText.setText("");

                //sendDebugAnySet
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .sendDebugAnySet(targetAddress, opcodeInt,payloadByte, useKey);
            }
        }

    }

    /**
     * The field is read as hex; for example, "7FFF" parses to 32767. The value is applied only
     * when MeshAddress.isValidProvisionerAddress accepts it. An invalid, unparsable or empty entry
     * restores the field to the network's current address. A "0x" prefix fails parseInt with radix
     * 16 and takes the restore path.
     */
    private void btnSetPaAction(){

        if(mMeshNetwork == null) return;

        String addressStr = etProvisionerAddress.getText().toString();

        if(!TextUtils.isEmpty(addressStr)) {
            try {
                int Paddress = Integer.parseInt(addressStr, 16);
                //check address logic
                boolean valid = MeshAddress.isValidProvisionerAddress(Paddress);
                if(valid){
                    mMeshNetwork.setProvisionerAddress(Paddress);
                }else{
                    String str = Integer.toString(mMeshNetwork.getProvisionerAddress(), 16).toUpperCase();
                    etProvisionerAddress.setText(str);
                }
            }catch (Exception e){
                String str = Integer.toString(mMeshNetwork.getProvisionerAddress(), 16).toUpperCase();
                etProvisionerAddress.setText(str);
            }

        }else{
            String str = Integer.toString(mMeshNetwork.getProvisionerAddress(), 16).toUpperCase();
            etProvisionerAddress.setText(str);
        }
    }

    /**
     * The field is read as decimal. Any exception while parsing or applying the value, and an
     * empty field, restore the field to the selected provisioner's current sequence number.
     */
    private void btnSetSnAction(){

        if(mMeshNetwork == null) return;

        String aNumber = etSequenceNumber.getText().toString();

        if(!TextUtils.isEmpty(aNumber)) {
            try {

                int sn = Integer.parseInt(aNumber);
                //set the SequenceNumber
                mMeshNetwork.getSelectedProvisioner().setSequenceNumber(sn);
                // The size check keeps get(0) from throwing on an empty provisioner list. When the
                // list is non-empty, the first provisioner is marked last-selected and given the
                // same sequence number.
                if(mMeshNetwork.getProvisioners().size() > 0) {
                    mMeshNetwork.getProvisioners().get(0).setLastSelected(true);
                    mMeshNetwork.getProvisioners().get(0).setSequenceNumber(sn);
                }

            }catch (Exception e){
                String str = Integer.toString(mMeshNetwork.getSelectedProvisioner().getSequenceNumber());
                etSequenceNumber.setText(str);
            }

        }else{
            String str = Integer.toString(mMeshNetwork.getSelectedProvisioner().getSequenceNumber());
            etSequenceNumber.setText(str);
        }
    }

    //Mesh related Methods ======================================================

    //init messages to dict
    private void initMessageDict(){

        // Every name is appended to messageDataList and put into messageOpcodeDict with the
        // identical string, so keep each pair together. The picker shows the list entries, and the
        // callback looks up the map by the picked text. Each run appends again, while the map only
        // overwrites.
        messageDataList.add("Composition Status Message");
        messageOpcodeDict.put("Composition Status Message",0x02);

        messageDataList.add("App Key Status Message");
        messageOpcodeDict.put("App Key Status Message",0x8003);

        messageDataList.add("Model App Status Message");
        messageOpcodeDict.put("Model App Status Message",0x803E);

        messageDataList.add("Model Publication Status Message");
        messageOpcodeDict.put("Model Publication Status Message",0x8019);

        messageDataList.add("Model Subscription Status Message");
        messageOpcodeDict.put("Model Subscription Status Message",0x801F);

        messageDataList.add("Default TTL Status Message");
        messageOpcodeDict.put("Default TTL Status Message",0x800E);

        messageDataList.add("Gatt Proxy Status Message");
        messageOpcodeDict.put("Gatt Proxy Status Message",0x8014);

        messageDataList.add("Node Reset Status Message");
        messageOpcodeDict.put("Node Reset Status Message",0x804A);

        messageDataList.add("Heartbeat Publication Status Message");
        messageOpcodeDict.put("Heartbeat Publication Status Message",0x06);

        messageDataList.add("Heartbeat Fault Status Message");
        messageOpcodeDict.put("Heartbeat Fault Status Message",0x05);

        // generic messages === === === === === === === === === === ===

        messageDataList.add("Generic OnOff Status Message");
        messageOpcodeDict.put("Generic OnOff Status Message",0x8204);

        messageDataList.add("Generic Level Status Message");
        messageOpcodeDict.put("Generic Level Status Message",0x8208);

        // lsbu setting messages === === === === === === === === === ===

        messageDataList.add("Lsbu Setting Status Message");
        messageOpcodeDict.put("Lsbu Setting Status Message",0xC29E06);

        // lsbu OTA messages === === === === === === === === === ===

        messageDataList.add("Lsbu DFU Status Message");
        messageOpcodeDict.put("Lsbu DFU Status Message",0xC99E06);

        // sensor messages === === === === === === === === === ===

        messageDataList.add("Sensor Descriptor Status Message");
        messageOpcodeDict.put("Sensor Descriptor Status Message",0x0051);

        messageDataList.add("Sensor Status Message");
        messageOpcodeDict.put("Sensor Status Message",0x0052);

        messageDataList.add("Sensor Column Status Message");
        messageOpcodeDict.put("Sensor Column Status Message",0x0053);

        messageDataList.add("Sensor Series Status Message");
        messageOpcodeDict.put("Sensor Series Status Message",0x0054);

        messageDataList.add("Sensor Cadence Status Message");
        messageOpcodeDict.put("Sensor Cadence Status Message",0x0057);

        messageDataList.add("Sensor Settings Status Message");
        messageOpcodeDict.put("Sensor Settings Status Message",0x0058);

        // time messages === === === === === === === === === ===

        messageDataList.add("Time Status Message");
        messageOpcodeDict.put("Time Status Message",0x005D);

        messageDataList.add("Time Role Status Message");
        messageOpcodeDict.put("Time Role Status Message",0x823A);

        messageDataList.add("Time Zone Status Message");
        messageOpcodeDict.put("Time Zone Status Message",0x823D);

        messageDataList.add("TAIUTC Delta Status Message");
        messageOpcodeDict.put("TAIUTC Delta Status Message",0x8240);

        // scene messages === === === === === === === === === ===

        messageDataList.add("Scene Status Message");
        messageOpcodeDict.put("Scene Status Message",0x005E);

        messageDataList.add("Scene Register Status Message");
        messageOpcodeDict.put("Scene Register Status Message",0x8245);

        messageDataList.add("Scene Content Status Message");
        messageOpcodeDict.put("Scene Content Status Message",0x82A5);

        // scheduler messages === === === === === === === === === ===

        messageDataList.add("Scheduler Status Message");
        messageOpcodeDict.put("Scheduler Status Message",0x824A);

        messageDataList.add("Scheduler Action Status Message");
        messageOpcodeDict.put("Scheduler Action Status Message",0x005F);

        //ezconfig
        messageDataList.add("EZ Config Status Message");
        messageOpcodeDict.put("EZ Config Status Message",0xCB9E06);

        messageDataList.add("EZ Config Add Group Status Message");
        messageOpcodeDict.put("EZ Config Add Group Status Message",0xD09E06);

        messageDataList.add("EZ Config Composition Data Status Message");
        messageOpcodeDict.put("EZ Config Composition Data Status Message",0xD29E06);

        messageDataList.add("LSBU Energy Get Status Message");
        messageOpcodeDict.put("LSBU Energy Get Status Message",0xD69E06);

        messageDataList.add("LSBU Scene Time Status Message");
        messageOpcodeDict.put("LSBU Scene Time Status Message",0xD99E06);

        messageDataList.add("LSBU Scene Cycle Status Message");
        messageOpcodeDict.put("LSBU Scene Cycle Status Message",0xDC9E06);

        //light control
        messageDataList.add("Light LC Mode Status Message");
        messageOpcodeDict.put("Light LC Mode Status Message",0x8294);

        messageDataList.add("Light LC OM Status Message");
        messageOpcodeDict.put("Light LC OM Status Message",0x8298);

        messageDataList.add("Light LC LightOnOff Status Message");
        messageOpcodeDict.put("Light LC LightOnOff Status Message",0x829C);

        messageDataList.add("Light LC Property Status Message");
        messageOpcodeDict.put("Light LC Property Status Message",0x64);

        messageDataList.add("LSBU TX Status Message");
        messageOpcodeDict.put("LSBU TX Status Message",0xC49E06);


        //.add
        for(int i = 0; i < messageDataList.size(); i+=1){

            String acceptPair = messageDataList.get(i);
            PickerData pData = new PickerData();
            pData.setItemKey(acceptPair);
            pData.setItemValue(i);

            //add to list
            messagePdList.add(pData);
        }

    }

    //message picker
    private void showMessagePicker(){

        // Shows a bottom-sheet picker over messagePdList. Choosing an entry writes its name into
        // tvResponseMessageOpcode, which becomes the key that callBackListener looks up.
        // Cancelling keeps the previous choice.
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext,R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(messagePdList);

        builder.listener(new ModelPickerDialog.Listener() {

            @Override
            public void onModelSelected(PickerData data) {

                GlobalClass.myLoge(TAG + "data:",data + "");
                if(data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():",data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():",data.getItemValue() + "");

                    tvResponseMessageOpcode.setText(data.getItemKey());
                    messageIndex = data.getItemValue();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }

    //calls
    private void queryDeviceGroups(){

        // Groups are sorted by name before the two fixed entries are inserted at positions 0 and
        // 1, so those two always head the list instead of being sorted in with the rest.
        allGroups = groupInfoDao.findAll();
        allGroups.sort(Comparator.comparing(GroupsModel::getName));
        allGroups.add(0,GroupsModel.getDeltaGlobalGroup());
        allGroups.add(1,GroupsModel.getDeltaGlobalPublish());
        // Devices come from findAllForNode and are sorted by name for the device picker.
        allDevices = deviceInfoDao.findAllForNode();
        allDevices.sort(Comparator.comparing(BaseBLEModel::getName));

    }

    /**
     * When either list has not been loaded, the query runs on the global queue and the dialog is
     * then posted back to the main queue. Otherwise the dialog is simply posted to the main queue.
     */
    private void showAddressSelector(){

        if(allDevices == null || allGroups == null){
            DispatchQueue.global().async(() -> {
                queryDeviceGroups();

                DispatchQueue.main().async(() -> {

                    //show dialog
                    showGroupDeviceSelector();
                    return null;
                });
                return null;
            });

        }else {
            DispatchQueue.main().async(() -> {

                //show dialog
                showGroupDeviceSelector();
                return null;
            });
        }
    }

    /**
     * Offers a Device action only when devices exist and a Group action only when groups exist,
     * plus a cancel action. The method returns early when both lists are null or both are empty.
     */
    private void showGroupDeviceSelector(){

        if(allDevices == null && allGroups == null) return;
        if(allDevices.size() == 0 && allGroups.size() == 0) return;

        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
        builder.setCancelable(false);
        builder.setTitle("Choose Group or Device");

        if(allDevices.size() > 0) {
            builder.addAction(new CocoaDialogAction( myActivity.getString(  R.string.common_device),
                            CocoaDialogActionStyle.normal,
                            dialog -> {
                                showDeviceAddressSelector();
                            }
                    ));
        }

        if(allGroups.size() > 0) {
            builder.addAction(new CocoaDialogAction( myActivity.getString(  R.string.common_group),
                            CocoaDialogActionStyle.normal,
                            dialog -> {
                                showGroupAddressSelector();
                            }
                    ));
        }

        //cancel
        builder.addAction( myActivity.getString( R.string.cancel),
                CocoaDialogActionStyle.cancel,
                null
        );

        CocoaDialog builderDialog = builder.build();
        builderDialog.show();

    }

    /**
     * Refills the shared addressDataList with each device's name, unicast address and model
     * object; the chosen entry's object is passed to handleDeviceSet.
     */
    private void showDeviceAddressSelector(){

        addressDataList.clear();
        for(int i = 0; i < allDevices.size(); i+=1){
            BaseDeviceModel device = allDevices.get(i);
            PickerData data = new PickerData();
            data.setItemKey(device.getName());
            data.setItemValue(device.getUnicastAddress());
            data.setItemObj(device);

            //add to list
            addressDataList.add(data);
        }
        //.add End

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext,R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(addressDataList);

        builder.listener(new ModelPickerDialog.Listener() {

            @Override
            public void onModelSelected(PickerData data) {

                if(data != null) {
                    BaseDeviceModel deviceSelected = (BaseDeviceModel) data.getItemObj();
                    handleDeviceSet(deviceSelected);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }
    //handle device set
    private void handleDeviceSet(BaseDeviceModel selectedObj){

        // The node is looked up in GlobalClass.meshNodes by the device's unicast address. When
        // there is no node, or the node has no elements, nothing happens.
        int baseUnicast = selectedObj.getUnicastAddress();

        //judge multi mode
        ProvisionedMeshNode aNode = GlobalClass.meshNodes.get(baseUnicast);
        if(aNode == null || aNode.getElements().size() == 0) return;

        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
        builder.setCancelable(false);

        //loop
        for(int i = 0; i < aNode.getElements().size(); i+=1) {
            int unicast = baseUnicast + i;

            String aName = selectedObj.getName();
            if(TextUtils.isEmpty(selectedObj.getName())){
                aName = "Device";
            }
            if(i > 0) {
                aName = aName + "_" + i;
            }
            // The lambda needs an effectively final copy of the name, because aName is reassigned
            // above.
            final String bName = aName; //set to final for lambda

            builder.addAction(new CocoaDialogAction( aName,
                            CocoaDialogActionStyle.normal,
                            dialog -> {
                                setTargetAddress(unicast,bName);
                            }
                    ));

        }

        //cancel
        builder.addAction( myActivity.getString( R.string.cancel),
                CocoaDialogActionStyle.cancel,
                null
        );

        CocoaDialog builderDialog = builder.build();
        builderDialog.show();

    }

    /**
     * Mirrors the device picker over allGroups, and the chosen entry's group object is passed to
     * handleGroupSet.
     */
    private void showGroupAddressSelector(){

        addressDataList.clear();
        for(int i = 0; i < allGroups.size(); i+=1){
            GroupsModel group = allGroups.get(i);
            PickerData data = new PickerData();
            data.setItemKey(group.getName());
            data.setItemValue(group.getUnicastAddress());
            data.setItemObj(group);

            //add to list
            addressDataList.add(data);
        }
        //.add End

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext,R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(addressDataList);

        builder.listener(new ModelPickerDialog.Listener() {

            @Override
            public void onModelSelected(PickerData data) {

                if(data != null) {
                    GroupsModel groupSelected = (GroupsModel) data.getItemObj();
                    handleGroupSet(groupSelected);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }
    //handle group set
    private void handleGroupSet(GroupsModel selectedObj){

        // A group whose address equals 0xCFFF is set directly under its own name, with no
        // sub-choice.
        int baseUnicast = selectedObj.getUnicastAddress();
        if(baseUnicast == 0xCFFF){
            setTargetAddress(baseUnicast,selectedObj.getName());
        }else{

            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setCancelable(false);

            //loop
            for(int i = 0; i < 4; i+=1) {
                int unicast = baseUnicast + i;

                String aName = selectedObj.getName();
                if(TextUtils.isEmpty(selectedObj.getName())){
                    aName = "Group";
                }
                if(i > 0) {
                    aName = aName + "_" + i;
                }
                final String bName = aName; //set to final for lambda

                builder.addAction(new CocoaDialogAction( aName,
                        CocoaDialogActionStyle.normal,
                        dialog -> {
                            setTargetAddress(unicast,bName);
                        }
                ));

            }

            //cancel
            builder.addAction( myActivity.getString( R.string.cancel),
                    CocoaDialogActionStyle.cancel,
                    null
            );

            CocoaDialog builderDialog = builder.build();
            builderDialog.show();
        }
    }

    /**
     * Stores the address the next send will use and shows the chosen name, not the number, in the
     * address label.
     */
    private void setTargetAddress(int Address, String Name){
        targetAddress = Address;
        tvAddressValue.setText(Name);
    }

}
