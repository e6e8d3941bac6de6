/*
 * Settings screen for mesh network parameters: the default TTL, a channel index mapped onto the
 * provisioner address, and a node's GATT proxy state, plus the name of the proxy node the app is
 * connected through. onAttach captures the host activity; onCreateView reads the arguments, binds
 * views, sizes the layout and wires listeners; onViewCreated then runs initView, which loads the
 * device, schedules a proxy-state query and reads TTL and provisioner address from
 * GlobalClass.nowLsbuWebServer. TTL and channel edits stay local until Save writes them. The proxy
 * switch sends its command at once, and proxyStateMsg re-enables the switch when the reply
 * arrives.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.LTDMS;
import com.cynorix.lsbu.biczone.service.LsbuMessageListener;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;

public class MeshNetworkSettingFragment extends Fragment implements View.OnClickListener {

    private Context myContext;
    private BaseActivity myActivity;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.cl_network_setting)
    ConstraintLayout clNetworkSetting;
    @BindView(R.id.cl_gatt_proxy_layout)
    ConstraintLayout clGattProxyLayout;
    @BindView(R.id.cl_proxy_layout)
    ConstraintLayout clProxyLayout;
    @BindView(R.id.tv_proxy_title)
    TextView tvProxyTitle;
    @BindView(R.id.tv_proxy_value)
    TextView tvProxyValue;
    @BindView(R.id.btn_proxy_test)
    Button btnProxyTest;
    @BindView(R.id.cl_channel_layout)
    ConstraintLayout clChannelLayout;
    @BindView(R.id.tv_channel_title)
    TextView tvChannelTitle;
    @BindView(R.id.iv_channel_minus)
    ImageView ivChannelMinus;
    @BindView(R.id.tv_channel_value)
    TextView tvChannelValue;
    @BindView(R.id.iv_channel_plus)
    ImageView ivChannelPlus;
    @BindView(R.id.cl_ttl_layout)
    ConstraintLayout clTtlLayout;
    @BindView(R.id.tv_ttl_title)
    TextView tvTtlTitle;
    @BindView(R.id.iv_ttl_minus)
    ImageView ivTtlMinus;
    @BindView(R.id.tv_ttl_value)
    TextView tvTtlValue;
    @BindView(R.id.iv_ttl_plus)
    ImageView ivTtlPlus;
    @BindView(R.id.sb_ttl)
    LongTouchSeekBar sbTtl;
    @BindView(R.id.sb_channel)
    LongTouchSeekBar sbChannel;
    @BindView(R.id.sw_gatt_proxy)
    SwitchButton swGattProxy;
    private String TAG = this.getClass().getSimpleName();
    private final Handler mHandler = new Handler();
    /**
     * Unicast address of the node being configured. A value of 0 shows the proxy and channel
     * sections; saveTtl also needs it above 0 before sending TTL to a device.
     */
    private int address;
    private boolean halfViewMode = false;
    private boolean setToRemoteDevice = false;
    /**
     * TTL shown on screen, kept within 1..127 by the plus and minus buttons.
     */
    private int ttlValue;
    private int TTL_MAX_VALUE = 127,TTL_MIN_VALUE = 1;
    private NodeInfo proxyNodeInfo;
    /**
     * Last proxy state the device reported. The switch listener compares against it, so
     * programmatic setChecked calls that match it send no command.
     */
    private boolean reportedProxyState = false;
    /**
     * Channel index 0..499, displayed one higher and mapped to provisioner address 32767 minus the
     * index. For example, index 0 shows "1" and means address 32767, while index 499 shows "500"
     * and means 32268.
     */
    private int nowChannelIndex;
    private MeshNetwork mMeshNetwork;
    private DeviceInfoDao deviceInfoDao;

    /**
     * Reply handler for the proxy test. On success it replaces the "Unknown" status text set by
     * btnProxyTestAction with "Normal"; on failure that text stays as it is.
     */
    private final LsbuMessageListener gattProxyListener = statusMessage -> {
        if(statusMessage.isStatus()){
            String text = proxyNodeInfo.getDeviceData().getName() + "," + myActivity.getString(R.string.Common_Status) + ":" +
                    myActivity.getString(R.string.Common_Normal);

            tvProxyValue.setText(text);
        }
    };

    /**
     * Arguments are stored under the same keys the getters below read, with defaults of 0 and
     * false when a key is absent.
     */
    public static MeshNetworkSettingFragment newInstance(int mAddress, boolean setToRemoteDevice, boolean mHalfViewMode) {
        MeshNetworkSettingFragment f = new MeshNetworkSettingFragment();

        Bundle args = new Bundle();

        args.putInt("mAddress", mAddress);
        args.putBoolean("setToRemoteDevice", setToRemoteDevice);
        args.putBoolean("mHalfViewMode", mHalfViewMode);

        f.setArguments(args);

        return f;
    }

    public int getAddress() {
        return this.getArguments().getInt("mAddress", 0);
    }

    public boolean getSetToRemoteDevice() {
        return this.getArguments().getBoolean("setToRemoteDevice", false);
    }

    public boolean getHalfViewMode() {
        return this.getArguments().getBoolean("mHalfViewMode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mesh_network_setting, container, false);
        ButterKnife.bind(this, view);

        address = getAddress();
        setToRemoteDevice = getSetToRemoteDevice();
        halfViewMode = getHalfViewMode();

        tvTitle.setText(myActivity.getString(R.string.left_menu_network_title));

        // On tablets the header height ratio and button widths depend on half-view mode, narrower
        // buttons (10%) for full view and wider (15%) for half view.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX( 12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX( 12));

            ConstraintSet set = new ConstraintSet();
            set.clone(clNetworkSetting);
            if (halfViewMode) {
                set.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
                set.constrainPercentWidth(btnSave.getId(), 0.15f);
                set.constrainPercentWidth(btnBack.getId(), 0.15f);
            } else {
                set.setDimensionRatio(rlHeadbar.getId(), "W,1:20");
                set.constrainPercentWidth(btnSave.getId(), 0.1f);
                set.constrainPercentWidth(btnBack.getId(), 0.1f);
            }
            set.applyTo(clNetworkSetting);
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX( 18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX( 14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);

        btnBack.setOnClickListener(this);

        btnSave.setOnClickListener(this);
        btnProxyTest.setOnClickListener(this);

        ivTtlMinus.setClickable(true);
        ivTtlMinus.setOnClickListener(this);
        ivTtlPlus.setClickable(true);
        ivTtlPlus.setOnClickListener(this);
        // Seek bar progress 0..126 maps to TTL 1..127, so progress 63 means TTL 64.
        sbTtl.setMax(TTL_MAX_VALUE-TTL_MIN_VALUE);
        sbTtl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags update ttlValue; setTtlText's own setProgress arrives with b
                // false, so it does not feed back here.
                if(b){
                    ttlValue = seekBar.getProgress() + TTL_MIN_VALUE;
                    setTtlText(ttlValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        swGattProxy.setOnCheckedChangeListener((buttonView, isChecked)->{
            // A state that matches the last reported device state needs no command.
            if(isChecked == reportedProxyState){
                return;
            }
            // The switch stays disabled until proxyStateMsg handles the device's reply or the
            // limit check below re-enables it.
            swGattProxy.setEnabled(false);
            // The node list is read on the background queue, then the decision and any UI change
            // run back on the main queue.
            DispatchQueue.global().async(()->{
                List<BaseDeviceModel> baseDeviceModelList = deviceInfoDao.findAllForNode();
                DispatchQueue.main().async(()->{
                    if(!isChecked){
                        // Turning proxy off is refused when the count of DT6/DT8 nodes equals the
                        // server's disable count plus one. For example, with a disable count of 2
                        // and three such nodes, 3 == 2 + 1, so the switch is forced back on and a
                        // message is shown. That forced setChecked(true) re-enters this listener,
                        // and since reportedProxyState was true it returns without sending a
                        // command.
                        int maxProxyNum = 0;
                        if(GlobalClass.nowLsbuWebServer!=null){
                            maxProxyNum = GlobalClass.nowLsbuWebServer.getProxyStateDisableCount();
                        }
                        int disableProxyNum = 0;
                        for(int j = 0 ;j<baseDeviceModelList.size();j++){
                            if(GlobalClass.isDT6(baseDeviceModelList.get(j).getDefaultName()) ||
                                    GlobalClass.isDT8(baseDeviceModelList.get(j).getDefaultName())){
                                disableProxyNum++;
                            }
                        }
                        if(disableProxyNum == maxProxyNum + 1){
                            // SwitchButton ignores setChecked while disabled.
                            swGattProxy.setEnabled(true);
                            swGattProxy.setChecked(true);
                            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.overDisableProxyLimit));
                            return null;
                        }
                    }

                    // Sends the new state to the node at address; the reply goes to proxyStateMsg.
                    setProxyState(isChecked);
                    return null;
                });
                return null;
            });

        });

        // With this feature flag off, the proxy and channel sections are always hidden and their
        // controls are never wired.
        if(LTDMS.Bic.Zone.Feature.autoChangeProvisionerAddress){
            if(address==0){
                clProxyLayout.setVisibility(View.VISIBLE);
                clChannelLayout.setVisibility(View.VISIBLE);
            }
            else{
                clProxyLayout.setVisibility(View.GONE);
                clChannelLayout.setVisibility(View.GONE);
            }

            showProxyText();

            ivChannelPlus.setClickable(true);
            ivChannelPlus.setOnClickListener(this);
            ivChannelMinus.setClickable(true);
            ivChannelMinus.setOnClickListener(this);

            // 500 channel positions, matching the 0..499 bounds in channelPlus and channelMinus.
            sbChannel.setMax(499);
            sbChannel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    if(b){
                        nowChannelIndex = seekBar.getProgress();
                        showChannelText();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }
        else{
            clProxyLayout.setVisibility(View.GONE);
            clChannelLayout.setVisibility(View.GONE);
        }

        return view;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // myActivity must be set here because onCreateView and initView use it. The host must be a
        // BaseActivity or the cast throws.
        this.myActivity = (BaseActivity) requireActivity();
        this.myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Unregisters the connect listener stored under TAG before the views go away, the same step
     * btnBackAction performs.
     */
    @Override
    public void onDestroyView() {
        if(GlobalClass.nowLsbuWebServer!=null){
            GlobalClass.nowLsbuWebServer.setConnectListener(null, TAG);
        }
        super.onDestroyView();
    }

    /**
     * The GATT proxy row appears only for a node found in the database that is neither a switch
     * nor a plug. Its switch starts disabled, and the state query is posted 500 ms later.
     */
    private void initView(){
        GlobalClass.myLoge(TAG,"init");
        deviceInfoDao = new DeviceInfoDao(myActivity);

        BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(address);

        if(baseDeviceModel!=null){
            boolean bShowGattProxy = true;
            if(GlobalClass.isSwitch(baseDeviceModel.getDefaultName()) || GlobalClass.isPlug(baseDeviceModel.getDefaultName())){
                bShowGattProxy = false;
            }
            if(bShowGattProxy){
                clGattProxyLayout.setVisibility(View.VISIBLE);
                swGattProxy.setEnabled(false);
                mHandler.postDelayed(this::getProxyState,500);
            }
            else{
                clGattProxyLayout.setVisibility(View.GONE);
            }
        }
        else{
            clGattProxyLayout.setVisibility(View.GONE);
        }


        if(GlobalClass.nowLsbuWebServer!=null){
            // The connect listener is registered under TAG and cleared again in btnBackAction and
            // onDestroyView.
            GlobalClass.nowLsbuWebServer.setConnectListener(connectListener,TAG);

            // TTL is stored per node address on the server and loaded into both the text and the
            // seek bar.
            ttlValue = GlobalClass.nowLsbuWebServer.getTtlData(address);
            setTtlText(ttlValue);

            mMeshNetwork = GlobalClass.nowLsbuWebServer.getMeshNetwork();
            // Channel index counts down from provisioner address 32767
            nowChannelIndex = 32767 - mMeshNetwork.getProvisionerAddress();
            GlobalClass.myLoge(TAG,"meshNetwork.getProvisionerAddress():" + mMeshNetwork.getProvisionerAddress());
            showChannelText();
        }
    }

    /**
     * In tablet half-view mode the fragment removes itself from the activity's fragment manager;
     * in every other case the activity navigates back.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG,"btnBackAction");

        if(GlobalClass.nowLsbuWebServer!=null){
            GlobalClass.nowLsbuWebServer.setConnectListener(null, TAG);
        }

        if (GlobalClass.isTabletMode) {
            if (halfViewMode) {
                myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                myActivity.onBackToPrev();
            }
        } else {
            myActivity.onBackToPrev();
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow and the back button share the same path.
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG+ "btnBack","btnBack");
                btnBackAction();
                break;
            case R.id.btnSave:
                btnSaveAction();
                break;

            case R.id.btn_proxy_test:
                btnProxyTestAction();
                break;

            case R.id.iv_channel_plus:
                channelPlus();
                break;
            case R.id.iv_channel_minus:
                channelMinus();
                break;
            case R.id.iv_ttl_plus:
                ttlPlus();
                break;
            case R.id.iv_ttl_minus:
                ttlMinus();
                break;
        }
    }

    private void getProxyNodeInfo() {
        if(GlobalClass.nowLsbuWebServer!=null){
            proxyNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(GlobalClass.connectedMeshToProxyAddress);
        }
    }

    /**
     * Channel is saved before TTL, and the "saved" message appears regardless of either outcome; a
     * remote TTL reply is only logged.
     */
    private void btnSaveAction() {
        saveChannel();
        saveTtl();
        UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.saved_title));
    }

    /**
     * Shows the name of the node at connectedMeshToProxyAddress, or "Disconnect" when no such node
     * is found.
     */
    private void showProxyText(){
        getProxyNodeInfo();
        GlobalClass.myLoge(TAG, "proxyNodeInfo:" + proxyNodeInfo);
        GlobalClass.myLoge(TAG, "GlobalClass.connectedMeshToProxyAddress" + GlobalClass.connectedMeshToProxyAddress);
        if (proxyNodeInfo != null) {
            GlobalClass.myLoge(TAG, "proxyNodeInfo.getName():" + proxyNodeInfo.getName());
            String text = proxyNodeInfo.getDeviceData().getName();

            tvProxyValue.setText(text);
        } else {
            tvProxyValue.setText(myActivity.getString(R.string.Common_Disconnect));
        }
    }

    /**
     * Does nothing when no proxy is connected or the proxy node has not been resolved. Otherwise
     * it sets the status to "Unknown" first, so gattProxyListener only needs to handle success.
     */
    private void btnProxyTestAction() {
        if (GlobalClass.connectedMeshToProxyAddress == 0) {
            return;
        }

        if(GlobalClass.nowLsbuWebServer!=null){
            if (proxyNodeInfo == null) return;
            String text = proxyNodeInfo.getDeviceData().getName() + "," + myActivity.getString(R.string.Common_Status) + ":" +
                    myActivity.getString(R.string.Common_Unknown);
            tvProxyValue.setText(text);

            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getGattProxy(gattProxyListener, GlobalClass.connectedMeshToProxyAddress, 10, 5 * 1000);
        }
    }

    private void channelPlus() {
        // An index outside 0..499 makes both buttons no-ops; for example, provisioner address
        // 32000 gives index 767, and neither plus nor minus will change it.
        if (nowChannelIndex >= 0 && nowChannelIndex < 499) {
            nowChannelIndex++;
            showChannelText();
        }
    }

    private void channelMinus() {
        if (nowChannelIndex > 0 && nowChannelIndex <= 499) {
            nowChannelIndex--;
            showChannelText();
        }
    }

    /**
     * The seek bar and the 1-based label are updated together.
     */
    private void showChannelText() {
        sbChannel.setProgress(nowChannelIndex);
        String text = "" + (nowChannelIndex+1);
        tvChannelValue.setText(text);
    }

    private void saveChannel(){
        if(LTDMS.Bic.Zone.Feature.autoChangeProvisionerAddress){
            if(mMeshNetwork!=null){
                // This is the inverse of the mapping in initView, so index 4 becomes address
                // 32763.
                int channelAddress = 32767 - nowChannelIndex;
                GlobalClass.myLoge(TAG, "channelAddress:" + channelAddress);
                mMeshNetwork.setProvisionerAddress(channelAddress);
            }
        }
    }

    private void ttlPlus() {
        // A TTL outside 1..127, such as 0 loaded from the server, makes both buttons no-ops.
        if (ttlValue >= 1 && ttlValue < 127) {
            ttlValue++;
            setTtlText(ttlValue);
        }
    }

    private void ttlMinus() {
        if (ttlValue > 1 && ttlValue <= 127) {
            ttlValue--;
            setTtlText(ttlValue);
        }
    }

    private void setTtlText(int ttlValue) {
        String text = "" + ttlValue;
        // Progress is offset by the minimum, so TTL 1 sits at the left end of the bar.
        sbTtl.setProgress(ttlValue-TTL_MIN_VALUE);
        tvTtlValue.setText(text);
    }

    private void saveTtl() {
        // TTL is read from the seek bar rather than the field. Because a standard SeekBar clamps
        // its progress to 0..max, a loaded TTL of 0 lands at progress 0 and is saved as 1.
        int ttlValue = sbTtl.getProgress() + TTL_MIN_VALUE;
        GlobalClass.myLoge(TAG, "ttlValue:" + ttlValue);
        if(GlobalClass.nowLsbuWebServer!=null){
            GlobalClass.nowLsbuWebServer.setTtlData(address,ttlValue);
        }

        // The value is sent to the device only when the arguments requested it and a real node
        // address is set.
        if (setToRemoteDevice && address > 0) {
            setToRemoteDevice(ttlValue);
        }
    }

    private void setToRemoteDevice(int ttl) {

        if(GlobalClass.nowLsbuWebServer!=null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDefaultTTl(this::defaultTTLMsg, address, ttl);
        }
    }

    private void defaultTTLMsg(LsbuSettingStatusMessage statusMessage) {
        if (statusMessage.isStatus()) {
            GlobalClass.myLoge(TAG, "statusMessage.getDefaultTTL():" + statusMessage.getDefaultTTL());
        } else {
            GlobalClass.myLoge(TAG, "statusMessage.getDefaultTTL() fail");
        }
    }

    /**
     * Targets the configured node at address, whereas the proxy test targets the connected proxy
     * node.
     */
    private void setProxyState(boolean enable){
        if(GlobalClass.nowLsbuWebServer!=null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGattProxy(this::proxyStateMsg, address, enable);
        }
    }

    private void getProxyState(){
        if(GlobalClass.nowLsbuWebServer!=null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getGattProxy(this::proxyStateMsg, address);
        }
    }

    /**
     * On failure the switch is only re-enabled; its checked state and reportedProxyState are left
     * unchanged.
     */
    private void proxyStateMsg(LsbuSettingStatusMessage statusMessage){
        if (statusMessage.isStatus()) {

            swGattProxy.setEnabled(true);
            // reportedProxyState is updated before setChecked so the switch listener sees a match
            // and sends no command back.
            reportedProxyState = statusMessage.isProxyState();
            swGattProxy.setChecked(statusMessage.isProxyState());
            if(GlobalClass.nowLsbuWebServer!=null){
                // The server's record of this node's proxy state is updated from the reply.
                GlobalClass.nowLsbuWebServer.addProxyState(statusMessage.getDeviceAddress(), statusMessage.isProxyState());
            }
        }
        else{
            swGattProxy.setEnabled(true);
        }
    }

    private final LsbuWebServer.ConnectListener connectListener = new LsbuWebServer.ConnectListener() {
        @Override
        public void onStartScan() {

        }

        @Override
        public void onStopScan() {

        }

        @Override
        public void onStartConnect() {

        }

        @Override
        public void onConnecting(int connectState) {
            // Connect states 0, 3 and 5 replace the proxy name with "Disconnect"; all other states
            // leave it unchanged.
            if (connectState == 0 ||
                    connectState == 3 ||
                    connectState == 5) {
                tvProxyValue.setText(myActivity.getString(R.string.Common_Disconnect));
            }
        }

        @Override
        public void onConnected() {
            // After a connection is made, the proxy node is resolved again and its name shown.
            showProxyText();
        }

        @Override
        public void onDisconnected() {

        }
    };

}
