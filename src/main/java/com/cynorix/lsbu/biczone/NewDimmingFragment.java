/*
 * Drives the control screen for mesh lighting nodes: a searchable, sortable, draggable grid of the
 * nodes in GlobalClass.mNodesList, plus one of three control panels for the selected node (a
 * single light with dimming and colour dials, a two-outlet plug, or a two-channel DUC dimmer).
 * Picking a node in NewDimmingAdapter calls onDeviceItemClick, which chooses the panel from the
 * node's default name and then calls changeView to draw it from the node's BaseDeviceModel. Taps
 * and dial drags go through the on/off and level handlers. These send commands through the view
 * command manager of GlobalClass.nowLsbuWebServer, update the cached model and write it with
 * DeviceInfoDao. Status reports come in through the subscription and heartbeat listeners, which
 * onUserVisible registers and onPause removes; reports are skipped while a dial drag has
 * stopBackgroundUpdate set. onCreateView must run before onUserVisible or readNodeData, because
 * both use the adapter it creates.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.GridSpacingItemDecoration;
import com.cynorix.lsbu.biczone.adapter.NewDimmingAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.GroupSubscriptionService;
import com.cynorix.lsbu.biczone.service.HeartBeatMonitorService;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchState;
import com.cynorix.lsbu.biczone.utils.BICItemTouchHelperCallback;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.AvatarImageView;
import com.cynorix.lsbu.biczone.view.CircularSeekBar;
import com.cynorix.lsbu.biczone.view.ShadowLayout;

import java.util.List;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

import static com.cynorix.lsbu.biczone.database.Model.GenericSeviceType.brightness_Server;
import static com.cynorix.lsbu.biczone.database.Model.GenericSeviceType.colorTemp_Server;
import static com.cynorix.lsbu.biczone.database.Model.GenericSeviceType.onOff_Server0;
import static com.cynorix.lsbu.biczone.service.model.TwoSwitchState.firstOn;
import static com.cynorix.lsbu.biczone.service.model.TwoSwitchState.secondOn;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.isConnectedMeshToProxy;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.isTabletMode;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.myLoge;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.px2sp;

/**
 * Implements View.OnClickListener for every on/off button and image and for the edit icon, and
 * implements the adapter's item listener for selection, drag-reorder and filter results.
 */
public class NewDimmingFragment extends Fragment implements View.OnClickListener, NewDimmingAdapter.OnItemClickListener {
    /**
     * Shown when there are no mesh nodes at creation, when readNodeData finds an empty list, or
     * when the adapter reports an empty filter result.
     */
    @BindView(R.id.no_networks_configured)
    View noNetworksConfiguredView;

    @BindView(R.id.tv_dimming_top_title)
    TextView tvDimmingTopTitle;
    @BindView(R.id.tv_dimming_middle_title)
    TextView tvDimmingMiddleTitle;
    @BindView(R.id.tv_dimming_bottom_title)
    TextView tvDimmingBottomTitle;

    @BindView(R.id.tv_color_temp_top_title)
    TextView tvColorTempTopTitle;
    @BindView(R.id.tv_color_temp_middle_title)
    TextView tvColorTempMiddleTitle;
    @BindView(R.id.tv_color_temp_bottom_title)
    TextView tvColorTempBottomTitle;

    @BindView(R.id.tv_duc_level1_top_title)
    TextView tvDucLevel1TopTitle;
    @BindView(R.id.tv_duc_level1_middle_title)
    TextView tvDucLevel1MiddleTitle;
    @BindView(R.id.tv_duc_level1_bottom_title)
    TextView tvDucLevel1BottomTitle;

    @BindView(R.id.tv_duc_level2_top_title)
    TextView tvDucLevel2TopTitle;
    @BindView(R.id.tv_duc_level2_middle_title)
    TextView tvDucLevel2MiddleTitle;
    @BindView(R.id.tv_duc_level2_bottom_title)
    TextView tvDucLevel2BottomTitle;

    /**
     * On/off image for the single-channel panel; clicks on it or on btn_on_off go to onOnOffClick,
     * and arcBarEnable may make both unclickable.
     */
    @BindView(R.id.light_onoff_image)
    AvatarImageView light_onoff_image;
    @BindView(R.id.sl_on_off)
    ShadowLayout slOnOff;
    @BindView(R.id.btn_on_off)
    RelativeLayout btn_on_off;

    /**
     * The two outlet images of the plug panel; clicks on each image or its surrounding layout go
     * to onPlugOnOff1Click or onPlugOnOff2Click.
     */
    @BindView(R.id.iv_o_plug_on_off1)
    AvatarImageView ivOPlugOnOff1;
    @BindView(R.id.iv_o_plug_on_off2)
    AvatarImageView ivOPlugOnOff2;
    @BindView(R.id.sl_o_plug_on_off1)
    ShadowLayout slOPlugOnOff1;
    @BindView(R.id.sl_o_plug_on_off2)
    ShadowLayout slOPlugOnOff2;
    @BindView(R.id.btn_o_plug_on_off1)
    RelativeLayout btnOPlugOnOff1;
    @BindView(R.id.btn_o_plug_on_off2)
    RelativeLayout btnOPlugOnOff2;

    /**
     * The two channel images of the DUC panel; each channel's on state also enables or disables
     * its brightness dial.
     */
    @BindView(R.id.iv_duc_on_off1)
    AvatarImageView ivDucOnOff1;
    @BindView(R.id.iv_duc_on_off2)
    AvatarImageView ivDucOnOff2;
    @BindView(R.id.sl_duc_on_off1)
    ShadowLayout slDucOnOff1;
    @BindView(R.id.sl_duc_on_off2)
    ShadowLayout slDucOnOff2;
    @BindView(R.id.btn_duc_on_off1)
    RelativeLayout btnDucOnOff1;
    @BindView(R.id.btn_duc_on_off2)
    RelativeLayout btnDucOnOff2;

    /**
     * Dimming dial of the single-channel panel; its progress (0 to seekBarMaxValue) is written
     * straight into the node's dimming value.
     */
    @BindView(R.id.arc_seek_bar1_ctrl)
    CircularSeekBar arc_seek_bar1_ctrl;
    /**
     * Colour dial of the single-channel panel; its progress is written into the node's colour
     * value and sent with onColorClick.
     */
    @BindView(R.id.arc_seek_bar2_ctrl)
    CircularSeekBar arc_seek_bar2_ctrl;

    /**
     * First DUC dial, bound to the low byte of the node's dimming value.
     */
    @BindView(R.id.csb_duc_brightness1)
    CircularSeekBar csb_duc_brightness1;
    /**
     * Second DUC dial, bound to the high byte of the node's dimming value.
     */
    @BindView(R.id.csb_duc_brightness2)
    CircularSeekBar csb_duc_brightness2;

    /**
     * Node grid used on phones; in tablet mode it is hidden and the adapter is attached to the
     * activity's recyclerAll instead.
     */
    @BindView(R.id.recycler_view_device)
    RecyclerView rvDevice;
    @BindView(R.id.edit_setting_icon)
    ImageView edit_setting_icon;

    /**
     * Single-channel, plug and DUC panels; onDeviceItemClick makes exactly one of them visible.
     */
    @BindView(R.id.cl_on_off_level_view)
    ConstraintLayout clOnOffLevelView;
    @BindView(R.id.cl_o_plug_view)
    ConstraintLayout clOPlugView;
    @BindView(R.id.cl_duc_view)
    ConstraintLayout clDucView;

    @BindView(R.id.sv_device_name)
    SearchView svDeviceName;
    @BindView(R.id.cl_search_view)
    ConstraintLayout clSearchView;
    @BindView(R.id.btn_sort)
    ImageView btnSort;

    @BindView(R.id.edit_device_name)
    TextView edit_device_name;

    /**
     * Per-outlet indicators of the plug panel, shown while that outlet's bit is on in the switch
     * state.
     */
    @BindView(R.id.iv_plug_0_on)
    ImageView ivPlug0On;
    @BindView(R.id.iv_plug_1_on)
    ImageView ivPlug1On;
    @BindView(R.id.iv_oplug_all_off)
    ImageView ivOplugAllOff;

    /**
     * Used as the log tag and also as the key under which the subscription and circadian listeners
     * are set and cleared.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The node shown in the panels; set by onDeviceItemClick. The handlers called from onClick run
     * only when it is non-null.
     */
    private NodeInfo mCurrentNode;
    /**
     * Created with the fragment, so it posts to that thread's looper; it runs the delayed
     * stopBackgroundUpdate resets and is passed to every getViewCommandManager call.
     */
    private Handler mHandler = new Handler();
    NewMainActivity myActivity;
    private NewDimmingAdapter newDimmingAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Position of the selected node in the adapter; -1 means none yet. It is handed to filter,
     * replaceData and replaceItem so the adapter can keep the highlight.
     */
    private int now_select_nodeIndex = -1;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Time of the last command sent during a drag, used to send at most one command per
     * changeDuration. Zero means no drag is under way.
     */
    private long lastUpdateTime = 0;
    /**
     * True while the "not connected to proxy" dialog from a level or colour handler is open, so
     * repeated dial events do not stack dialogs; the dialog's button clears it.
     */
    private boolean proxy_node_not_isShow = false;
    /**
     * Upper bound of all four dials; 255 also fits in one byte, which the DUC dials rely on when
     * packing two levels into one int.
     */
    private int seekBarMaxValue = 255;
    /**
     * Current search text; filterDevices sends it to the adapter together with sortingType.
     */
    private String searchKeyWord = "";
    /**
     * Cycled by btnSort in the order none, increase, decrease and back to none.
     */
    private SortingType sortingType = SortingType.none;
    //是否為圓盤拖動模式
    private boolean colorControlChange = false;
    //控制圓盤間隔多少ms發送一次
    private long changeDuration = 200;
    //拖動圓盤時暫停背景狀態更新，放開後1秒恢復
    private boolean stopBackgroundUpdate = false;
    //上次心跳重新整理列表的時間(秒)
    private long lastHeartbeatTimeInterval = 0;
    /**
     * Application context rather than the activity, used to build DeviceInfoDao.
     */
    Context myContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Retaining the instance keeps fields such as mCurrentNode and the adapter across
        // configuration changes, while onCreateView binds fresh views each time.
        super.onCreate(savedInstanceState);
        myLoge(TAG, "onCreate");
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to NewMainActivity; any other host throws ClassCastException
        // here.
        myActivity = (NewMainActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // No parent is given when inflating, so the root's layout params are not built from the
        // container.
        View rootView = inflater.inflate(R.layout.fragment_newdimming, null);
        myLoge(TAG, "onCreateView");
        // All @BindView fields are null until this runs, so every view setup below must come after
        // it.
        ButterKnife.bind(this, rootView);

        // Each keystroke refilters at once. On submit the keyword is stored and focus moves to the
        // search container; returning false leaves the SearchView's default submit handling in
        // place.
        svDeviceName.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                searchKeyWord = query;
                clSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchKeyWord = newText;
                filterDevices();

                return true;
            }
        });

        // Sort button: tinted, then each tap advances the sort order, swaps the icon to match and
        // refilters.
        btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnSort.setClickable(true);
        btnSort.setOnClickListener(view -> {
            // Moves focus off the search field before sorting, the same as the touch listeners set
            // up by setupUI.
            clSearchView.requestFocus();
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

        // The empty-state view takes focus first; as a clickable view it also consumes touches
        // that reach it.
        noNetworksConfiguredView.setClickable(true);
        noNetworksConfiguredView.requestFocus();

        edit_setting_icon.setClickable(true);
        edit_setting_icon.setOnClickListener(this);

        // Before any node is picked, the single-channel panel is the one shown.
        clOnOffLevelView.setVisibility(View.VISIBLE);
        clOPlugView.setVisibility(View.GONE);
        clDucView.setVisibility(View.GONE);

        // Every non-EditText view under these four roots will drop the search focus and close the
        // keyboard when touched.
        setupUI(noNetworksConfiguredView);
        setupUI(clOnOffLevelView);
        setupUI(clOPlugView);
        setupUI(clDucView);

        // RatioX scales a design size to the screen and setTextSize converts the pixels to sp.
        setTextSize(edit_device_name, GlobalClass.RatioX(18));
        setLeftMargin(edit_device_name, GlobalClass.RatioX(5));

        setTextSize(tvDimmingTopTitle, GlobalClass.RatioX(14));
        setTextSize(tvDimmingMiddleTitle, GlobalClass.RatioX(14));
        setTextSize(tvDimmingBottomTitle, GlobalClass.RatioX(14));

        setTextSize(tvColorTempTopTitle, GlobalClass.RatioX(14));
        setTextSize(tvColorTempMiddleTitle, GlobalClass.RatioX(14));
        setTextSize(tvColorTempBottomTitle, GlobalClass.RatioX(14));

        setTextSize(tvDucLevel1TopTitle, GlobalClass.RatioX(14));
        setTextSize(tvDucLevel1MiddleTitle, GlobalClass.RatioX(14));
        setTextSize(tvDucLevel1BottomTitle, GlobalClass.RatioX(14));

        setTextSize(tvDucLevel2TopTitle, GlobalClass.RatioX(14));
        setTextSize(tvDucLevel2MiddleTitle, GlobalClass.RatioX(14));
        setTextSize(tvDucLevel2BottomTitle, GlobalClass.RatioX(14));

        // The same styling is applied to each round on/off image: transparent foreground, white
        // stroke, no shadow or highlight. Each image and its surrounding layout share this
        // fragment as click listener.
        light_onoff_image.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));
        light_onoff_image.setStrokeColor(ContextCompat.getColor(myActivity, R.color.white));
        light_onoff_image.setStrokeWidth(GlobalClass.RatioIMG(15));
        light_onoff_image.setShadowEnable(false);
        light_onoff_image.setImageResource(R.mipmap.lighton_icon);
        light_onoff_image.setHighlightEnable(false);
        light_onoff_image.setClickable(true);
        light_onoff_image.setOnClickListener(this);

        btn_on_off.setClickable(true);
        btn_on_off.setOnClickListener(this);

        ivOPlugOnOff1.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));
        ivOPlugOnOff1.setStrokeColor(ContextCompat.getColor(myActivity, R.color.white));
        ivOPlugOnOff1.setStrokeWidth(GlobalClass.RatioIMG(15));
        ivOPlugOnOff1.setShadowEnable(false);
        ivOPlugOnOff1.setImageResource(R.mipmap.lighton_icon);
        ivOPlugOnOff1.setHighlightEnable(false);
        ivOPlugOnOff1.setClickable(true);
        ivOPlugOnOff1.setOnClickListener(this);

        btnOPlugOnOff1.setClickable(true);
        btnOPlugOnOff1.setOnClickListener(this);

        ivOPlugOnOff2.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));
        ivOPlugOnOff2.setStrokeColor(ContextCompat.getColor(myActivity, R.color.white));
        ivOPlugOnOff2.setStrokeWidth(GlobalClass.RatioIMG(15));
        ivOPlugOnOff2.setShadowEnable(false);
        ivOPlugOnOff2.setImageResource(R.mipmap.lighton_icon);
        ivOPlugOnOff2.setHighlightEnable(false);
        ivOPlugOnOff2.setClickable(true);
        ivOPlugOnOff2.setOnClickListener(this);

        btnOPlugOnOff2.setClickable(true);
        btnOPlugOnOff2.setOnClickListener(this);

        ivDucOnOff1.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));
        ivDucOnOff1.setStrokeColor(ContextCompat.getColor(myActivity, R.color.white));
        ivDucOnOff1.setStrokeWidth(GlobalClass.RatioIMG(15));
        ivDucOnOff1.setShadowEnable(false);
        ivDucOnOff1.setImageResource(R.mipmap.lighton_icon);
        ivDucOnOff1.setHighlightEnable(false);
        ivDucOnOff1.setClickable(true);
        ivDucOnOff1.setOnClickListener(this);

        btnDucOnOff1.setClickable(true);
        btnDucOnOff1.setOnClickListener(this);

        ivDucOnOff2.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));
        ivDucOnOff2.setStrokeColor(ContextCompat.getColor(myActivity, R.color.white));
        ivDucOnOff2.setStrokeWidth(GlobalClass.RatioIMG(15));
        ivDucOnOff2.setShadowEnable(false);
        ivDucOnOff2.setImageResource(R.mipmap.lighton_icon);
        ivDucOnOff2.setHighlightEnable(false);
        ivDucOnOff2.setClickable(true);
        ivDucOnOff2.setOnClickListener(this);

        btnDucOnOff2.setClickable(true);
        btnDucOnOff2.setOnClickListener(this);

        /*-- 轉盤寬度設定 --*/
        int bitmapSize = 0;
        float strokeWidth = 0;
        // Tablets get a smaller dial knob and stroke and hide the local grid, since the list then
        // lives in the activity.
        if(isTabletMode){
            bitmapSize = GlobalClass.RatioIMG(25);
            strokeWidth = GlobalClass.RatioIMG(15);
            rvDevice.setVisibility(View.GONE);
        }else {
            bitmapSize = GlobalClass.RatioIMG(30);
            strokeWidth = GlobalClass.RatioIMG(18);
            rvDevice.setVisibility(View.VISIBLE);
        }

        // The knob bitmap is decoded and scaled once, and the same instance is given to all four
        // dials.
        Bitmap noncoreBitmapPinNew = BitmapFactory.decodeResource(getResources(), R.mipmap.scene_bright_btn);
        Bitmap scaledPinNew = GlobalClass.getResizedBitmap(noncoreBitmapPinNew, bitmapSize, bitmapSize);
        arc_seek_bar1_ctrl.setMyBitmapWidth(bitmapSize);
        arc_seek_bar1_ctrl.setMyBitmap(scaledPinNew);
        arc_seek_bar1_ctrl.setCircleStrokeWidth(strokeWidth);

        arc_seek_bar2_ctrl.setMyBitmapWidth(bitmapSize);
        arc_seek_bar2_ctrl.setMyBitmap(scaledPinNew);
        // Only the colour dial gets a custom arc gradient; reDrawView applies the same array again
        // each time the fragment becomes visible.
        int[] array = myActivity.getResources().getIntArray(R.array.arc_colors_custom2);
        arc_seek_bar2_ctrl.setArcColors(array);
        arc_seek_bar2_ctrl.setCircleStrokeWidth(strokeWidth);

        arc_seek_bar1_ctrl.setMax(seekBarMaxValue);
        arc_seek_bar2_ctrl.setMax(seekBarMaxValue);

        // Dimming dial: throttled commands while dragging, one final command and a database write
        // on release.
        arc_seek_bar1_ctrl.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                myLoge(TAG, "bar1_onProgressChanged");
                // fromUser filters out the setProgress calls made by changeView and arcBarEnable,
                // so redrawing from a status report does not send a command back.
                if (isConnectedMeshToProxy && fromUser) {
                    // Throttle: with the touch starting at t=1000 ms, a move at 1150 is dropped
                    // (150 < 200) and a move at 1210 is sent, which sets lastUpdateTime to 1210.
                    if((System.currentTimeMillis() - lastUpdateTime) < changeDuration){
                        return;
                    }
                    int nowDimmingValue = mCurrentNode.getDeviceData().getDimmingValue();
                    int nowArchDegrees = (int) progress;
                    // Only a changed value is sent, so small movements that round to the same
                    // integer send nothing.
                    if (nowArchDegrees != nowDimmingValue) {
                        mCurrentNode.getDeviceData().setDimmingValue(nowArchDegrees);
                        onLevelClick(nowArchDegrees);
                    }

                    lastUpdateTime=System.currentTimeMillis();
                    // Status reports are ignored from here until one second after release, so
                    // older device reports cannot move the dial under the finger.
                    stopBackgroundUpdate = true;
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                myLoge(TAG, "bar1_onStopTrackingTouch");
                if (isConnectedMeshToProxy) {
                    int nowDimmingValue = mCurrentNode.getDeviceData().getDimmingValue();
                    int nowArchDegrees = (int) seekBar.getProgress();
                    if (nowArchDegrees != nowDimmingValue) {
                        mCurrentNode.getDeviceData().setDimmingValue(nowArchDegrees);
                        onLevelClick(nowArchDegrees);
                    }

                    saveDeviceInfoToDB(mCurrentNode);
                }

                // Clearing the timestamp ends throttling; the flag that blocks status reports is
                // cleared one second later by the posted task.
                lastUpdateTime = 0;
                mHandler.postDelayed(() -> stopBackgroundUpdate = false,1000);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                lastUpdateTime=System.currentTimeMillis();
                stopBackgroundUpdate = true;
            }
        });

        // Colour dial: same throttle pattern as the dimming dial, but it sends on every accepted
        // move without comparing to the stored value.
        arc_seek_bar2_ctrl.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                if (isConnectedMeshToProxy && fromUser) {
                    if((System.currentTimeMillis() - lastUpdateTime) < changeDuration){
                        return;
                    }
                    int nowArchDegrees = (int) progress;
                    mCurrentNode.getDeviceData().setColorValue(nowArchDegrees);
                    onColorClick();
                    // colorControlChange is what makes circadianOnListener show its alert, so the
                    // alert only appears during a colour drag.
                    colorControlChange = true;
                    lastUpdateTime = System.currentTimeMillis();
                    stopBackgroundUpdate = true;
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                if (isConnectedMeshToProxy) {
                    int nowArchDegrees = (int) seekBar.getProgress();
                    mCurrentNode.getDeviceData().setColorValue(nowArchDegrees);
                    onColorClick();
                    saveDeviceInfoToDB(mCurrentNode);
                }
                // Drag ended; after this a circadian notice no longer produces an alert.
                colorControlChange = false;
                mHandler.postDelayed(() -> stopBackgroundUpdate = false,1000);
                lastUpdateTime = 0;
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                colorControlChange = true;
                lastUpdateTime=System.currentTimeMillis();
                stopBackgroundUpdate = true;
            }
        });


        csb_duc_brightness1.setMyBitmapWidth(bitmapSize);
        csb_duc_brightness1.setMyBitmap(scaledPinNew);
        csb_duc_brightness1.setCircleStrokeWidth(strokeWidth);
        csb_duc_brightness1.setMax(seekBarMaxValue);

        csb_duc_brightness2.setMyBitmapWidth(bitmapSize);
        csb_duc_brightness2.setMyBitmap(scaledPinNew);
        csb_duc_brightness2.setCircleStrokeWidth(strokeWidth);
        // The second DUC dial is mirrored horizontally, so it turns in the opposite direction to
        // the first.
        csb_duc_brightness2.setScaleX(-1);
        csb_duc_brightness2.setMax(seekBarMaxValue);

        // First DUC channel: the dial edits only the low byte of the dimming value and keeps the
        // high byte.
        csb_duc_brightness1.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                myLoge(TAG, "duc_brightness1_onProgressChanged");
                if (isConnectedMeshToProxy && fromUser) {
                    if((System.currentTimeMillis() - lastUpdateTime) < changeDuration){
                        return;
                    }
                    int nowDimmingValue = mCurrentNode.getDeviceData().getDimmingValue();
                    int nowArchDegrees = (int) progress;
                    // With dimming 0x3C80 the low byte is 128; dragging to 200 (0xC8) stores
                    // (0x3C00 | 0xC8) = 0x3CC8 and sends 200 through onLevelClick.
                    if ((nowDimmingValue & 0xFF) != nowArchDegrees) {
                        mCurrentNode.getDeviceData().setDimmingValue((nowDimmingValue & 0xFF00) | (nowArchDegrees & 0xFF));
                        onLevelClick(nowArchDegrees);
                    }

                    lastUpdateTime=System.currentTimeMillis();
                    stopBackgroundUpdate = true;
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                myLoge(TAG, "duc_brightness1_onStopTrackingTouch");
                if (isConnectedMeshToProxy) {
                    int nowDimmingValue = mCurrentNode.getDeviceData().getDimmingValue();
                    int nowArchDegrees = (int) seekBar.getProgress();
                    if ((nowDimmingValue & 0xFF) != nowArchDegrees) {
                        mCurrentNode.getDeviceData().setDimmingValue((nowDimmingValue & 0xFF00) | (nowArchDegrees & 0xFF));
                        onLevelClick(nowArchDegrees);
                    }

                    saveDeviceInfoToDB(mCurrentNode);
                }

                lastUpdateTime = 0;
                mHandler.postDelayed(() -> stopBackgroundUpdate = false,1000);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                lastUpdateTime=System.currentTimeMillis();
                stopBackgroundUpdate = true;
            }
        });

        // Second DUC channel: the dial edits only the high byte and sends through onLevelClick1.
        csb_duc_brightness2.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                myLoge(TAG, "duc_brightness2_onProgressChanged");
                if (isConnectedMeshToProxy && fromUser) {
                    if((System.currentTimeMillis() - lastUpdateTime) < changeDuration){
                        return;
                    }
                    int nowDimmingValue = mCurrentNode.getDeviceData().getDimmingValue();
                    int nowArchDegrees = (int) progress;
                    // With dimming 0x3C80, >> 8 gives 60; dragging to 90 (0x5A) stores (0x80 |
                    // 0x5A00) = 0x5A80.
                    if (nowArchDegrees != (nowDimmingValue >> 8)) {
                        mCurrentNode.getDeviceData().setDimmingValue((nowDimmingValue & 0xFF) | ((nowArchDegrees) << 8));
                        onLevelClick1(nowArchDegrees);
                    }

                    lastUpdateTime=System.currentTimeMillis();
                    stopBackgroundUpdate = true;
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                myLoge(TAG, "duc_brightness2_onStopTrackingTouch");
                if (isConnectedMeshToProxy) {
                    int nowDimmingValue = mCurrentNode.getDeviceData().getDimmingValue();
                    int nowArchDegrees = (int) seekBar.getProgress();
                    if (nowArchDegrees != (nowDimmingValue >> 8)) {
                        mCurrentNode.getDeviceData().setDimmingValue((nowDimmingValue & 0xFF) | (nowArchDegrees << 8));
                        onLevelClick1(nowArchDegrees);
                    }

                    saveDeviceInfoToDB(mCurrentNode);
                }
                mHandler.postDelayed(() -> stopBackgroundUpdate = false,1000);
                lastUpdateTime=0;
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                lastUpdateTime=System.currentTimeMillis();
                stopBackgroundUpdate = true;
            }
        });

        // Item animations are turned off, so replaceItem and notifyDataSetChanged redraw cells in
        // place.
        rvDevice.setHasFixedSize(true);
        rvDevice.setItemAnimator(null);
        rvDevice.setPadding(GlobalClass.RatioX(10),0,GlobalClass.RatioX(10),0);
        //初始化列表
        int spanCount = 3;
        // Phones use three columns with RatioX(5) spacing; tablets use two columns with no spacing
        // and a different decoration orientation flag.
        int rvSpaceWidth = GlobalClass.RatioX(5);
        boolean isHorizontal = true;
        if(isTabletMode){
            spanCount = 2;
            rvSpaceWidth = 0;
            isHorizontal = false;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(myActivity,spanCount,GridLayoutManager.VERTICAL,false);
        rvDevice.setLayoutManager(gridLayoutManager);
        GridSpacingItemDecoration gridSpacingItemDecoration = new GridSpacingItemDecoration(spanCount,rvSpaceWidth,isHorizontal);
        rvDevice.addItemDecoration(gridSpacingItemDecoration);
        // The adapter is built on the shared GlobalClass.mNodesList, but it is attached to a
        // RecyclerView only in onUserVisible.
        newDimmingAdapter = new NewDimmingAdapter(myActivity, GlobalClass.mNodesList);
        newDimmingAdapter.setOnItemClickListener(this);

        // Initial empty state comes from GlobalClass.meshNodes; later updates come from
        // readNodeData and onFilterResult.
        if (GlobalClass.meshNodes != null && GlobalClass.meshNodes.size() > 0) {
            noNetworksConfiguredView.setVisibility(View.GONE);
        } else {
            noNetworksConfiguredView.setVisibility(View.VISIBLE);
        }

        // The DAO must exist before any save, so initDaoObj runs here and again in readNodeData.
        reDrawView();
        initDaoObj();

        return rootView;
    }

    private void filterDevices() {
        // The adapter applies the keyword and sort and reports whether anything matched through
        // onFilterResult.
        newDimmingAdapter.filter(searchKeyWord,sortingType,now_select_nodeIndex);
    }

    /**
     * Walks the view tree depth first. Each non-EditText view gets a touch listener that moves
     * focus to the search container and closes the keyboard; this replaces any touch listener the
     * view already had. Returning false lets the view still handle the touch itself.
     */
    private void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    clSearchView.requestFocus();
                    myActivity.closeKeyboard();
                    return false;
                }
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    @Override
    public void onDeviceItemClick(NodeInfo nodeData, int selectIndex) {
        myLoge(TAG, "onDeviceItemClick");
        mCurrentNode = nodeData;
        now_select_nodeIndex = selectIndex;
        edit_device_name.setText(nodeData.getName());
        if (EzConfigStatus.isOplug(mCurrentNode.getDefaultName())) {
            clOPlugView.setVisibility(View.VISIBLE);
            clDucView.setVisibility(View.GONE);
            clOnOffLevelView.setVisibility(View.GONE);
        } else if (EzConfigStatus.isDUC(mCurrentNode.getDefaultName())) {
            clOPlugView.setVisibility(View.GONE);
            clDucView.setVisibility(View.VISIBLE);
            clOnOffLevelView.setVisibility(View.GONE);
        } else {
            clOPlugView.setVisibility(View.GONE);
            clDucView.setVisibility(View.GONE);
            clOnOffLevelView.setVisibility(View.VISIBLE);
            edit_setting_icon.setClickable(true);
            edit_setting_icon.setVisibility(View.VISIBLE);
        }

        changeView();
    }

    /**
     * Redraws the visible panel from mCurrentNode's model. It is also called by the subscription
     * listener after a report for the selected node.
     */
    private void changeView(){
        if (EzConfigStatus.isOplug(mCurrentNode.getDefaultName())) {
            // Switch state is compared for equality with firstOn, secondOn and allOn; any other
            // value draws both outlets off.
            if (mCurrentNode.getDeviceData().getSwitchState() == TwoSwitchState.firstOn.getStateType()) {
                ivOPlugOnOff1.setImageResource(R.mipmap.lighton_icon);
                ivPlug0On.setVisibility(View.VISIBLE);
                ivOPlugOnOff2.setImageResource(R.mipmap.lightoff_icon);
                ivPlug1On.setVisibility(View.GONE);
            } else if (mCurrentNode.getDeviceData().getSwitchState() == TwoSwitchState.secondOn.getStateType()) {
                ivOPlugOnOff1.setImageResource(R.mipmap.lightoff_icon);
                ivPlug0On.setVisibility(View.GONE);
                ivOPlugOnOff2.setImageResource(R.mipmap.lighton_icon);
                ivPlug1On.setVisibility(View.VISIBLE);
            } else if (mCurrentNode.getDeviceData().getSwitchState() == TwoSwitchState.allOn.getStateType()) {
                ivOPlugOnOff1.setImageResource(R.mipmap.lighton_icon);
                ivPlug0On.setVisibility(View.VISIBLE);
                ivOPlugOnOff2.setImageResource(R.mipmap.lighton_icon);
                ivPlug1On.setVisibility(View.VISIBLE);
            } else {
                ivOPlugOnOff1.setImageResource(R.mipmap.lightoff_icon);
                ivPlug0On.setVisibility(View.GONE);
                ivOPlugOnOff2.setImageResource(R.mipmap.lightoff_icon);
                ivPlug1On.setVisibility(View.GONE);
            }
        } else if (EzConfigStatus.isDUC(mCurrentNode.getDefaultName())) {
            // Each DUC dial is enabled only while its channel is on in the switch state; the state
            // is compared the same way as for the plug.
            if (mCurrentNode.getDeviceData().getSwitchState() == TwoSwitchState.firstOn.getStateType()) {
                ivDucOnOff1.setImageResource(R.mipmap.lighton_icon);
                ivDucOnOff2.setImageResource(R.mipmap.lightoff_icon);
                csb_duc_brightness1.setEnabled(true);
                csb_duc_brightness2.setEnabled(false);
            } else if (mCurrentNode.getDeviceData().getSwitchState() == TwoSwitchState.secondOn.getStateType()) {
                ivDucOnOff1.setImageResource(R.mipmap.lightoff_icon);
                ivDucOnOff2.setImageResource(R.mipmap.lighton_icon);
                csb_duc_brightness1.setEnabled(false);
                csb_duc_brightness2.setEnabled(true);
            } else if (mCurrentNode.getDeviceData().getSwitchState() == TwoSwitchState.allOn.getStateType()) {
                ivDucOnOff1.setImageResource(R.mipmap.lighton_icon);
                ivDucOnOff2.setImageResource(R.mipmap.lighton_icon);
                csb_duc_brightness1.setEnabled(true);
                csb_duc_brightness2.setEnabled(true);
            } else {
                ivDucOnOff1.setImageResource(R.mipmap.lightoff_icon);
                ivDucOnOff2.setImageResource(R.mipmap.lightoff_icon);
                csb_duc_brightness1.setEnabled(false);
                csb_duc_brightness2.setEnabled(false);
            }
            // Splits the packed dimming value: 0x5A80 gives dial 1 = 128 and dial 2 = 90.
            // setProgress is called only when the value differs.
            float brightness1Progress = mCurrentNode.getDeviceData().getDimmingValue() & 0xFF;
            float brightness2Progress = (mCurrentNode.getDeviceData().getDimmingValue() & 0xFF00) >> 8;
            if (csb_duc_brightness1.getProgress() != brightness1Progress) {
                csb_duc_brightness1.setProgress(brightness1Progress);
            }
            if (csb_duc_brightness2.getProgress() != brightness2Progress) {
                csb_duc_brightness2.setProgress(brightness2Progress);
            }
        } else {
            // Switch-type nodes are always drawn off with the dials handled as off. Repeaters
            // follow switch state 1. Neither branch sets the dial progress directly.
            if (EzConfigStatus.isRepeater(mCurrentNode.getDefaultName()) || EzConfigStatus.isSwitchDeviceType(mCurrentNode.getDefaultName())) {
                if (EzConfigStatus.isRepeater(mCurrentNode.getDefaultName())) {
                    if (mCurrentNode.getDeviceData().getSwitchState() == 1) {
                        light_onoff_image.setImageResource(R.mipmap.lighton_icon);
                        arcBarEnable(mCurrentNode,true);
                    } else {
                        light_onoff_image.setImageResource(R.mipmap.lightoff_icon);
                        arcBarEnable(mCurrentNode,false);
                    }
                } else {
                    light_onoff_image.setImageResource(R.mipmap.lightoff_icon);
                    arcBarEnable(mCurrentNode,false);
                }
            } else {
                // Other nodes: switch state 1 means on. Both dials are then set from the stored
                // dimming and colour values.
                if (mCurrentNode.getDeviceData().getSwitchState() == 1) {
                    light_onoff_image.setImageResource(R.mipmap.lighton_icon);
                    arcBarEnable(mCurrentNode,true);
                } else {
                    light_onoff_image.setImageResource(R.mipmap.lightoff_icon);
                    arcBarEnable(mCurrentNode,false);
                }
                arc_seek_bar1_ctrl.setProgress(mCurrentNode.getDeviceData().getDimmingValue());
                arc_seek_bar2_ctrl.setProgress(mCurrentNode.getDeviceData().getColorValue());
            }
        }
    }

    @Override
    public void onDeviceMoveFinish(List<NodeInfo> nodeInfoList) {
        // Runs off the main thread. Each node's position in the dragged list is saved as its
        // description string, for example "0", "1", "2", so the order persists. The selected index
        // is updated on the calling thread before that.
        for(int i=0;i<nodeInfoList.size();i++){
            // If several nodes report isSelect, the last one in the list wins.
            if(nodeInfoList.get(i).isSelect()){
                now_select_nodeIndex = i;
            }
        }
        // deviceInfoDao must already exist, because this background task uses it without a check.
        DispatchQueue.global().async(() -> {
            for(int i=0;i<nodeInfoList.size();i++){
                BaseDeviceModel deviceModel = nodeInfoList.get(i).getDeviceData();
                deviceModel.setDeviceDescription(i + "");
                deviceInfoDao.update(deviceModel);
            }
            return null;
        });
    }

    @Override
    public void onFilterResult(boolean result) {
        if(result){
            noNetworksConfiguredView.setVisibility(View.GONE);
        }else {
            noNetworksConfiguredView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decides clickability and enablement of the single-channel controls. Both dials are enabled
     * first and then narrowed. Non-controllable products get dials disabled and reset to 0 and
     * 255, with features turned back on per generic model for standard products. Controllable
     * products get a clickable on/off and dials that follow the switch, with the colour dial only
     * when a colour-temperature model exists.
     */
    private void arcBarEnable(NodeInfo nodeInfo, boolean is_switchOn) {
        myLoge(TAG, "arcBarEnable--isOn:" + is_switchOn);
        boolean isStandardDevice = false;
        arc_seek_bar1_ctrl.setEnabled(true);
        arc_seek_bar2_ctrl.setEnabled(true);
        myLoge(TAG, "arcBarEnable--nodeInfo.getProductName():" + nodeInfo.getProductName());
        boolean isControllable = EzConfigStatus.isControllableDevice(nodeInfo.getProductName());
        myLoge(TAG, "arcBarEnable--isControllable:" + isControllable);
        if (!isControllable) {
            // Among non-controllable nodes, only repeaters (by default name) keep a clickable
            // on/off; the others are forced to the off image and cannot be tapped.
            if (EzConfigStatus.isRepeater(mCurrentNode.getDefaultName())) {
                light_onoff_image.setClickable(true);
                btn_on_off.setClickable(true);
            } else {
                light_onoff_image.setImageResource(R.mipmap.lightoff_icon);
                light_onoff_image.setClickable(false);
                btn_on_off.setClickable(false);
            }

            arc_seek_bar1_ctrl.setEnabled(false);
            arc_seek_bar2_ctrl.setEnabled(false);
            arc_seek_bar1_ctrl.setProgress(0);
            arc_seek_bar2_ctrl.setProgress(255);

            myLoge(TAG, "arcBarEnable--nodeInfo.getProductName():" + nodeInfo.getProductName());
            isStandardDevice = EzConfigStatus.isStandard(nodeInfo.getProductName());
            myLoge(TAG, "arcBarEnable--isStandardDevice:" + isStandardDevice);
            // Standard products turn back on each control whose generic server model the node has:
            // on/off makes the image and button clickable, brightness enables dial 1 and colour
            // temperature enables dial 2.
            if (isStandardDevice) {
                List<GenericControlModel> controlModelList = nodeInfo.findModelsByModelType(new GenericSeviceType[]{onOff_Server0, brightness_Server, colorTemp_Server});
                if (controlModelList.size() > 0) {
                    for (GenericControlModel controlModel : controlModelList) {
                        if (controlModel.getGenericSeviceType() == onOff_Server0) {
                            light_onoff_image.setClickable(true);
                            btn_on_off.setClickable(true);
                        } else if (controlModel.getGenericSeviceType() == brightness_Server) {
                            arc_seek_bar1_ctrl.setEnabled(true);
                        } else if (controlModel.getGenericSeviceType() == colorTemp_Server) {
                            arc_seek_bar2_ctrl.setEnabled(true);
                        }
                    }
                }
            }
        } else {
            light_onoff_image.setClickable(true);
            btn_on_off.setClickable(true);
            // Whether a colour-temperature server exists decides if the colour dial can be used at
            // all; without one it is parked at 255 and disabled.
            List<GenericControlModel> controlModelList = nodeInfo.findModelsByModelType(new GenericSeviceType[]{colorTemp_Server});
            if (controlModelList.size() > 0) {
                if (is_switchOn) {
                    arc_seek_bar1_ctrl.setEnabled(true);
                    arc_seek_bar2_ctrl.setEnabled(true);
                } else {
                    arc_seek_bar1_ctrl.setEnabled(false);
                    arc_seek_bar2_ctrl.setEnabled(false);
                }
                arc_seek_bar1_ctrl.setProgress(mCurrentNode.getDeviceData().getDimmingValue());
                arc_seek_bar2_ctrl.setProgress(mCurrentNode.getDeviceData().getColorValue());
            } else {
                if (is_switchOn) {
                    arc_seek_bar1_ctrl.setEnabled(true);
                } else {
                    arc_seek_bar1_ctrl.setEnabled(false);
                }
                arc_seek_bar2_ctrl.setProgress(255);
                arc_seek_bar2_ctrl.setEnabled(false);
            }

            // Here the repeater test uses the product name, not the default name as above. A match
            // disables both dials and resets them to 0 and 255 whatever the switch state.
            if (EzConfigStatus.isRepeater(nodeInfo.getProductName())) {
                arc_seek_bar1_ctrl.setEnabled(false);
                arc_seek_bar2_ctrl.setEnabled(false);
                arc_seek_bar1_ctrl.setProgress(0);
                arc_seek_bar2_ctrl.setProgress(255);
            }
        }
    }

    /**
     * Creates the context and DAO lazily, so repeated calls are harmless; saveDeviceInfoToDB and
     * onDeviceMoveFinish depend on it having run.
     */
    private void initDaoObj() {
        if (myContext == null) {
            myContext = MeshApplication.getInstance().getApplicationContext();
        }
        if (deviceInfoDao == null) {
            deviceInfoDao = new DeviceInfoDao(myContext);
        }
    }

    /**
     * Reloads the adapter from GlobalClass.mNodesList on the main queue, with the empty-state view
     * updated to match.
     */
    public void readNodeData() {
        myLoge(TAG, "readNodeData");
        initDaoObj();

        DispatchQueue.main().async(()->{
            myLoge(TAG, "GlobalClass.mNodesList.size():" + GlobalClass.mNodesList.size());
            try {
                if (GlobalClass.mNodesList.size() > 0) {
                    // With nodes present, an unset selection (-1) becomes the first node; an
                    // existing selection index is kept even if the list changed.
                    if(now_select_nodeIndex == -1){
                        now_select_nodeIndex = 0;
                    }
                    newDimmingAdapter.replaceData(GlobalClass.mNodesList, now_select_nodeIndex);
                    noNetworksConfiguredView.setVisibility(View.GONE);
                } else {
                    // With no nodes the index still becomes 0, so the adapter always gets a
                    // non-negative index from here.
                    now_select_nodeIndex = 0;
                    newDimmingAdapter.replaceData(GlobalClass.mNodesList, now_select_nodeIndex);
                    noNetworksConfiguredView.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                // Any exception from the adapter or views is logged and dropped, so a failed
                // reload leaves the previous list on screen.
                myLoge(TAG, "readNodeData:ex:" + ex.getMessage());
            }
            return null;
        });
    }

    /**
     * Forces the five shadow layouts to redraw with shadows and reapplies the colour dial
     * gradient. The null checks allow calls when views or activity are not bound.
     */
    private void reDrawView() {
        if (slOnOff != null) {
            slOnOff.setIsShadowed(true);
            slOnOff.requestLayout();
        }
        if (slOPlugOnOff1 != null) {
            slOPlugOnOff1.setIsShadowed(true);
            slOPlugOnOff1.requestLayout();
        }
        if (slOPlugOnOff2 != null) {
            slOPlugOnOff2.setIsShadowed(true);
            slOPlugOnOff2.requestLayout();
        }
        if (slDucOnOff1 != null) {
            slDucOnOff1.setIsShadowed(true);
            slDucOnOff1.requestLayout();
        }
        if (slDucOnOff2 != null) {
            slDucOnOff2.setIsShadowed(true);
            slDucOnOff2.requestLayout();
        }
        if (myActivity != null) {
            int[] array = myActivity.getResources().getIntArray(R.array.arc_colors_custom2);
            arc_seek_bar2_ctrl.setArcColors(array);
        }
    }

    /**
     * Called by the host when this page is shown. It attaches the adapter and drag helper to the
     * right list, then registers the status listeners that onPause removes.
     */
    public void onUserVisible() {
        myLoge(TAG, "NewDimmingFragment--onUserVisible");
        reDrawView();
        GlobalClass.isInProvisioning = false;

        // The touch helper is created once and is attached to whichever list is in use.
        if (itemTouchHelper == null) {
            itemTouchHelper = new ItemTouchHelper(new BICItemTouchHelperCallback(newDimmingAdapter));
        }
        if (isTabletMode) {
            // Tablet mode waits for the activity's recyclerAll, checking about every 200 ms for up
            // to 5 s. The first successful check attaches the adapter on the UI thread and cancels
            // the timer; if none succeeds the list stays unattached.
            CountDownTimer waitLocalService = new CountDownTimer(5000, 200) {
                public void onTick(long millisUntilFinished) {
                    //直到myactivity不為空才呼叫
                    myLoge(TAG, "wait myActivity not null");
                    if (myActivity != null && myActivity.recyclerAll != null) {
                        myActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myActivity.recyclerAll.setAdapter(newDimmingAdapter);
                                itemTouchHelper.attachToRecyclerView(myActivity.recyclerAll);
                            }
                        });
                        cancel();
                    }
                }

                public void onFinish() {
                    myLoge(TAG, "wait myActivity not null Finish");
                }
            }.start();
        } else {
            if (rvDevice != null) {
                rvDevice.setAdapter(newDimmingAdapter);
                itemTouchHelper.attachToRecyclerView(rvDevice);
            }
        }

        // All three listeners are registered only when a server exists at this moment; if it is
        // created later they are not added until the next onUserVisible.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupSubscriptionListener(listener, TAG);
            GlobalClass.nowLsbuWebServer.setCircadianOnListener(circadianOnListener, TAG);
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).heartBeatMsAddListener(heartBeatListener);
        }

        // observeMessage runs 200 ms later and only redraws again.
        mHandler.postDelayed(this::observeMessage, 200);

    }

    /**
     * Called by the server when circadian control is on. It alerts the user only while the colour
     * dial is being dragged.
     */
    private final LsbuWebServer.CircadianOnListener circadianOnListener = () -> {
        if(colorControlChange){
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.main_activity_circadian_on_alert));
        }
    };

    /**
     * Receives per-node status: the first overload carries on/off, the second a level. Group
     * messages and all messages during a drag are dropped. Reports for the selected node redraw
     * the panel; reports for other nodes only change the shared list, which the heartbeat reload
     * later redraws.
     */
    private final GroupSubscriptionService.GroupSubscriptionListener listener = new GroupSubscriptionService.GroupSubscriptionListener() {
        @Override
        public void groupSubscription(int address, int onOffState, boolean isGroup, boolean isSOnOffState) {
            myLoge(TAG, "address:" + address);
            myLoge(TAG, "onOff:" + onOffState);
            myLoge(TAG, "isGroup:" + isGroup);
            myLoge(TAG, "isSecondOnOff:" + isSOnOffState);

            if (stopBackgroundUpdate) {
                //不更新數值
            } else {
                if (!isGroup) {
                    if (mCurrentNode != null) {
                        if (mCurrentNode.getUnicastAddress() == address) {
                            // Plugs and DUCs keep one bit per channel. An on report ORs that
                            // channel's state bits in and an off report clears only them; with
                            // both channels on, an off for the second channel leaves firstOn set.
                            if (GlobalClass.isPlug(mCurrentNode.getDefaultName()) || GlobalClass.isDUC(mCurrentNode.getDefaultName())) {
                                TwoSwitchState currentState = isSOnOffState ? secondOn : firstOn;
                                if (onOffState == 1) {
                                    mCurrentNode.getDeviceData().setSwitchState(currentState.getStateType() | mCurrentNode.getDeviceData().getSwitchState());
                                } else {
                                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() & ~currentState.getStateType());
                                }
                            } else {
                                // Single-channel nodes take the reported on/off value as their
                                // whole switch state.
                                mCurrentNode.getDeviceData().setSwitchState(onOffState);
                            }

                            changeView();
                        } else {
                            // The report is for another node, so only its entry in
                            // GlobalClass.mNodesList changes; an unknown address gives -1 and is
                            // skipped.
                            int nodeIndex = findNodeIndex(address);
                            myLoge(TAG, "nodeIndex:" + nodeIndex);
                            if (nodeIndex >= 0 && nodeIndex < GlobalClass.mNodesList.size()) {
                                if (GlobalClass.isPlug(GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getDefaultName()) || GlobalClass.isDUC(GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getDefaultName())) {
                                    TwoSwitchState currentState = isSOnOffState ? secondOn : firstOn;
                                    if (onOffState == 1) {
                                        GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(currentState.getStateType() | GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getSwitchState());
                                    } else {
                                        GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getSwitchState() & ~currentState.getStateType());
                                    }
                                } else {
                                    GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(onOffState);
                                }
                            }
                        }
                    } else {
                        int nodeIndex = findNodeIndex(address);
                        myLoge(TAG, "nodeIndex:" + nodeIndex);
                        if (nodeIndex >= 0 && nodeIndex < GlobalClass.mNodesList.size()) {
                            if (GlobalClass.isPlug(GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getDefaultName()) || GlobalClass.isDUC(GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getDefaultName())) {
                                TwoSwitchState currentState = isSOnOffState ? secondOn : firstOn;
                                if (onOffState == 1) {
                                    GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(currentState.getStateType() | GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getSwitchState());
                                } else {
                                    GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(GlobalClass.mNodesList.get(nodeIndex).getDeviceData().getSwitchState() & ~currentState.getStateType());
                                }
                            } else {
                                GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(onOffState);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void groupSubscription(int address, int onOff, int level, boolean isGroup, boolean isCct, boolean isThirdLevel) {
            myLoge(TAG, "address:" + address);
            myLoge(TAG, "onOff:" + onOff);
            myLoge(TAG, "level:" + level);
            myLoge(TAG, "isGroup:" + isGroup);
            myLoge(TAG, "isCct:" + isCct);
            myLoge(TAG, "isThirdLevel:" + isThirdLevel);

            if (stopBackgroundUpdate) {
                //不更新數值
            } else {
                if (!isGroup) {
                    if (mCurrentNode != null) {
                        if (mCurrentNode.getUnicastAddress() == address) {
                            mCurrentNode.getDeviceData().setSwitchState(onOff);
                            // isCct decides whether the level is a colour or a dimming value;
                            // isThirdLevel is only logged. For a DUC the level replaces the whole
                            // packed dimming value.
                            if (isCct) {
                                mCurrentNode.getDeviceData().setColorValue(level);
                            } else {
                                mCurrentNode.getDeviceData().setDimmingValue(level);
                            }
                            changeView();
                        } else {
                            int nodeIndex = findNodeIndex(address);
                            if (nodeIndex >= 0 && nodeIndex < GlobalClass.mNodesList.size()) {
                                GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(onOff);
                                if (isCct) {
                                    GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setColorValue(level);
                                } else {
                                    GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setDimmingValue(level);
                                }
                            }
                        }
                    } else {
                        int nodeIndex = findNodeIndex(address);
                        if (nodeIndex >= 0 && nodeIndex < GlobalClass.mNodesList.size()) {
                            GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setSwitchState(onOff);
                            if (isCct) {
                                GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setColorValue(level);
                            } else {
                                GlobalClass.mNodesList.get(nodeIndex).getDeviceData().setDimmingValue(level);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Linear search of the shared node list; returns the first node with the address, or -1 if
     * there is none.
     */
    private int findNodeIndex(int address) {
        int resultIndex = -1;
        for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
            if (GlobalClass.mNodesList.get(i).getUnicastAddress() == address) {
                resultIndex = i;
                break;
            }
        }

        return resultIndex;
    }

    //region heartbeat更新
    private final HeartBeatMonitorService.HeartBeatListener heartBeatListener = immediately ->{
        // Each heartbeat asks the command manager for heartbeat data. Only an immediate heartbeat
        // can refresh the list, and at most once per 30 s.
        myLoge(TAG, "heartBeatListener--immediately:" + immediately);
        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getHeartbeat();
        if(immediately){
            // Seconds since the last reload must exceed 30: last reload at 1000 s, a heartbeat at
            // 1025 s is skipped and one at 1031 s reloads. The starting value 0 makes the first
            // immediate heartbeat reload.
            if(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - lastHeartbeatTimeInterval > 30){
                //距上次重新整理超過30秒才更新列表
                DispatchQueue.main().async(()->{
                    reloadHeartbeat();
                    return null;
                });
            }
        }
    };

    /**
     * Redraws every list cell from the shared node list and records the time in seconds for the 30
     * s gate.
     */
    private void reloadHeartbeat(){
        if(newDimmingAdapter != null){
            newDimmingAdapter.notifyDataSetChanged();
        }
        lastHeartbeatTimeInterval = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }
    //endregion

    public void onUserInvisible() {
        // Only schedules removeObserveMessage, which only logs; the listeners are removed in
        // onPause instead.
        myLoge(TAG, "NewDimmingFragment--onUserInvisible");
        mHandler.postDelayed(this::removeObserveMessage, 200);

    }

    @Override
    public void onResume() {
        myLoge(TAG, "NewDimmingFragment--onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        myLoge(TAG, "NewDimmingFragment--OnPause");

        // Clears the subscription and circadian listeners registered under TAG and removes the
        // heartbeat listener. onUserVisible has to run again to receive status after a resume.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupSubscriptionListener(null, TAG);
            GlobalClass.nowLsbuWebServer.setCircadianOnListener(null, TAG);
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).heartBeatMsRemoveListener(heartBeatListener);
        }

        super.onPause();
    }

    private void observeMessage() {
        myLoge(TAG, "NewDimmingFragment--observeMessage");
        // Reapplies shadows and arc colours once the page has settled after becoming visible.
        reDrawView();
    }

    private void removeObserveMessage() {
        myLoge(TAG, "NewDimmingFragment--removeObserveMessage");
    }

    public void onSetNodeClick(NodeInfo node) {
        // Skips opening the editor when EditNodeActivity is already running, so repeated taps do
        // not stack screens.
        boolean got_intent = myActivity.isClassRuning(EditNodeActivity.class.getName());

        if (!got_intent) {
            if (GlobalClass.nowLsbuWebServer != null) {
                // Device status polling is stopped before leaving this screen for the editor.
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            }
            Intent intent = new Intent(myActivity, EditNodeActivity.class);
            intent.putExtra("nodeAddress", node.getUnicastAddress());
            // The result comes back to the activity's onActivityResult under Utils.REQUEST_EDIT_DEVICE.
            myActivity.startActivityForResult(intent, Utils.REQUEST_EDIT_DEVICE);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    /**
     * Writes the model on the calling thread, here the UI thread, then updates the adapter cell at
     * the selected index. deviceInfoDao must be initialised.
     */
    private void saveDeviceInfoToDB(NodeInfo nodeInfo) {
        myLoge(TAG, "saveDeviceInfoToDB");
        BaseDeviceModel deviceModel = nodeInfo.getDeviceData();
        deviceInfoDao.update(deviceModel);
        newDimmingAdapter.replaceItem(nodeInfo, now_select_nodeIndex);
    }

    /**
     * Toggles a single-channel node: any switch state other than 1 turns it on. The command is
     * sent, the image and dials are redrawn through arcBarEnable, and the model is saved. When not
     * connected, only the proxy message is shown.
     */
    public void onOnOffClick(NodeInfo node) {
        try {
            if (isConnectedMeshToProxy) {
                boolean isOn = !(node.getDeviceData().getSwitchState() == 1);
                if (isOn) {
                    mCurrentNode.getDeviceData().setSwitchState(1);
                } else {
                    mCurrentNode.getDeviceData().setSwitchState(0);
                }

                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(node, isOn, true);
                }

                if (mCurrentNode.getDeviceData().getSwitchState() == 1) {
                    light_onoff_image.setImageResource(R.mipmap.lighton_icon);
                    arcBarEnable(mCurrentNode,true);
                } else {
                    light_onoff_image.setImageResource(R.mipmap.lightoff_icon);
                    arcBarEnable(mCurrentNode,false);
                }

                saveDeviceInfoToDB(mCurrentNode);

            } else {
                UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg);
            }
        } catch (Exception ex) {
            myLoge(TAG, "onOnOffClick:" + ex.getMessage());
        }
    }

    public void onPlugOnOff1Click(NodeInfo node) {
        try {
            if (isConnectedMeshToProxy) {
                // Outlet 1 is bit 0x01. Off keeps only bit 0x02, so state 3 becomes 2 and state 1
                // becomes 0.
                boolean isOn = !((node.getDeviceData().getSwitchState() & 0x01) == 1);
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(node, isOn, false);
                }

                if (isOn) {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() | 0x01);
                    ivOPlugOnOff1.setImageResource(R.mipmap.lighton_icon);
                    ivPlug0On.setVisibility(View.VISIBLE);
                } else {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() & 0x02);
                    ivOPlugOnOff1.setImageResource(R.mipmap.lightoff_icon);
                    ivPlug0On.setVisibility(View.GONE);
                }
                saveDeviceInfoToDB(mCurrentNode);
            } else {
                UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg);
            }
        } catch (Exception ex) {
            myLoge(TAG, "onOnOffClick:" + ex.getMessage());
        }
    }

    public void onPlugOnOff2Click(NodeInfo node) {
        try {
            if (isConnectedMeshToProxy) {
                myLoge(TAG, "node.getDeviceData().getSwitchState():" + node.getDeviceData().getSwitchState());
                // Outlet 2 is bit 0x02 and uses setDeviceOnOff2. Off keeps only bit 0x01, so state
                // 3 becomes 1.
                int nowSwitchState = node.getDeviceData().getSwitchState() & 0x02;
                myLoge(TAG, "nowSwitchState:" + nowSwitchState);
                boolean isOn = !(nowSwitchState == 2);
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff2(node, isOn, false);
                }

                if (isOn) {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() | 0x02);
                    ivOPlugOnOff2.setImageResource(R.mipmap.lighton_icon);
                    ivPlug1On.setVisibility(View.VISIBLE);
                } else {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() & 0x01);
                    ivOPlugOnOff2.setImageResource(R.mipmap.lightoff_icon);
                    ivPlug1On.setVisibility(View.GONE);
                }
                saveDeviceInfoToDB(mCurrentNode);
            } else {
                UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg);
            }
        } catch (Exception ex) {
            myLoge(TAG, "onOnOffClick:" + ex.getMessage());
        }
    }

    public void onDucOnOff1Click(NodeInfo node) {
        try {
            if (isConnectedMeshToProxy) {
                // Same bit handling as outlet 1 but passes true to setDeviceOnOff, and also
                // enables or disables the first DUC dial.
                boolean isOn = !((node.getDeviceData().getSwitchState() & 0x01) == 1);
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(node, isOn, true);
                }

                if (isOn) {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() | 0x01);
                    ivDucOnOff1.setImageResource(R.mipmap.lighton_icon);
                    csb_duc_brightness1.setEnabled(true);
                } else {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() & 0x02);
                    ivDucOnOff1.setImageResource(R.mipmap.lightoff_icon);
                    csb_duc_brightness1.setEnabled(false);
                }
                saveDeviceInfoToDB(mCurrentNode);
            } else {
                UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg);
            }
        } catch (Exception ex) {
            myLoge(TAG, "onOnOffClick:" + ex.getMessage());
        }
    }

    public void onDucOnOff2Click(NodeInfo node) {
        try {
            if (isConnectedMeshToProxy) {
                myLoge(TAG, "node.getDeviceData().getSwitchState():" + node.getDeviceData().getSwitchState());
                // Same bit handling as outlet 2 but passes true to setDeviceOnOff2, and also
                // enables or disables the second DUC dial.
                int nowSwitchState = node.getDeviceData().getSwitchState() & 0x02;
                myLoge(TAG, "nowSwitchState:" + nowSwitchState);
                boolean isOn = !(nowSwitchState == 2);

                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff2(node, isOn, true);
                }

                if (isOn) {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() | 0x02);
                    ivDucOnOff2.setImageResource(R.mipmap.lighton_icon);
                    csb_duc_brightness2.setEnabled(true);
                } else {
                    mCurrentNode.getDeviceData().setSwitchState(mCurrentNode.getDeviceData().getSwitchState() & 0x01);
                    ivDucOnOff2.setImageResource(R.mipmap.lightoff_icon);
                    csb_duc_brightness2.setEnabled(false);
                }
                saveDeviceInfoToDB(mCurrentNode);
            } else {
                UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg);
            }
        } catch (Exception ex) {
            myLoge(TAG, "onOnOffClick:" + ex.getMessage());
        }
    }

    /**
     * Sends the level for mCurrentNode's main or first channel. When not connected, it shows the
     * proxy dialog once until it is dismissed. The dial handlers call it only while connected, so
     * the dialog path serves other callers.
     */
    public void onLevelClick(int level) {
        myLoge(TAG, "onLevelClickonLevelClick");
        try {
            if (isConnectedMeshToProxy) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceDimmingValue(mCurrentNode, level);
                }
            } else {
                if (!proxy_node_not_isShow) {
                    proxy_node_not_isShow = true;
                    UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg, myActivity.getString(R.string.btn_ok_txt),
                            (dialog, which) -> proxy_node_not_isShow = false);
                }
            }
        } catch (Exception ex) {
            myLoge(TAG, "onLevelClick:" + ex.getMessage());
        }
    }

    /**
     * Same as onLevelClick but sends through setDeviceDimmingValue1, which the second DUC dial
     * uses.
     */
    public void onLevelClick1(int level) {
        myLoge(TAG, "onLevelClick1");
        try {
            if (isConnectedMeshToProxy) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceDimmingValue1(mCurrentNode, level);
                }

            } else {
                if (!proxy_node_not_isShow) {
                    proxy_node_not_isShow = true;
                    UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg, myActivity.getString(R.string.btn_ok_txt),
                            (dialog, which) -> proxy_node_not_isShow = false);
                }
            }
        } catch (Exception ex) {
            myLoge(TAG, "onLevelClick:" + ex.getMessage());
        }
    }

    /**
     * Takes no argument; the command manager reads the colour from mCurrentNode's model, so
     * callers must store the new colour value first, as the colour dial does.
     */
    public void onColorClick() {
        try {
            if (isConnectedMeshToProxy) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceColorValue(mCurrentNode);
                }
            } else {
                if (!proxy_node_not_isShow) {
                    proxy_node_not_isShow = true;
                    UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg, myActivity.getString(R.string.btn_ok_txt),
                            (dialog, which) -> proxy_node_not_isShow = false);
                }
            }
        } catch (Exception ex) {
            myLoge(TAG, "onColorClick:" + ex.getMessage());
        }
    }

    /**
     * These margin helpers cast to MarginLayoutParams and throw if the view's parent gives other
     * params. setLayoutParams is called again so the change takes effect.
     */
    public void setTopMargin(View target, int topMargin) {
        ViewGroup.MarginLayoutParams target_Params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        target_Params.topMargin = topMargin;
        target.setLayoutParams(target_Params);
    }

    public void setBottomMargin(View target, int bottomMargin) {
        ViewGroup.MarginLayoutParams target_Params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        target_Params.bottomMargin = bottomMargin;
        target.setLayoutParams(target_Params);
    }

    public void setLeftMargin(View target, int leftMargin) {
        ViewGroup.MarginLayoutParams target_Params = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        target_Params.leftMargin = leftMargin;
        target.setLayoutParams(target_Params);
    }

    /**
     * The pixel size is converted to sp with px2sp and passed to TextView.setTextSize(float),
     * which reads it as sp. The EditText and Button overloads do the same.
     */
    public void setTextSize(TextView target, int fontSize) {
        target.setTextSize(px2sp(myActivity, fontSize));
    }

    public void setTextSize(EditText target, int fontSize) {
        target.setTextSize(px2sp(myActivity, fontSize));
    }

    public void setTextSize(Button target, int fontSize) {
        target.setTextSize(px2sp(myActivity, fontSize));
    }

    @Override
    public void onClick(final View v) {
        // Each on/off image and its surrounding button share a case. Every case does nothing until
        // a node has been picked.
        switch (v.getId()) {
            case R.id.btn_duc_on_off1:
            case R.id.iv_duc_on_off1:
                myLoge(TAG, "btn_duc_on_off1");
                if (mCurrentNode != null) {
                    onDucOnOff1Click(mCurrentNode);
                }
                break;

            case R.id.btn_duc_on_off2:
            case R.id.iv_duc_on_off2:
                myLoge(TAG, "btn_duc_on_off2");
                if (mCurrentNode != null) {
                    onDucOnOff2Click(mCurrentNode);
                }
                break;
            case R.id.btn_o_plug_on_off1:
            case R.id.iv_o_plug_on_off1:
                myLoge(TAG, "btn_o_plug_on_off1");
                if (mCurrentNode != null) {
                    onPlugOnOff1Click(mCurrentNode);
                }
                break;
            case R.id.btn_o_plug_on_off2:
            case R.id.iv_o_plug_on_off2:
                myLoge(TAG, "btn_o_plug_on_off2");
                if (mCurrentNode != null) {
                    onPlugOnOff2Click(mCurrentNode);
                }
                break;
            case R.id.btn_on_off:
            case R.id.light_onoff_image:
                if (mCurrentNode != null) {
                    onOnOffClick(mCurrentNode);
                }
                break;
            case R.id.edit_setting_icon:
                if (mCurrentNode != null) {
                    onSetNodeClick(mCurrentNode);
                }
                break;
        }
    }
}
