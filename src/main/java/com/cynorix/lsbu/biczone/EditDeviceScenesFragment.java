/*
 * Edits one device's entry in one scene and sends each change to the mesh node as it happens, so
 * the device shows the edit live. initView loads the saved scene row and device record into
 * sceneDeviceInfo and fills the controls, then stores the device's current state as scene 0xFFFF;
 * when that store succeeds, the scene being edited is recalled. The switch and slider handlers
 * update the packed per-channel values in sceneDeviceInfo, send the matching command and set
 * fgStatusChanged. Saving stores the scene on the device under sceneNum, and the success callback
 * writes it to the local database. Leaving recalls scene 0xFFFF, deletes it, and then navigates
 * back. The field execAction tells the shared store callback which of the two store requests
 * finished.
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SceneDeviceChannelInfo;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchElement;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchState;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * The host must be a BaseActivity, because onAttach casts to it; this class also handles clicks
 * for both back controls and the save button.
 */
public class EditDeviceScenesFragment extends Fragment implements View.OnClickListener {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tv_scene_name)
    TextView tvSceneName;
    @BindView(R.id.sw_trunon)
    SwitchButton swTurnOn;
    @BindView(R.id.sg_device_channel)
    SegmentedGroup sgDeviceChannel;
    @BindView(R.id.btn_device_channel1)
    RadioButton btnDeviceChannel1;
    @BindView(R.id.btn_device_channel2)
    RadioButton btnDeviceChannel2;
    @BindView(R.id.hue_bg)
    ImageView hueBg;
    @BindView(R.id.sb_color_vallue)
    LongTouchSeekBar sbColoring;
    @BindView(R.id.birght_bg)
    ImageView birghtBg;
    @BindView(R.id.sb_dimming_value)
    LongTouchSeekBar sbDimming;
    @BindView(R.id.btn_save_scene)
    Button btnSaveScene;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    /**
     * Set in onAttach, which runs before onCreateView, so it is ready for the text sizing done
     * there.
     */
    private BaseActivity myActivity;
    /**
     * The application context, used only to open the two DAOs in initView.
     */
    private Context myContext;
    private String TAG = this.getClass().getSimpleName();
    /**
     * Runs the 500 ms delayed steps and is passed to every command manager call.
     */
    private Handler mHandler = new Handler();

    /**
     * The stored detail row for this scene and device, read once in initView; when null the
     * controls keep their layout defaults.
     */
    private SceneSingleDetailModel single;
    private SceneMainDao sceneMainDao;
    private DeviceInfoDao deviceInfoDao;
    /**
     * The working copy of the edit: dimming and color values hold channel 1 in the low byte and
     * channel 2 in the high byte, and turnOn holds one bit per channel from TwoSwitchState.
     */
    private SceneDeviceChannelInfo sceneDeviceInfo;
    private BaseDeviceModel deviceInfo;
    private int unicastAddress;
    /**
     * Looked up once in onCreateView and used for on/off commands; stays null when no web server
     * is set at that point.
     */
    private NodeInfo selectNodeInfo;
    private int sceneNum;

    /**
     * Target addresses for the next batch scene store; it is cleared and refilled before each
     * store.
     */
    private List<Integer> sceneStoreAddr = new ArrayList<>();
    /**
     * Time of the last slider command, shared by both sliders for throttling; 0 after a release.
     */
    private long lastUpdateTime = 0;
    /**
     * Scene number for the next store: 0xFFFF for the default scene, sceneNum when saving.
     */
    private int storeSceneNum = 0;
    /**
     * Tells didSceneStoreSuccess which request finished: "SceneStore", "DefaultSceneStore", or ""
     * when none is pending.
     */
    private String execAction = "";
    /**
     * Minimum gap in milliseconds between slider commands while dragging.
     */
    private long changeDuration = 200;
    /**
     * True while the not-connected dialog from a slider is showing, so dragging does not stack
     * more dialogs; it is cleared when the user taps OK.
     */
    private boolean proxy_node_not_isShow = false;

    public static EditDeviceScenesFragment newInstance(int sceneNum, int unicastAddress) {
        EditDeviceScenesFragment fragment = new EditDeviceScenesFragment();
        Bundle args = new Bundle();
        args.putInt("sceneNum", sceneNum);
        args.putInt("unicastAddress", unicastAddress);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns 0 when the argument is missing; a scene number of 0 is never recalled after the
     * default store.
     */
    public int getSceneNum() {
        return getArguments().getInt("sceneNum", 0);
    }

    public int getUnicastAddress() {
        return getArguments().getInt("unicastAddress", 0);
    }



    /**
     * Binds the views and wires the listeners only; the values are filled in later by initView
     * from onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_device_scenes, container, false);
        ButterKnife.bind(this, view);

        sceneNum = getSceneNum();
        unicastAddress = getUnicastAddress();

        if (GlobalClass.nowLsbuWebServer != null) {
            selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
        }

        tvTitle.setText(getString(R.string.device_scene_activity_title));
        // Tablet and phone use different scaled sizes for the title and back button, while the
        // scene name and save button use the same sizes on both.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvSceneName, GlobalClass.RatioX(22));
            myActivity.setTextSize(btnSaveScene, GlobalClass.RatioX(20));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));   //title
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSceneName, GlobalClass.RatioX(22));
            myActivity.setTextSize(btnSaveScene, GlobalClass.RatioX(20));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        tvSceneName.setPadding(GlobalClass.RatioX(10),14,10,14);
        // Sets the start and end padding as well, so the scaled gap stays on the leading side in
        // right-to-left layouts.
        tvSceneName.setPaddingRelative(GlobalClass.RatioX(10),14,10,14);
        tvSceneName.setSingleLine(true);
        tvSceneName.setMaxEms(20);      //最大行數字數

        // Records the chosen channel so that later on/off and level edits read and write that
        // channel's bits and byte.
        sgDeviceChannel.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.btn_device_channel1:
                    btnDeviceChannel1.setChecked(true);
                    btnDeviceChannel2.setChecked(false);

                    sceneDeviceInfo.setChannel(TwoSwitchElement.first);
                    break;
                case R.id.btn_device_channel2:
                    btnDeviceChannel1.setChecked(false);
                    btnDeviceChannel2.setChecked(true);

                    sceneDeviceInfo.setChannel(TwoSwitchElement.second);
                    break;
            }
        });

        // A range of 0–255 matches the one byte each channel has in the packed dimming and color
        // values.
        sbDimming.setMax(255);
        sbColoring.setMax(255);

        //亮度調節
        sbDimming.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Drag throttling: with a touch at 1000 ms, a change at 1100 is skipped, 1210 is
                // sent and becomes the new mark, and 1300 is skipped again.
                if (fromUser) {
                    if ((System.currentTimeMillis() - lastUpdateTime) >= changeDuration) {
                        onLevelClick(seekBar.getProgress());
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting the mark at touch-down means the first change within 200 ms of touching
                // is not sent.
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The release always sends the final position, so the last value is never lost to
                // throttling; resetting to 0 lets the next drag's first change pass.
                onLevelClick(seekBar.getProgress());
                lastUpdateTime = 0;
            }
        });

        //範圍調節
        sbColoring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Uses the same lastUpdateTime as the dimming slider, so the two sliders share one
                // throttle.
                if (fromUser) {
                    if ((System.currentTimeMillis() - lastUpdateTime) >= changeDuration) {
                        onColorLevelClick(seekBar.getProgress());
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onColorLevelClick(seekBar.getProgress());
                lastUpdateTime = 0;
            }
        });

        //切換開關
        swTurnOn.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Sliders are enabled only while the switch is on; switch and plug devices get no
            // dimming, and color is also off for DT6 devices and for channel 2.
            if (isChecked) {
                sbDimming.setEnabled(!GlobalClass.isSwitch(deviceInfo.getDefaultName()) && !GlobalClass.isPlug(deviceInfo.getDefaultName()));
                sbColoring.setEnabled(!GlobalClass.isSwitch(deviceInfo.getDefaultName()) && !GlobalClass.isPlug(deviceInfo.getDefaultName()) && !GlobalClass.isDT6(deviceInfo.getDefaultName()) && sceneDeviceInfo.getChannel() != TwoSwitchElement.second);
            } else {
                sbDimming.setEnabled(false);
                sbColoring.setEnabled(false);
            }

            // Sends the on/off command and marks the scene as changed, whether or not the sliders
            // were enabled.
            onOnOffClick(isChecked);
        });

        btnSaveScene.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveScene.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has set the listeners, so the setChecked calls inside initView
        // reach them.
        initView();
    }

    /**
     * Set by each edit handler; saveScene stores the scene only when this is true, otherwise it
     * just leaves the screen.
     */
    private boolean fgStatusChanged = false;

    /**
     * Fills the controls from the database, then starts the default-scene store.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");

        sceneMainDao = new SceneMainDao(myContext);
        deviceInfoDao = new DeviceInfoDao(myContext);

        // Looks up the detail row by scene number and device address; null when this pairing has
        // no row.
        single = sceneMainDao.findDeviceScene(sceneNum, unicastAddress);
        sceneDeviceInfo = new SceneDeviceChannelInfo();

        deviceInfo = deviceInfoDao.findWithUnicastAddress(unicastAddress);
        // Both records are needed to fill the controls; if either is missing the controls are left
        // as they are, but saveDefaultScene still runs.
        if (deviceInfo != null && single != null) {
            tvSceneName.setText(single.getSceneName());

            sceneDeviceInfo.setId(deviceInfo.getId());
            sceneDeviceInfo.setDeviceName(deviceInfo.getName());
            sceneDeviceInfo.setDefaultName(deviceInfo.getDefaultName());
            sceneDeviceInfo.setUnicastAddress(deviceInfo.getUnicastAddress());
            sceneDeviceInfo.setDimmingValue(single.getDimmingValue());
            sceneDeviceInfo.setTe(single.getColorValue());
            sceneDeviceInfo.setTurnOn(single.getSwitchState());
            sceneDeviceInfo.setDueChannel(GlobalClass.isDueChannelDevice(deviceInfo.getDefaultName()));
            sceneDeviceInfo.setChannel(TwoSwitchElement.first);

            // The color slider and its background are shown when the device has no default name or
            // when the name allows hue adjustment.
            if (TextUtils.isEmpty(sceneDeviceInfo.getDefaultName())) {
                sbColoring.setVisibility(View.VISIBLE);
                hueBg.setVisibility(View.VISIBLE);
            } else {
                if (EzConfigStatus.canAdjustHue(sceneDeviceInfo.getDefaultName())) {
                    sbColoring.setVisibility(View.VISIBLE);
                    hueBg.setVisibility(View.VISIBLE);
                } else {
                    sbColoring.setVisibility(View.GONE);
                    hueBg.setVisibility(View.GONE);
                }
            }

            // The channel buttons can be used only on dual-channel devices; on other devices
            // channel 1 is checked and the buttons are disabled below.
            boolean isDueChannel = GlobalClass.isDueChannelDevice(sceneDeviceInfo.getDefaultName());
            if (isDueChannel) {
                if (sceneDeviceInfo.getChannel() == TwoSwitchElement.first) {
                    btnDeviceChannel1.setChecked(true);
                    btnDeviceChannel2.setChecked(false);
                } else {
                    btnDeviceChannel1.setChecked(false);
                    btnDeviceChannel2.setChecked(true);
                }
            } else {
                btnDeviceChannel1.setChecked(true);
                btnDeviceChannel2.setChecked(false);
            }

            boolean turnOn = false;
            int dimmingValue = 0;
            int cctValue = 0;

            // Unpacks the current channel, e.g. dimming 0x3280 gives 0x80 = 128 for channel 1 and
            // 0x32 = 50 for channel 2.
            if (sceneDeviceInfo.getChannel() == TwoSwitchElement.first) {
                turnOn = (sceneDeviceInfo.getTurnOn() & TwoSwitchState.firstOn.getStateType()) == TwoSwitchState.firstOn.getStateType();
                dimmingValue = (sceneDeviceInfo.getDimmingValue() & 0x00FF);
                cctValue = (sceneDeviceInfo.getTe() & 0x00FF);
            } else if (sceneDeviceInfo.getChannel() == TwoSwitchElement.second) {
                turnOn = (sceneDeviceInfo.getTurnOn() & TwoSwitchState.secondOn.getStateType()) == TwoSwitchState.secondOn.getStateType();
                dimmingValue = (sceneDeviceInfo.getDimmingValue() & 0xFF00) >> 8;
                cctValue = (sceneDeviceInfo.getTe() & 0xFF00) >> 8;
            }

            GlobalClass.myLoge(TAG, "turnOn:" + turnOn);
            GlobalClass.myLoge(TAG, "dimmingValue:" + dimmingValue);
            GlobalClass.myLoge(TAG, "cctValue:" + cctValue);

            swTurnOn.setChecked(turnOn);
            // Progress set in code reaches onProgressChanged with fromUser false, so no dimming or
            // color command is sent here.
            sbDimming.setProgress(dimmingValue);
            sbColoring.setProgress(cctValue);
            swTurnOn.setEnabled(true);

            sgDeviceChannel.setEnabled(isDueChannel);
            btnDeviceChannel1.setEnabled(isDueChannel);
            btnDeviceChannel2.setEnabled(isDueChannel);

            // The same enable rules as in the switch listener, but driven by the stored on state.
            sbDimming.setEnabled(turnOn && !GlobalClass.isSwitch(sceneDeviceInfo.getDefaultName()) && !GlobalClass.isPlug(sceneDeviceInfo.getDefaultName()));
            sbColoring.setEnabled(turnOn && !(GlobalClass.isSwitch(sceneDeviceInfo.getDefaultName()) || GlobalClass.isPlug(sceneDeviceInfo.getDefaultName())) && !GlobalClass.isDT6(sceneDeviceInfo.getDefaultName()) && sceneDeviceInfo.getChannel() != TwoSwitchElement.second);
        }

        // Reset after the setup above, so that start-up state is not counted as a user edit.
        fgStatusChanged = false;

        // Stores the device's current state as scene 0xFFFF, so execEndProc can recall it on exit.
        saveDefaultScene();
    }

    /**
     * Sets or clears the current channel's on bit in turnOn, then sends on/off to the node found
     * in onCreateView.
     */
    private void onOnOffClick(final boolean isOn) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                TwoSwitchState switchState;
                if (sceneDeviceInfo.getChannel() == TwoSwitchElement.first) {
                    switchState = TwoSwitchState.firstOn;
                } else {
                    switchState = TwoSwitchState.secondOn;
                }

                int newType = sceneDeviceInfo.getTurnOn();
                sceneDeviceInfo.getTurnOn();

                if (isOn) {
                    // OR sets this channel's bit and AND-NOT clears it, so the other channel's bit
                    // is kept.
                    newType |= switchState.getStateType();
                } else {
                    newType &= ~switchState.getStateType();
                }

                fgStatusChanged = true;
                sceneDeviceInfo.setTurnOn(newType);

                if (GlobalClass.nowLsbuWebServer != null) {
                    // Channel 2 uses setDeviceOnOff2 and every other channel uses setDeviceOnOff.
                    if (sceneDeviceInfo.getChannel() == TwoSwitchElement.second) {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff2(selectNodeInfo, isOn, true);
                    } else {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(selectNodeInfo, isOn, true);
                    }
                }
            } else {
                // When there is no proxy connection, nothing is changed and only a message is
                // shown.
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        } catch (Exception e) {
            // Any exception is logged and not rethrown, so a failed command leaves the screen
            // open.
            GlobalClass.myLoge(TAG,"onOnOffClick:" + e.getMessage());
        }
    }

    //亮度調節
    private void onLevelClick(final int process) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                int dimmValue = sceneDeviceInfo.getDimmingValue();

                int oldDimming = sceneDeviceInfo.getDimmingValue();
                // Keeps the other channel's byte: from 0x3280, channel 2 with 200 gives 0x80 |
                // 0xC800 = 0xC880, and channel 1 with 10 gives 0x3200 | 0x0A = 0x320A.
                if (sceneDeviceInfo.getChannel() == TwoSwitchElement.second) {
                    oldDimming &= 0x00FF;
                    dimmValue = oldDimming | (process << 8);
                } else {
                    oldDimming &= 0xFF00;
                    dimmValue = oldDimming | (process & 0x00FF);
                }

                fgStatusChanged = true;
                sceneDeviceInfo.setDimmingValue(dimmValue);

                if (GlobalClass.nowLsbuWebServer != null) {
                    // Finds the node again on each call by the address in sceneDeviceInfo, not
                    // through selectNodeInfo.
                    NodeInfo nodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(sceneDeviceInfo.getUnicastAddress());
                    if (sceneDeviceInfo.getChannel() == TwoSwitchElement.second) {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceDimmingValue1(nodeInfo, process);
                    } else {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceDimmingValue(nodeInfo, process);
                    }
                }
            } else {
                // Skips the dialog while the activity is finishing, and shows at most one at a
                // time through proxy_node_not_isShow.
                if (!myActivity.isFinishing()) {
                    if (!proxy_node_not_isShow) {
                        proxy_node_not_isShow = true;
                        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert), myActivity.getString(R.string.btn_ok_txt), (dialogInterface, i) -> proxy_node_not_isShow = false);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.myLoge(TAG,"onLevelClick:" + e.getMessage());
        }
    }

    //色溫調整
    //範圍調節 cct
    private void onColorLevelClick(final int process) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                if (sceneDeviceInfo.getChannel() != TwoSwitchElement.first) {
                    return;
                }

                fgStatusChanged = true;
                // Stores process as the whole color value, unlike dimming, which is packed per
                // channel.
                sceneDeviceInfo.setTe(process);

                if (GlobalClass.nowLsbuWebServer != null) {
                    NodeInfo nodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(sceneDeviceInfo.getUnicastAddress());
                    // setDeviceColorValue takes only the node, so the new value is first written
                    // into the node's device data.
                    nodeInfo.getDeviceData().setColorValue(process);

                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceColorValue(nodeInfo);
                }
            } else {
                if (!myActivity.isFinishing()) {
                    if (!proxy_node_not_isShow) {
                        proxy_node_not_isShow = true;
                        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert), myActivity.getString(R.string.btn_ok_txt), (dialogInterface, i) -> proxy_node_not_isShow = false);
                    }
                }
            }
        } catch (Exception e) {
            GlobalClass.myLoge(TAG,"onColorLevelClick:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {
        // Both back controls leave through execEndProc; the save button goes through saveScene,
        // which also ends in execEndProc when nothing has changed or the store succeeds.
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");

                execEndProc();
                break;
            case R.id.btn_save_scene:
                GlobalClass.myLoge(TAG + "btn_save_scene", "btn_save_scene");

                saveScene();
                break;
        }
    }

    /**
     * Stores the edited scene on the device under sceneNum; the database is updated only after the
     * device reports success.
     */
    private void saveScene() {
        GlobalClass.myLoge(TAG, "saveScene");
        if (GlobalClass.isConnectedMeshToProxy) {
            if (fgStatusChanged) {
                myActivity.showWaiting(true);

                sceneStoreAddr.clear();
                // The store list holds the device address, plus the next address for DT8 or DUC
                // devices; e.g. address 16 gives [16, 17].
                sceneStoreAddr.add(deviceInfo.getUnicastAddress());

                ProductType type = EzConfigStatus.getTypeFromName(deviceInfo.getDefaultName());
                if (type == ProductType.DT8 || GlobalClass.isDUC(deviceInfo.getDefaultName())) {
                    sceneStoreAddr.add((deviceInfo.getUnicastAddress() + 1));
                }

                execAction = "SceneStore";
                storeSceneNum = sceneNum;
                // showWaiting(true) was called above; it is turned off again by execEndProc's last
                // step.
                setSceneInfo();
            } else {
                execEndProc();
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Shows a progress message and sends one batch store of storeSceneNum to every address in
     * sceneStoreAddr, with didSceneStoreSuccess as the callback.
     */
    private void setSceneInfo() {
        if (GlobalClass.nowLsbuWebServer != null) {
            String processingMsg = myActivity.getString(R.string.processing_title) + "...";
            myActivity.showProgressMsg(processingMsg);

            // Keeps a named reference so the lambda calls back into this fragment.
            EditDeviceScenesFragment fragment = this;

            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setBatchSceneStore(message -> fragment.didSceneStoreSuccess(message), sceneStoreAddr, storeSceneNum, execAction);
        }
    }

    /**
     * Shared callback for both stores; execAction picks the branch and is cleared once handled.
     */
    private void didSceneStoreSuccess(LsbuSettingStatusMessage message) {
        // A false status does nothing, and execAction keeps its value.
        if (message.isStatus()) {
            if (execAction.equals("SceneStore")) {    //存情境
                execAction = "";

                // Reads the row again so the id, addresses and transition times come from the
                // database, while the switch, dimming and color values come from the edit.
                SceneSingleDetailModel find = sceneMainDao.findDeviceScene(sceneNum, unicastAddress);
                if (find != null) {
                    SceneSingleDetailModel model = new SceneSingleDetailModel();
                    model.setId(find.getId());

                    model.setSceneNum(find.getSceneNum());
                    model.setGroupAddress(find.getGroupAddress());
                    model.setSingleAddress(find.getSingleAddress());

                    model.setSwitchState((sceneDeviceInfo.getTurnOn()));
                    model.setDimmingValue(sceneDeviceInfo.getDimmingValue());
                    model.setDimmingTransTime(find.getDimmingTransTime());
                    model.setDimmingTransSteps(find.getDimmingTransSteps());
                    model.setColorValue(sceneDeviceInfo.getTe());
                    model.setColorTransTime(find.getColorTransTime());
                    model.setColorTransSteps(find.getColorTransSteps());

                    // The row is updated only if it still exists; either way the screen then
                    // leaves through execEndProc.
                    sceneMainDao.updateDeviceSceneDetail(model);
                }

                // Runs even when no row was found, so the screen still closes.
                execEndProc();
            } else if (execAction.equals("DefaultSceneStore")) {
                // After the default store, the waiting indicator is turned off and the scene being
                // edited is recalled, unless its number is 0.
                myActivity.showWaiting(false);

                execAction = "";

                if(sceneNum != 0) {
                    execSceneRecall(sceneNum);
                }
            }
        }
    }

    /**
     * Runs once from initView; when there is no proxy connection, no default scene is stored and
     * only a message is shown.
     */
    private void saveDefaultScene() {
        GlobalClass.myLoge(TAG, "saveDefaultScene");
        if (GlobalClass.isConnectedMeshToProxy) {
            myActivity.showWaiting(true);

            execAction = "DefaultSceneStore";
            // The default scene is stored under 0xFFFF, as EditScenesSettingFragment does.
            storeSceneNum = 0xFFFF;

            // Uses the address from the arguments, because deviceInfo may be null here.
            sceneStoreAddr.clear();
            sceneStoreAddr.add(unicastAddress);

            // The type check is skipped when deviceInfo is null, so only the device address is
            // stored.
            ProductType type = deviceInfo != null ? EzConfigStatus.getTypeFromName(deviceInfo.getDefaultName()) : null;
            if (deviceInfo != null && (type == ProductType.DT8 || GlobalClass.isDUC(deviceInfo.getDefaultName()))) {
                sceneStoreAddr.add((deviceInfo.getUnicastAddress() + 1));
            }

            setSceneInfo();
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Sends the recall to address 49152 now and to 49153 after 500 ms.
     */
    private void execSceneRecall(final int Scene_State_Num) {
        doSceneRecall(49152, Scene_State_Num);
        mHandler.postDelayed(() -> doSceneRecall(49153, Scene_State_Num),500);
    }

    /**
     * Sends nothing when no web server is set.
     */
    private void doSceneRecall(final int doAddressVal, final int recallSceneNo) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + recallSceneNo);
        if ((GlobalClass.nowLsbuWebServer != null)) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(doAddressVal, recallSceneNo, 0,0,0);
        }
    }

    /**
     * Sends the delete to address 49152 now and to 49153 after 500 ms, in the same pattern as
     * execSceneRecall.
     */
    private void execSceneDel(final int Scene_State_Num) {
        GlobalClass.myLoge(TAG, "execSceneDel:" + Scene_State_Num);
        doSceneDel(49152, Scene_State_Num);
        mHandler.postDelayed(() -> doSceneDel(49153, Scene_State_Num),500);
    }

    private void doSceneDel(final int recallTargetVal, final int sceneIndexNum) {
        GlobalClass.myLoge(TAG, "doSceneDel:" + sceneIndexNum);
        if ((GlobalClass.nowLsbuWebServer != null)) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneDelete(recallTargetVal, sceneIndexNum);
        }
    }

    /**
     * Timeline: at 0 ms recall 0xFFFF to 49152; at 500 ms recall to 49153, then delete to 49152;
     * at 1000 ms delete to 49153, then navigate back. Same-time steps run in the order they were
     * posted.
     */
    public void execEndProc() {
        GlobalClass.myLoge(TAG, "execEndProc");

        myActivity.showWaiting(true);

        int sceneIndexNum = 0xFFFF;     //scene_max (重設)

        execSceneRecall(sceneIndexNum);

        mHandler.postDelayed(() -> {
            execSceneDel(sceneIndexNum);
            mHandler.postDelayed(() -> execBackToPrev(),500);
        }, 500);
    }

    /**
     * Turns off the waiting indicator before leaving, because execEndProc turned it on.
     */
    private void execBackToPrev() {
        myActivity.showWaiting(false);

        if (GlobalClass.isTabletMode) {
            // On tablets this fragment is removed, and the device's scene list is put into
            // frame_edit_node_detail when the child manager has no fragment there.
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();

            DeviceScenesFragment current = (DeviceScenesFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (current == null) {
                DeviceScenesFragment fragment = DeviceScenesFragment.newInstance(unicastAddress);
                FragmentTransaction fragmentTransaction = myActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.frame_edit_node_detail, fragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            // On phones the activity handles going back.
            myActivity.onBackToPrev();
        }
    }
}
