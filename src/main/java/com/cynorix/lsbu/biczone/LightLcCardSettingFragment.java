/*
 * Shows and edits the Light LC settings of one node or group as a row of five swipeable cards, and
 * runs a lux-sensor sync that feeds ambient light readings into three lux sliders. After the view
 * is built, a delayed read fills a LightLCProperties object through lightLcMessageListener, and
 * reload copies it into the widgets. On save, diff folds the widget values back into that same
 * object and returns the actions to write. Sync is a chain of callbacks: subscribe the provisioner
 * to the picked sensor, optionally set the sensor's cadence and publication, then let
 * updateMeshMessage push readings into the sliders whose switches are on. A failed step calls
 * failAction or didSyncPressed, which flips syncState back to standby and undoes the subscription.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseBLEModel;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.LightLcMessageListener;
import com.cynorix.lsbu.biczone.service.model.LcRecoveryAction;
import com.cynorix.lsbu.biczone.service.model.LightLCProperties;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.service.model.Sensor;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;
import com.cynorix.lsbu.biczone.utils.BitUtils;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.InputFilterMinMax;
import com.cynorix.lsbu.biczone.utils.LightLCUtil;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.TimePickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import com.cynorix.lsbu.biczone.view.avi.AVLoadingIndicatorView;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import info.hoang8f.android.segmented.SegmentedGroup;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.sensorutils.MarshalledSensorData;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class LightLcCardSettingFragment extends Fragment {
    /**
     * Class simple name, used both as the log tag and as the key under which the mesh message
     * callback is registered and removed.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Host activity, cast in onAttach; every progress dialog and waiting indicator in this class
     * goes through it.
     */
    private BaseActivity myActivity;
    /**
     * Application context from onAttach, used for the DAOs and resource colours instead of the
     * activity.
     */
    private Context myContext;
    /**
     * Bound to the looper of the thread that constructs the fragment; the initial read, the scene
     * recalls and the save are all posted here, so their relative delays fix their order. It is
     * also handed to getViewCommandManager on every call.
     */
    private Handler mHandler = new Handler();
    /**
     * mTargetAddress is the group address when a positive one was passed, otherwise the unicast
     * address; it is used only for the scene recalls before saving.
     */
    private int mUnicastAddress, mGroupAddress, mTargetAddress;
    private String mLaunchType;
    /**
     * Created only on phones; on tablets it stays null and no touch listener refers to it.
     */
    GestureDetector gestureDetector = null;

    /**
     * Cancel action of the progress dialogs: stops the running LC read or write and hides the
     * waiting indicator.
     */
    private final View.OnClickListener onCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).lightLcStopAction();
            myActivity.showWaiting(false);
        }
    };

    /**
     * Receives progress of LC reads and writes. Reads update properties one action at a time and
     * only didReadFinish refreshes the widgets, so values read before an error still reach the UI
     * when the read ends. Write callbacks only show or hide progress; write errors are only
     * logged.
     */
    private final LightLcMessageListener lightLcMessageListener = new LightLcMessageListener() {
        @Override
        public void willReadStart() {
            GlobalClass.myLoge(TAG, "willReadStart");
            // Each progress dialog carries the cancel listener, so the user can stop a slow read
            // at any point.
            myActivity.showProgressCanCancelMsg(myActivity.getString(R.string.Common_Loading), onCancelClickListener);
        }

        @Override
        public void willRead(LightLCProperties.Action action) {
            GlobalClass.myLoge(TAG, "willRead:action:" + action.title());
            // Replaces the dialog text per action, e.g. the loading text followed by the action
            // title.
            myActivity.showProgressCanCancelMsg(myActivity.getString(R.string.Common_Loading) + " " + action.title(), onCancelClickListener);
        }

        @Override
        public void didRead(LightLCProperties.Action action, int value, String error) {
            GlobalClass.myLoge(TAG, "didRead:action:" + action.title() + "--value:" + value + "--error:" + error);
            // Stores the value in the property field that matches this action; initView creates
            // properties before it starts the first read.
            LightLCProperties.Action.update(action, value, properties);
        }

        @Override
        public void didReadFinish(String error) {
            GlobalClass.myLoge(TAG, "didReadFinish:" + error);
            myActivity.showWaiting(false);
            // Copies the whole object into the widgets, so properties not read in this run show
            // their previously stored values again.
            didPropertiesChanged();
        }

        @Override
        public void willWriteStart() {
            GlobalClass.myLoge(TAG, "willWriteStart");
            // Same cancelable dialog as for reads, with the saving text.
            myActivity.showProgressCanCancelMsg(myActivity.getString(R.string.common_saving), onCancelClickListener);
        }

        @Override
        public void willWrite(LightLCProperties.Action action) {
            GlobalClass.myLoge(TAG, "willWrite:action:" + action.title());
            myActivity.showProgressCanCancelMsg(myActivity.getString(R.string.common_saving) + " " + action.title(), onCancelClickListener);
        }

        @Override
        public void didWrite(LightLCProperties.Action action, String error) {
            GlobalClass.myLoge(TAG, "didWrite:action:" + action.title() + "--error:" + error);
        }

        @Override
        public void didWriteFinish(String error) {
            GlobalClass.myLoge(TAG, "didWriteFinish:" + error);
            // The waiting indicator shown by didClickedSave is hidden here once the write
            // finishes.
            myActivity.showWaiting(false);
        }
    };

    /**
     * Stores the addresses and launch type in the arguments bundle, so they survive fragment
     * re-creation; onCreateView reads them back through the three getters.
     */
    public static LightLcCardSettingFragment newInstance(final int unicastAddress, final int groupAddress, final String launchType) {
        LightLcCardSettingFragment fragment = new LightLcCardSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mUnicastAddress", unicastAddress);
        bundle.putInt("mGroupAddress", groupAddress);
        bundle.putString("mLaunchType", launchType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns 0 when the key is missing; initView's first read and didClickedSave both skip their
     * node work for address 0.
     */
    public int getUnicastAddress() {
        return getArguments().getInt("mUnicastAddress", 0);
    }

    /**
     * Zero or less means no group, so onCreateView falls back to the unicast address for
     * mTargetAddress.
     */
    public int getGroupAddress() {
        return getArguments().getInt("mGroupAddress", 0);
    }

    /**
     * Empty when missing, which makes didClickedSave do nothing.
     */
    public String getLaunchType() {
        return getArguments().getString("mLaunchType", "");
    }

    @BindView(R.id.sv_basic)
    ScrollView svBasic;
    @BindView(R.id.cl_light_lc_basic)
    ConstraintLayout clLightLcBasic;
    @BindView(R.id.sv_prolong)
    ScrollView svProlong;
    @BindView(R.id.cl_light_lc_prolong)
    ConstraintLayout clLightLcProlong;
    @BindView(R.id.sv_transition_times)
    ScrollView svTransitionTimes;
    @BindView(R.id.cl_light_lc_transition_times)
    ConstraintLayout clLightLcTransitionTimes;
    @BindView(R.id.sv_light_sensors)
    ScrollView svLightSensors;
    @BindView(R.id.cl_light_lc_light_sensors)
    ConstraintLayout clLightLcLightSensors;
    @BindView(R.id.sv_harvesting_sensitivity)
    ScrollView svHarvestingSensitivity;
    @BindView(R.id.cl_light_lc_light_harvesting_sensitivity)
    ConstraintLayout clLightLcLightHarvestingSensitivity;
    /**
     * The five card layouts in swipe order, basic card first; getVisibleViews and the fling
     * handler index into this list, and reSetCardViewSize sizes each entry.
     */
    ArrayList<ConstraintLayout> layouts;
    @BindView(R.id.cl_light_lc_view)
    ConstraintLayout clLightLcView;
    @BindView(R.id.hs_light_lc_view)
    HorizontalScrollView hsLightLcView;
    /**
     * viewWidth and viewHeight are the space one card page takes; cardWidth and cardHeight are the
     * 95% inner area left after padding.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int prevPosition;
    /**
     * Index of the card the last fling scrolled to.
     */
    private int currPosition;
    private boolean isPadMode = false;
    /**
     * standby or synchronizing; changed only by didSyncPressed, which also switches the lux
     * switches and the sensor picker on or off to match.
     */
    private SyncState syncState;
    /**
     * Span sizes used by generateTimeHHMMSSString for digits and unit letters.
     */
    private int bigFont, smallFont;
    /**
     * Node picked in the lux sensor picker; the Sync button is enabled only after a pick.
     */
    private BaseDeviceModel targetSyncSensor;
    /**
     * Picker rows for nodes and for recovery actions, both filled once on a background queue at
     * the end of initView.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();
    private List<PickerData> recoveryPdList = new ArrayList<>();
    private PublicationDao publicationDao;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Address, element and property ID of the pending cadence or publication-removal message; the
     * guards in setSensorCadence and removeExternalSensorPublication treat a 0 address or 0
     * property ID as nothing selected.
     */
    private int currentSelectedSensorAddress = 0;
    private int currentSelectedSensorElement = 0;
    private int currentSelectedPid = 0;
    /**
     * Last node looked up for the sync sensor; GetSensorTypeMsg reads its sensor server models to
     * find the next element.
     */
    private NodeInfo eSensorNode;
    /**
     * Passed unchanged as the cadence argument of sendSensorCadenceSet.
     */
    private int cadence = 3;
    /**
     * Sensor address to (element ID to property IDs) map, filled by GetSensorTypeMsg and read by
     * setFirstLuxSensorForCadence; failAction stores null for the sensor to discard a partial
     * scan.
     */
    private HashMap<Integer, HashMap<Integer, int[]>> sensorTypeMap;
    /***
     * Element of the sync sensor node that is used for cadence and publication
     * */
    private int targetNodeElement = 0;
    /**
     * Group address the provisioner subscribed to for sensor statuses; 0 means nothing is
     * subscribed. Written by subscribeTargetSensor's background task and cleared by
     * unsubscribeTargetSensor.
     */
    private int finalSubscribingAddress;

    /**
     * Binds the views, resolves the target address, wires swipe detection on phones and sizes the
     * cards once the layout reports real dimensions.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_light_lc_card_setting, container, false);
        // Every @BindView field, including those used by initView, is set from here on.
        ButterKnife.bind(this, rootView);
        mUnicastAddress = getUnicastAddress();
        mGroupAddress = getGroupAddress();
        mLaunchType = getLaunchType();
        // Group address wins when positive; e.g. unicast 5 with group 0xC001 gives target 0xC001,
        // unicast 5 with group 0 gives 5.
        mTargetAddress = mUnicastAddress;
        if (mGroupAddress > 0) {
            mTargetAddress = mGroupAddress;
        }

        if (GlobalClass.isTabletMode) {
            isPadMode = true;
        } else {
            isPadMode = false;
        }

        // Tablets scroll the cards freely; phones page card by card through flings.
        if (!isPadMode) {
            gestureDetector = new GestureDetector(myActivity, new MyGestureDetector());
        }

        layouts = new ArrayList<ConstraintLayout>();
        layouts.add(clLightLcBasic);
        layouts.add(clLightLcProlong);
        layouts.add(clLightLcTransitionTimes);
        layouts.add(clLightLcLightSensors);
        layouts.add(clLightLcLightHarvestingSensitivity);
        if (!isPadMode) {
            // Each vertical scroller and the horizontal scroller forward touches to the same
            // detector; returning true consumes the event so the view's own scrolling skips it.
            svBasic.setOnTouchListener((view, motionEvent) -> {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                } else {
                    return false;
                }
            });
            svProlong.setOnTouchListener((view, motionEvent) -> {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                } else {
                    return false;
                }
            });
            svTransitionTimes.setOnTouchListener((view, motionEvent) -> {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                } else {
                    return false;
                }
            });
            svLightSensors.setOnTouchListener((view, motionEvent) -> {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                } else {
                    return false;
                }
            });
            svHarvestingSensitivity.setOnTouchListener((view, motionEvent) -> {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                } else {
                    return false;
                }
            });
            hsLightLcView.setOnTouchListener((view, motionEvent) -> {
                if (gestureDetector.onTouchEvent(motionEvent)) {
                    return true;
                } else {
                    return false;
                }
            });
        }
        // Fires on every layout pass. The posted runnable counts its runs and sizes the cards only
        // for the first three (count 0, 1 and 2), after which it only increments the counter.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Posting defers reading the sizes until the current layout pass has
                        // finished.
                        hsLightLcView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (getViewCount <= 2) {
                                    GlobalClass.myLoge(TAG, "rootView.getHeight():" + rootView.getHeight());
                                    GlobalClass.myLoge(TAG, "rootView.getWidth():" + rootView.getWidth());
                                    if (isPadMode) {
                                        // On tablets a card page takes 70% of the width so part of
                                        // the next card stays visible; e.g. 2000 px wide gives
                                        // 1400 px pages.
                                        viewWidth = (int) (rootView.getWidth() * 0.7d);
                                    } else {
                                        viewWidth = rootView.getWidth();
                                    }
                                    viewHeight = rootView.getHeight();
                                    // Cards keep 95% of the page; e.g. a 1080x1920 page gives a
                                    // 1026x1824 card.
                                    cardWidth = (int) (viewWidth * 0.95d);
                                    cardHeight = (int) (viewHeight * 0.95d);
                                    reSetCardViewSize();
                                }
                                getViewCount++;
                            }
                        });
                    }
                });

        return rootView;
    }

    /**
     * Gives each card layout the full page size and pads it equally on both sides to center the
     * 95% card; e.g. page width 1080 and card width 1026 give 27 px of padding left and right.
     */
    private void reSetCardViewSize() {
        GlobalClass.myLoge(TAG, "cardWidth:" + cardWidth);
        GlobalClass.myLoge(TAG, "cardHeight:" + cardHeight);
        for (int i = 0; i < layouts.size(); i++) {
            ViewGroup.LayoutParams layoutParams = layouts.get(i).getLayoutParams();
            // Every card gets the same page size, which is what lets getVisibleViews and the fling
            // handler step one card at a time.
            layoutParams.height = viewHeight;
            layoutParams.width = viewWidth;
            int width_space = (viewWidth - cardWidth) / 2;
            int height_space = (viewHeight - cardHeight) / 2;
            layouts.get(i).setPadding(width_space, height_space, width_space, height_space);
            layouts.get(i).setLayoutParams(layoutParams);
        }
        if (getViewCount > 2) {
            hsLightLcView.post(null);
        }
    }

    /**
     * Counts runs of the posted sizing runnable in onCreateView.
     */
    private int getViewCount = 0;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host activity is a BaseActivity.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Calls removeCallBackListener under the same TAG key that subscribeTargetSensor registers
        // with.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.removeCallBackListener(message -> {
                updateMeshMessage(message);
            }, TAG);
        }
        super.onDestroyView();
    }

    /**
     * Sets every widget's initial value and listener, then starts the first LC read after 500 ms
     * and builds the picker lists in the background. The defaults set here are overwritten by
     * reload once that read finishes.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");

        deviceInfoDao = new DeviceInfoDao(myContext);
        publicationDao = new PublicationDao(myContext);
        // Sync starts idle; the enable states applied further down depend on it.
        syncState = SyncState.standby;
        // Field sizes used by every time label built afterwards.
        bigFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(24));
        smallFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(16));
        sensorTypeMap = new HashMap<>();

        /* LC setting */
        // Lc on/off
        swLcOnOff.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Only the label follows the switch here; diff derives the on/off value it saves from
            // the recovery action, not from this switch.
            if (isChecked)
                tvLcControl.setText("Light Controls On");
            else
                tvLcControl.setText("Light Controls Off");
        });
        // Recovery
        tvRecoveryValue.setClickable(true);
        // Opens the recovery picker, which also sets the LC switch to match the chosen action.
        tvRecoveryValue.setOnClickListener((view) -> {
            showLcRecoveryActionPicker();
        });
        btnReadRecovery.setClickable(true);
        // Tints the read icon; tapping it re-reads only the recovery property from the node.
        btnReadRecovery.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnReadRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readRecoveryAction();
            }
        });
        // Timeout Recovery
        btnReadTimeoutRecovery.setClickable(true);
        // Same as the recovery read, for the timeout recovery property only.
        btnReadTimeoutRecovery.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnReadTimeoutRecovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readTimeoutRecoveryAction();
            }
        });
        // LC Mode
        sgLcMode.setOnCheckedChangeListener((segmentedGroup, checkedId) -> {
            // Keeps the two radio buttons mutually exclusive; diff reads both checked states.
            if (checkedId == R.id.btn_lc_occupancy) {
                GlobalClass.myLoge(TAG, "btn_lc_occupancy check");
                btnLcOccupancy.setChecked(true);
                btnLcVacancy.setChecked(false);
            } else if (checkedId == R.id.btn_lc_vacancy) {
                GlobalClass.myLoge(TAG, "btn_lc_vacancy check");
                btnLcOccupancy.setChecked(false);
                btnLcVacancy.setChecked(true);
            }
        });
        // Occupancy is the default until a read replaces it.
        btnLcOccupancy.setChecked(true);
        btnLcVacancy.setChecked(false);
        // Run Level
        sbRunLevel.setMax(100);
        // Level sliders run from 0 to 100 percent; reload and diff convert between percent and the
        // 0..65535 stored scale.
        sbRunLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                // setProgress calls from reload pass fromUser false and set the label themselves,
                // so only drags update it here.
                if (fromUser) {
                    tvRunLevelValue.setText(seekBar.getProgress() + " %");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the final position to the label when the drag ends.
                tvRunLevelValue.setText(seekBar.getProgress() + " %");
            }
        });
        tvRunLevelValue.setText(sbRunLevel.getProgress() + " %");
        // Run Time
        runTimeHHMMSS = new TimeHHMMSS(0, 0, 0);
        // Run time starts at 00 H 00 M 00 S; the TimeHHMMSS object is what the picker edits and
        // what diff converts to milliseconds.
        SpannableString ss0 = generateTimeHHMMSSString(0, 0, 0);
        tvRunTimeValue.setText(ss0);
        tvRunTimeValue.setClickable(true);
        // The lambda reads runTimeHHMMSS at click time, so the object reload puts in the field is
        // the one the picker edits.
        tvRunTimeValue.setOnClickListener((view) -> {
            showTimeHHMMSSPicker(tvRunTimeValue, runTimeHHMMSS);
        });
        // Standby Level
        sbStandbyLevel.setMax(100);
        // Standby level uses the same percent slider pattern as run level.
        sbStandbyLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvStandbyLevelValue.setText(seekBar.getProgress() + " %");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvStandbyLevelValue.setText(seekBar.getProgress() + " %");
            }
        });
        tvStandbyLevelValue.setText(sbStandbyLevel.getProgress() + " %");
        // Prolong Level
        sbProlongLevel.setMax(100);
        // Prolong level uses the same percent slider pattern as run level.
        sbProlongLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvProlongLevelValue.setText(seekBar.getProgress() + " %");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvProlongLevelValue.setText(seekBar.getProgress() + " %");
            }
        });
        tvProlongLevelValue.setText(sbProlongLevel.getProgress() + " %");
        // Prolong Time
        prolongTimeHHMMSS = new TimeHHMMSS(0, 0, 0);
        // Prolong time follows the same picker pattern as run time.
        SpannableString ss1 = generateTimeHHMMSSString(0, 0, 0);
        tvProlongTimeValue.setText(ss1);
        tvProlongTimeValue.setClickable(true);
        tvProlongTimeValue.setOnClickListener((view) -> {
            showTimeHHMMSSPicker(tvProlongTimeValue, prolongTimeHHMMSS);
        });
        // These locals are used only for the occupancy delay title; generateTimeHHMMSSString keeps
        // using the fields set at the top of initView.
        int bigFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(20));
        int smallFont = GlobalClass.px2sp(myActivity, GlobalClass.RatioX(16));
        SpannableString ss2 = new SpannableString("Occupancy Delay (for Time Since Motion Sensed Sensor)");
        // The first 16 characters, "Occupancy Delay " with its trailing space, get the larger size
        // and characters 16 to 53, the bracketed note, the smaller one; 53 is the full string
        // length, so changing the text means changing both offsets.
        ss2.setSpan(new AbsoluteSizeSpan(bigFont, true), 0, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss2.setSpan(new AbsoluteSizeSpan(smallFont, true), 16, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Occupancy Delay
        tvOccupancyDelay.setText(ss2);
        // Occupancy delay follows the same picker pattern as run time.
        occupancyDelayTimeHHMMSS = new TimeHHMMSS(0, 0, 0);
        SpannableString ss3 = generateTimeHHMMSSString(0, 0, 0);
        tvOccupancyDelayValue.setText(ss3);
        tvOccupancyDelayValue.setClickable(true);
        tvOccupancyDelayValue.setOnClickListener((view) -> {
            showTimeHHMMSSPicker(tvOccupancyDelayValue, occupancyDelayTimeHHMMSS);
        });
        // For TransitionTimes
        transitionToRunTimeHHMMSS = new TimeHHMMSS(0, 0, 0);
        // The three transition times follow the run time pattern: a TimeHHMMSS field, a formatted
        // label and a picker on tap.
        SpannableString ss4 = generateTimeHHMMSSString(0, 0, 0);
        tvTransitionToRunValue.setText(ss4);
        tvTransitionToRunValue.setClickable(true);
        tvTransitionToRunValue.setOnClickListener((view) -> {
            showTimeHHMMSSPicker(tvTransitionToRunValue, transitionToRunTimeHHMMSS);
        });
        transitionToProlongTimeHHMMSS = new TimeHHMMSS(0, 0, 0);
        SpannableString ss5 = generateTimeHHMMSSString(0, 0, 0);
        tvTransitionToProlongValue.setText(ss5);
        tvTransitionToProlongValue.setClickable(true);
        tvTransitionToProlongValue.setOnClickListener((view) -> {
            showTimeHHMMSSPicker(tvTransitionToProlongValue, transitionToProlongTimeHHMMSS);
        });
        transitionToStandbyTimeHHMMSS = new TimeHHMMSS(0, 0, 0);
        SpannableString ss6 = generateTimeHHMMSSString(0, 0, 0);
        tvTransitionToStandbyValue.setText(ss6);
        tvTransitionToStandbyValue.setClickable(true);
        tvTransitionToStandbyValue.setOnClickListener((view) -> {
            showTimeHHMMSSPicker(tvTransitionToStandbyValue, transitionToStandbyTimeHHMMSS);
        });
        // Light Sensors
        tvSelectLuxSensor.setClickable(false);
        // The picker stays off until the background task at the end of initView has filled
        // pickerDataList and turns it on.
        tvSelectLuxSensor.setEnabled(false);
        tvSelectLuxSensor.setOnClickListener(null);
        // Sync needs a picked sensor, so the button stays disabled until showLuxSensorPicker
        // enables it.
        btnSync.setEnabled(false);
        btnSync.setOnClickListener((view) -> {
            didSyncPressed();
        });
        // Limits typed lux to 0..65535, the same range as the slider's maximum.
        tvStandbyLuxValue.setFilters(new InputFilter[]{new InputFilterMinMax("0", "65535")});
        // Typed text drives the slider. setProgress from here reports fromUser false, so the
        // slider listener leaves the text alone and the two do not keep updating each other.
        tvStandbyLuxValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    // Empty or non-numeric text leaves the slider where it is.
                    if (Utils.isInteger(charSequence.toString())) {
                        int progress = Integer.parseInt(charSequence.toString());
                        sbStandbyLux.setProgress(progress);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        sbStandbyLux.setMax(65535);
        // Dragging writes the value into the text field, whose watcher then sets the same progress
        // on the slider.
        sbStandbyLux.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvStandbyLuxValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvStandbyLuxValue.setText("" + seekBar.getProgress());
            }
        });
        tvStandbyLuxValue.setText("" + sbStandbyLux.getProgress());
        // While a lux switch is on, its loading indicator shows and its slider is disabled, so
        // only sensor readings in updateMeshMessage change that value.
        swStandbyLux.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                irStandbyLux.show();
                irStandbyLux.setVisibility(View.VISIBLE);
                sbStandbyLux.setEnabled(false);
            } else {
                irStandbyLux.setVisibility(View.INVISIBLE);
                sbStandbyLux.setEnabled(true);
            }
        });
        // Lux switches start unchecked and disabled; they are enabled only while sync is running.
        swStandbyLux.setChecked(false);
        swStandbyLux.setEnabled(false);
        irStandbyLux.setVisibility(View.INVISIBLE);
        // Run Lux
        tvRunLuxValue.setFilters(new InputFilter[]{new InputFilterMinMax("0", "65535")});
        // Run lux uses the same text, slider and switch wiring as standby lux.
        tvRunLuxValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    if (Utils.isInteger(charSequence.toString())) {
                        int progress = Integer.parseInt(charSequence.toString());
                        sbRunLux.setProgress(progress);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        sbRunLux.setMax(65535);
        sbRunLux.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvRunLuxValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvRunLuxValue.setText("" + seekBar.getProgress());
            }
        });
        tvRunLuxValue.setText("" + sbRunLux.getProgress());
        swRunLux.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                irRunLux.show();
                irRunLux.setVisibility(View.VISIBLE);
                sbRunLux.setEnabled(false);
            } else {
                irRunLux.setVisibility(View.INVISIBLE);
                sbRunLux.setEnabled(true);
            }
        });
        swRunLux.setChecked(false);
        swRunLux.setEnabled(false);
        irRunLux.setVisibility(View.INVISIBLE);
        // Prolong Lux
        tvProlongLuxValue.setFilters(new InputFilter[]{new InputFilterMinMax("0", "65535")});
        // Prolong lux uses the same text, slider and switch wiring as standby lux.
        tvProlongLuxValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() != 0) {
                    if (Utils.isInteger(charSequence.toString())) {
                        int progress = Integer.parseInt(charSequence.toString());
                        sbProlongLux.setProgress(progress);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        sbProlongLux.setMax(65535);
        sbProlongLux.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvProlongLuxValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvProlongLuxValue.setText("" + seekBar.getProgress());
            }
        });
        tvProlongLuxValue.setText("" + sbProlongLux.getProgress());
        swProlongLux.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                irProlongLux.show();
                irProlongLux.setVisibility(View.VISIBLE);
                sbProlongLux.setEnabled(false);
            } else {
                irProlongLux.setVisibility(View.INVISIBLE);
                sbProlongLux.setEnabled(true);
            }
        });
        swProlongLux.setChecked(false);
        swProlongLux.setEnabled(false);
        irProlongLux.setVisibility(View.INVISIBLE);

        // Applies the standby state: the button reads "Sync.", the picker follows standby, and the
        // switches stay disabled. didSyncPressed applies the same rules on every toggle.
        btnSync.setText(syncState.title());
        tvSelectLuxSensor.setEnabled(syncState.equals(SyncState.standby));
        swStandbyLux.setEnabled(syncState.equals(SyncState.synchronizing));
        swRunLux.setEnabled(syncState.equals(SyncState.synchronizing));
        swProlongLux.setEnabled(syncState.equals(SyncState.synchronizing));
        sbKiu.setMax(1000);
        // Coefficient sliders run 0..1000; reload and diff convert through LightLCUtil's
        // coefficient helpers.
        sbKiu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvKiuValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvKiuValue.setText("" + seekBar.getProgress());
            }
        });
        tvKiuValue.setText("" + sbKiu.getProgress());
        sbKid.setMax(1000);
        sbKid.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvKidValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvKidValue.setText("" + seekBar.getProgress());
            }
        });
        tvKidValue.setText("" + sbKid.getProgress());
        sbKpu.setMax(1000);
        sbKpu.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvKpuValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvKpuValue.setText("" + seekBar.getProgress());
            }
        });
        tvKpuValue.setText("" + sbKpu.getProgress());
        sbKpd.setMax(1000);
        sbKpd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvKpdValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvKpdValue.setText("" + seekBar.getProgress());
            }
        });
        tvKpdValue.setText("" + sbKpd.getProgress());
        sbSensorAccuracy.setMax(100);
        // Sensor accuracy is kept as the raw slider value, 0..100, with no scaling in reload or
        // diff.
        sbSensorAccuracy.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
                if (fromUser) {
                    tvSensorAccuracyValue.setText("" + seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvSensorAccuracyValue.setText("" + seekBar.getProgress());
            }
        });
        tvSensorAccuracyValue.setText("" + sbSensorAccuracy.getProgress());
        /* LC setting */

        mHandler.postDelayed(() -> {
            // Half a second after setup, reads the node's LC properties. Nothing is read for
            // address 0, and an existing properties object keeps the values it already holds.
            if (mUnicastAddress > 0) {
                if (properties == null) {
                    properties = new LightLCProperties();
                    if (GlobalClass.nowLsbuWebServer != null) {
                        // Passes null for the action list, while the two read buttons pass a
                        // one-item list.
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).lightLcRead(lightLcMessageListener, mUnicastAddress, null);
                    }
                }
            }
        }, 500L);
        // Builds both picker lists off the main thread because the node list comes from the DAO;
        // the sensor picker is switched on only by the main-queue post after both lists are
        // filled.
        DispatchQueue.global().async(() -> {
            List<LcRecoveryAction> recoveryActions = new ArrayList<>();
            recoveryActions.add(LcRecoveryAction.LcOff);
            recoveryActions.add(LcRecoveryAction.LcOnPirLux);
            recoveryActions.add(LcRecoveryAction.LcOnPirOnly);
            recoveryActions.add(LcRecoveryAction.LcOnLuxOnly);
            recoveryActions.add(LcRecoveryAction.LcOnPirLuxTimeOutRecovery);
            recoveryActions.add(LcRecoveryAction.LcOnLuxTimeOutRecovery);
            // Each recovery row shows the action title, carries its recovery value, and keeps the
            // enum itself as the object the picker hands back.
            for (int i = 0; i < recoveryActions.size(); i++) {
                LcRecoveryAction recoveryAction = recoveryActions.get(i);
                PickerData pd = new PickerData();
                pd.setItemKey(recoveryAction.title());
                pd.setItemValue(recoveryAction.recoveryValue());
                pd.setItemObj(recoveryAction);
                recoveryPdList.add(pd);
            }
            List<BaseDeviceModel> mSensors = deviceInfoDao.findAllForNode();
            // Sorted by name so the picker lists nodes alphabetically; each row carries the node's
            // unicast address and the model returned on selection.
            mSensors.sort(Comparator.comparing(BaseBLEModel::getName));
            for (int i = 0; i < mSensors.size(); i++) {
                BaseDeviceModel nodeInfo = mSensors.get(i);
                PickerData pd = new PickerData();
                pd.setItemKey(nodeInfo.getName());
                pd.setItemValue(nodeInfo.getUnicastAddress());
                pd.setItemObj(nodeInfo);
                pickerDataList.add(pd);
            }
            DispatchQueue.main().async(() -> {
                tvSelectLuxSensor.setClickable(true);
                tvSelectLuxSensor.setEnabled(true);
                tvSelectLuxSensor.setOnClickListener((view) -> {
                    showLuxSensorPicker();
                });
                return null;
            });
            return null;
        });
    }

    /**
     * Finds which card to scroll to after a fling by testing each card for any on-screen part.
     * "left" returns the first partly visible card; "right" returns the second visible one, or the
     * last visible one when only one is on screen, or 0 when none is. E.g. with the end of card 1
     * and the start of card 2 on screen, left gives 1 and right gives 2.
     */
    public int getVisibleViews(String direction) {
        Rect hitRect = new Rect();
        int lastVibleViewIndex = 0;
        int visibleViewCount = 0;
        for (int i = 0; i < layouts.size(); i++) {
            if (layouts.get(i).getLocalVisibleRect(hitRect)) {
                /*
                 * If found the view visible then i variable will give View
                 * number.
                 */
                if (direction.equals("left")) {
                    return i;
                } else if (direction.equals("right")) {
                    visibleViewCount += 1;
                    if (visibleViewCount == 2) {
                        return i;
                    }
                    lastVibleViewIndex = i;
                }
            }
        }
        return lastVibleViewIndex;
    }

    /**
     * Turns horizontal flings into a snap to the neighbouring card.
     */
    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /* Used when onFling receives no first event. */
        protected MotionEvent mLastOnDownEvent = null;

        @Override
        public boolean onDown(MotionEvent e) {
            // Kept for onFling when the detector passes no first event.
            mLastOnDownEvent = e;
            // The detector reports flings only when onDown returns true.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2,
                               float velocityX, float velocityY) {
            try {
                if (e1 == null) e1 = mLastOnDownEvent;
                if (e1 == null || e2 == null) return false;
                // A finger moving right (start x below end x) goes back to the earlier card; any
                // other fling goes forward.
                if (e1.getX() < e2.getX()) {
                    currPosition = getVisibleViews("left");
                } else {
                    currPosition = getVisibleViews("right");
                }
                // Aligns the chosen card's left edge with the scroller's left edge.
                hsLightLcView.smoothScrollTo(layouts.get(currPosition)
                                .getLeft(),
                        0);
                return true;
            } catch (Exception e) {
                GlobalClass.myLoge(TAG, "onFling:ex:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Recovery action chosen in the picker or taken from the last read; diff needs it non-null and
     * derives the on/off value from it.
     */
    private LcRecoveryAction targetRecoveryAction;
    /**
     * Times edited by the pickers; reload replaces these objects and diff converts them to
     * milliseconds.
     */
    private TimeHHMMSS runTimeHHMMSS;
    private TimeHHMMSS prolongTimeHHMMSS;
    private TimeHHMMSS occupancyDelayTimeHHMMSS;
    private TimeHHMMSS transitionToRunTimeHHMMSS;
    private TimeHHMMSS transitionToProlongTimeHHMMSS;
    private TimeHHMMSS transitionToStandbyTimeHHMMSS;
    /**
     * LC state shared by reads, reload and diff. Reads fill it, and diff overwrites it with the
     * widget values before a write, so after a save it holds what was sent.
     */
    private LightLCProperties properties;

    @BindView(R.id.sg_lc_mode)
    SegmentedGroup sgLcMode;
    @BindView(R.id.btn_lc_occupancy)
    RadioButton btnLcOccupancy;
    @BindView(R.id.btn_lc_vacancy)
    RadioButton btnLcVacancy;
    @BindView(R.id.sw_lc_on_off)
    SwitchButton swLcOnOff;
    @BindView(R.id.tv_lc_control)
    TextView tvLcControl;
    @BindView(R.id.tv_recovery)
    TextView tvRecovery;
    @BindView(R.id.tv_recovery_value)
    TextView tvRecoveryValue;
    @BindView(R.id.btn_read_recovery)
    ImageView btnReadRecovery;
    @BindView(R.id.tv_time_out_recovery)
    TextView tvTimeOutRecovery;
    @BindView(R.id.tv_time_out_recovery_value)
    EditText tvTimeOutRecoveryValue;
    @BindView(R.id.btn_read_timeout_recovery)
    ImageView btnReadTimeoutRecovery;
    @BindView(R.id.sb_run_level)
    LongTouchSeekBar sbRunLevel;
    @BindView(R.id.sb_standby_level)
    LongTouchSeekBar sbStandbyLevel;
    @BindView(R.id.sb_prolong_level)
    LongTouchSeekBar sbProlongLevel;
    @BindView(R.id.tv_run_level_value)
    TextView tvRunLevelValue;
    @BindView(R.id.tv_standby_level_value)
    TextView tvStandbyLevelValue;
    @BindView(R.id.tv_prolong_level_value)
    TextView tvProlongLevelValue;
    @BindView(R.id.tv_run_time_value)
    TextView tvRunTimeValue;
    @BindView(R.id.tv_prolong_time_value)
    TextView tvProlongTimeValue;
    @BindView(R.id.tv_occupancy_delay_value)
    TextView tvOccupancyDelayValue;
    @BindView(R.id.tv_occupancy_delay)
    TextView tvOccupancyDelay;
    @BindView(R.id.tv_transition_to_run_value)
    TextView tvTransitionToRunValue;
    @BindView(R.id.tv_transition_to_prolong_value)
    TextView tvTransitionToProlongValue;
    @BindView(R.id.tv_transition_to_standby_value)
    TextView tvTransitionToStandbyValue;
    @BindView(R.id.tv_subscribe_lux_sensor_title)
    TextView tvSubscribeLuxSensorTitle;
    @BindView(R.id.tv_select_lux_sensor)
    TextView tvSelectLuxSensor;
    @BindView(R.id.sw_standby_lux)
    SwitchButton swStandbyLux;
    @BindView(R.id.sw_run_lux)
    SwitchButton swRunLux;
    @BindView(R.id.sw_prolong_lux)
    SwitchButton swProlongLux;
    @BindView(R.id.sb_standby_lux)
    LongTouchSeekBar sbStandbyLux;
    @BindView(R.id.sb_run_lux)
    LongTouchSeekBar sbRunLux;
    @BindView(R.id.sb_prolong_lux)
    LongTouchSeekBar sbProlongLux;
    @BindView(R.id.tv_standby_lux_value)
    EditText tvStandbyLuxValue;
    @BindView(R.id.tv_run_lux_value)
    EditText tvRunLuxValue;
    @BindView(R.id.tv_prolong_lux_value)
    EditText tvProlongLuxValue;
    @BindView(R.id.btn_sync)
    Button btnSync;
    @BindView(R.id.ir_standby_lux)
    AVLoadingIndicatorView irStandbyLux;
    @BindView(R.id.ir_run_lux)
    AVLoadingIndicatorView irRunLux;
    @BindView(R.id.ir_prolong_lux)
    AVLoadingIndicatorView irProlongLux;
    @BindView(R.id.sb_kiu)
    LongTouchSeekBar sbKiu;
    @BindView(R.id.sb_kid)
    LongTouchSeekBar sbKid;
    @BindView(R.id.sb_kpu)
    LongTouchSeekBar sbKpu;
    @BindView(R.id.sb_kpd)
    LongTouchSeekBar sbKpd;
    @BindView(R.id.sb_sensor_accuracy)
    LongTouchSeekBar sbSensorAccuracy;
    @BindView(R.id.tv_kiu_value)
    TextView tvKiuValue;
    @BindView(R.id.tv_kid_value)
    TextView tvKidValue;
    @BindView(R.id.tv_kpu_value)
    TextView tvKpuValue;
    @BindView(R.id.tv_kpd_value)
    TextView tvKpdValue;
    @BindView(R.id.tv_sensor_accuracy_value)
    TextView tvSensorAccuracyValue;

    /**
     * Re-reads only the recovery property; the value reaches the widgets through didReadFinish and
     * reload like the full read.
     */
    private void readRecoveryAction() {
        if (GlobalClass.nowLsbuWebServer != null) {
            List<LightLCProperties.Action> actions = new ArrayList<>();
            actions.add(LightLCProperties.Action.recovery);
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).lightLcRead(lightLcMessageListener, mUnicastAddress, actions);
        }
    }

    /**
     * Re-reads only the timeout recovery property, the same way.
     */
    private void readTimeoutRecoveryAction() {
        if (GlobalClass.nowLsbuWebServer != null) {
            List<LightLCProperties.Action> actions = new ArrayList<>();
            actions.add(LightLCProperties.Action.timeoutRecovery);
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).lightLcRead(lightLcMessageListener, mUnicastAddress, actions);
        }
    }

    /**
     * Shows the recovery actions built in initView. Picking one sets targetRecoveryAction and
     * turns the LC switch off for LcOff and on for every other action.
     */
    private void showLcRecoveryActionPicker() {
        ModelPickerDialog.Builder modelBuilder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(recoveryPdList);
        modelBuilder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData pd) {
                if (pd != null) {

                    GlobalClass.myLoge(TAG + "data.getItemKey():", pd.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", pd.getItemValue() + "");

                    tvRecoveryValue.setText(pd.getItemKey());
                    targetRecoveryAction = (LcRecoveryAction) pd.getItemObj();
                    if (targetRecoveryAction == LcRecoveryAction.LcOff) {
                        swLcOnOff.setChecked(false);
                    } else {
                        swLcOnOff.setChecked(true);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });
        modelBuilder.display();
    }

    /**
     * Picking a node stores it as the sync target and enables Sync; cancelling changes nothing.
     */
    private void showLuxSensorPicker() {
        ModelPickerDialog.Builder modelBuilder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);
        modelBuilder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData pd) {
                if (pd != null) {

                    GlobalClass.myLoge(TAG + "data.getItemKey():", pd.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", pd.getItemValue() + "");

                    btnSync.setEnabled(true);
                    tvSelectLuxSensor.setText(pd.getItemKey());
                    targetSyncSensor = (BaseDeviceModel) pd.getItemObj();
                }
            }

            @Override
            public void onCancel() {

            }
        });
        modelBuilder.display();
    }

    /**
     * Builds "HH H MM M SS S" with bold, larger digits and smaller unit letters. Offsets come from
     * the formatted lengths, so three-digit hours still line up. E.g. 5, 7, 9 gives "05 H 07 M 09
     * S": digits at 0-2, 5-7 and 10-12, and last is 14, the string's length.
     */
    private SpannableString generateTimeHHMMSSString(int hour, int min, int sec) {
        String hourStr = String.format(Locale.getDefault(), "%02d", hour);
        String minStr = String.format(Locale.getDefault(), "%02d", min);
        String secStr = String.format(Locale.getDefault(), "%02d", sec);
        int hh_start = 0;
        int hh_end = hourStr.length();
        // Adding 3 skips " H " between the hour digits and the minute digits.
        int mm_start = hh_end + 3;
        int mm_end = mm_start + minStr.length();
        int ss_start = mm_end + 3;
        int ss_end = ss_start + secStr.length();
        // Adding 2 covers the closing " S".
        int last = ss_end + 2;
        SpannableString timeSS = new SpannableString(hourStr + " H " + minStr + " M " + secStr + " S");
        timeSS.setSpan(new StyleSpan(Typeface.BOLD), hh_start, hh_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSS.setSpan(new AbsoluteSizeSpan(bigFont, true), hh_start, hh_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSS.setSpan(new AbsoluteSizeSpan(smallFont, true), hh_end, mm_start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        timeSS.setSpan(new StyleSpan(Typeface.BOLD), mm_start, mm_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSS.setSpan(new AbsoluteSizeSpan(bigFont, true), mm_start, mm_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSS.setSpan(new AbsoluteSizeSpan(smallFont, true), mm_end, ss_start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        timeSS.setSpan(new StyleSpan(Typeface.BOLD), ss_start, ss_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSS.setSpan(new AbsoluteSizeSpan(bigFont, true), ss_start, ss_end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSS.setSpan(new AbsoluteSizeSpan(smallFont, true), ss_end, last, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return timeSS;
    }

    /**
     * Opens a picker preset to the given time; on confirm, writes the result into that same
     * TimeHHMMSS object and the label. Nothing is sent to the node until save.
     */
    private void showTimeHHMMSSPicker(final TextView v, TimeHHMMSS timeHHMMSS) {
        String oldHour = String.format(Locale.getDefault(), "%02d", timeHHMMSS.getHour());
        String oldMin = String.format(Locale.getDefault(), "%02d", timeHHMMSS.getMin());
        String oldSec = String.format(Locale.getDefault(), "%02d", timeHHMMSS.getSec());
        TimePickerDialog.Builder builder = new TimePickerDialog
                .Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .timeTitleTextSize(GlobalClass.px2sp(myContext, GlobalClass.RatioX(26)))
                .showTimeTitle(true)
                .showHours(true)
                .showMinutes(true)
                .showSeconds(true)
                .hoursDefault(oldHour)
                .minutesDefault(oldMin)
                .secondsDefault(oldSec)
                .showLimitSeconds(true)
                .bottomSheet()
                .curved();

        builder.listener((time, hour, min, sec) -> {
            GlobalClass.myLoge(TAG, "time:" + time);
            GlobalClass.myLoge(TAG, "hour:" + hour);
            GlobalClass.myLoge(TAG, "min:" + min);
            GlobalClass.myLoge(TAG, "sec:" + sec);
            // Changing the object in place is what makes the new time reach diff, which reads the
            // fields, not the labels.
            timeHHMMSS.setHour(hour);
            timeHHMMSS.setMin(min);
            timeHHMMSS.setSec(sec);
            v.setText(generateTimeHHMMSSString(hour, min, sec));
        });
        builder.display();
    }

    /**
     * Logs every property after a read, then pushes the object into the widgets.
     */
    private void didPropertiesChanged() {
        GlobalClass.myLoge(TAG, "properties.getOnOff():" + properties.getOnOff());
        GlobalClass.myLoge(TAG, "properties.getRecovery():" + properties.getRecovery());
        GlobalClass.myLoge(TAG, "properties.getOccupancyMode():" + properties.getOccupancyMode());
        GlobalClass.myLoge(TAG, "properties.getRunLevel():" + properties.getRunLevel());
        GlobalClass.myLoge(TAG, "properties.getRunTime():" + properties.getRunTime());
        GlobalClass.myLoge(TAG, "properties.getStandbyLevel():" + properties.getStandbyLevel());
        GlobalClass.myLoge(TAG, "properties.getProlongLevel():" + properties.getProlongLevel());
        GlobalClass.myLoge(TAG, "properties.getProlongTime():" + properties.getProlongTime());
        GlobalClass.myLoge(TAG, "properties.getOccupancyDelay():" + properties.getOccupancyDelay());
        GlobalClass.myLoge(TAG, "properties.getTransitionToRun():" + properties.getTransitionToRun());
        GlobalClass.myLoge(TAG, "properties.getTransitionToProlong():" + properties.getTransitionToProlong());
        GlobalClass.myLoge(TAG, "properties.getTransitionToStandby():" + properties.getTransitionToStandby());

        GlobalClass.myLoge(TAG, "properties.getStandbyLux():" + properties.getStandbyLux());
        GlobalClass.myLoge(TAG, "properties.getRunLux():" + properties.getRunLux());
        GlobalClass.myLoge(TAG, "properties.getProlongLux():" + properties.getProlongLux());

        GlobalClass.myLoge(TAG, "properties.getKiu():" + properties.getKiu());
        GlobalClass.myLoge(TAG, "properties.getKid():" + properties.getKid());
        GlobalClass.myLoge(TAG, "properties.getKpu():" + properties.getKpu());
        GlobalClass.myLoge(TAG, "properties.getKpd():" + properties.getKpd());

        GlobalClass.myLoge(TAG, "properties.getSensorAccuracy():" + properties.getSensorAccuracy());

        this.reload(properties);
    }

    /**
     * Copies the properties into the widgets. On/off and occupancy values other than 0 or 1 leave
     * their widgets unchanged. Sliders are set only when the value differs, and because
     * setProgress from here reports fromUser false, each branch sets its own label.
     */
    private void reload(LightLCProperties properties) {
        if (properties.getOnOff() == 0) {
            swLcOnOff.setChecked(false);
            tvLcControl.setText("Light Controls Off");
        } else if (properties.getOnOff() == 1) {
            swLcOnOff.setChecked(true);
            tvLcControl.setText("Light Controls On");
        }

        // Replaces the picked recovery action with the node's, so a later save writes what was
        // read unless the user picks again.
        targetRecoveryAction = LcRecoveryAction.getAction(properties.getRecovery());
        tvRecoveryValue.setText(targetRecoveryAction.title());

        // The timeout recovery is shown as the raw stored number.
        tvTimeOutRecoveryValue.setText(properties.getTimeoutRecovery() + "");

        if (properties.getOccupancyMode() == 0) {
            btnLcOccupancy.setChecked(false);
            btnLcVacancy.setChecked(true);
        } else if (properties.getOccupancyMode() == 1) {
            btnLcOccupancy.setChecked(true);
            btnLcVacancy.setChecked(false);
        }

        // Maps the 0..65535 level to percent; e.g. 32767 gives 32767 / 65535 * 100 = 49.999,
        // rounded to 50. Rounding lets a level saved from 50% read back as 50%.
        int newRunLevel = Math.round((float) properties.getRunLevel() / 65535 * 100);
        if (sbRunLevel.getProgress() != newRunLevel) {
            sbRunLevel.setProgress(newRunLevel);
            tvRunLevelValue.setText((newRunLevel + " %"));
        }

        // LightLCUtil converts the stored milliseconds to hours, minutes and seconds; the new
        // object replaces the field so the picker and diff use it.
        TimeHHMMSS newRunTimeHHMMSS = LightLCUtil.timeMillsToTimeHHMMSS(properties.getRunTime());
        SpannableString ss0 = generateTimeHHMMSSString(newRunTimeHHMMSS.getHour(), newRunTimeHHMMSS.getMin(), newRunTimeHHMMSS.getSec());
        tvRunTimeValue.setText(ss0);
        this.runTimeHHMMSS = newRunTimeHHMMSS;

        // Same percent conversion as run level.
        int newStandbyLevel = Math.round((float) properties.getStandbyLevel() / 65535 * 100);
        if (sbStandbyLevel.getProgress() != newStandbyLevel) {
            sbStandbyLevel.setProgress(newStandbyLevel);
            tvStandbyLevelValue.setText((newStandbyLevel + " %"));
        }

        int newProlongLevel = Math.round((float) properties.getProlongLevel() / 65535 * 100);
        GlobalClass.myLoge(TAG, "properties.getProlongLevel():" + properties.getProlongLevel());
        GlobalClass.myLoge(TAG, "newProlongLevel:" + newProlongLevel);
        if (sbProlongLevel.getProgress() != newProlongLevel) {
            sbProlongLevel.setProgress(newProlongLevel);
            tvProlongLevelValue.setText((newProlongLevel + " %"));
        }

        TimeHHMMSS newProlongTimeHHMMSS = LightLCUtil.timeMillsToTimeHHMMSS(properties.getProlongTime());
        SpannableString ss1 = generateTimeHHMMSSString(newProlongTimeHHMMSS.getHour(), newProlongTimeHHMMSS.getMin(), newProlongTimeHHMMSS.getSec());
        tvProlongTimeValue.setText(ss1);
        this.prolongTimeHHMMSS = newProlongTimeHHMMSS;

        TimeHHMMSS newOccupancyDelayTimeHHMMSS = LightLCUtil.timeMillsToTimeHHMMSS(properties.getOccupancyDelay());
        SpannableString ss3 = generateTimeHHMMSSString(newOccupancyDelayTimeHHMMSS.getHour(), newOccupancyDelayTimeHHMMSS.getMin(), newOccupancyDelayTimeHHMMSS.getSec());
        tvOccupancyDelayValue.setText(ss3);
        this.occupancyDelayTimeHHMMSS = newOccupancyDelayTimeHHMMSS;

        TimeHHMMSS newTransitionToRunTimeHHMMSS = LightLCUtil.timeMillsToTimeHHMMSS(properties.getTransitionToRun());
        SpannableString ss4 = generateTimeHHMMSSString(newTransitionToRunTimeHHMMSS.getHour(), newTransitionToRunTimeHHMMSS.getMin(), newTransitionToRunTimeHHMMSS.getSec());
        tvTransitionToRunValue.setText(ss4);
        this.transitionToRunTimeHHMMSS = newTransitionToRunTimeHHMMSS;

        TimeHHMMSS newTransitionToProlongTimeHHMMSS = LightLCUtil.timeMillsToTimeHHMMSS(properties.getTransitionToProlong());
        SpannableString ss5 = generateTimeHHMMSSString(newTransitionToProlongTimeHHMMSS.getHour(), newTransitionToProlongTimeHHMMSS.getMin(), newTransitionToProlongTimeHHMMSS.getSec());
        tvTransitionToProlongValue.setText(ss5);
        this.transitionToProlongTimeHHMMSS = newTransitionToProlongTimeHHMMSS;

        TimeHHMMSS newTransitionToStandbyTimeHHMMSS = LightLCUtil.timeMillsToTimeHHMMSS(properties.getTransitionToStandby());
        SpannableString ss6 = generateTimeHHMMSSString(newTransitionToStandbyTimeHHMMSS.getHour(), newTransitionToStandbyTimeHHMMSS.getMin(), newTransitionToStandbyTimeHHMMSS.getSec());
        tvTransitionToStandbyValue.setText(ss6);
        this.transitionToStandbyTimeHHMMSS = newTransitionToStandbyTimeHHMMSS;

        // Lux values go to the sliders and text fields unscaled.
        if (sbStandbyLux.getProgress() != properties.getStandbyLux()) {
            sbStandbyLux.setProgress(properties.getStandbyLux());
            tvStandbyLuxValue.setText((properties.getStandbyLux() + ""));
        }
        if (sbRunLux.getProgress() != properties.getRunLux()) {
            sbRunLux.setProgress(properties.getRunLux());
            tvRunLuxValue.setText((properties.getRunLux() + ""));
        }
        if (sbProlongLux.getProgress() != properties.getProlongLux()) {
            sbProlongLux.setProgress(properties.getProlongLux());
            tvProlongLuxValue.setText((properties.getProlongLux() + ""));
        }

        // Stored coefficients are converted to slider units by LightLCUtil and truncated by
        // intValue.
        int newKiuLevel = LightLCUtil.coeffecientOfValue(properties.getKiu()).intValue();
        if (sbKiu.getProgress() != newKiuLevel) {
            sbKiu.setProgress(newKiuLevel);
            tvKiuValue.setText((newKiuLevel + ""));
        }

        int newKidLevel = LightLCUtil.coeffecientOfValue(properties.getKid()).intValue();
        if (sbKid.getProgress() != newKidLevel) {
            sbKid.setProgress(newKidLevel);
            tvKidValue.setText((newKidLevel + ""));
        }

        int newKpuLevel = LightLCUtil.coeffecientOfValue(properties.getKpu()).intValue();
        if (sbKpu.getProgress() != newKpuLevel) {
            sbKpu.setProgress(newKpuLevel);
            tvKpuValue.setText((newKpuLevel + ""));
        }

        int newKpdLevel = LightLCUtil.coeffecientOfValue(properties.getKpd()).intValue();
        if (sbKpd.getProgress() != newKpdLevel) {
            sbKpd.setProgress(newKpdLevel);
            tvKpdValue.setText((newKpdLevel + ""));
        }

        if (sbSensorAccuracy.getProgress() != properties.getSensorAccuracy()) {
            sbSensorAccuracy.setProgress(properties.getSensorAccuracy());
            tvSensorAccuracyValue.setText((properties.getSensorAccuracy() + ""));
        }
    }

    /**
     * Folds the widget values into properties and returns the actions to write. onOff, recovery,
     * timeoutRecovery, holdTime and runTime are always added; every other property is added only
     * when its new value differs from the stored one. Because properties changes in place, a
     * second call with no UI change returns only those five.
     */
    private List<LightLCProperties.Action> diff(LightLCProperties properties) {
        List<LightLCProperties.Action> actions = new ArrayList<>();
        boolean lcOnValue = swLcOnOff.isChecked();
        int newOnOff = 0;
        // On/off comes from the recovery action: LcOff gives 0, any other action 1.
        if (targetRecoveryAction == LcRecoveryAction.LcOff) {
            newOnOff = 0;
        } else {
            newOnOff = 1;
        }
        int newRecovery = targetRecoveryAction.recoveryValue();

        boolean isOccupancy = btnLcOccupancy.isChecked();
        boolean isVacancy = btnLcVacancy.isChecked();
        // Vacancy overrides occupancy: a checked occupancy gives 1, then a checked vacancy resets
        // it to 0.
        int newOccupancyMode = isOccupancy ? 1 : 0;
        if (isVacancy) {
            newOccupancyMode = 0;
        }
        String newTimeoutRecoveryStr = tvTimeOutRecoveryValue.getText().toString();
        // Empty or non-numeric timeout text falls back to 65535.
        int newTimeoutRecovery = 65535;
        if (Utils.isInteger(newTimeoutRecoveryStr)) {
            newTimeoutRecovery = Integer.parseInt(newTimeoutRecoveryStr);
        }
        // Percent back to the 0..65535 scale, truncated; e.g. 50% gives 0.5 * 65535 = 32767.5,
        // stored as 32767.
        int newRunLevel = (int) ((sbRunLevel.getProgress() / (float) 100) * 65535);
        // Run, prolong, occupancy delay and transition times are converted from the TimeHHMMSS
        // fields to milliseconds by LightLCUtil.
        int newRunTimeMills = LightLCUtil.timeHHMMSSToTimeMills(runTimeHHMMSS);
        int newStandbyLevel = (int) ((sbStandbyLevel.getProgress() / (float) 100) * 65535);
        int newProlongLevel = (int) ((sbProlongLevel.getProgress() / (float) 100) * 65535);
        GlobalClass.myLoge(TAG, "sbProlongLevel.getProgress():" + sbProlongLevel.getProgress());
        GlobalClass.myLoge(TAG, "mProlongLevel:" + newProlongLevel);
        int newProlongTimeMills = LightLCUtil.timeHHMMSSToTimeMills(prolongTimeHHMMSS);
        int newOccupancyDelayMills = LightLCUtil.timeHHMMSSToTimeMills(occupancyDelayTimeHHMMSS);

        int newTransitionToRun = LightLCUtil.timeHHMMSSToTimeMills(transitionToRunTimeHHMMSS);
        int newTransitionToProlong = LightLCUtil.timeHHMMSSToTimeMills(transitionToProlongTimeHHMMSS);
        int newTransitionToStandby = LightLCUtil.timeHHMMSSToTimeMills(transitionToStandbyTimeHHMMSS);

        int newStandbyLux = sbStandbyLux.getProgress();
        int newRunLux = sbRunLux.getProgress();
        int newProlongLux = sbProlongLux.getProgress();

        // Coefficient slider values are converted back to stored values through LightLCUtil before
        // the compare.
        int newKiu = LightLCUtil.valueOfCoeffecient((float) sbKiu.getProgress());
        int newKid = LightLCUtil.valueOfCoeffecient((float) sbKid.getProgress());
        int newKpu = LightLCUtil.valueOfCoeffecient((float) sbKpu.getProgress());
        int newKpd = LightLCUtil.valueOfCoeffecient((float) sbKpd.getProgress());

        int newSensorAccuracy = sbSensorAccuracy.getProgress();

        // The node's on/off is sent on every save, whether or not it changed.
        actions.add(LightLCProperties.Action.onOff);
        properties.setOnOff(newOnOff);

        properties.setRecovery(newRecovery);
        actions.add(LightLCProperties.Action.recovery);

        properties.setTimeoutRecovery(newTimeoutRecovery);
        actions.add(LightLCProperties.Action.timeoutRecovery);

        // From here each property is written only when its new value differs, and the stored value
        // is updated in the same step.
        if (properties.getOccupancyMode() != newOccupancyMode) {
            actions.add(LightLCProperties.Action.occupancyMode);
            properties.setOccupancyMode(newOccupancyMode);
        }

        if (properties.getRunLevel() != newRunLevel) {
            actions.add(LightLCProperties.Action.runLevel);
            properties.setRunLevel(newRunLevel);
        }

        // holdTime is queued on every save together with runTime; only the run time value is set
        // here.
        actions.add(LightLCProperties.Action.holdTime);
        actions.add(LightLCProperties.Action.runTime);
        properties.setRunTime(newRunTimeMills);

        if (properties.getStandbyLevel() != newStandbyLevel) {
            actions.add(LightLCProperties.Action.standbyLevel);
            properties.setStandbyLevel(newStandbyLevel);
        }

        if (properties.getProlongLevel() != newProlongLevel) {
            actions.add(LightLCProperties.Action.prolongLevel);
            properties.setProlongLevel(newProlongLevel);
        }

        if (properties.getProlongTime() != newProlongTimeMills) {
            actions.add(LightLCProperties.Action.prolongTime);
            properties.setProlongTime(newProlongTimeMills);
        }

        if (properties.getOccupancyDelay() != newOccupancyDelayMills) {
            actions.add(LightLCProperties.Action.occupancyDelay);
            properties.setOccupancyDelay(newOccupancyDelayMills);
        }

        if (properties.getTransitionToRun() != newTransitionToRun) {
            actions.add(LightLCProperties.Action.transitionToRun);
            properties.setTransitionToRun(newTransitionToRun);
        }


        if (properties.getTransitionToProlong() != newTransitionToProlong) {
            actions.add(LightLCProperties.Action.transitionToProlong);
            properties.setTransitionToProlong(newTransitionToProlong);
        }


        if (properties.getTransitionToStandby() != newTransitionToStandby) {
            actions.add(LightLCProperties.Action.transitionToStandby);
            properties.setTransitionToStandby(newTransitionToStandby);
        }

        if (properties.getStandbyLux() != newStandbyLux) {
            actions.add(LightLCProperties.Action.standbyLux);
            properties.setStandbyLux(newStandbyLux);
        }
        if (properties.getRunLux() != newRunLux) {
            actions.add(LightLCProperties.Action.runLux);
            properties.setRunLux(newRunLux);
        }
        if (properties.getProlongLux() != newProlongLux) {
            actions.add(LightLCProperties.Action.prolongLux);
            properties.setProlongLux(newProlongLux);
        }

        if (properties.getKiu() != newKiu) {
            actions.add(LightLCProperties.Action.kiu);
            properties.setKiu(newKiu);
        }

        if (properties.getKid() != newKid) {
            actions.add(LightLCProperties.Action.kid);
            properties.setKid(newKid);
        }

        if (properties.getKpu() != newKpu) {
            actions.add(LightLCProperties.Action.kpu);
            properties.setKpu(newKpu);
        }

        if (properties.getKpd() != newKpd) {
            actions.add(LightLCProperties.Action.kpd);
            properties.setKpd(newKpd);
        }

        if (properties.getSensorAccuracy() != newSensorAccuracy) {
            actions.add(LightLCProperties.Action.sensorAccuracy);
            properties.setSensorAccuracy(newSensorAccuracy);
        }

        // The list keeps this method's order, which is the order passed to lightLcWrite.
        return actions;
    }

    /**
     * Saving needs a non-zero unicast address, a recovery action and a launch type. Without all
     * three, the tap does nothing and no waiting dialog is shown.
     */
    public void didClickedSave() {
        if (mUnicastAddress != 0 && targetRecoveryAction != null) {
            if (!TextUtils.isEmpty(mLaunchType)) {
                // After a valid tap: scene recall on mTargetAddress at once, on mTargetAddress + 1
                // at 500 ms, then execDoSave at 1000 ms, all posted on mHandler.
                myActivity.showWaiting(true);
                restoreSceneFromGlobal();
                mHandler.postDelayed(() -> {
                    execDoSave();
                }, 1000L);
            }
        }
    }

    /**
     * Sends scene recall with 0xFFFF to the target address and, 500 ms later, to the next address;
     * doSceneRecall skips both when no server is present.
     */
    private void restoreSceneFromGlobal() {
        doSceneRecall(mTargetAddress, 0xFFFF);
        mHandler.postDelayed(() -> {
            doSceneRecall(mTargetAddress + 1, 0xFFFF);
        }, 500L);
    }

    /**
     * Runs diff first, so properties holds the widget values before lightLcWrite receives it. A
     * launch type of "Group" in any case with a positive group address writes with that group;
     * anything else passes 0 for the group.
     */
    private void execDoSave() {
        List<LightLCProperties.Action> actions = new ArrayList<>();
        actions = diff(properties);
        // Send LC set
        if (mLaunchType.equalsIgnoreCase("Group") && mGroupAddress > 0) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).lightLcWrite(lightLcMessageListener, mUnicastAddress, properties, actions, mGroupAddress);
            }
        } else if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).lightLcWrite(lightLcMessageListener, mUnicastAddress, properties, actions, 0);
        }
    }

    /**
     * Passes the address and scene value through with 0 for the three trailing arguments.
     */
    private void doSceneRecall(int address, int recallScene) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + recallScene);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(address, recallScene, 0, 0, 0);
        }
    }

    /**
     * Toggles between standby and synchronizing and applies the matching UI rules: the sensor
     * picker is usable only in standby, the lux switches only while synchronizing, and leaving
     * sync unchecks all three. Entering sync subscribes to the picked sensor; leaving it
     * unsubscribes. Failure paths in the sync chain call this while sync is running, which returns
     * to standby.
     */
    private void didSyncPressed() {
        if (syncState.equals(SyncState.standby)) {
            syncState = SyncState.synchronizing;
        } else {
            syncState = SyncState.standby;
        }
        btnSync.setText(syncState.title());
        tvSelectLuxSensor.setEnabled(syncState.equals(SyncState.standby));
        if (syncState.equals(SyncState.standby)) {
            // Unchecking re-enables the three lux sliders through their switch listeners before
            // the switches are disabled.
            swStandbyLux.setChecked(false);
            swRunLux.setChecked(false);
            swProlongLux.setChecked(false);
        }
        swStandbyLux.setEnabled(syncState.equals(SyncState.synchronizing));
        swRunLux.setEnabled(syncState.equals(SyncState.synchronizing));
        swProlongLux.setEnabled(syncState.equals(SyncState.synchronizing));

        if (syncState.equals(SyncState.synchronizing)) {
            subscribeTargetSensor(targetSyncSensor);
        } else {
            unsubscribeTargetSensor(targetSyncSensor);
        }
    }

    /**
     * Feeds ambient light readings into the lux sliders during sync. Only SensorStatus messages
     * count, and only their PRESENT_AMBIENT_LIGHT_LEVEL entries; any other message is logged and
     * dropped.
     */
    private void updateMeshMessage(MeshMessage meshMessage) {
        GlobalClass.myLoge(TAG, "meshMessage:" + meshMessage);
        if (meshMessage instanceof SensorStatus) {
            SensorStatus sensorStatus = (SensorStatus) meshMessage;
            List<MarshalledSensorData> marshalledSensorDataList = new ArrayList<>();
            ArrayList<MarshalledSensorData> mList = sensorStatus.getMarshalledSensorData();
            if (mList.size() > 0) {
                for (int i = 0; i < mList.size(); i++) {
                    MarshalledSensorData msd = mList.get(i);
                    if (msd.getMarshalledPropertyId().getPropertyId().getPropertyId() == DeviceProperty.PRESENT_AMBIENT_LIGHT_LEVEL.getPropertyId()) {
                        marshalledSensorDataList.add(msd);
                    }
                }
            }
            if (syncState == SyncState.synchronizing) {
                if (targetSyncSensor != null) {
                    // Only statuses sent from the picked sensor's elements are used,
                    // and only while syncing. Of the matching ambient-light entries, only the
                    // first one is read.
                    if (isFromTargetSensor(sensorStatus.getSrc())) {
                        if (marshalledSensorDataList.size() > 0) {
                            /***
                             * Scale the reported ambient light level by 50/100 for the LC lux values
                             * */
                            MarshalledSensorData sensorData = marshalledSensorDataList.get(0);
                            // Raw bytes are logged as hex before parsing.
                            String strBuilder = MeshParserUtils.bytesToHex(sensorData.getRawValues(), false);
                            GlobalClass.myLoge(TAG, "RawValuesMsg:" + strBuilder);
                            byte[] settingRaw = sensorData.getRawValues();
                            // The buffer is wrapped little-endian for the 3-byte and 4-byte
                            // readers below.
                            ByteBuffer buf = ByteBuffer.wrap(settingRaw).order(ByteOrder.LITTLE_ENDIAN);
                            GlobalClass.myLoge(TAG, "SensorStatus:settingRaw.length:" + settingRaw.length);
                            int lux = 0;
                            // The raw value is read as an unsigned integer of 1 to 4 bytes; any
                            // other length leaves lux at 0.
                            if (settingRaw.length == 1) {
                                lux = MeshParserUtils.unsignedByteToInt(settingRaw[0]);
                            } else if (settingRaw.length == 2) {
                                lux = MeshParserUtils.unsignedBytesToInt(settingRaw[0], settingRaw[1]);
                            } else if (settingRaw.length == 3) {
                                lux = BitUtils.getUint24(buf, 0);
                            } else if (settingRaw.length == 4) {
                                long unit32 = BitUtils.getUint32(buf, 0);
                                lux = (int) unit32;
                            }
                            // E.g. 1000 gives 1000 / 100 * 50 = 500; the cast truncates, so 3
                            // gives 1.
                            int newLux = (int) (lux / ((float) 100) * 50);
                            // Widget changes are posted to the main queue. Only sliders whose
                            // switch is on receive the value, and each goes through Action.update
                            // into properties first, so a later save sends the synced lux.
                            DispatchQueue.main().async(() -> {
                                if (swStandbyLux.isChecked()) {
                                    LightLCProperties.Action.update(LightLCProperties.Action.standbyLux, newLux, properties);
                                    if (sbStandbyLux.getProgress() != properties.getStandbyLux()) {
                                        sbStandbyLux.setProgress(properties.getStandbyLux());
                                        tvStandbyLuxValue.setText((properties.getStandbyLux() + ""));
                                    }
                                }
                                if (swRunLux.isChecked()) {
                                    LightLCProperties.Action.update(LightLCProperties.Action.runLux, newLux, properties);
                                    if (sbRunLux.getProgress() != properties.getRunLux()) {
                                        sbRunLux.setProgress(properties.getRunLux());
                                        tvRunLuxValue.setText((properties.getRunLux() + ""));
                                    }
                                }
                                if (swProlongLux.isChecked()) {
                                    LightLCProperties.Action.update(LightLCProperties.Action.prolongLux, newLux, properties);
                                    if (sbProlongLux.getProgress() != properties.getProlongLux()) {
                                        sbProlongLux.setProgress(properties.getProlongLux());
                                        tvProlongLuxValue.setText((properties.getProlongLux() + ""));
                                    }
                                }
                                return null;
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Accepts the sensor's own address or that address plus the element ID of any of its sensor
     * server models; e.g. base 0x0100 with sensor servers on elements 0 and 2 accepts 0x0100 and
     * 0x0102. With no server or unknown node only the base address matches.
     */
    private boolean isFromTargetSensor(int src) {
        int base = targetSyncSensor.getUnicastAddress();
        if (src == base) return true;
        if (GlobalClass.nowLsbuWebServer == null) return false;
        NodeInfo node = GlobalClass.nowLsbuWebServer.findNodeInfo(base);
        if (node == null) return false;
        List<GenericControlModel> models = node.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
        for (GenericControlModel gcm : models) {
            if (base + gcm.getElementId() == src) return true;
        }
        return false;
    }

    /**
     * Starts sync for the picked sensor: registers the status callback, works out the group the
     * sensor's ambient light publication targets, and subscribes the provisioner's sensor server
     * model to it. With no sensor picked it toggles straight back to standby.
     */
    private void subscribeTargetSensor(BaseDeviceModel baseDeviceModel) {
        if (baseDeviceModel == null) {
            didSyncPressed();
            return;
        }
        if (GlobalClass.nowLsbuWebServer != null) {
            // From here on, mesh messages reach updateMeshMessage; the callback is keyed by TAG.
            GlobalClass.nowLsbuWebServer.setCallBackListener(message -> {
                updateMeshMessage(message);
            }, TAG);
        }
        // Find the publication of the picked sensor that carries the ambient light level
        DispatchQueue.global().async(() -> {
            try {
                int mModelAddress = baseDeviceModel.getUnicastAddress();
                boolean isAllProxies = false;
                // 0xC000 is both the starting value and the marker for "no ambient light
                // publication found". unsubscribeTargetSensor treats it that way and then also
                // removes the external sensor publication.
                int subscribeAddress = 0xC000;
                List<PublicationModel> luxPublicationModels = new ArrayList<>();
                List<PublicationModel> mPublicationModels = publicationDao.find(mModelAddress);
                for (int j = 0; j < mPublicationModels.size(); j++) {
                    PublicationModel pm = mPublicationModels.get(j);
                    // Each publication is matched on its property as a 4-digit upper-case hex
                    // string of the ambient light property ID; equalsIgnoreCase also accepts
                    // lower-case stored hex.
                    String pid = String.format(Locale.US, "%04X", (0xFFFF & Sensor.Photometry.PresentAmbLightLevel));
                    if (pm.getPropertyHex().equalsIgnoreCase(pid)) {
                        luxPublicationModels.add(pm);
                    }
                }

                if (luxPublicationModels.size() > 0) {
                    // Only the first matching publication is used. Above 0xC000 the address is
                    // shifted by 2, e.g. 0xC005 becomes 0xC007. Otherwise, when the server knows a
                    // node at that address with a product name and an LC server model, that
                    // model's element ID is added, e.g. 0x0010 with the LC server on element 1
                    // gives 0x0011.
                    subscribeAddress = luxPublicationModels.get(0).getSubscriborAddress();
                    if (subscribeAddress > 0xC000) {
                        subscribeAddress = subscribeAddress + 2;
                    } else if (GlobalClass.nowLsbuWebServer != null) {
                        NodeInfo ei = GlobalClass.nowLsbuWebServer.findNodeInfo(subscribeAddress);
                        if (ei != null) {
                            if (!TextUtils.isEmpty(ei.getProductName())) {
                                GenericControlModel gcm = ei.findModelByModelType(GenericSeviceType.lightLCServer);
                                if (gcm != null) {
                                    int sId = gcm.getElementId();
                                    subscribeAddress = subscribeAddress + sId;
                                }
                            }
                        }
                    }
                } else {
                    // No publication matched, so the main-queue step below goes on to
                    // showSensorElementSelect.
                    isAllProxies = true;
                }

                // sendAddSubscription
                int count = 0;
                // Sends the add-subscription three times, 100 ms apart, with the provisioner's own
                // address; the sleeps are why this runs on the background queue.
                while (count < 3) {
                    GlobalClass.myLoge(TAG, "count:" + count);
                    if (GlobalClass.nowLsbuWebServer != null) {
                        int pA = GlobalClass.nowLsbuWebServer.getProvisionerAddress();
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendAddSubscription(pA, subscribeAddress, Utils.sensorServer, pA);
                    }
                    count += 1;
                    Thread.sleep(100l);
                }
                GlobalClass.myLoge(TAG, "subscribingAddress:" + subscribeAddress);
                // Stored after the sends and before the main-queue post, so
                // setExternalSensorPublication, reached later from showSensorElementSelect, finds
                // it non-zero.
                finalSubscribingAddress = subscribeAddress;

                boolean finalIsAllProxies = isAllProxies;
                DispatchQueue.main().async(() -> {
                    if (finalIsAllProxies) {
                        showSensorElementSelect();
                    }
                    return null;
                });
            } catch (Exception ex) {
                // Any exception, including an interrupted sleep, is only printed and sync stays in
                // its current state.
                ex.printStackTrace();
            }
            return null;
        });
    }

    /**
     * Undoes subscribeTargetSensor: removes the callback, sends delete-subscription three times
     * 100 ms apart for the stored address, then clears it. Returns at once when no address is
     * stored.
     */
    private void unsubscribeTargetSensor(BaseDeviceModel baseDeviceModel) {
        int subscribedAddress = finalSubscribingAddress;
        if (subscribedAddress == 0) return;
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.removeCallBackListener(message -> {
                updateMeshMessage(message);
            }, TAG);
        }
        DispatchQueue.global().async(() -> {
            // The 0xC000 marker means no ambient light publication was found. In that case the
            // external sensor publication is also removed after sending delete-subscription.
            boolean isAllProxies = subscribedAddress == 0xC000;
            // sendDelSubscription
            int count = 0;
            while (count < 3) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    int pA = GlobalClass.nowLsbuWebServer.getProvisionerAddress();
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendDelSubscription(pA, subscribedAddress, Utils.sensorServer, pA);
                }
                count += 1;
                Thread.sleep(100l);
            }
            // Cleared after the sends, so a later stop finds 0 and returns early.
            finalSubscribingAddress = 0;

            boolean finalIsAllProxies = isAllProxies;
            DispatchQueue.main().async(() -> {
                if (finalIsAllProxies) {
                    if (baseDeviceModel != null) {
                        // targetNodeElement, the element chosen during sync, selects which
                        // publication is removed.
                        removeExternalSensorCadence(baseDeviceModel.getUnicastAddress(), targetNodeElement);
                    }
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Chooses the sensor element whose cadence and publication will be set. One sensor server
     * model is used directly; several open an action sheet with one entry per element; none, or an
     * unknown node, ends sync through failAction. Choosing Cancel sends nothing.
     */
    private void showSensorElementSelect() {
        NodeInfo eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(targetSyncSensor.getUnicastAddress());
        this.eSensorNode = eSensorNode;
        if (eSensorNode != null) {
            List<GenericControlModel> genericControlModelInfo = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
            if (genericControlModelInfo != null) {
                if (genericControlModelInfo.size() > 0) {
                    if (genericControlModelInfo.size() == 1) {
                        targetNodeElement = genericControlModelInfo.get(0).getElementId();
                        setSensorCadence(targetSyncSensor.getUnicastAddress(), targetNodeElement);

                    } else {
                        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
                        builder.setTitle("Target Element");
                        builder.setCancelable(false);
                        for (int i = 0; i < genericControlModelInfo.size(); i++) {
                            GenericControlModel gcm = genericControlModelInfo.get(i);
                            int elementId = gcm.getElementId();
                            // Titles are 1-based while targetNodeElement keeps the element ID
                            // itself, e.g. element ID 0 shows as "Element 1".
                            String title = "Element " + (elementId + 1);
                            builder.addAction(new CocoaDialogAction(title, CocoaDialogActionStyle.normal, (dialog) -> {
                                targetNodeElement = elementId;
                                setSensorCadence(targetSyncSensor.getUnicastAddress(), targetNodeElement);
                            }));
                        }
                        builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
                        builder.build().show();
                    }

                } else {
                    failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
                }
            } else {
                failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
            }
        } else {
            failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
        }
    }

    /**
     * Starts a scan of the sensor's per-element property IDs; resetting targetNodeElement to 0
     * makes goReadSensorTypes begin at the first sensor server element.
     */
    private void readDescriptionAction() {
        GlobalClass.myLoge(TAG, "readDescriptionAction");
        myActivity.showProgressMsg("Reading Sensor Types");
        targetNodeElement = 0;
        goReadSensorTypes();
    }

    /**
     * Requests the sensor descriptor of targetNodeElement; the reply arrives in GetSensorTypeMsg,
     * which moves to the next element and calls back here until none is left. A targetNodeElement
     * of 0 is replaced by the element ID of the first sensor server model in the list.
     */
    private void goReadSensorTypes() {
        if (targetSyncSensor == null) {
            failAction("No sensor picked");
            return;
        }
        GlobalClass.myLoge(TAG, "goReadSensorTypes--UnicastAddress:" + targetSyncSensor.getUnicastAddress());
        NodeInfo eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(targetSyncSensor.getUnicastAddress());
        this.eSensorNode = eSensorNode;
        if (eSensorNode != null) {
            List<GenericControlModel> genericControlModelInfo = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
            if (genericControlModelInfo != null) {
                if (genericControlModelInfo.size() > 0) {
                    if (targetNodeElement == 0) {
                        targetNodeElement = genericControlModelInfo.get(0).getElementId();
                    }
                    myActivity.showProgressMsg("Reading Sensor Types,Element(" + targetNodeElement + ")...");
                    if (GlobalClass.nowLsbuWebServer != null) {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendGetSensorType(message -> {
                            GetSensorTypeMsg(message);
                        }, eSensorNode, targetNodeElement, 0);
                    } else {
                        failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
                    }
                } else {
                    failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
                }
            } else {
                failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
            }
        } else {
            failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
        }
    }

    /***
     * Picks the first element of the sync sensor that reports the ambient light level and sets its cadence
     * */
    private void setFirstLuxSensorForCadence() {
        if (targetSyncSensor == null) {
            failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
            return;
        }
        // A null entry, which failAction stores after an aborted scan, ends sync here.
        if (sensorTypeMap.get(targetSyncSensor.getUnicastAddress()) == null) {
            failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
            return;
        }

        GlobalClass.myLoge(TAG, "setFirstLuxSensorForCadence for" + targetSyncSensor.getUnicastAddress());
        boolean isElementFinded = false;
        int finalElementId = 0;
        HashMap<Integer, int[]> hashMap = sensorTypeMap.get(targetSyncSensor.getUnicastAddress());
        if (hashMap != null) {
            if (hashMap.size() > 0) {
                // Stops at the first element, in the HashMap's iteration order, whose property ID
                // list contains the ambient light level; that element becomes targetNodeElement
                // before its cadence is set.
                for (Integer elementId : hashMap.keySet()) {
                    int[] blockList = hashMap.get(elementId);
                    if (blockList != null) {
                        if (blockList.length > 0) {
                            for (int j = 0; j < blockList.length; j++) {
                                int propertyId = blockList[j];
                                if (propertyId == DeviceProperty.PRESENT_AMBIENT_LIGHT_LEVEL.getPropertyId()) {
                                    isElementFinded = true;
                                    finalElementId = elementId;
                                    break;
                                }
                            }
                        }
                    }
                    if (isElementFinded) {
                        break;
                    }
                }
                if (isElementFinded) {
                    targetNodeElement = finalElementId;
                    setSensorCadence(targetSyncSensor.getUnicastAddress(), finalElementId);
                } else {
                    failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
                }
            } else {
                failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
            }
        } else {
            failAction(myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
        }
    }

    /**
     * Handles one descriptor reply during the scan. The element ID is the reply's source minus the
     * sensor address, e.g. source 0x0102 for sensor 0x0100 gives element 2. Its property IDs are
     * stored under the reply's source address. A failed status ends sync with a timeout message.
     */
    private void GetSensorTypeMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            SensorDescriptorStatus sensorDescriptorStatus = lsbuSettingStatusMessage.getSensorDescriptorStatus();
            if (targetSyncSensor != null) {
                int mElementId = sensorDescriptorStatus.getSrc() - targetSyncSensor.getUnicastAddress();
                HashMap<Integer, int[]> hashMap = sensorTypeMap.get(targetSyncSensor.getUnicastAddress());
                if (hashMap == null) {
                    hashMap = new HashMap<>();
                }
                hashMap.put(mElementId, sensorDescriptorStatus.getPropertyIDs());
                sensorTypeMap.put(sensorDescriptorStatus.getSrc(), hashMap);
                // Replies for other elements are stored but do not advance the scan.
                if (mElementId == targetNodeElement) {
                    myActivity.showProgressMsg("Reading Sensor Types,Element(" + targetNodeElement + ") gotten");
                    List<GenericControlModel> genericControlModelInfo = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
                    if (genericControlModelInfo.size() > 0) {
                        /**
                         * 持續搜尋, 找到下一組elementId
                         * */
                        for (int i = 0; i < genericControlModelInfo.size(); i++) {
                            GenericControlModel gcm = genericControlModelInfo.get(i);
                            // Moves to the first sensor server model, in list order, whose element
                            // ID is larger than the one just read.
                            if (gcm.getElementId() > mElementId) {
                                targetNodeElement = gcm.getElementId();
                                goReadSensorTypes();
                                return;
                            }
                        }
                    }
                    // Reached only when no larger element is left; progress is hidden before the
                    // lux element is chosen.
                    stopAction();

                    /**
                     * 至此, 該外掛sensor的所有elementId的pid都已查詢完畢, 開始指定第一個ambient lux sensor作同步
                     * */
                    setFirstLuxSensorForCadence();
                }
            }
        } else {
            failAction("Reading Sensor Types timeout!");
        }
    }

    /**
     * Hides any progress or waiting dialog.
     */
    private void stopAction() {
        myActivity.showWaiting(false);
    }

    /**
     * Ends a sync attempt: discards the sensor's scanned property map, hides progress, shows the
     * reason and toggles sync. Called while sync is running, the toggle returns to standby and
     * unsubscribes.
     */
    private void failAction(String des) {
        if (targetSyncSensor != null) {
            sensorTypeMap.put(targetSyncSensor.getUnicastAddress(), null);
        }
        stopAction();
        UtilsDialog.showMessage(myActivity, des);
        didSyncPressed();
    }

    /**
     * Records the sensor, element and ambient light property as the current selection, shows the
     * cadence progress text and sends the cadence for that selection.
     */
    private void setSensorCadence(int unicastAddress, int targetNodeElement) {
        int targetPid = Sensor.Photometry.PresentAmbLightLevel;
        currentSelectedSensorAddress = unicastAddress;
        currentSelectedSensorElement = targetNodeElement;
        currentSelectedPid = targetPid;
        myActivity.showProgressMsg(myActivity.getString(R.string.common_cadence_setting));
        setSensorCadence();
    }

    /**
     * Sends the sensor cadence for the current selection; the reply goes to SensorCadenceSetMsg. A
     * zero address or property ID, a negative element, or an unknown node hides progress and ends
     * sync.
     */
    private void setSensorCadence() {
        if (currentSelectedSensorAddress == 0 || currentSelectedPid == 0 || currentSelectedSensorElement < 0) {
            myActivity.showWaiting(false);
            didSyncPressed();
            return;
        }

        // The same byte array is passed for all four byte-array arguments below; cadence, 0 and 6
        // are passed through unchanged.
        byte[] settingData = DeviceProperty.getByteData(DeviceProperty.PRESENT_AMBIENT_LIGHT_LEVEL, 1);
        GlobalClass.myLoge(TAG, "ByteBuffer: [ " + Utils.byteArrayToHexStr(settingData) + " ]");

        eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(currentSelectedSensorAddress);
        if (eSensorNode != null) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorCadenceSet(message -> {
                    SensorCadenceSetMsg(message);
                }, eSensorNode, currentSelectedSensorElement, currentSelectedPid, cadence, 0, settingData, settingData, 6, settingData, settingData);
            } else {
                myActivity.showWaiting(false);
                didSyncPressed();
            }
        } else {
            myActivity.showWaiting(false);
            didSyncPressed();
        }
    }

    /**
     * A successful cadence reply moves on to the sensor's publication; if that message cannot be
     * sent, or the cadence failed, progress is hidden and sync ends.
     */
    private void SensorCadenceSetMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            myActivity.showProgressMsg(myActivity.getString(R.string.common_publication_setting));
            if (!setExternalSensorPublication()) {
                myActivity.showWaiting(false);
                didSyncPressed();
            }
        } else {
            myActivity.showWaiting(false);
            didSyncPressed();
        }
    }

    /**
     * Points the sync sensor's scene client publication at mGroupAddress for the selected element
     * and returns the server call's result. Needs both a selected sensor address and a stored
     * subscription address; otherwise it returns false and the caller ends sync.
     */
    private boolean setExternalSensorPublication() {
        int unicastAddress = currentSelectedSensorAddress;
        int targetNodeElement = currentSelectedSensorElement;
        int subscribeTargetAddress = finalSubscribingAddress;
        if (unicastAddress != 0) {
            if (subscribeTargetAddress != 0) {
                eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
                if (eSensorNode != null) {
                    if (GlobalClass.nowLsbuWebServer != null) {
                        return GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setExternalPresenceSensorGroupPublication(message -> {
                            ExternalSensorAddPublicationMsg(message);
                        }, eSensorNode, GenericSeviceType.scene_Client, mGroupAddress, targetNodeElement);
                    }
                }
            }
        }

        return false;
    }

    /**
     * Success only hides progress and leaves sync running; failure also ends sync.
     */
    private void ExternalSensorAddPublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            myActivity.showWaiting(false);
        } else {
            myActivity.showWaiting(false);
            didSyncPressed();
        }
    }

    /**
     * Selects the sensor, element and ambient light property, then sends only the publication
     * removal; no cadence message is sent here. Progress is hidden at once if nothing could be
     * sent, otherwise by the reply handler.
     */
    private void removeExternalSensorCadence(int unicastAddress, int targetNodeElement) {
        int targetPid = Sensor.Photometry.PresentAmbLightLevel;
        currentSelectedSensorAddress = unicastAddress;
        currentSelectedSensorElement = targetNodeElement;
        currentSelectedPid = targetPid;

        myActivity.showProgressMsg(myActivity.getString(R.string.common_remove_cadence_setting));
        boolean isSend = removeExternalSensorPublication();
        if (!isSend) {
            myActivity.showWaiting(false);
        }
    }

    /**
     * Returns true only when the removal request was handed to the server; the guard matches the
     * one in setSensorCadence.
     */
    private boolean removeExternalSensorPublication() {
        if (currentSelectedSensorAddress == 0 || currentSelectedPid == 0 || currentSelectedSensorElement < 0) {
            return false;
        }

        eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(currentSelectedSensorAddress);
        if (eSensorNode != null) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).removeExternalPresenceSensorPublication(message -> {
                    ExternalSensorRemovePublicationMsg(message);
                }, eSensorNode, currentSelectedSensorElement);
                return true;
            }

        }
        return false;
    }

    /**
     * Either outcome only hides progress; the sync state is not touched because this runs after
     * leaving sync.
     */
    private void ExternalSensorRemovePublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            myActivity.showWaiting(false);
        } else {
            myActivity.showWaiting(false);
        }
    }

    /**
     * Two states of the lux sync; title gives the Sync button's label for each, so the button
     * reads "Stop" while syncing.
     */
    private enum SyncState {
        standby, synchronizing;

        public String title() {
            switch (this) {
                case standby:
                    return "Sync.";
                case synchronizing:
                    return "Stop";
                default:
                    return "";
            }
        }
    }
}
