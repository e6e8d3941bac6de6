/*
 * Lets the user edit a mesh node's data-acquisition settings (cadence with a publish target, an
 * optional baud rate with a proxy switch, a 32-hex-digit UUID, and major/minor ranges), send them
 * to the node and keep a local copy. querySetting loads groups, devices and the stored
 * DataAcquisitionModel on a background queue, then fills the views on the main queue. The shared
 * dataModel is what the pickers and save buttons edit. Each save button starts a chain of steps on
 * mHandler: a send, a 2000 ms timeout that resends, and an acknowledgement handler keyed on the
 * current action that moves to the next step. When a chain ends, didUpdated writes dataModel to
 * the database and querySetting reloads it.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DataAcquisitionDao;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.DataAcquisitionModel;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * One onClick switch on view id serves the back controls, the three pickers and the three save
 * buttons; the annotated view fields stay null until ButterKnife.bind runs in onCreateView.
 */
public class DataAcquisitionSettingFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.btn_save_cadence_baud_rate)
    Button btnSaveCadenceBaudRate;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.cl_data_acquisition_setting)
    ConstraintLayout clDataAcquisitionSetting;
    @BindView(R.id.tv_select_cadence)
    TextView tvSelectCadence;
    @BindView(R.id.tv_cadence_value)
    TextView tvCadenceValue;
    @BindView(R.id.tv_select_publish_to)
    TextView tvSelectPublishTo;
    @BindView(R.id.tv_publish_to_value)
    TextView tvPublishToValue;
    @BindView(R.id.tv_select_baud_rate)
    TextView tvSelectBaudRate;
    @BindView(R.id.tv_baud_rate_value)
    TextView tvBaudRateValue;
    @BindView(R.id.sw_uno_next_proxy)
    SwitchButton swUnoNextProxy;
    @BindView(R.id.tv_uno_next_proxy)
    TextView tvUnoNextProxy;

    @BindView(R.id.cl_uuid_setting)
    ConstraintLayout clUuidSetting;
    @BindView(R.id.tv_data_id)
    TextView tvDataId;
    @BindView(R.id.tv_uuid_title)
    TextView tvUuidTitle;
    @BindView(R.id.et_uuid_value)
    EditText etUuidValue;
    @BindView(R.id.tv_major_title)
    TextView tvMajorTitle;
    @BindView(R.id.et_major_min_value)
    EditText etMajorMinValue;
    @BindView(R.id.et_major_max_value)
    EditText etMajorMaxValue;
    @BindView(R.id.tv_minor_title)
    TextView tvMinorTitle;
    @BindView(R.id.et_minor_min_value)
    EditText etMinorMinValue;
    @BindView(R.id.et_minor_max_value)
    EditText etMinorMaxValue;
    @BindView(R.id.cl_cadence_baud_rate)
    ConstraintLayout clCadenceBaudRate;
    @BindView(R.id.btn_save_uuid)
    Button btnSaveUuid;
    @BindView(R.id.btn_save_major_minor)
    Button btnSaveMajorMinor;

    /**
     * Set in onAttach, which runs before onCreateView, so the DAOs and text sizing there can use
     * them; myContext is the application context, not the activity.
     */
    private BaseActivity myActivity;
    private Context myContext;
    private String TAG = this.getClass().getSimpleName();
    /**
     * The step the running command chain is waiting on. LsbuSettingMsg only accepts an
     * acknowledgement whose property id belongs to this step, and each queued updateRunnable
     * checks it before sending, so a resend left over from an earlier step does nothing once the
     * step has moved on; saveInfo marks a finished chain.
     */
    private enum ActionCommand{
        cadence,uuidLb8, uuidHb8,majorMinor,baudRate ,saveInfo
    }
    private ActionCommand action = ActionCommand.uuidLb8;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;

    /**
     * Filled by querySetting, or by showAddressSelector if both are still null; allGroups always
     * carries the global group at index 0 after loading.
     */
    private DataAcquisitionDao dataAcquisitionDao;
    private List<BaseDeviceModel> allDevices;
    private List<GroupsModel> allGroups;

    /**
     * Filled by initView in the same order as Cadence.value(), so a position in this list equals
     * the cadence value sent to the node.
     */
    private List<Cadence> cadenceList = new ArrayList<>();

    /**
     * Rates in display order. Picker item values and baudRateIndex are positions in this list, and
     * sendBaudRate sends the position rather than the rate, e.g. picking 921600 sends 4.
     */
    private List<Integer> BaudRate = new ArrayList<>();


    /**
     * Copied from the arguments; 0 means not given. initView prefers maxModelDeviceAddr for the
     * node lookup, while commands and database rows always use unicastAddress.
     */
    private int maxModelDeviceAddr  = 0;
    private  int unicastAddress = 0;
    private boolean enableBaudRate = false;
    private boolean halfViewMode = false;
    /**
     * When null, every save button stops with the node-missing alert before touching dataModel.
     */
    private NodeInfo selectNodeInfo;
    /**
     * Null until the main-queue step of querySetting runs, so a save pressed before loading
     * finishes returns without doing anything.
     */
    private  DataAcquisitionModel dataModel;

    /**
     * Packs the four values into the argument bundle so they survive fragment re-creation; the
     * getters below read them back under the same keys.
     */
    public static DataAcquisitionSettingFragment newInstance(int maxModelDeviceAddr, int unicastAddress , boolean enableBaudRate , boolean halfViewMode) {
        //傳遞切換相關參數
        DataAcquisitionSettingFragment fragment = new DataAcquisitionSettingFragment();
        Bundle args = new Bundle();
        args.putInt("maxModelDeviceAddr",maxModelDeviceAddr);
        args.putInt("unicastAddress",unicastAddress);
        args.putBoolean("mEnableBaudRate",enableBaudRate);
        args.putBoolean("mHalfViewMode",halfViewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each getter reads the argument bundle, falling back to 0 or false for a missing key; the
     * fragment must have been made through newInstance, otherwise getArguments() returns null.
     */
    public int getMaxModelDeviceAddr(){
        return getArguments().getInt("maxModelDeviceAddr",0);
    }
    public int getUnicastAddress(){
        return getArguments().getInt("unicastAddress",0);
    }
    public boolean getEnableBaudRate(){
        return getArguments().getBoolean("mEnableBaudRate",false);
    }
    public boolean getHalfViewMode(){
        return getArguments().getBoolean("mHalfViewMode",false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must precede any view access below, since every @BindView field is null until
        // ButterKnife.bind fills it.
        View view = inflater.inflate(R.layout.fragment_data_acquisition_setting, container, false);
        ButterKnife.bind(this, view);

        // DAOs use the application context set in onAttach, so they do not hold the activity.
        deviceInfoDao = new DeviceInfoDao(myContext);
        groupInfoDao = new GroupInfoDao(myContext);
        groupChildNodeDao = new GroupChildNodeDao(myContext);
        dataAcquisitionDao = new DataAcquisitionDao(myContext);

        // Arguments are copied into fields here, before onViewCreated calls initView, which reads
        // enableBaudRate and the two addresses.
        maxModelDeviceAddr = getMaxModelDeviceAddr();
        unicastAddress = getUnicastAddress() ;
        enableBaudRate = getEnableBaudRate() ;
        halfViewMode = getHalfViewMode();

        // In tablet mode the head bar and back button are resized through a ConstraintSet: half
        // view uses a 1:14 bar with a 15% button, full view a 1:20 bar with a 10% button.
        if(GlobalClass.isTabletMode){
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(clDataAcquisitionSetting);
            if(halfViewMode){
                constraintSet.setDimensionRatio( rlHeadbar.getId(), "W,1:14");
                constraintSet.constrainPercentWidth( btnBack.getId(), 0.15f);
            }
            else{
                constraintSet.setDimensionRatio( rlHeadbar.getId(), "W,1:20");
                constraintSet.constrainPercentWidth( btnBack.getId(), 0.10f);
            }
            constraintSet.applyTo( clDataAcquisitionSetting );
        }
        else{
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        tvTitle.setText(myActivity.getString(R.string.DataAcquisition_Setting_title));
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // The value labels act as buttons that open pickers; the baud rate label is wired later in
        // initView because it depends on enableBaudRate.
        tvCadenceValue.setClickable(true);
        tvCadenceValue.setOnClickListener(this);
        tvPublishToValue.setClickable(true);
        tvPublishToValue.setOnClickListener(this);
        // Initial label, kept when the stored receiver is exactly 0xC000 or when no group or
        // device name matches it.
        tvPublishToValue.setText("Acme Broadcast");  // first init
        btnSaveCadenceBaudRate.setOnClickListener(this);
        btnSaveUuid.setOnClickListener(this);
        btnSaveMajorMinor.setOnClickListener(this);

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireActivity throws if the fragment is detached, and the cast fails unless the host
        // is a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "DataAcquisitionSettingFragment--onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment; sends,
     * retries, timeouts and the command manager's replies all run through it, so they never
     * overlap.
     */
    private Handler mHandler = new Handler();
    /**
     * Holds the send for the current step so the timeout can repeat it; reset clears it before
     * each new chain.
     */
    private Runnable updateRunnable;
    private int defaultTimeoutMillis = 2000;
    private int defaultRetryCount = 5;
    private int retryCount = 0;
    /**
     * Fires 2000 ms after each send unless an acknowledgement removes it. After reset sets
     * retryCount to 5, timeouts take it to 4, 3, 2 and 1, each reposting updateRunnable, which
     * sends again and rearms this runnable; the fifth timeout takes it to 0 and gives up, so one
     * step makes at most five sends over about ten seconds.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable:retryCount:"+retryCount);
            retryCount--;

            if(retryCount > 0)
            {
                mHandler.post(updateRunnable);
            }
            else{
                GlobalClass.myLoge(TAG, "mRunTimeoutRunnable:action:"+String.valueOf(action));
                reset();
                // On giving up, the low UUID half still moves on to the high half; every other
                // step ends the chain and saves dataModel locally as if acknowledged.
                switch(action){
                    case uuidLb8->{
                        updateUuidHb8();
                    }
                    default->{
                        didUpdated();
                    }
                }
            }
        }
    };

    private void initView() {
        GlobalClass.myLoge(TAG, "init");

        // Added in Cadence.value() order, so the trailing numbers are both list positions and
        // cadence values.
        cadenceList.add(Cadence.off);                //0
        cadenceList.add(Cadence.emit1PerSecond);     //1
        cadenceList.add(Cadence.emit2PerSecond);     //2
        cadenceList.add(Cadence.emit4PerSecond);     //3
        cadenceList.add(Cadence.emit8PerSecond);     //4
        cadenceList.add(Cadence.emit16PerSecond);    //5
        cadenceList.add(Cadence.emit32PerSecond);    //6

        // Index 0 (115200) is the default for a new model; the positions are what sendBaudRate
        // transmits, so reordering this list changes the value sent for a given rate.
        BaudRate.add( 115200);//0
        BaudRate.add( 230400);//1
        BaudRate.add( 250000);//2
        BaudRate.add( 460800);//3
        BaudRate.add( 921600);//4
        BaudRate.add( 1000000);//5
        BaudRate.add( 76800 );
        BaudRate.add( 57600 );
        BaudRate.add( 38400 );
        BaudRate.add( 31250 );
        BaudRate.add( 28800 );
        BaudRate.add( 19200 );
        BaudRate.add( 14400 );
        BaudRate.add( 9600  );
        BaudRate.add( 4800  );
        BaudRate.add( 2400  );
        BaudRate.add( 1200  );

        myActivity.setTextSize(tvSelectCadence, GlobalClass.RatioX(20));
        myActivity.setTextSize(tvCadenceValue, GlobalClass.RatioX(18));
        myActivity.setTextSize(tvSelectBaudRate, GlobalClass.RatioX(20));
        myActivity.setTextSize(tvBaudRateValue, GlobalClass.RatioX(18));
        myActivity.setTextSize(tvUnoNextProxy, GlobalClass.RatioX(20));
        myActivity.setTextSize(tvSelectPublishTo, GlobalClass.RatioX(20));
        myActivity.setTextSize(tvPublishToValue, GlobalClass.RatioX(18));

        myActivity.setTextSize(tvDataId, GlobalClass.RatioX(28));
        myActivity.setTextSize(tvUuidTitle, GlobalClass.RatioX(22));
        myActivity.setTextSize(etUuidValue, GlobalClass.RatioX(14));
        myActivity.setTextSize(tvMajorTitle, GlobalClass.RatioX(22));
        myActivity.setTextSize(etMajorMinValue, GlobalClass.RatioX(14));
        myActivity.setTextSize(etMajorMaxValue, GlobalClass.RatioX(14));
        myActivity.setTextSize(tvMinorTitle, GlobalClass.RatioX(22));
        myActivity.setTextSize(etMinorMinValue, GlobalClass.RatioX(14));
        myActivity.setTextSize(etMinorMaxValue, GlobalClass.RatioX(14));

        // enableBaudRate gates the baud picker and the proxy switch here, and in LsbuSettingMsg it
        // decides whether a cadence acknowledgement goes on to the baud rate step.
        if(enableBaudRate)
        {
            tvBaudRateValue.setEnabled(true);
            tvBaudRateValue.setClickable(true);
            tvBaudRateValue.setOnClickListener(this);
            tvUnoNextProxy.setVisibility( View.VISIBLE );
            swUnoNextProxy.setVisibility( View.VISIBLE );
        }
        else{
            tvBaudRateValue.setEnabled(false);
            tvBaudRateValue.setClickable(false);
            tvBaudRateValue.setOnClickListener(null);
            tvUnoNextProxy.setVisibility( View.GONE );
            swUnoNextProxy.setVisibility( View.GONE );
        }

        // If the server object is missing or both addresses are 0, selectNodeInfo stays null and
        // all three saves are refused.
        if(GlobalClass.nowLsbuWebServer != null){
            if(maxModelDeviceAddr != 0){
                selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo( maxModelDeviceAddr );
            }
            else if( unicastAddress != 0){
                selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo( unicastAddress );
            }
        }

        // Runs after the lists above are filled, because querySetting builds its picker data from
        // cadenceList and BaudRate.
        querySetting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.tv_cadence_value:
                showSelectCadenceDialog();
                break;
            case R.id.tv_publish_to_value:
                // Choosing a target only changes dataModel's receiver address and the label; the
                // node receives it with the cadence on the next cadence save.
                showAddressSelector(new Runnable() {
                    @Override
                    public void run() {
                        // addressNameIndex is -1 when indexOf found nothing, so the range check
                        // keeps the get below inside the list.
                        if(addressNameIndex >= 0 && addressNameIndex < addressDataList.size()){
                            String oriTitle =  "";
                            int receiverAddress = 0;
                            if(!TextUtils.isEmpty(tvPublishToValue.getText().toString())) {
                                oriTitle = tvPublishToValue.getText().toString();
                            }

                            PickerData data = addressDataList.get( addressNameIndex );

                            oriTitle = data.getItemKey();
                            receiverAddress = data.getItemValue();

                            dataModel.setReceiverAddress( receiverAddress );
                            tvPublishToValue.setText( oriTitle );

                            GlobalClass.myLoge(TAG, "receiverAddress =" + receiverAddress);
                        }
                    }
                });
                break;
            case R.id.tv_baud_rate_value:
                showSelectBaudRateDialog();
                break;

            case R.id.btn_save_cadence_baud_rate:
                saveCadence();
                break;

            case R.id.btn_save_uuid:
                saveUuid();
                break;

            case R.id.btn_save_major_minor:
                saveMajorMinor();
                break;
        }
    }
    /**
     * In tablet mode the fragment is removed from the activity's fragment manager; on phones
     * navigation is handed to the activity.
     */
    private void btnBackAction() {

        GlobalClass.myLoge(TAG, "btnBackAction");
        if(GlobalClass.isTabletMode){
            FragmentManager manager = myActivity.getSupportFragmentManager();
            manager.beginTransaction().remove(this).commit();
        }
        else{
            myActivity.onBackToPrev();
        }
    }

    private void querySetting(){
        // Database reads and sorting run on the global queue; only the view updates are sent to
        // the main queue.
        DispatchQueue.global().async(()->{
            allGroups = groupInfoDao.findAll();
            allGroups.sort(new Comparator<GroupsModel>() {
                @Override
                public int compare(GroupsModel g1, GroupsModel g2) {
                    return g1.getName().compareTo(g2.getName());
                }
            });
            allDevices = deviceInfoDao.findAllForNode();
            allDevices.sort(new Comparator<BaseDeviceModel>() {
                @Override
                public int compare(BaseDeviceModel d1, BaseDeviceModel d2) {
                    return (d1.getName().compareTo(d2.getName()));
                }
            });

            // The global group is inserted after sorting so it stays first whatever its name.
            allGroups.add(0, GroupsModel.getDeltaGlobalGroup());

            // Picker lists are rebuilt on every call with each item value set to its list
            // position, which is what cadenceIndex and baudRateIndex store.
            cadencePDataList.clear();
            for (int count = 0; count < cadenceList.size(); count++) {
                Cadence cadence = cadenceList.get(count);
                PickerData data = new PickerData();
                data.setItemKey(cadence.title());
                data.setItemValue(count);
                cadencePDataList.add(data);
            }
            baudRatePDataList.clear();
            for (int count = 0; count < BaudRate.size(); count++) {
                int baudRate = BaudRate.get(count);
                PickerData data = new PickerData();
                data.setItemKey(""+baudRate);
                data.setItemValue(count);
                baudRatePDataList.add(data);
            }

            // Rows are looked up by the fragment's unicastAddress; final so the main-queue
            // callable can read it.
            final List<DataAcquisitionModel> damList = dataAcquisitionDao.find(unicastAddress);
            DispatchQueue.main().async(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {

                    // Only exactly one row is used; zero or several rows give a fresh model with
                    // id 0, which saveUiSetting later treats as an insert.
                    if(damList.size() == 1){
                        dataModel = damList.get(0);
                    }
                    else {
                        dataModel = new DataAcquisitionModel();
                        dataModel.setId(0);
                        dataModel.setUnicastAddress(unicastAddress);
                        // Defaults: receiver 0xC000, cadence off, a fixed UUID, full 0..0xFFFF
                        // major and minor ranges, and the first baud rate.
                        dataModel.setReceiverAddress( 0xC000 );
                        dataModel.setCadence( Cadence.off.value() );
                        dataModel.setUuid( "0123456789ABCDEF0123456789ABCDEF" );
                        dataModel.setMajorMin( 0 );
                        dataModel.setMajorMax( 0xFFFF );
                        dataModel.setMinorMin( 0 );
                        dataModel.setMinorMax( 0xFFFF );
                        dataModel.setBaudRate(BaudRate.get(0));
                    }

                    // Cadence.get maps an unknown stored value to off, so the label always has a
                    // title.
                    tvCadenceValue.setText(Cadence.get(dataModel.getCadence()).title());
                    etUuidValue.setText(dataModel.getUuid());
                    etMajorMinValue.setText(String.valueOf(dataModel.getMajorMin()));
                    etMajorMaxValue.setText(String.valueOf(dataModel.getMajorMax()));
                    etMinorMinValue.setText(String.valueOf(dataModel.getMinorMin()));
                    etMinorMaxValue.setText(String.valueOf(dataModel.getMinorMax()));
                    tvBaudRateValue.setText(String.valueOf(dataModel.getBaudRate()));

                    // Converts the stored cadence back to a picker position; if no entry matches,
                    // cadenceIndex keeps its previous value (0 on first load).
                    for(int c=0;c<cadenceList.size();c++){
                        Cadence cCadence = cadenceList.get(c);
                        if(cCadence.value() == dataModel.getCadence()){
                            cadenceIndex = c;
                            break;
                        }
                    }

                    // Same conversion for the stored rate; a rate missing from BaudRate leaves
                    // baudRateIndex unchanged while the label still shows the stored number.
                    for(int b=0;b<BaudRate.size();b++){
                        int cRate = BaudRate.get(b);
                        if(cRate == dataModel.getBaudRate()){
                            baudRateIndex = b;
                            break;
                        }
                    }

                    // Addresses above 0xC000 are matched against groups, those below against
                    // devices, and 0xC000 itself leaves the label as set; e.g. 0xC001 searches
                    // groups, 0x0005 searches devices.
                    if(dataModel.getReceiverAddress() > 0xC000){
                        for (int i = 0;i < allGroups.size(); i++) {
                            GroupsModel g = allGroups.get(i);
                            if (g.getUnicastAddress() == dataModel.getReceiverAddress()) {
                                tvPublishToValue.setText(g.getName());
                                break;
                            }
                        }
                    }
                    //單聯發佈
                    else if (dataModel.getReceiverAddress() != 0xC000){
                        for (int i = 0;i < allDevices.size();i++) {
                            BaseDeviceModel d = allDevices.get(i);
                            if (d.getUnicastAddress() == dataModel.getReceiverAddress()) {
                                tvPublishToValue.setText(d.getName());
                                break;
                            }
                        }
                    }
                    return null;
                }
            });
            return null;
        });
    }

    // region Cadence
    private List<PickerData> cadencePDataList = new ArrayList<>();
    /**
     * Position in cadenceList of the selection; the dialog opens on it and saveCadence turns it
     * into a value.
     */
    private int cadenceIndex = 0;
    /**
     * Selecting only updates the label and cadenceIndex; dataModel changes when the save button is
     * pressed.
     */
    private void showSelectCadenceDialog() {
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor( ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor( ContextCompat.getColor(myContext, R.color.black))
                .buttonColor( ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .selectIndex(cadenceIndex)
                .curved()
                .pickerDatas(cadencePDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    tvCadenceValue.setText(data.getItemKey());
                    cadenceIndex = data.getItemValue();
                }
            }
            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }
    // endregion

    // region Baud rate
    private List<PickerData> baudRatePDataList = new ArrayList<>();
    /**
     * Position in BaudRate of the selection, used by saveCadence for dataModel and by sendBaudRate
     * as the value sent.
     */
    private int baudRateIndex = 0;

    /**
     * Works like the cadence picker: a selection updates the label and baudRateIndex only.
     */
    private void showSelectBaudRateDialog() {
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor( ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor( ContextCompat.getColor(myContext, R.color.black))
                .buttonColor( ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .selectIndex(baudRateIndex)
                .curved()
                .pickerDatas(baudRatePDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    tvBaudRateValue.setText(data.getItemKey());
                    baudRateIndex = data.getItemValue();
                }
            }
            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }
    // endregion

    // region Select Address
    private List<PickerData> addressDataList = new ArrayList<>();
    /**
     * Position of the chosen entry in addressDataList, read by the runnable passed from onClick.
     */
    private int addressNameIndex = 0;

    private void showAddressSelector(Runnable runnable) {
        // Loads lists only when both are still null; otherwise the chooser shows on the main queue
        // straight away.
        if ((allDevices == null) && (allGroups == null)) {
            DispatchQueue.global().async(()-> {
                allDevices = deviceInfoDao.findAllForNode();
                allDevices.sort((d1, d2) -> (d1.getName().compareTo(d2.getName())));
                allGroups = groupInfoDao.findAll();
                allGroups.sort((g1, g2) -> g1.getName().compareTo(g2.getName()));
                allGroups.add(0,GroupsModel.getDeltaGlobalGroup());
                DispatchQueue.main().async(()-> {
                    showGroupDeviceSelector(runnable);
                    return null;
                });
                return null;
            });
        } else {
            DispatchQueue.main().async(()-> {
                showGroupDeviceSelector(runnable);
                return null;
            });
        }
    }

    private void showGroupDeviceSelector(Runnable runnable) {
        // Nothing is shown until both lists exist, or when there is no device and no group to
        // offer.
        if ((allDevices == null) || (allGroups == null)) {
            return;
        }
        if ((allDevices.size() == 0) && (allGroups.size() == 0)) {
            return;
        }

        // Non-cancelable sheet that offers only the non-empty categories plus a cancel button that
        // does nothing.
        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
        builder.setCancelable(false);
        builder.setTitle("Choose Group or Device");
        if (allDevices.size() > 0) {
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.common_device), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog dialog) {
                    showDeviceAddressSelector(runnable);
                }
            }));
        }
        if (allGroups.size() > 0) {
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.common_group), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog dialog) {
                    showGroupAddressSelector(runnable);
                }
            }));
        }
        builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel,null);
        builder.build().show();
    }


    private void showDeviceAddressSelector(Runnable runnable) {
        // Rebuilt on each opening: the key is the device name, the value its unicast address,
        // which the onClick runnable stores as receiver.
        addressDataList.clear();
        for (int i = 0; i < allDevices.size(); i++) {
            BaseDeviceModel d = allDevices.get(i);
            PickerData data = new PickerData();
            data.setItemKey(d.getName());
            data.setItemValue(d.getUnicastAddress());
            data.setItemObj(d);
            addressDataList.add(data);
        }
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor( ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor( ContextCompat.getColor(myContext, R.color.black))
                .buttonColor( ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(addressDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    // The position is found by indexOf on the returned item, and the runnable is
                    // posted to mHandler so it runs after this listener returns.
                    addressNameIndex = addressDataList.indexOf(data);
                    mHandler.post(runnable);
                }
            }
            @Override
            public void onCancel() {

            }

        });
        builder.display();
    }

    private void showGroupAddressSelector(Runnable runnable) {
        // Same as the device list, but with group names and group addresses, the global group
        // first.
        addressDataList.clear();
        for (int i = 0; i < allGroups.size(); i++) {
            GroupsModel g = allGroups.get(i);
            PickerData data = new PickerData();
            data.setItemKey(g.getName());
            data.setItemValue(g.getUnicastAddress());
            data.setItemObj(g);
            addressDataList.add(data);
        }
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor( ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor( ContextCompat.getColor(myContext, R.color.black))
                .buttonColor( ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(addressDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    addressNameIndex = addressDataList.indexOf(data);
                    mHandler.post(runnable);
                }
            }
            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }

    // endregion

    // region Cadence
    private void saveCadence(){
        // Needs a loaded model and a known node. The picker positions are copied into dataModel
        // (the receiver was set earlier by Publish to), the waiting indicator is shown, retries
        // are reset and the cadence step starts.
        GlobalClass.myLoge(TAG, "saveCadence");
        if(dataModel == null){
            return;
        }

        if (selectNodeInfo == null) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.node_is_null_alert));
            return;
        }

        // The position maps straight to the value because cadenceList follows Cadence order, e.g.
        // position 3 gives 3 (emit4PerSecond).
        dataModel.setCadence(cadenceList.get(cadenceIndex).value());
        dataModel.setBaudRate(BaudRate.get(baudRateIndex));

        GlobalClass.myLoge(TAG, "ReceiverAddress:"+dataModel.getReceiverAddress());
        GlobalClass.myLoge(TAG, "Cadence:"+dataModel.getCadence());
        GlobalClass.myLoge(TAG, "BaudRate:"+dataModel.getBaudRate());


        myActivity.showWaiting(true);

        reset();
        updateCadenceAndSubscribor();
    }
    // endregion

    // region UUID
    private void saveUuid(){
        // Checks the model, the node and the UUID text, stores it in dataModel, then sends the low
        // half; its acknowledgement, or its final timeout, triggers the high half.
        GlobalClass.myLoge(TAG, "saveUuid");
        if(dataModel == null){
            return;
        }
        if (selectNodeInfo == null) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.node_is_null_alert));
            return;
        }

        String sUuid = etUuidValue.getText().toString();
        if (TextUtils.isEmpty(sUuid)) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.sensor_setting_activity_uuid_format_error_alert_title));
            return;
        }
        // The check is case-insensitive but the text is stored as typed, so a lowercase 32-digit
        // entry passes and is sent in lowercase.
        if ((sUuid.length()==32)&&isUUIDFormat(sUuid)) {
            dataModel.setUuid(sUuid);
        }
        else{
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.sensor_setting_activity_uuid_format_error_alert_title));
            return;
        }

        GlobalClass.myLoge(TAG, "Uuid:"+dataModel.getUuid());
        reset();
        updateUuidLb8();
    }

    /**
     * Uppercases a copy and requires one or more characters from 0-9 and A-F; the length is
     * checked separately by the caller.
     */
    private boolean isUUIDFormat(String s)
    {
        String v = s.toUpperCase();
        String pattern = "^[A-F0-9]+$";
        return v.matches(pattern);
    }
    /**
     * Splits at the midpoint: for a 32-character UUID the first 16 characters go to the low
     * command and the last 16 to the high one; the default UUID gives 0123456789ABCDEF for both.
     */
    private String getUuidLb8( String s){
        return s.substring(0,s.length()/2);
    }
    private String getUuidHb8( String s){
        return s.substring(s.length()/2);
    }
    // endregion

    // region MajorMinor
    private void saveMajorMinor(){
        // Reads four range fields, rejects invalid ranges with an alert, stores them in dataModel
        // and starts the single major/minor step.
        GlobalClass.myLoge(TAG, "saveMajorMinor");
        if(dataModel == null){
            return;
        }
        if (selectNodeInfo == null) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.node_is_null_alert));
            return;
        }

        int majorMin = parseRangeValue(etMajorMinValue);
        int majorMax = parseRangeValue(etMajorMaxValue);
        int minorMin = parseRangeValue(etMinorMinValue);
        int minorMax = parseRangeValue(etMinorMaxValue);
        // Each range must satisfy 0 <= min < 65535, min <= max and 0 < max <= 65535; e.g. 10..5
        // fails because min exceeds max, and 0..0 fails because max must be positive.
        if (majorMin < 0 || majorMin >= 65535 || majorMin > majorMax || majorMax <= 0 || majorMax > 65535) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.sensor_setting_activity_major_format_error_alert_title) ,getString(R.string.btn_ok_txt));
            return;
        }
        if (minorMin < 0 || minorMin >= 65535 || minorMin > minorMax || minorMax <= 0 || minorMax > 65535) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.sensor_setting_activity_minor_format_error_alert_title) ,getString(R.string.btn_ok_txt));
            return;
        }
        dataModel.setMajorMin(majorMin);
        dataModel.setMajorMax(majorMax);
        dataModel.setMinorMin(minorMin);
        dataModel.setMinorMax(minorMax);

        GlobalClass.myLoge(TAG, "MajorMin:"+dataModel.getMajorMin());
        GlobalClass.myLoge(TAG, "MajorMax:"+dataModel.getMajorMax());
        GlobalClass.myLoge(TAG, "MinorMin:"+dataModel.getMinorMin());
        GlobalClass.myLoge(TAG, "MinorMax:"+dataModel.getMinorMax());
        reset();
        updateMajorMinor();
    }

    /**
     * An empty field gives 0 and non-numeric text gives -1. A min of -1 fails the checks, and an
     * empty or invalid max fails max <= 0, while an empty min is accepted as 0.
     */
    private int parseRangeValue(EditText et){
        String s = et.getText().toString();
        if(s.isEmpty()){
            return 0;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
    // endregion



    private void reset(){
        // Gives the next chain a full retry count and drops the previous step's send so a pending
        // timeout cannot resend it.
        retryCount = defaultRetryCount;
        updateRunnable = null;
    }
    /**
     * Ignores failed statuses and any property id other than the one the current action waits for;
     * those leave the timeout running. A match cancels the timeout and moves the chain on. The
     * arrow cases do not fall through.
     */
    private void LsbuSettingMsg( LsbuSettingStatusMessage lsbuMessage )
    {
        if( lsbuMessage.isStatus() == true )
        {
            GlobalClass.myLoge(TAG, "lsbuMessage.getPropertyId():" + String.format(Locale.US,"%04X",lsbuMessage.getPropertyId()));
            switch(action){
                case uuidLb8->{
                    if(lsbuMessage.getPropertyId() == 194)
                    {
                        mHandler.removeCallbacks(mRunTimeoutRunnable);
                        updateUuidHb8();
                    }
                }
                case uuidHb8->{
                    if(lsbuMessage.getPropertyId() == 195)
                    {
                        mHandler.removeCallbacks(mRunTimeoutRunnable);
                        didUpdated();
                    }
                }
                case majorMinor->{
                    if(lsbuMessage.getPropertyId() == 196)
                    {
                        mHandler.removeCallbacks(mRunTimeoutRunnable);
                        didUpdated();
                    }
                }
                // A cadence acknowledgement continues to the baud rate step only when that step is
                // enabled; otherwise the chain ends here.
                case cadence->{
                    if(lsbuMessage.getPropertyId() == 192)
                    {
                        mHandler.removeCallbacks(mRunTimeoutRunnable);
                        if(enableBaudRate){
                            updateBaudRate();
                        }
                        else {
                            didUpdated();
                        }
                    }
                }
                case baudRate->{
                    if(lsbuMessage.getPropertyId() == 39)
                    {
                        mHandler.removeCallbacks(mRunTimeoutRunnable);
                        didUpdated();
                    }
                }
            }
        }
    }

    /**
     * Sends the baud rate position and the proxy switch state, then arms the timeout; with no
     * server object nothing is sent and no timeout is armed.
     */
    private void sendBaudRate(){
        if(GlobalClass.nowLsbuWebServer != null) {
            boolean withProxyEn = swUnoNextProxy.isChecked();

            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setBeaconBaudRate((message) -> {
                        LsbuSettingMsg(message);
                    }, unicastAddress, baudRateIndex, withProxyEn);
            mHandler.postDelayed(mRunTimeoutRunnable, defaultTimeoutMillis);
        }
    }
    /**
     * Each update method sets action before posting its runnable, so the runnable's guard passes
     * now and fails once a later step or didUpdated changes action.
     */
    private void updateBaudRate(){
        action = ActionCommand.baudRate;
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if(action != ActionCommand.baudRate)return;
                sendBaudRate();
            }
        };
        mHandler.post(updateRunnable);
    }

    /**
     * Sends the last 16 characters of the stored UUID and arms the timeout for this attempt.
     */
    private void sendUuidHb8(){
        if(GlobalClass.nowLsbuWebServer != null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setBeaconUuidHb8((message) -> {
                        LsbuSettingMsg(message);
                    }, unicastAddress, getUuidHb8(dataModel.getUuid()));
            mHandler.postDelayed(mRunTimeoutRunnable, defaultTimeoutMillis);
        }
    }
    private void updateUuidHb8(){
        action = ActionCommand.uuidHb8;
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if(action != ActionCommand.uuidHb8)return;
                sendUuidHb8();
            }
        };
        mHandler.post(updateRunnable);

    }
    /**
     * Sends the first 16 characters of the stored UUID and arms the timeout for this attempt.
     */
    private void sendUuidLb8(){
        if(GlobalClass.nowLsbuWebServer != null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setBeaconUuidLb8((message) -> {
                        LsbuSettingMsg(message);
                    }, unicastAddress, getUuidLb8(dataModel.getUuid()));
            mHandler.postDelayed(mRunTimeoutRunnable, defaultTimeoutMillis);
        }
    }
    private void updateUuidLb8(){
        action = ActionCommand.uuidLb8;
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if(action != ActionCommand.uuidLb8)return;
                sendUuidLb8();
            }
        };
        mHandler.post(updateRunnable);
    }

    /**
     * Sends the four range bounds already validated and stored by saveMajorMinor.
     */
    private void sendMajorMinor(){
        if(GlobalClass.nowLsbuWebServer != null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setBeaconMajorMinor((message) -> {
                        LsbuSettingMsg(message);
                    }, unicastAddress, dataModel.getMajorMin(), dataModel.getMajorMax(), dataModel.getMinorMin(), dataModel.getMinorMax());
            mHandler.postDelayed(mRunTimeoutRunnable, defaultTimeoutMillis);
        }
    }
    private void updateMajorMinor(){
        action = ActionCommand.majorMinor;
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if(action != ActionCommand.majorMinor)return;
                sendMajorMinor();
            }
        };
        mHandler.post(updateRunnable);
    }
    /**
     * Sends cadence value and receiver address together in one command, so a Publish to change
     * reaches the node only through this step.
     */
    private void sendCadenceAndSubscribor(){
        if(GlobalClass.nowLsbuWebServer != null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setCadenceAndSubscribor((message) -> {
                        LsbuSettingMsg(message);
                    }, unicastAddress, dataModel.getCadence(), dataModel.getReceiverAddress());
            mHandler.postDelayed(mRunTimeoutRunnable, defaultTimeoutMillis);
        }
    }
    private void updateCadenceAndSubscribor(){
        action = ActionCommand.cadence;
        updateRunnable = new Runnable() {
            @Override
            public void run() {
                GlobalClass.myLoge(TAG, "setCadenceAndSubscribor:"+String.valueOf(action));
                if(action != ActionCommand.cadence)return;
                sendCadenceAndSubscribor();
            }
        };
        mHandler.post(updateRunnable);
    }

    /**
     * Switching action to saveInfo makes any queued send runnable return at its guard and any late
     * acknowledgement match no case.
     */
    private void didUpdated(){
        GlobalClass.myLoge( TAG,  "DataAcquisitionSettingFragment:didUpdated");
        myActivity.showWaiting(false);
        action = ActionCommand.saveInfo;
        saveUiSetting();
    }

    /**
     * Saving runs on the global queue; the indicator is hidden and querySetting reloads on the
     * main queue when the write finishes.
     */
    private void saveUiSetting(){
        GlobalClass.myLoge( TAG,  "DataAcquisitionSettingFragment:saveUiSetting");
        myActivity.showWaiting(true);
        DispatchQueue.global().async(()->{
            // Id 0 marks a model built from defaults in querySetting, so it is inserted; a loaded
            // row is updated.
            if(dataModel.getId() == 0){
                dataAcquisitionDao.insert(dataModel);
            }
            else {
                dataAcquisitionDao.update(dataModel);
            }
            DispatchQueue.main().async(()->{
                myActivity.showWaiting(false);
                // The reload refreshes dataModel from the stored row found by unicastAddress and
                // rebuilds the picker lists.
                querySetting();
                return null;
            });
            return null;
        });
    }

    /**
     * Cadence options in the order used by cadenceList; value() gives the number sent to the node
     * and stored, title() the label.
     */
    private enum Cadence {
        off,
        emit1PerSecond,
        emit2PerSecond,
        emit4PerSecond,
        emit8PerSecond,
        emit16PerSecond,
        emit32PerSecond;

        /**
         * Labels come from string resources through the application context; the default label
         * folds into off.
         */
        public String title() {
            switch (this) {
                default:
                case off: return MeshApplication.getInstance().getApplicationContext().getString(R.string.DataAcquisition_Setting_Cadence_Off);
                case emit1PerSecond: return MeshApplication.getInstance().getApplicationContext().getString(R.string.DataAcquisition_Setting_Cadence_Emit1PerSecond);
                case emit2PerSecond: return MeshApplication.getInstance().getApplicationContext().getString(R.string.DataAcquisition_Setting_Cadence_Emit2PerSecond);
                case emit4PerSecond: return MeshApplication.getInstance().getApplicationContext().getString(R.string.DataAcquisition_Setting_Cadence_Emit4PerSecond);
                case emit8PerSecond: return MeshApplication.getInstance().getApplicationContext().getString(R.string.DataAcquisition_Setting_Cadence_Emit8PerSecond);
                case emit16PerSecond: return MeshApplication.getInstance().getApplicationContext().getString(R.string.DataAcquisition_Setting_Cadence_Emit16PerSecond);
                case emit32PerSecond: return MeshApplication.getInstance().getApplicationContext().getString(R.string.DataAcquisition_Setting_Cadence_Emit32PerSecond);
            }
        }
        /**
         * Values 0 to 6 follow declaration order, which is why list positions and values coincide.
         */
        public int value(){
            switch (this){
                default:
                case off:
                    return 0;
                case emit1PerSecond:
                    return 1;
                case emit2PerSecond:
                    return 2;
                case emit4PerSecond:
                    return 3;
                case emit8PerSecond:
                    return 4;
                case emit16PerSecond:
                    return 5;
                case emit32PerSecond:
                    return 6;
            }
        }
        /**
         * Reverse lookup by value; anything outside 0 to 6 falls back to off, e.g. get(3) is
         * emit4PerSecond and get(9) is off.
         */
        public static Cadence get(int value){
            if(value == Cadence.off.value()){
                return Cadence.off;
            }
            else if(value == Cadence.emit1PerSecond.value()){
                return Cadence.emit1PerSecond;
            }
            else if(value == Cadence.emit2PerSecond.value()){
                return Cadence.emit2PerSecond;
            }
            else if(value == Cadence.emit4PerSecond.value()){
                return Cadence.emit4PerSecond;
            }
            else if(value == Cadence.emit8PerSecond.value()){
                return Cadence.emit8PerSecond;
            }
            else if(value == Cadence.emit16PerSecond.value()){
                return Cadence.emit16PerSecond;
            }
            else if(value == Cadence.emit32PerSecond.value()){
                return Cadence.emit32PerSecond;
            }
            return Cadence.off;
        }
    }
}
