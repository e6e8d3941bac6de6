/*
 * Drives the group lighting control screen. Two circular seek bars, each ranging from 0 to 255,
 * set the selected group's dimming level and its colour value, and an on/off button toggles the
 * group. Each change is sent through the mesh command manager of GlobalClass.nowLsbuWebServer and
 * then saved to the group row and to each of its member device rows. Group state reported back
 * over the mesh arrives through a subscription listener, which updates either the selected group
 * and its controls or the matching entry in GlobalClass.mGroupsList. That listener is muted while
 * the user is dragging a bar and for one second afterwards, so incoming reports do not fight the
 * user's input.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.cynorix.lsbu.biczone.adapter.NewGroupDimmingAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.GroupSubscriptionService;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.utils.BICItemTouchHelperCallback;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.AvatarImageView;
import com.cynorix.lsbu.biczone.view.CircularSeekBar;
import com.cynorix.lsbu.biczone.view.ShadowLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Besides the normal fragment lifecycle, the host activity drives this fragment through
 * reloadData, onUserVisible and onUserInvisible. It also acts as the click listener for its own
 * views and for the group grid adapter.
 */
public class NewGroupDimmingFragment extends Fragment implements View.OnClickListener, NewGroupDimmingAdapter.OnItemClickListener {
    private String TAG = this.getClass().getSimpleName();
    NewMainActivity myActivity;
    Context myContext;
    @BindView(R.id.edit_device_name)
    TextView edit_device_name;
    @BindView(R.id.edit_setting_icon)
    ImageView edit_setting_icon;
    @BindView(R.id.light_onoff_image)
    AvatarImageView light_onoff_image;
    @BindView(R.id.recycler_view_group)
    RecyclerView rvGroup;
    @BindView(R.id.arc_seek_bar1_ctrl)
    CircularSeekBar arc_seek_bar1_ctrl;
    @BindView(R.id.arc_seek_bar2_ctrl)
    CircularSeekBar arc_seek_bar2_ctrl;
    @BindView(R.id.cl_group_energy_save)
    ConstraintLayout clGroupEnergySave;
    @BindView(R.id.tv_group_energy_save)
    TextView tvGroupEnergySave;
    @BindView(R.id.tv_group_energy_save_value)
    TextView tvGroupEnergySaveValue;
    @BindView(R.id.tv_group_energy_save_percent)
    TextView tvGroupEnergySavePercent;
    @BindView(R.id.iv_energy_save)
    ImageView ivEnergySave;
    @BindView(R.id.no_network_groups_configured)
    View noNetworkGroupsConfiguredView;
    @BindView(R.id.sl_on_off)
    ShadowLayout slOnOff;
    @BindView(R.id.btn_on_off)
    RelativeLayout btn_on_off;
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
    /**
     * The group shown in the controls. It stays null until a grid item is clicked, and until then
     * every slider and button action skips the model update.
     */
    GroupsModel mCurrentGroup;
    /**
     * Created on the thread that builds the fragment. It runs the delayed resets of
     * stopBackgroundUpdate and is handed to the view command manager.
     */
    Handler mHandler = new Handler();
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private DeviceInfoDao deviceInfoDao;
    protected int mTransitionStepResolution = 0;
    /**
     * Both seek bars use this maximum, and the energy calculation divides progress by 255 to get a
     * fraction; for example, progress 51 gives 0.2.
     */
    private int seekBarMaxValue = 255;
    /**
     * Starts empty and is only the initial list passed to the adapter; reloadData replaces the
     * adapter's data with GlobalClass.mGroupsList.
     */
    private List<GroupsModel> groupList = new ArrayList<>();
    private NewGroupDimmingAdapter newGroupDimmingAdapter;
    /**
     * -1 means no group has been picked yet; reloadData turns that into 0. saveGroupInfoToDB also
     * uses it as the adapter position to refresh.
     */
    private int now_select_groupIndex = -1;
    private String nowAction = "";
    /**
     * Time of the last level command sent while dragging. Zero after a drag ends, so the next
     * change is not held back by the throttle.
     */
    private long lastUpdateTime = 0L;
    /**
     * Stops a second "not connected" dialog from stacking while one is still open; it is cleared
     * when the dialog's OK button is pressed.
     */
    private boolean proxy_node_not_isShow = false;
    /**
     * True while the colour bar is being touched. The circadian listener checks it to decide
     * whether to warn the user.
     */
    private boolean colorControlChange = false;
    /**
     * Minimum gap in milliseconds between level commands sent during a drag; changes that arrive
     * sooner are dropped.
     */
    private long changeDuration = 200L;
    /**
     * While true, both subscription callbacks return at once. It is set when a drag starts and
     * cleared one second after the drag is released.
     */
    private boolean stopBackgroundUpdate = false;
    /**
     * Kept so that the previous helper can be detached before a new one is attached each time the
     * fragment becomes visible.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalClass.myLoge(TAG, "onCreate");
    }

    /**
     * The cast means the host must be a NewMainActivity, otherwise it throws ClassCastException.
     * The DAOs are built from the application context rather than from the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (NewMainActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    /**
     * Binds the views, scales text and icons from GlobalClass ratios, and wires both seek bars. It
     * also builds the grid adapter and the DAOs. The adapter is not attached here; onUserVisible
     * attaches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newgroup_dimming, null);
        GlobalClass.myLoge(TAG, "onCreateView");
        ButterKnife.bind(this, view);
        // The "no groups" view stays shown until reloadData finds at least one group.
        noNetworkGroupsConfiguredView.setVisibility(View.VISIBLE);
        setTextSize(tvDimmingTopTitle, GlobalClass.RatioX(14));
        setTextSize(tvDimmingMiddleTitle, GlobalClass.RatioX(14));
        setTextSize(tvDimmingBottomTitle, GlobalClass.RatioX(14));
        setTextSize(tvColorTempTopTitle, GlobalClass.RatioX(14));
        setTextSize(tvColorTempMiddleTitle, GlobalClass.RatioX(14));
        setTextSize(tvColorTempBottomTitle, GlobalClass.RatioX(14));
        edit_setting_icon.setClickable(true);
        edit_setting_icon.setOnClickListener(this);
        setTextSize(edit_device_name, GlobalClass.RatioX(18));
        setLeftMargin(edit_device_name, GlobalClass.RatioX(5));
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
        int bitmapLength;
        float strokeWidth;
        // Tablet mode uses a smaller thumb and stroke and hides this fragment's grid, because
        // onUserVisible puts the adapter into the activity's recyclerAll list instead.
        if (GlobalClass.isTabletMode) {
            bitmapLength = GlobalClass.RatioIMG(25);
            strokeWidth = GlobalClass.RatioIMG(15);
            rvGroup.setVisibility(View.GONE);
        } else {
            bitmapLength = GlobalClass.RatioIMG(30);
            strokeWidth = GlobalClass.RatioIMG(18);
            rvGroup.setVisibility(View.VISIBLE);
        }
        // Both bars share one thumb bitmap, scaled to a square bitmapLength on each side.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.scene_bright_btn);
        Bitmap bmp = GlobalClass.getResizedBitmap(icon, bitmapLength, bitmapLength);
        arc_seek_bar1_ctrl.setMyBitmapWidth(bitmapLength);
        arc_seek_bar1_ctrl.setMyBitmap(bmp);
        arc_seek_bar1_ctrl.setCircleStrokeWidth(strokeWidth);
        arc_seek_bar2_ctrl.setMyBitmapWidth(bitmapLength);
        arc_seek_bar2_ctrl.setMyBitmap(bmp);
        arc_seek_bar2_ctrl.setCircleStrokeWidth(strokeWidth);
        // Get color array from XML
        int[] colors = myActivity.getResources().getIntArray(R.array.arc_colors_custom2);
        arc_seek_bar2_ctrl.setArcColors(colors);
        // Progress therefore runs from 0 to 255, and the listeners divide by 255 to get a 0 to 1
        // fraction.
        arc_seek_bar1_ctrl.setMax(seekBarMaxValue);
        arc_seek_bar2_ctrl.setMax(seekBarMaxValue);
        // Dimming bar. Level commands are sent only while the mesh proxy is connected. During a
        // drag, updates are throttled to at most one every changeDuration milliseconds, and only
        // the release step writes to the database.
        arc_seek_bar1_ctrl.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                if (GlobalClass.isConnectedMeshToProxy) {
                    if (fromUser) {
                        // For example, with lastUpdateTime 1000 and now 1150, 150 is less than 200
                        // and the change is dropped. At 1200 the change is sent.
                        // onStartTrackingTouch stamps the time, so the first 200 ms of a touch
                        // send nothing.
                        if ((System.currentTimeMillis() - lastUpdateTime) < changeDuration) {
                            return;
                        }
                        GlobalClass.myLoge(TAG, "level_onProgressChanged:progress:" + progress);
                        // progress is a float here, so the division is not truncated; progress 255
                        // gives 1.0 and an energy figure of 000.
                        setEngry1(progress / 255);
                        if (mCurrentGroup != null) {
                            mCurrentGroup.setDimmingValue((int) progress);
                            onLevelClick(mCurrentGroup);
                        }
                        lastUpdateTime = System.currentTimeMillis();
                        // Keeps incoming subscription reports from moving the bar under the user's
                        // finger.
                        stopBackgroundUpdate = true;
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                if (GlobalClass.isConnectedMeshToProxy) {
                    // The final progress is always sent on release, even if the last throttled
                    // change was dropped, so the group ends at the value the user left the bar on.
                    float dimmingValue = seekBar.getProgress() / 255f;
                    GlobalClass.myLoge(TAG, "level_onStopTrackingTouch:seekBar.getProgress():" + seekBar.getProgress());
                    setEngry1(dimmingValue);
                    if (mCurrentGroup != null) {
                        mCurrentGroup.setDimmingValue((int) seekBar.getProgress());
                        onLevelClick(mCurrentGroup);
                        // The database is written only on release, not on every step of the drag.
                        saveGroupInfoToDB(mCurrentGroup);
                    }
                    lastUpdateTime = 0;
                }
                // Runs even when disconnected, so the mute on incoming reports always ends one
                // second after release.
                mHandler.postDelayed(() -> stopBackgroundUpdate = false, 1000);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                // Stamping the time here makes the throttle also drop the first moves right after
                // the touch starts.
                lastUpdateTime = System.currentTimeMillis();
                stopBackgroundUpdate = true;
            }
        });
        // Colour bar. It uses the same throttle and mute logic as the dimming bar, but it sends
        // colour values and does not change the energy figure. colorControlChange marks the span
        // from touch to release.
        arc_seek_bar2_ctrl.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {
            @Override
            public void onProgressChanged(CircularSeekBar circularSeekBar, float progress, boolean fromUser) {
                if (GlobalClass.isConnectedMeshToProxy) {
                    if (fromUser) {
                        if ((System.currentTimeMillis() - lastUpdateTime) < changeDuration) {
                            return;
                        }
                        if (mCurrentGroup != null) {
                            GlobalClass.myLoge(TAG, "color_onProgressChanged:progress:" + progress);
                            mCurrentGroup.setColorValue((int) progress);
                            onColorLevelClick(mCurrentGroup);
                        }
                        // Set on every accepted move as well as on touch start, so the circadian
                        // warning can fire at any point during the drag.
                        colorControlChange = true;
                        stopBackgroundUpdate = true;
                        lastUpdateTime = System.currentTimeMillis();
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(CircularSeekBar seekBar) {
                if (GlobalClass.isConnectedMeshToProxy) {
                    if (mCurrentGroup != null) {
                        GlobalClass.myLoge(TAG, "color_onStopTrackingTouch:seekBar.getProgress():" + seekBar.getProgress());
                        mCurrentGroup.setColorValue((int) seekBar.getProgress());
                        onColorLevelClick(mCurrentGroup);
                        saveGroupInfoToDB(mCurrentGroup);
                    }
                    // Cleared only when connected; when disconnected it stays true until the next
                    // drag or a connected release.
                    colorControlChange = false;
                    lastUpdateTime = 0;
                }
                mHandler.postDelayed(() -> stopBackgroundUpdate = false, 1000);
            }

            @Override
            public void onStartTrackingTouch(CircularSeekBar seekBar) {
                colorControlChange = true;
                stopBackgroundUpdate = true;
                lastUpdateTime = System.currentTimeMillis();
            }
        });
        setBottomMargin(clGroupEnergySave, GlobalClass.RatioY(10));
        setTextSize(tvGroupEnergySave, GlobalClass.RatioX(14));
        setTextSize(tvGroupEnergySaveValue, GlobalClass.RatioX(28));
        setTextSize(tvGroupEnergySavePercent, GlobalClass.RatioX(16));
        tvGroupEnergySavePercent.setPadding(0, GlobalClass.RatioY(12), 0, 0);
        rvGroup.setHasFixedSize(true);
        rvGroup.setItemAnimator(null);
        rvGroup.setPadding(GlobalClass.RatioX(10), 0, GlobalClass.RatioX(10), 0);
        // Phone: three columns with RatioX(5) spacing that includes the outer edges. Tablet: two
        // columns with no spacing, a setting that only matters if this grid is shown.
        boolean includeEdge = false;
        int spanCount;
        int spacing;
        if (GlobalClass.isTabletMode) {
            spanCount = 2;
            spacing = 0;
        } else {
            spanCount = 3;
            spacing = GlobalClass.RatioX(5);
            includeEdge = true;
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(myActivity, spanCount, GridLayoutManager.VERTICAL, false);
        rvGroup.setLayoutManager(gridLayoutManager);
        rvGroup.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
        // The adapter reports selection and reordering back through onGroupItemClick and
        // onGroupMoveFinish.
        newGroupDimmingAdapter = new NewGroupDimmingAdapter(myActivity, groupList);
        newGroupDimmingAdapter.setOnItemClickListener(this);
        // The DAOs must exist before any slider release or toggle, because saveGroupInfoToDB uses
        // all three of them.
        reDrawView();
        initDaoObj();
        return view;
    }

    /**
     * Makes the tapped group the current one, remembers its position for later adapter refreshes,
     * and loads its values into the bars and the on/off state.
     */
    @Override
    public void onGroupItemClick(GroupsModel group, int position) {
        GlobalClass.myLoge(TAG, "onGroupItemClick");
        mCurrentGroup = group;
        now_select_groupIndex = position;
        edit_device_name.setText(group.getName());
        changeView();
    }

    /**
     * On shows the lit icon, enables the bars and bases the energy figure on the dimming bar. Off
     * shows the unlit icon, disables the bars and passes -1, which makes setEngry1 show 100.
     */
    private void changeEngryValue(boolean isOnOff) {
        if (isOnOff) {
            light_onoff_image.setImageResource(R.mipmap.lighton_icon);
            arcBarEnable(true);
            setEngry1((float) arc_seek_bar1_ctrl.getProgress() / 255);
        } else {
            light_onoff_image.setImageResource(R.mipmap.lightoff_icon);
            arcBarEnable(false);
            setEngry1(-1);
        }
    }

    /**
     * Saves the new order off the main thread by writing each group's list position as its
     * description; for example, the third item gets "2". The selected group's new position becomes
     * now_select_groupIndex.
     */
    @Override
    public void onGroupMoveFinish(List<GroupsModel> list) {
        DispatchQueue.global().async(() -> {
            for (int i = 0; i < list.size(); i++) {
                GroupsModel data = list.get(i);
                if (data.isSelect()) {
                    now_select_groupIndex = i;
                }
                data.setGroupDescription("" + i);
                groupInfoDao.update(data);
            }
            return null;
        });
    }

    /**
     * Turns a dimming fraction into the percentage shown as energy saved. -1 means the light is
     * off and shows 100; any other value gives 100 minus the level, capped at 95.
     */
    public void setEngry1(float value) {
        GlobalClass.myLoge(TAG, "setEngry1:" + value);
        int engry = 95;
        if (value == -1) {
            engry = 100;
        } else {
            // Worked values: 0.2 gives round(80) = 80, shown as "080". 0.5 gives 50. 1.0 gives 0.
            // 0.0 gives 100, which is capped to 95.
            int temp_value = Math.round((1 - value) * 100);
            engry = (temp_value < 95) ? temp_value : 95;
        }
        // Always three digits with leading zeros, so 5 shows as "005".
        String str_value = String.format(Locale.getDefault(), "%03d", engry);
        tvGroupEnergySaveValue.setText(str_value);
    }

    /**
     * Only builds what is still null, so repeated calls are harmless. It falls back to the
     * application context if onAttach has not set one yet.
     */
    private void initDaoObj() {
        if (myContext == null) {
            myContext = MeshApplication.getInstance().getApplicationContext();
        }
        if (groupInfoDao == null) {
            groupInfoDao = new GroupInfoDao(myContext);
        }
        if (groupChildNodeDao == null) {
            groupChildNodeDao = new GroupChildNodeDao(myContext);
        }
        if (deviceInfoDao == null) {
            deviceInfoDao = new DeviceInfoDao(myContext);
        }
    }

    /**
     * Posts to the main queue so it can be called from any thread. It fills the adapter from
     * GlobalClass.mGroupsList and switches between the group controls and the "no groups" view.
     */
    public void reloadData() {
        GlobalClass.myLoge(TAG, "reloadData");
        try {
            DispatchQueue.main().async(() -> {
                if (GlobalClass.mGroupsList.size() > 0) {
                    noNetworkGroupsConfiguredView.setVisibility(View.GONE);
                    clGroupEnergySave.setVisibility(View.VISIBLE);
                    // The first load with groups selects the first one; later loads keep the
                    // current selection.
                    if (now_select_groupIndex == -1) {
                        now_select_groupIndex = 0;
                    }
                    newGroupDimmingAdapter.replaceData(GlobalClass.mGroupsList, now_select_groupIndex);
                } else {
                    // With no groups, the index is reset to 0 so the next load starts at the first
                    // group.
                    now_select_groupIndex = 0;
                    newGroupDimmingAdapter.replaceData(GlobalClass.mGroupsList, now_select_groupIndex);
                    noNetworkGroupsConfiguredView.setVisibility(View.VISIBLE);
                    clGroupEnergySave.setVisibility(View.INVISIBLE);
                }
                return null;
            });
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "reloadData:ex:" + ex.getMessage());
        }
    }

    /**
     * Null checks let this run before the views are bound or before the fragment is attached.
     */
    private void reDrawView() {
        if (slOnOff != null) {
            slOnOff.setIsShadowed(true);
            slOnOff.requestLayout();
        }
        if (myActivity != null) {
            // Get color array from XML
            int[] colors = myActivity.getResources().getIntArray(R.array.arc_colors_custom2);
            arc_seek_bar2_ctrl.setArcColors(colors);
        }
    }

    /**
     * Called by the host when this page is shown. It attaches the adapter and a drag helper,
     * registers the mesh listeners under TAG, and applies the setting icon rule. onPause later
     * removes those listeners.
     */
    public void onUserVisible() {
        GlobalClass.myLoge(TAG, "GroupDimmingFragment--onUserVisible");
        reDrawView();
        GlobalClass.isInProvisioning = false;
        ItemTouchHelper.Callback callback = new BICItemTouchHelperCallback(newGroupDimmingAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        // A fresh helper is made each time, so the old one is detached first to avoid two helpers
        // handling the same list.
        if (mItemTouchHelper != null) {
            mItemTouchHelper.attachToRecyclerView(null);
        }
        mItemTouchHelper = itemTouchHelper;
        if (GlobalClass.isTabletMode) {
            // In tablet mode the activity's recyclerAll may not exist yet. The timer checks every
            // 200 ms for up to 5 s, attaches the adapter on the UI thread once the list appears,
            // and stops itself.
            new CountDownTimer(5000, 200) {
                @Override
                public void onTick(long millisUntilFinished) {
                    GlobalClass.myLoge(TAG, "wait myActivity not null");
                    if (myActivity != null) {
                        if (myActivity.recyclerAll != null) {
                            myActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    myActivity.recyclerAll.setAdapter(newGroupDimmingAdapter);
                                    itemTouchHelper.attachToRecyclerView(myActivity.recyclerAll);
                                }
                            });
                            // Cancelling after the first successful attach stops the adapter from
                            // being set again on later ticks.
                            this.cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    GlobalClass.myLoge(TAG, "wait myActivity not null Finish");
                }
            }.start();
        } else {
            // On phones the adapter goes into this fragment's own grid, which onCreateView made
            // visible.
            if (rvGroup != null) {
                rvGroup.setAdapter(newGroupDimmingAdapter);
                itemTouchHelper.attachToRecyclerView(rvGroup);
            }
        }
        // Registration is keyed by TAG, and onPause clears the same key by passing null.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupSubscriptionListener(listener, TAG);
            GlobalClass.nowLsbuWebServer.setCircadianOnListener(circadianOnListener, TAG);
        }
        // When device settings are turned off globally, the settings icon is hidden and cannot be
        // clicked.
        if (GlobalClass.isDisableDeviceSetting) {
            if (edit_setting_icon != null) {
                edit_setting_icon.setClickable(false);
                edit_setting_icon.setVisibility(View.INVISIBLE);
            }
        } else {
            if (edit_setting_icon != null) {
                edit_setting_icon.setClickable(true);
                edit_setting_icon.setVisibility(View.VISIBLE);
            }
        }
        // observeMessage clears nowAction and redraws 200 ms after the page is shown.
        mHandler.postDelayed(() -> {
            observeMessage();
        }, 200);
    }

    /**
     * Linear search of the shared group list by unicast address; returns the first match, or -1
     * when none matches.
     */
    private int findGroupIndex(int GroupUnicastAddress) {
        for (int i = 0; i < GlobalClass.mGroupsList.size(); i++) {
            if (GlobalClass.mGroupsList.get(i).getUnicastAddress() == GroupUnicastAddress) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads from mCurrentGroup, so it must only run once a group is selected. Both listener
     * branches check this before calling it.
     */
    private void changeView() {
        // A group whose dimming and colour values are both 0 is shown with both bars at mid-scale,
        // 127.5. The stored values are left unchanged.
        if ((mCurrentGroup.getDimmingValue() == 0) && (mCurrentGroup.getColorValue() == 0)) {
            float halfProgress = ((float) seekBarMaxValue / 2);
            arc_seek_bar1_ctrl.setProgress(halfProgress);
            arc_seek_bar2_ctrl.setProgress(halfProgress);
        } else {
            arc_seek_bar1_ctrl.setProgress(mCurrentGroup.getDimmingValue());
            arc_seek_bar2_ctrl.setProgress(mCurrentGroup.getColorValue());
        }
        // Also updates the icon, whether the bars are enabled, and the energy figure to match the
        // switch state.
        changeEngryValue(mCurrentGroup.isSwitchState());
    }

    /**
     * Shows the circadian alert only when the web server reports it while the user is working the
     * colour bar.
     */
    private final LsbuWebServer.CircadianOnListener circadianOnListener = () -> {
        if (colorControlChange) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.main_activity_circadian_on_alert));
        }
    };

    private final GroupSubscriptionService.GroupSubscriptionListener listener = new GroupSubscriptionService.GroupSubscriptionListener() {
        // On/off report. The selected group gets its state and a refreshed view; any other group
        // only has its entry in GlobalClass.mGroupsList updated. Reports that are not for a group
        // are ignored.
        @Override
        public void groupSubscription(int GroupUnicastAddress, int state, boolean isGroup, boolean isSecond) {
            GlobalClass.myLoge(TAG, "address:" + GroupUnicastAddress);
            GlobalClass.myLoge(TAG, "onOff:" + state);
            GlobalClass.myLoge(TAG, "isGroup:" + isGroup);
            GlobalClass.myLoge(TAG, "isSecondOnOff:" + isSecond);
            // Reports that arrive during a drag, or within one second after it, are dropped rather
            // than queued.
            if (stopBackgroundUpdate) {
                return;
            }
            if (isGroup) {
                if (mCurrentGroup != null) {
                    if (mCurrentGroup.getUnicastAddress() == GroupUnicastAddress) {
                        mCurrentGroup.setSwitchState(state);
                        changeView();
                    } else {
                        // The range check repeats findGroupIndex's own bound, so an address not in
                        // the list changes nothing.
                        int nowGroupIndex = findGroupIndex(GroupUnicastAddress);
                        GlobalClass.myLoge(TAG, "groupIndex:" + nowGroupIndex);
                        if ((nowGroupIndex >= 0) && (nowGroupIndex < GlobalClass.mGroupsList.size())) {
                            GlobalClass.mGroupsList.get(nowGroupIndex).setSwitchState(state);
                        }
                    }
                } else {
                    int nowGroupIndex = findGroupIndex(GroupUnicastAddress);
                    GlobalClass.myLoge(TAG, "groupIndex:" + nowGroupIndex);
                    if ((nowGroupIndex >= 0) && (nowGroupIndex < GlobalClass.mGroupsList.size())) {
                        GlobalClass.mGroupsList.get(nowGroupIndex).setSwitchState(state);
                    }
                }
            }
        }

        // Level report. Along with the switch state, the level goes to the colour value when isCCT
        // is set and to the dimming value otherwise. The selected group, other groups and muting
        // are handled as in the on/off overload.
        @Override
        public void groupSubscription(int GroupUnicastAddress, int onOff, int level, boolean isGroup, boolean isCCT, boolean isThird) {
            GlobalClass.myLoge(TAG, "address:" + GroupUnicastAddress);
            GlobalClass.myLoge(TAG, "onOff:" + onOff);
            GlobalClass.myLoge(TAG, "level:" + level);
            GlobalClass.myLoge(TAG, "isGroup:" + isGroup);
            GlobalClass.myLoge(TAG, "isCct:" + isCCT);
            GlobalClass.myLoge(TAG, "isThirdLevel:" + isThird);
            if (stopBackgroundUpdate) {
                return;
            }
            if (isGroup) {
                if (mCurrentGroup != null) {
                    if (mCurrentGroup.getUnicastAddress() == GroupUnicastAddress) {
                        mCurrentGroup.setSwitchState(onOff);
                        if (isCCT) {
                            mCurrentGroup.setColorValue(level);
                        } else {
                            mCurrentGroup.setDimmingValue(level);
                        }
                        // The view is refreshed for the selected group only; other groups just
                        // have their stored values updated.
                        changeView();
                    } else {
                        int nowGroupIndex = findGroupIndex(GroupUnicastAddress);
                        if ((nowGroupIndex >= 0) && (nowGroupIndex < GlobalClass.mGroupsList.size())) {
                            GlobalClass.mGroupsList.get(nowGroupIndex).setSwitchState(onOff);
                            if (isCCT) {
                                GlobalClass.mGroupsList.get(nowGroupIndex).setColorValue(level);
                            } else {
                                GlobalClass.mGroupsList.get(nowGroupIndex).setDimmingValue(level);
                            }
                        }
                    }
                } else {
                    int nowGroupIndex = findGroupIndex(GroupUnicastAddress);
                    if ((nowGroupIndex >= 0) && (nowGroupIndex < GlobalClass.mGroupsList.size())) {
                        GlobalClass.mGroupsList.get(nowGroupIndex).setSwitchState(onOff);
                        if (isCCT) {
                            GlobalClass.mGroupsList.get(nowGroupIndex).setColorValue(level);
                        } else {
                            GlobalClass.mGroupsList.get(nowGroupIndex).setDimmingValue(level);
                        }
                    }
                }
            }
        }
    };

    /**
     * Called by the host when this page is hidden; the mesh listeners themselves are removed in
     * onPause.
     */
    public void onUserInvisible() {
        GlobalClass.myLoge(TAG, "GroupDimmingFragment--onUserInvisible");
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeObserveMessage();
            }
        }, 200);
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "GroupDimmingFragment--onResume");
        super.onResume();
    }

    /**
     * Removes both listeners before the fragment pauses so that reports no longer reach this
     * fragment's views.
     */
    @Override
    public void onPause() {
        GlobalClass.myLoge(TAG, "GroupDimmingFragment--OnPause");
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupSubscriptionListener(null, TAG);
            GlobalClass.nowLsbuWebServer.setCircadianOnListener(null, TAG);
        }
        super.onPause();
    }

    /**
     * Runs 200 ms after onUserVisible; it resets nowAction and redraws the shadow and arc colours.
     */
    private void observeMessage() {
        GlobalClass.myLoge(TAG, "GroupDimmingFragment--observeMessage");
        nowAction = "";
        reDrawView();
    }

    private void removeObserveMessage() {
        GlobalClass.myLoge(TAG, "GroupDimmingFragment--removeObserveMessage");
    }

    /**
     * Disabled bars go with the off state; changeEngryValue switches them together with the icon.
     */
    private void arcBarEnable(boolean isOn) {
        GlobalClass.myLoge(TAG, "arcBarEnable--isOn:" + isOn);
        if (isOn) {
            GlobalClass.myLoge(TAG, "arcBarEnable--setEnabled(true)");
            arc_seek_bar1_ctrl.setEnabled(true);
            arc_seek_bar2_ctrl.setEnabled(true);
        } else {
            GlobalClass.myLoge(TAG, "arcBarEnable--setEnabled(false)");
            arc_seek_bar1_ctrl.setEnabled(false);
            arc_seek_bar2_ctrl.setEnabled(false);
        }
    }

    /**
     * Persists the group, copies its state to each member device, then refreshes the adapter item
     * at the selected position. It runs on the calling thread.
     */
    private void saveGroupInfoToDB(GroupsModel group) {
        GlobalClass.myLoge(TAG, "saveGroupInfoToDB");
        groupInfoDao.update(group);
        updateGroupDevicesStatus(group);
        newGroupDimmingAdapter.replaceItem(group, now_select_groupIndex);
    }

    /**
     * Looks up each member node's device by unicast address and overwrites its switch, dimming and
     * colour values with the group's values.
     */
    private void updateGroupDevicesStatus(GroupsModel group) {
        List<GroupChildNodeModel> groupChildNodeModelList = groupChildNodeDao.findWithGroupId(group.getId());
        for (int i = 0; i < groupChildNodeModelList.size(); i++) {
            GroupChildNodeModel data = groupChildNodeModelList.get(i);
            BaseDeviceModel deviceModel = deviceInfoDao.findWithUnicastAddress(data.getUnicastAddress());
            deviceModel.setSwitchState(group.getSwitchState());
            deviceModel.setDimmingValue(group.getDimmingValue());
            deviceModel.setColorValue(group.getColorValue());
            deviceInfoDao.update(deviceModel);
        }
    }

    /**
     * Flips the state on the passed group before sending, and flips it back if the send returns
     * false, so the model matches what was actually sent. When disconnected, it only shows the
     * proxy message.
     */
    public void onOnOffClick(GroupsModel group) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                GlobalClass.myLoge(TAG, "onOnOffClick");
                if (GlobalClass.nowLsbuWebServer != null) {
                    if (group.isSwitchState()) {
                        group.setSwitchState(false);
                    } else {
                        group.setSwitchState(true);
                    }
                    boolean result = GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupOnOff(group);
                    // The UI and database are updated only after a successful send. onClick passes
                    // mCurrentGroup itself, so the copy at the next step leaves the value
                    // unchanged.
                    if (result) {
                        mCurrentGroup.setSwitchState(group.isSwitchState());
                        changeEngryValue(mCurrentGroup.isSwitchState());
                        saveGroupInfoToDB(mCurrentGroup);
                    } else {
                        group.setSwitchState(!group.isSwitchState());
                    }
                }
            } else {
                // Unlike the level methods, this message has no guard flag, so each tap shows it
                // again.
                UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg);
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "onOnOffClick:" + ex.getMessage());
        }
    }

    /**
     * Sends the group's current dimming value. The slider listener calls it while dragging and on
     * release. When disconnected, at most one dialog is shown at a time.
     */
    public void onLevelClick(GroupsModel data) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupDimmingValue(data);
                }
            } else {
                // Shared with onColorLevelClick, so a dimming drag and a colour drag together
                // still open only one dialog.
                if (!proxy_node_not_isShow) {
                    proxy_node_not_isShow = true;
                    UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg, myActivity.getString(R.string.btn_ok_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            proxy_node_not_isShow = false;
                        }
                    });
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "onLevelClick:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * The colour version of onLevelClick; it sends the group's colour value through the same
     * guards.
     */
    public void onColorLevelClick(GroupsModel data) {
        try {
            if (GlobalClass.isConnectedMeshToProxy) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGroupColorValue(data);
                }
            } else {
                if (!proxy_node_not_isShow) {
                    proxy_node_not_isShow = true;
                    UtilsDialog.showMessage(myActivity, GlobalClass.NowProxyMsg, myActivity.getString(R.string.btn_ok_txt), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            proxy_node_not_isShow = false;
                        }
                    });
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "onLevelClick:" + ex.getMessage());
        }
    }

    /**
     * isClassRuning stops a second config screen from opening on a double tap. The extras open it
     * in menu mode with editing turned off. The result comes back to the activity with request
     * code 1159.
     */
    public void onSettingClick(GroupsModel group) {
        if (!myActivity.isClassRuning(GroupsConfigActivity.class.getName())) {
            GlobalClass.myLoge(TAG, "group.getId():" + group.getId());
            Intent intent = new Intent(myActivity, GroupsConfigActivity.class);
            intent.putExtra("groupId", group.getId());
            intent.putExtra("groupName", group.getName());
            intent.putExtra("canEdit", false);
            intent.putExtra("menuMode", true);
            myActivity.startActivityForResult(intent, 1159);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    /**
     * These helpers assume the view's layout params are MarginLayoutParams; any other kind throws
     * ClassCastException.
     */
    public void setTopMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void setBottomMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    public void setLeftMargin(View view, int margin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = margin;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The size is given in pixels and turned into sp with GlobalClass.px2sp before being set, so
     * callers pass values from RatioX.
     */
    public void setTextSize(TextView tv, int textSize) {
        tv.setTextSize(GlobalClass.px2sp(myActivity, textSize));
    }

    public void setTextSize(EditText et, int textSize) {
        et.setTextSize(GlobalClass.px2sp(myActivity, textSize));
    }

    public void setTextSize(Button bt, int textSize) {
        bt.setTextSize(GlobalClass.px2sp(myActivity, textSize));
    }

    /**
     * Both actions do nothing until a group has been selected.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.edit_setting_icon:
                if (mCurrentGroup != null) {
                    onSettingClick(mCurrentGroup);
                }
                break;
            // The on/off button and the light icon both toggle the current group.
            case R.id.btn_on_off:
            case R.id.light_onoff_image:
                if (mCurrentGroup != null) {
                    onOnOffClick(mCurrentGroup);
                }
            default:
                break;
        }
    }
}
