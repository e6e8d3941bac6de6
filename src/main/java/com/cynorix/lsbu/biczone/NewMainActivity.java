/*
 * Runs the main control screen for a Bluetooth mesh network handled through the Nordic mesh
 * provisioner library: a top bar with the proxy-connection icon, a role-dependent slide-in side
 * menu, three pages behind a tab bar, and a row of status indicators. findView binds the views and
 * builds the three-page pager. resumeAction waits for the shared GlobalClass.nowLsbuWebServer to
 * exist and then registers this activity as its connect, node-load and import listener. Server
 * callbacks arrive off the UI thread and are posted back to it to update the connection icon or
 * reload the visible page. Tab changes use GlobalClass.PrevControlView and NowControlView to tell
 * the old and new fragments about visibility. The menu starts import, export, reset, login and
 * logout flows that rewrite shared GlobalClass state, preferences and the mesh database, and a
 * handler loop refreshes the indicator icons while the screen is in front.
 */
package com.cynorix.lsbu.biczone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.GridSpacingItemDecoration;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.service.LTDMS;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.LsLabFeature;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.ProfileManager;
import com.cynorix.lsbu.biczone.service.model.UserDefaultKey;
import com.cynorix.lsbu.biczone.service.model.VerticalMarket;
import com.cynorix.lsbu.biczone.service.scenelist.SceneListCenter;
import com.cynorix.lsbu.biczone.service.scenelist.model.IndicatorType;
import com.cynorix.lsbu.biczone.service.scenelist.model.RepresentIndicator;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.QRCodeHelper;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.ScheduleTimePicker.util.ScreenUtils;
import com.cynorix.lsbu.biczone.view.TriangleView;
import com.cynorix.lsbu.biczone.view.avi.AVLoadingIndicatorView;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import com.cynorix.lsbu.biczone.viewmodels.ConfigNodesViewModel;
import com.dylanc.activityresult.launcher.StartActivityLauncher;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import dagger.hilt.android.AndroidEntryPoint;
import no.nordicsemi.android.meshprovisioner.MeshNetwork;

import org.json.JSONObject;

/**
 * Every bound view that needs clicks registers this activity as its listener, so onClick
 * dispatches on view id. The two server listener interfaces receive scan, connect and load
 * callbacks only after setService has registered this instance under TAG.
 */
@AndroidEntryPoint
public class NewMainActivity extends DBiCZoneActivity
        implements View.OnClickListener, LsbuWebServer.ConnectListener, LsbuWebServer.LoadNodeListener {

    @BindView(R.id.cl_main_layout)
    ConstraintLayout clMainLayout;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout headbar_RelativeLayout;
    @BindView(R.id.headbar_image)
    ImageView headbar_image;
    @BindView(R.id.head_bar_title)
    TextView headBarTitle;
    @BindView(R.id.head_bar_icon)
    ImageView headBarIcon;

    //left menu 1
    @BindView(R.id.left_menu_scene_setup_title)
    TextView left_menu_scene_setup_title;
    //end

    //left menu 2
    @BindView(R.id.left_menu_group_setup_title)
    TextView left_menu_group_setup_title;
    //end

    @BindView(R.id.left_menu_schedule_setup_title)
    TextView left_menu_schedule_setup_title;

    @BindView(R.id.left_menu_import_title)
    TextView left_menu_import_title;

    @BindView(R.id.left_menu_device_reset_title)
    TextView left_menu_device_reset_title;

    @BindView(R.id.left_menu_reset_network_title)
    TextView left_menu_reset_network_title;

    @BindView(R.id.left_menu_sleep_wake_title)
    TextView left_menu_sleep_wake_title;

    @BindView(R.id.left_menu_circadian_title)
    TextView left_menu_circadian_title;

    @BindView(R.id.left_menu_meal_time_title)
    TextView left_menu_meal_time_title;


    @BindView(R.id.left_menu5_title)
    TextView left_menu5_title;
    @BindView(R.id.left_menu11_title)
    TextView left_menu11_title;
    @BindView(R.id.left_menu11_RelativeLayout)
    RelativeLayout left_menu11_RelativeLayout;

    @BindView(R.id.btn_channel)
    ConstraintLayout btnChannel;
    @BindView(R.id.tv_now_channel)
    TextView tvNowChannel;

    @BindView(R.id.connect_image)
    ImageView connectImage;
    @BindView(R.id.scan_indicator)
    AVLoadingIndicatorView scanIndicator;

    @BindView(R.id.cl_shadow)
    ConstraintLayout clShadow;

    @BindView(R.id.sv_menu)
    ScrollView svMenu;

    @BindView(R.id.cl_main_func_layout)
    ConstraintLayout clMainFuncLayout;

    @BindView(R.id.subHead_menu1_title)
    TextView subHead_menu1_title;
    @BindView(R.id.left_menu_add_device)
    ConstraintLayout left_menu_add_device;
    @BindView(R.id.left_add_device_title)
    TextView left_add_device_title;

    @BindView(R.id.left_menu_scene_setup)
    ConstraintLayout left_menu_scene_setup;

    @BindView(R.id.left_menu_group_setup)
    ConstraintLayout left_menu_group_setup;


    @BindView(R.id.left_menu_ez_group)
    ConstraintLayout left_menu_ez_group;

    @BindView(R.id.subHead_menu2_title)
    TextView subHead_menu2_title;
    @BindView(R.id.subHead_menu3_title)
    TextView subHead_menu3_title;

    //triangle
    @BindView(R.id.subHead_menu1_triangle)
    TriangleView subHead_menu1_triangle;
    @BindView(R.id.subHead_menu2_triangle)
    TriangleView subHead_menu2_triangle;
    @BindView(R.id.subHead_menu3_triangle)
    TriangleView subHead_menu3_triangle;
    //end;

    @BindView(R.id.ll_scene_indicator_layout)
    LinearLayout llSceneIndicatorLayout;
    @BindView(R.id.ll_title_layout)
    LinearLayout llTitleLayout;

    @BindView(R.id.recycler_all)
    public RecyclerView recyclerAll;


    @BindView(R.id.btn_add_device)
    ImageView btnAddDevice;
    @BindView(R.id.cl_changed_profile_desc)
    ConstraintLayout clChangedProfileDesc;

    @BindView(R.id.dimmingPager)
    ViewPager2 dimmingPager;

    @BindView(R.id.left_menu_reset_network)
    ConstraintLayout left_menu_reset_network;
    @BindView(R.id.left_menu_import)
    ConstraintLayout left_menu_import;
    @BindView(R.id.left_menu_export)
    ConstraintLayout left_menu_export;
    @BindView(R.id.left_menu_device_reset)
    ConstraintLayout left_menu_reset;

    @BindView(R.id.left_menu_schedule_setup)
    ConstraintLayout left_menu_schedule_setup;

    @BindView(R.id.left_menu_sleep_wake)
    ConstraintLayout left_menu_sleep_wake;
    @BindView(R.id.left_menu_circadian)
    ConstraintLayout left_menu_circadian;
    @BindView(R.id.left_menu_meal_time)
    ConstraintLayout left_menu_meal_time;
    @BindView(R.id.left_menu_service_setup)
    ConstraintLayout left_menu_service_setup;
    @BindView(R.id.left_menu_system_setup)
    ConstraintLayout left_menu_system_setup;
    @BindView(R.id.left_menu_autonomous_setup)
    ConstraintLayout left_menu_autonomous_setup;
    @BindView(R.id.left_menu_timer_setup)
    ConstraintLayout left_menu_timer_setup;


    @BindView(R.id.left_menu_ez_beacon_config)
    ConstraintLayout left_menu_ez_beacon_config;

    @BindView(R.id.left_menu_bic_cam)
    ConstraintLayout left_menu_bic_cam;

    @BindView(R.id.left_menu_ez_config)
    ConstraintLayout left_menu_ez_config;

    @BindView(R.id.left_menu_mesh_network_setting)
    ConstraintLayout left_menu_mesh_network_setting;

    @BindView(R.id.left_menu_login)
    ConstraintLayout left_menu_login;
    @BindView(R.id.left_menu_logout)
    ConstraintLayout left_menu_logout;

    @BindView(R.id.left_menu_switch_setup)
    ConstraintLayout left_menu_switch_setup;
    @BindView(R.id.left_menu_switch_setup_title)
    TextView left_menu_switch_setup_title;

    @BindView(R.id.left_menu_lab_feature)
    ConstraintLayout left_menu_lab_feature;
    @BindView(R.id.left_menu_dev_debug)
    ConstraintLayout left_menu_dev_debug;
    @BindView(R.id.left_menu_unp_beacon)
    ConstraintLayout left_menu_unp_beacon;

    @BindView(R.id.left_menu_unp_dfu)
    ConstraintLayout left_menu_unp_dfu;

    @BindView(R.id.left_menu_line1)
    ImageView line1;

    @BindView(R.id.left_menu_line3)
    ImageView line3;
    @BindView(R.id.left_menu_line4)
    ImageView line4;

    @BindView(R.id.left_menu_line5)
    ImageView line5;

    @BindView(R.id.version_line)
    ImageView versionLine;

    @BindView(R.id.left_menu_vertical_market)
    ConstraintLayout left_menu_vertical_market;

    @BindView(R.id.left_menu_bic_server_setting)
    ConstraintLayout left_menu_bic_server_setting;


    /**
     * Guards startConnectAnimation so the blink loop is installed once; stopConnectAnimation
     * clears it so a later connect attempt can start the loop again.
     */
    private boolean connectAnimationStarted;

    /**
     * Main-thread handler for short UI delays (activity launches, dialog follow-ups); it is also
     * given to the server's command manager for the heartbeat and the UUID retrieval.
     */
    private Handler mHandler = new Handler();
    /**
     * Kept apart from mHandler so onPause can remove only the periodic indicator refresh without
     * dropping other pending posts.
     */
    private Handler mIndicatorHandler = new Handler();
    /**
     * Created in initView; export checks it for devices lacking a MAC address, and network reset
     * clears its tables.
     */
    private DeviceInfoDao deviceInfoDao;

    /**
     * Tracks whether the side menu is shown; clickLeftMenu flips it after animating, so its value
     * picks the direction of the next animation.
     */
    public Boolean left_menu_is_open = false;
    /**
     * The three page fragments are built once in setupViewPager and kept here so tab changes and
     * server load callbacks can call onUserVisible, onUserInvisible and the reload methods on them
     * directly.
     */
    private NewDimmingFragment mNewDimmingFragment;
    private NewGroupDimmingFragment mNewGroupDimmingFragment;
    private ScenesControlFragment mScenesControlFragment;

    /**
     * Also passed as the key when registering and clearing listeners on the web server.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * Target file chosen in handleNetworkExport; createExportFile writes to it later, after the
     * export JSON arrives asynchronously.
     */
    private File exportFile;

    private ConfigNodesViewModel mViewModel;

    /**
     * Despite the names, animationIn fades from opaque to transparent and animationOut fades back;
     * startConnectAnimation chains them into a loop.
     */
    private Animation animationIn, animationOut;
    private final StartActivityLauncher startActivityLauncher = new StartActivityLauncher(this);
    /**
     * Server-side callback used when a network import finishes; a successful import takes the same
     * logout path as a local file import.
     */
    LsbuWebServer.ImportNetWorkListener importNetWorkListener = isOk -> {
        if (isOk){
            importLogoutAction();
        }
    };
    /**
     * Indicator types from the last SceneListCenter query; it is written on a background queue and
     * read on the main thread by updateIndicators, and a non-empty list keeps the periodic refresh
     * running.
     */
    private List<IndicatorType> sceneListFeatureRepresentIndicators;

    /**
     * Stored once as a field so the same Runnable object is given to postDelayed and
     * removeCallbacks; a new method reference at each call would not match and could not be
     * removed.
     */
    private final Runnable updateSceneListIs = this :: updateSceneListIndicators;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_main;
    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        GlobalClass.myLoge(TAG , "getClass():" + getClass());
        headbar_image.setClickable(true);
        headbar_image.setOnClickListener(this);
        connectImage.setClickable(true);
        connectImage.setOnClickListener(this);
        btnAddDevice.setClickable(true);
        btnAddDevice.setOnClickListener(this);
        btnAddDevice.setVisibility(View.GONE);

        clShadow.setClickable(true);
        clShadow.setOnClickListener(this);

        // With the profileChange feature, the title area becomes a tap target that opens the
        // network-info dialog; without it the area is hidden and its listener removed.
        if (LTDMS.Bic.Zone.Feature.profileChange){
            llTitleLayout.setVisibility(View.VISIBLE);
            llTitleLayout.setClickable(true);
            llTitleLayout.setOnClickListener(view -> showAboutNetWork());
        }else{
            llTitleLayout.setVisibility(View.GONE);
            llTitleLayout.setClickable(false);
            llTitleLayout.setOnClickListener(null);
        }

        // Sizes go through GlobalClass ratio helpers: tablets get a 16 title, 10 icon and 200-wide
        // menu, phones get 18, 12 and 250, before scaling. The grid is hidden in both cases and
        // changeOnUserVisible shows it later only on tablets for the two dimming pages.
        if (GlobalClass.isTabletMode) {
            setTextSize(headBarTitle, GlobalClass.RatioX(16));

            headBarIcon.getLayoutParams().height = GlobalClass.RatioIMG(10);
            headBarIcon.getLayoutParams().width = GlobalClass.RatioIMG(10);

            svMenu.getLayoutParams().width = GlobalClass.RatioX(200);

            recyclerAll.setVisibility(View.GONE);
        } else {
            setTextSize(headBarTitle, GlobalClass.RatioX(18));

            headBarIcon.getLayoutParams().height = GlobalClass.RatioIMG(12);
            headBarIcon.getLayoutParams().width = GlobalClass.RatioIMG(12);

            svMenu.getLayoutParams().width = GlobalClass.RatioX(250);

            recyclerAll.setVisibility(View.GONE);
        }

        btnChannel.setClickable(true);
        btnChannel.setOnClickListener(this);

        headBarTitle.setText(ProfileManager.shared().getName());

        // Two-column vertical grid with zero spacing through GridSpacingItemDecoration.
        GridLayoutManager manager = new GridLayoutManager(myActivity, 2, GridLayoutManager.VERTICAL, false);
        recyclerAll.setLayoutManager(manager);
        recyclerAll.addItemDecoration(new GridSpacingItemDecoration(2, 0, false));

        // Sets menu item visibility for the current role and feature flags before the click
        // listeners are attached below.
        reset_card_y();

        // Each side-menu entry gets this activity as its click listener; visibility alone (from
        // reset_card_y) decides which ones the user can reach.
        set_menu_card(left_menu_reset_network);
        set_menu_card(left_menu_import);
        set_menu_card(left_menu_export);
        set_menu_card(left_menu_autonomous_setup);
        set_menu_card(left_menu_add_device);
        set_menu_card(left_menu_group_setup);
        set_menu_card(left_menu_switch_setup);
        set_menu_card(left_menu_scene_setup);
        set_menu_card(left_menu_reset);
        set_menu_card(left_menu_logout);
        set_menu_card(left_menu_login);
        set_menu_card(left_menu_schedule_setup);
        set_menu_card(left_menu_timer_setup);
        set_menu_card(left_menu_sleep_wake);
        set_menu_card(left_menu_circadian);
        set_menu_card(left_menu_meal_time);
        set_menu_card(left_menu_ez_beacon_config);
        set_menu_card(left_menu_ez_config);
        set_menu_card(left_menu_ez_group);
        set_menu_card(left_menu_bic_cam);
        set_menu_card(left_menu_mesh_network_setting);
        set_menu_card(left_menu_vertical_market);
        set_menu_card(left_menu_bic_server_setting);

        set_menu_card(left_menu_lab_feature);
        set_menu_card(left_menu_dev_debug);
        set_menu_card(left_menu_unp_beacon);
        set_menu_card(left_menu_unp_dfu);

        // The version label is built from the installed package's versionName, so
        // NameNotFoundException is not expected for the app's own package; if it is thrown, the
        // label keeps its layout text.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            String strShowVerText = getString(R.string.left_menu11_title) + " v." + pi.versionName;
            if (GlobalClass.loginUserType == GlobalClass.UserType.superAdmin) {
                // For super admins, the fourth dot-separated field of this fixed string is
                // appended in parentheses after the version name.
                String versionCodeStr = "1.0.9.48.1631348100".split("\\.")[3];
                strShowVerText += "(" + versionCodeStr + ")";
            }
            left_menu11_title.setText(strShowVerText);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // View model scoped to this activity; it supplies the mesh manager API, the repository and
        // the proxy-connection LiveData.
        mViewModel = new ViewModelProvider(this).get(ConfigNodesViewModel.class);

        // The LiveData observer is the one place in the file that sets
        // GlobalClass.isConnectedMeshToProxy; the menu items gated on a proxy connection read that
        // flag when clicked.
        mViewModel.isConnectedToProxy().observe(this, aBoolean -> {
            GlobalClass.myLoge(TAG , "aBoolean:" + aBoolean);
            // On connect: hide the scan spinner, show the online icon and end any connecting
            // blink. On disconnect only the icon and message change, and the spinner is left to
            // the scan callbacks.
            if (aBoolean) {
                scanIndicator.setVisibility(View.GONE);
                GlobalClass.isConnectedMeshToProxy = true;
                connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_online));
                stopConnectAnimation();
                GlobalClass.NowProxyMsg = myActivity.getString(R.string.connected_device_alert);
            } else {
                GlobalClass.isConnectedMeshToProxy = false;
                connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_offline));
                GlobalClass.NowProxyMsg = myActivity.getString(R.string.proxy_node_not_connection_alert);
            }
        });

        setTextSize(subHead_menu1_title, GlobalClass.RatioX(14));
        setTextSize(subHead_menu2_title, GlobalClass.RatioX(14));
        setTextSize(subHead_menu3_title, GlobalClass.RatioX(14));

        set_menu_bar_card(subHead_menu1_title);
        set_menu_bar_card(subHead_menu2_title);
        set_menu_bar_card(subHead_menu3_title);

        // Limit 3 keeps all three pages alive, and swipes are disabled, so pages change only
        // through reset_menu_bar_card_color calling setCurrentItem.
        dimmingPager.setOffscreenPageLimit(3);
        dimmingPager.setPageTransformer(null);
        dimmingPager.setUserInputEnabled(false);
        dimmingPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        setupViewPager(dimmingPager);
        // NowControlView is shared global state that outlives this activity; it defaults to the
        // scenes page on first launch, otherwise the last page shown is restored by initMenuBar.
        if (TextUtils.isEmpty(GlobalClass.NowControlView)) {
            GlobalClass.NowControlView = "scenes_control";
        }
        initMenuBar();
    }

    @Override
    protected void initView() {
        GlobalClass.isInProvisioning = false;
        connectAnimationStarted = false;
        GlobalClass.fromPageReturn = false;
        GlobalClass.NowProxyMsg = myActivity.getString(R.string.proxy_node_not_connection_alert);
        deviceInfoDao = new DeviceInfoDao(this);
        if (GlobalClass.isConnectedMeshToProxy) {
            connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_online));
        } else {
            connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_offline));
        }
        connectImage.setVisibility(View.VISIBLE);
        scanIndicator.setVisibility(View.GONE);
        // The two fade animations are created once and reused by every connect blink.
        animationIn = getAlphaAnimationIn();
        animationOut = getAlphaAnimationOut();
    }

    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
        showWaiting(false);
        GlobalClass.isOnView = true;
        GlobalClass.isProxyAutoConnect = true;
        changeOnUserVisible();
        // Polls every 500 ms for up to 5 seconds; onTick fires right after start, so an existing
        // server is wired up at once. The first tick that finds a server calls setService and
        // cancels, and if none appears in about ten ticks only a log line is written.
        new CountDownTimer(5000, 500) {
            public void onTick(long millisUntilFinished) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    setService();
                    cancel();
                }
            }

            public void onFinish() {
                GlobalClass.myLoge(TAG, "Finish");
            }
        }.start();
        // Both run without the server: the one-time profile hint and the channel label read from
        // preferences and the view model.
        showProfileChangeDesc();
        checkChannel();
    }

    /**
     * Must only run once GlobalClass.nowLsbuWebServer is non-null; the resume timer is what
     * ensures this.
     */
    private void setService() {
        GlobalClass.myLoge(TAG, "setService");
        loadMeshNetWorkName();
        GlobalClass.nowLsbuWebServer.setConnectListener(this, TAG);
        GlobalClass.nowLsbuWebServer.setLoadNodeListener(this, TAG);
        GlobalClass.nowLsbuWebServer.setImportNetWorkListener(importNetWorkListener,TAG);
        //心跳更新
        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).heartBeatMsStart();
        // The full info refresh runs on a global dispatch queue so the UI thread is not blocked;
        // the null check repeats because the server field may change before the task runs.
        DispatchQueue.global(900005).async(()->{
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.reNewAllInfo();
            }
            return null;
        });
    }

    /**
     * Derives the shown channel number from the provisioner's unicast address: 32767 - address +
     * 1. Address 1 gives 32767 and address 2 gives 32766; with no mesh network loaded the label
     * keeps its previous text.
     */
    private void checkChannel(){
        MeshNetwork meshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();
        if (meshNetwork != null){
            int address = meshNetwork.getProvisionerAddress();
            int availableChannelId = 32767 - address + 1;
            tvNowChannel.setText(String.valueOf(availableChannelId));
        }
    }

    /**
     * Shows the profile-change hint only the first time: the preference flag is saved as true
     * before the hint is shown, so later resumes skip it even if the user never tapped it away.
     */
    private void showProfileChangeDesc(){
        if (!LTDMS.Bic.Zone.Feature.profileChange){
            return;
        }
        if (!getBooleanPreferences(UserDefaultKey.firstNotifyProfileChangedFeature.value(),false)){
            saveBooleanPreferences(UserDefaultKey.firstNotifyProfileChangedFeature.value(),true);
            clChangedProfileDesc.setVisibility(View.VISIBLE);
            clChangedProfileDesc.setClickable(true);
            clChangedProfileDesc.setOnClickListener(view -> clChangedProfileDesc.setVisibility(View.GONE));
        }
    }

    /**
     * Three market choices each open a confirmation via setVertialMarket; the cancel action has no
     * handler and only closes the dialog.
     */
    private void chooseVerticalMarket(){
        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.alert);
        builder.setCancelable(false);
        builder.setTitle(myActivity.getString(R.string.VerticalMarket_title));
        builder.setMessage(myActivity.getString(R.string.VerticalMarket_message));

        builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.VerticalMarket_home),
                CocoaDialogActionStyle.destructive,
                dialog -> setVertialMarket(VerticalMarket.Home)));

        builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.VerticalMarket_retail),
                CocoaDialogActionStyle.destructive,
                dialog -> setVertialMarket(VerticalMarket.Retail)));

        builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.VerticalMarket_oa),
                CocoaDialogActionStyle.destructive,
                dialog -> setVertialMarket(VerticalMarket.OA)));

        // A null handler means the action only dismisses the dialog.
        builder.addAction(myActivity.getString(R.string.cancel),
                CocoaDialogActionStyle.normal,
                null);
        builder.build().show();
    }

    /**
     * Confirms the chosen market; only the OK action stores it.
     */
    private void setVertialMarket(VerticalMarket verticalMarket){
        String alertString = myActivity.getString(R.string.VerticalMarket_alert) + " " + verticalMarket.title();

        CocoaDialog.Builder builder = new CocoaDialog.Builder(this, CocoaDialogStyle.alert);
        builder.setCancelable(false);
        builder.setTitle(alertString);
        builder.addAction(myActivity.getString(R.string.cancel),
                CocoaDialogActionStyle.normal,
                null);
        builder.addAction(myActivity.getString(R.string.ok),
                CocoaDialogActionStyle.normal,
                dialog -> {
                    VerticalMarket.set(verticalMarket);
                    // After storing the market, the service menu and scene data reload one second
                    // later on the main queue, so the menu reflects the new choice.
                    DispatchQueue.main().asyncDelayed(()->{
                        loadBicServiceMenu();
                        reloadSceneData();
                        return null;
                    },1000L);
                });
        builder.build().show();
    }

    /**
     * Dialog whose switch starts or stops the local web server and whose QR code carries the
     * device's ip:port text. Calls isAlive on the server directly, so this is reached only from a
     * menu entry that reset_card_y shows for super admins or for admins while charging with a
     * usable IP.
     */
    private void showBICServerSetting(){
        GlobalClass.myLoge(TAG,"isAlive:" + GlobalClass.nowLsbuWebServer.isAlive());
        boolean isAlive = GlobalClass.nowLsbuWebServer.isAlive();
        String ipAddressMsg = UtilsSys.getMyIp(myContext) + ":" + UtilsSys.getMyPort();
        GlobalClass.myLoge(TAG,"ipAddressMsg:" + ipAddressMsg);
        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.enableWebServer);
        builder.setCancelable(true);
        builder.setTitle("Enable Web Server");
        builder.setMessage(ipAddressMsg);
        builder.setSwitchEnable(isAlive);
        builder.setQrCodeImage(genBICServerIPQrCode(ipAddressMsg));
        // While the server is on, the screen is kept bright; any start or stop exception drops the
        // keep-bright flag so the screen can sleep again.
        builder.setSwitchOnCheckedChangeListener((view, isChecked) -> {
            GlobalClass.myLoge(TAG,"isChecked:" + isChecked);
            GlobalClass.isOnWebApiMode = isChecked;
            try {
                if (isChecked) {
                    GlobalClass.nowLsbuWebServer.start();
                    ScreenUtils.keepBright(myActivity);
                } else {
                    GlobalClass.nowLsbuWebServer.stop();
                    ScreenUtils.disableKeepBright(myActivity);
                }
            } catch (Exception ex) {
                GlobalClass.myLoge(TAG, "webServer error2:" + ex.getMessage());
                ScreenUtils.disableKeepBright(myActivity);
            }
        });
        // One second after closing, the indicator row is rebuilt so the cloud-server icon matches
        // the server's new state.
        builder.setOnDismissListener(dialogInterface -> {
            mHandler.postDelayed(()->{
                updateIndicators();
            },1000);
        });
        builder.build().show();
    }

    /**
     * Encodes the given text as a QR bitmap with a 2-module margin and the highest ZXing
     * error-correction level; on any exception it returns null and the dialog gets no image.
     */
    private Bitmap genBICServerIPQrCode(String context) {
        try {
            QRCodeHelper qrCodeHelper = QRCodeHelper.newInstance();
            qrCodeHelper.setContent(context);
            qrCodeHelper.setMargin(2);
            qrCodeHelper.setErrorCorrectionLevel(ErrorCorrectionLevel.H);

            return qrCodeHelper.generate();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The vendor build always hides the add-device button whatever show says; the null check
     * allows calls before the views are bound.
     */
    public void showAddDevice(boolean show) {
        if (LTDMS.Bic.Zone.Feature.vendorVersion){
            //Vendor Version  不支援此功能
            if (btnAddDevice != null)
                btnAddDevice.setVisibility(View.GONE);
        } else {
            if (btnAddDevice != null) {
                if (show) {
                    btnAddDevice.setVisibility(View.VISIBLE);
                } else {
                    btnAddDevice.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void unlockScreen() {
        GlobalClass.myLoge(TAG, "unlockScreen");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    public void onPause() {
        super.onPause();

        GlobalClass.isOnView = false;
        mIndicatorHandler.removeCallbacks(updateSceneListIs);
        GlobalClass.myLoge(TAG, "onPause");
        toOnUserInvisible();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        GlobalClass.myLoge(TAG + "requestCode", requestCode + "");
        GlobalClass.myLoge(TAG + "resultCode", resultCode + "");
        if (requestCode == Utils.READ_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                getFileImportResult(data);
            }
        } else if (requestCode == Utils.REQUEST_EXPORT_SELECTOR) {
            // For the export selector, the file is written 500 ms later and only if
            // GlobalClass.exportData holds text by then; createExportFile checks that.
            mHandler.postDelayed(()->{
                createExportFile();
            }, 500);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Reads the whole chosen file and hands it to the server's importNetwork. Msg starts as
     * "importError" and becomes "" only when a server exists and importNetwork returns true; an
     * empty Msg then turns into "importOK". A null intent, a missing server, a failed import or
     * any exception all leave "importError".
     */
    private void getFileImportResult(final Intent data) {
        GlobalClass.ImportFileMsg = "";
        String Msg = "importError";
        if (data != null) {
            Uri uri = data.getData();
            GlobalClass.myLoge("uri.toString()", uri.toString());
            String strFileName = getFileName(uri);
            GlobalClass.myLoge("strFileName:", strFileName);
            try {
                InputStream is = getContentResolver().openInputStream(uri);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder out = new StringBuilder();
                String line;
                // readLine strips line breaks and they are not added back, so the imported text is
                // the file's lines joined with no separators.
                while ((line = reader.readLine()) != null) {
                    out.append(line);
                }
                is.close();
                // An empty string here is the success marker that the Msg.isEmpty() check below
                // relies on.
                String importResult = GlobalClass.nowLsbuWebServer != null ? "" : "importError";
                if (GlobalClass.nowLsbuWebServer != null) {
                    String network_name = "";
                    if (strFileName != null) {
                        // The network name is the file name's text before the first space or
                        // underscore: "Office A_x.txt" becomes "Office_A_x.txt" and then "Office".
                        // A name with no separator is used whole, extension included.
                        String[] results = strFileName.replace(" ", "_").split("_");
                        if (results.length > 0) {
                            network_name = results[0];
                        }
                    }
                    // Set before importing so importLogoutAction later writes the
                    // ImportCheckAddress preference; the flag stays set even when the import
                    // fails.
                    GlobalClass.isCheckImportAddress = true;
                    if (!GlobalClass.nowLsbuWebServer.importNetwork(out.toString(), network_name)) {
                        importResult = "importError";
                    }
                }
                Msg = importResult;
            } catch (Exception e) {
                e.printStackTrace();
                GlobalClass.myLoge("import-Exception", e.getMessage());
            }
        }
        // After a successful import the export menu is disabled through the disableExport
        // preference, and the side menu is rebuilt at once to reflect that.
        if (Msg.isEmpty()) {
            saveBooleanPreferences(UserDefaultKey.disableExport.value(), true);
            reset_card_y();
            Msg = "importOK";
        }
        GlobalClass.ImportFileMsg = Msg;
        showImportStatus();
    }

    /**
     * For content URIs the cursor's MediaStore DATA column is preferred and DISPLAY_NAME is the
     * fallback; the value is parsed as a URI so the last path segment can be taken. A null column
     * value returns null, and an empty cursor falls back to the original URI's path.
     */
    public String getFileName(Uri uri) {
        if (uri.getScheme() != null && uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    if (column_index == -1) {
                        column_index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    }
                    String name = cursor.getString(column_index);
                    if (name == null) {
                        return null;
                    }
                    uri = Uri.parse(name);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // Keeps only the text after the last '/': "/docs/net.txt" gives "net.txt", and a bare
        // "net.txt" is returned as is.
        String result = uri.getPath();
        int cut = result.lastIndexOf('/');
        if (cut != -1) {
            result = result.substring(cut + 1);
        }
        return result;
    }


    /**
     * Rebuilds side-menu visibility from the login role, the disableExport preference, node count,
     * charging state and feature flags. It also sets GlobalClass.isDisableDeviceSetting, so it is
     * rerun from findView, after import and each time the menu opens. Each block below can
     * override the one before, so their order matters.
     */
    public void reset_card_y() {
        boolean isDisableExport = getBooleanPreferences(UserDefaultKey.disableExport.value(), false);
        left_menu_system_setup.setVisibility(View.VISIBLE);
        left_menu_add_device.setVisibility(View.GONE);
        left_menu_switch_setup.setVisibility(View.GONE);
        left_menu_timer_setup.setVisibility(View.GONE);
        left_menu_ez_config.setVisibility(View.GONE);
        left_menu_ez_group.setVisibility(View.GONE);
        left_menu_reset_network.setVisibility(View.GONE);
        left_menu_mesh_network_setting.setVisibility(View.GONE);
        left_menu_dev_debug.setVisibility(View.GONE);

        line1.setVisibility(View.GONE);
        line3.setVisibility(View.GONE);
        line4.setVisibility(View.GONE);
        line5.setVisibility(View.GONE);
        versionLine.setVisibility(View.GONE);

        left_menu_group_setup_title.setText(myActivity.getString(R.string.common_group));
        left_menu_scene_setup_title.setText(myActivity.getString(R.string.common_scene));
        left_menu_schedule_setup_title.setText(myActivity.getString(R.string.common_schedule));
        // Device settings are disabled for plain users, for admins after an import has set
        // disableExport, and never for super admins.
        if (GlobalClass.loginUserType != GlobalClass.UserType.user) {
            GlobalClass.isDisableDeviceSetting = GlobalClass.loginUserType == GlobalClass.UserType.admin
                    && isDisableExport;
        } else {
            GlobalClass.isDisableDeviceSetting = true;
        }

        // Scene, group, schedule and autonomous setup need at least one known node. With nodes,
        // super admins always see them, admins see them unless disableExport is set, and users
        // never do.
        if (GlobalClass.mNodesList.size() > 0) {
            if (GlobalClass.loginUserType == GlobalClass.UserType.superAdmin) {
                left_menu_autonomous_setup.setVisibility(View.VISIBLE);
                left_menu_group_setup.setVisibility(View.VISIBLE);
                left_menu_scene_setup.setVisibility(View.VISIBLE);
                left_menu_schedule_setup.setVisibility(View.VISIBLE);
            } else {
                if (GlobalClass.loginUserType == GlobalClass.UserType.user || isDisableExport) {
                    left_menu_autonomous_setup.setVisibility(View.GONE);
                    left_menu_group_setup.setVisibility(View.GONE);
                    left_menu_scene_setup.setVisibility(View.GONE);
                    left_menu_schedule_setup.setVisibility(View.GONE);
                } else {
                    left_menu_autonomous_setup.setVisibility(View.VISIBLE);
                    left_menu_group_setup.setVisibility(View.VISIBLE);
                    left_menu_scene_setup.setVisibility(View.VISIBLE);
                    left_menu_schedule_setup.setVisibility(View.VISIBLE);
                }
            }
        } else {
            left_menu_autonomous_setup.setVisibility(View.GONE);
            left_menu_group_setup.setVisibility(View.GONE);
            left_menu_scene_setup.setVisibility(View.GONE);
            left_menu_schedule_setup.setVisibility(View.GONE);
        }
        // Role tiers: super admins see every tool, including dev debug; admins lose beacon,
        // camera, node reset, export, market and server entries once disableExport is set but gain
        // reset-network; users see only login.
        if (GlobalClass.loginUserType == GlobalClass.UserType.superAdmin) {
            left_menu_ez_beacon_config.setVisibility(View.VISIBLE);
            left_menu_bic_cam.setVisibility(View.VISIBLE);
            left_menu_reset.setVisibility(View.VISIBLE);
            left_menu_import.setVisibility(View.VISIBLE);
            left_menu_export.setVisibility(View.VISIBLE);
            left_menu_logout.setVisibility(View.VISIBLE);
            left_menu_login.setVisibility(View.GONE);
            left_menu_lab_feature.setVisibility(View.VISIBLE);
            left_menu_vertical_market.setVisibility(View.VISIBLE);
            left_menu_bic_server_setting.setVisibility(View.VISIBLE);
            left_menu_dev_debug.setVisibility(View.VISIBLE);
        } else if (GlobalClass.loginUserType == GlobalClass.UserType.admin) {
            left_menu_logout.setVisibility(View.VISIBLE);
            left_menu_login.setVisibility(View.GONE);
            left_menu_lab_feature.setVisibility(View.VISIBLE);
            // After an import, an admin can still import again or reset the network, which is the
            // path that clears disableExport.
            if (isDisableExport) {
                left_menu_ez_beacon_config.setVisibility(View.GONE);
                left_menu_bic_cam.setVisibility(View.GONE);
                left_menu_reset.setVisibility(View.GONE);
                left_menu_import.setVisibility(View.VISIBLE);
                left_menu_export.setVisibility(View.GONE);
                left_menu_reset_network.setVisibility(View.VISIBLE);
                left_menu_vertical_market.setVisibility(View.GONE);
                left_menu_bic_server_setting.setVisibility(View.GONE);
            } else {
                left_menu_ez_beacon_config.setVisibility(View.VISIBLE);
                left_menu_bic_cam.setVisibility(View.VISIBLE);
                left_menu_reset.setVisibility(View.VISIBLE);
                left_menu_import.setVisibility(View.VISIBLE);
                left_menu_export.setVisibility(View.VISIBLE);
                left_menu_reset_network.setVisibility(View.GONE);

                // The market entry stays until a vertical market has been stored; after that it is
                // hidden for admins, while super admins keep it.
                if (!VerticalMarket.exist())
                    left_menu_vertical_market.setVisibility(View.VISIBLE);
                else
                    left_menu_vertical_market.setVisibility(View.GONE);

                if (!GlobalClass.isInCharging
                    || UtilsSys.getMyIp(myActivity).equalsIgnoreCase("0.0.0.0")){
                    //只有在充電狀態且API Server 有正確取得到IP時才能進去
                    left_menu_bic_server_setting.setVisibility(View.GONE);
                }
                else{
                    left_menu_bic_server_setting.setVisibility(View.VISIBLE);
                }
            }
        } else {
            left_menu_ez_beacon_config.setVisibility(View.GONE);
            left_menu_bic_cam.setVisibility(View.GONE);
            left_menu_reset.setVisibility(View.GONE);
            left_menu_import.setVisibility(View.GONE);
            left_menu_export.setVisibility(View.GONE);
            left_menu_logout.setVisibility(View.GONE);
            left_menu_login.setVisibility(View.VISIBLE);
            left_menu_lab_feature.setVisibility(View.GONE);
            left_menu_vertical_market.setVisibility(View.GONE);
            left_menu_bic_server_setting.setVisibility(View.GONE);
        }

        // The vendor build overrides the role results: only the two unprovisioned-device tools are
        // shown, and login, logout, setup items, debug and the separator lines all end hidden,
        // since login is set visible and then hidden again.
        if (LTDMS.Bic.Zone.Feature.vendorVersion) {
            left_menu_unp_beacon.setVisibility(View.VISIBLE);
            left_menu_unp_dfu.setVisibility(View.VISIBLE);

            left_menu_ez_beacon_config.setVisibility(View.GONE);
            left_menu_bic_cam.setVisibility(View.GONE);
            left_menu_reset.setVisibility(View.GONE);
            left_menu_import.setVisibility(View.GONE);
            left_menu_export.setVisibility(View.GONE);
            left_menu_logout.setVisibility(View.GONE);
            left_menu_login.setVisibility(View.VISIBLE);
            left_menu_lab_feature.setVisibility(View.GONE);
            left_menu_vertical_market.setVisibility(View.GONE);
            left_menu_bic_server_setting.setVisibility(View.GONE);
            left_menu_dev_debug.setVisibility(View.GONE);

            left_menu_login.setVisibility(View.GONE);
            left_menu_logout.setVisibility(View.GONE);

            left_menu_autonomous_setup.setVisibility(View.GONE);
            left_menu_group_setup.setVisibility(View.GONE);
            left_menu_scene_setup.setVisibility(View.GONE);
            left_menu_schedule_setup.setVisibility(View.GONE);

            left_menu_dev_debug.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);

        } else {
            left_menu_unp_beacon.setVisibility(View.GONE);
            left_menu_unp_dfu.setVisibility(View.GONE);
        }
        // Runs last so the service entries follow the feature flags whatever role branch ran.
        loadBicServiceMenu();
    }

    /**
     * Shows the sleep-wake, circadian and meal-time entries by their LTDMS.Bic.Feature flags and
     * counts them, so the service header appears only when at least one entry is visible. With
     * only circadian on, the count is 1 and the header shows. The vendor build then hides all four
     * regardless.
     */
    private void loadBicServiceMenu(){
        left_menu_sleep_wake_title.setText(SceneListFeature.sleepWake.getDescription());
        left_menu_circadian_title.setText(SceneListFeature.circadian.getDescription());
        left_menu_meal_time_title.setText(SceneListFeature.mealTime.getDescription());

        int showServiceMenuCount = 0;
        //sleepWake
        if (LTDMS.Bic.Feature.sleepWake){
            left_menu_sleep_wake.setVisibility(View.VISIBLE);
            showServiceMenuCount ++;
        }
        else{
            left_menu_sleep_wake.setVisibility(View.GONE);
        }

        //circadian
        if (LTDMS.Bic.Feature.circadian){
            showServiceMenuCount ++;
            left_menu_circadian.setVisibility(View.VISIBLE);
        }
        else{
            left_menu_circadian.setVisibility(View.GONE);
        }

        //mealTime
        if (LTDMS.Bic.Feature.mealTime){
            showServiceMenuCount ++;
            left_menu_meal_time.setVisibility(View.VISIBLE);
        }
        else{
            left_menu_meal_time.setVisibility(View.GONE);
        }

        // The count covers only the three flags above; nothing else affects the header before the
        // vendor override.
        if (showServiceMenuCount > 0){
            left_menu_service_setup.setVisibility(View.VISIBLE);
        }
        else{
            left_menu_service_setup.setVisibility(View.GONE);
        }

        //Vendor Version 強制隱藏
        if (LTDMS.Bic.Zone.Feature.vendorVersion){
            left_menu_sleep_wake.setVisibility(View.GONE);
            left_menu_circadian.setVisibility(View.GONE);
            left_menu_meal_time.setVisibility(View.GONE);
            left_menu_service_setup.setVisibility(View.GONE);
        }
    }

    /**
     * All menu entries share this activity as listener; onClick tells them apart by view id.
     */
    public void set_menu_card(ConstraintLayout _this) {
        _this.setClickable(true);
        _this.setOnClickListener(this);
    }

    /**
     * Resets the tapped entry's background to the white_00 color before the menu closes.
     */
    public void reset_menu_card_color(ConstraintLayout _this) {
        _this.setBackgroundColor(ContextCompat.getColor(myContext, R.color.white_00));
    }

    /**
     * Toggles the side menu with 500 ms fades on the shadow overlay and a slide of the menu by its
     * own layout width. Only the shadow's visibility and clickability change; the menu slide is
     * not kept after the animation because fill-after is false.
     */
    public void clickLeftMenu() {
        if (left_menu_is_open) {// close menu
            GlobalClass.myLoge(TAG, "left_menu_close");
            clShadow.setClickable(false);
            clShadow.setOnClickListener(null);
            clShadow.setVisibility(View.GONE);
            Animation alphaAnim = new AlphaAnimation(1.0f, 0f);
            alphaAnim.setInterpolator(new AccelerateInterpolator());
            alphaAnim.setDuration(500);
            clShadow.setAnimation(alphaAnim);


            // Closing slides from 0 to minus the menu width, for example 0 to -250 on a phone
            // before ratio scaling; opening below runs the reverse.
            Animation aAnimaton = new TranslateAnimation(0, svMenu.getLayoutParams().width * -1, 0, 0);
            aAnimaton.setDuration(500);
            aAnimaton.setFillAfter(false);
            svMenu.startAnimation(aAnimaton);
        } else { // open menu
            GlobalClass.myLoge(TAG, "left_menu_open");
            clShadow.setClickable(true);
            clShadow.setOnClickListener(this);
            clShadow.setVisibility(View.VISIBLE);
            Animation alphaAnim = new AlphaAnimation(0f, 1.0f);
            alphaAnim.setInterpolator(new DecelerateInterpolator());
            alphaAnim.setDuration(500);
            clShadow.setAnimation(alphaAnim);

            Animation aAnimaton = new TranslateAnimation(svMenu.getLayoutParams().width * -1, 0, 0, 0);
            aAnimaton.setDuration(500);
            aAnimaton.setFillAfter(false);
            svMenu.startAnimation(aAnimaton);
        }

        // Flipped after the animations, so the branch above always follows the state from before
        // the click.
        left_menu_is_open = !left_menu_is_open;
    }

    public void set_menu_bar_card(TextView menu) {
        menu.setClickable(true);
        menu.setOnClickListener(this);
    }

    /**
     * Highlights the tapped tab, greys the other two, moves the pager and records the new
     * GlobalClass.NowControlView. Page 0 is scenes, 1 is group dimming and 2 is dimming, matching
     * the order in setupViewPager.
     */
    public void reset_menu_bar_card_color(TextView menu) {
        // Saves the old page name before any branch changes NowControlView, so changeOnUserVisible
        // can compare the two and hide the page being left.
        GlobalClass.PrevControlView = GlobalClass.NowControlView;
        if (R.id.subHead_menu1_title != menu.getId()) {
            subHead_menu1_title.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.color_unselect_tab_background));
            subHead_menu1_title.setTextColor(ContextCompat.getColor(myActivity, R.color.color_unselect_tab_font));
        } else {
            menu.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.color_select_tab_background));
            menu.setTextColor(ContextCompat.getColor(myActivity, R.color.color_select_tab_font));
            dimmingPager.setCurrentItem(0, false);
            GlobalClass.NowControlView = "scenes_control";
            subHead_menu1_triangle.setVisibility(View.VISIBLE);
            subHead_menu2_triangle.setVisibility(View.GONE);
            subHead_menu3_triangle.setVisibility(View.GONE);
        }

        if (R.id.subHead_menu2_title != menu.getId()) {
            subHead_menu2_title.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.color_unselect_tab_background));
            subHead_menu2_title.setTextColor(ContextCompat.getColor(myActivity, R.color.color_unselect_tab_font));
        } else {
            menu.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.color_select_tab_background));
            menu.setTextColor(ContextCompat.getColor(myActivity, R.color.color_select_tab_font));
            dimmingPager.setCurrentItem(1, false);
            GlobalClass.NowControlView = "group_dimming";
            subHead_menu1_triangle.setVisibility(View.GONE);
            subHead_menu2_triangle.setVisibility(View.VISIBLE);
            subHead_menu3_triangle.setVisibility(View.GONE);
        }

        if (R.id.subHead_menu3_title != menu.getId()) {
            subHead_menu3_title.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.color_unselect_tab_background));
            subHead_menu3_title.setTextColor(ContextCompat.getColor(myActivity, R.color.color_unselect_tab_font));
        } else {
            menu.setBackgroundColor(ContextCompat.getColor(myActivity, R.color.color_select_tab_background));
            menu.setTextColor(ContextCompat.getColor(myActivity, R.color.color_select_tab_font));
            dimmingPager.setCurrentItem(2, false);
            GlobalClass.NowControlView = "dimming";
            subHead_menu1_triangle.setVisibility(View.GONE);
            subHead_menu2_triangle.setVisibility(View.GONE);
            subHead_menu3_triangle.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adding the fragments in this order fixes pager positions 0, 1 and 2, which
     * reset_menu_bar_card_color and the control-view names rely on.
     */
    private void setupViewPager(ViewPager2 viewPager) {
        GlobalClass.myLoge(TAG, "setupViewPager");
        ViewPagerAdapter adapter = new ViewPagerAdapter(this);
        mNewDimmingFragment = new NewDimmingFragment();
        mNewGroupDimmingFragment = new NewGroupDimmingFragment();
        mScenesControlFragment = new ScenesControlFragment();
        adapter.addFrag(mScenesControlFragment, "ScenesControl");
        adapter.addFrag(mNewGroupDimmingFragment, "GroupDimming");
        adapter.addFrag(mNewDimmingFragment, "Dimming");
        viewPager.setAdapter(adapter);
    }

    /**
     * Restores the tab saved in GlobalClass.NowControlView. At startup the same tab is reselected,
     * so PrevControlView equals NowControlView and changeOnUserVisible hides no fragment. An
     * unrecognised name highlights no tab, but the visibility step still runs.
     */
    private void initMenuBar() {
        GlobalClass.myLoge(TAG, "initMenuBar");
        if (GlobalClass.NowControlView.equalsIgnoreCase("dimming")) {
            reset_menu_bar_card_color(subHead_menu3_title);
        } else if (GlobalClass.NowControlView.equalsIgnoreCase("group_dimming")) {
            reset_menu_bar_card_color(subHead_menu2_title);
        } else if (GlobalClass.NowControlView.equalsIgnoreCase("scenes_control")) {
            reset_menu_bar_card_color(subHead_menu1_title);
        }

        changeOnUserVisible();
    }

    /**
     * Brings the current page up to date. If the page changed, the previous fragment is told it is
     * hidden. The matching server data is then refreshed in the background, the add-device button
     * and tablet grid are set, and the fragment is told it is visible. The scene indicators are
     * refreshed in every case.
     */
    private void changeOnUserVisible() {
        GlobalClass.myLoge(TAG, "GlobalClass.NowControlView:" + GlobalClass.NowControlView);
        GlobalClass.myLoge(TAG, "GlobalClass.PrevControlView:" + GlobalClass.PrevControlView);
        // Equal names, as on resume or when a tab is tapped twice, skip the hide call so a
        // fragment is not told it is hidden and then shown again.
        if (!GlobalClass.PrevControlView.equalsIgnoreCase(GlobalClass.NowControlView)) {
            changeOnUserInvisible();
        }
        if (GlobalClass.NowControlView.equalsIgnoreCase("dimming")) {
            DispatchQueue.global(900001).async(()->{
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.reNewNodeInfo();
                }
                return null;
            });
            // Only admins and super admins get the add-device button, and only on the
            // single-device dimming page.
            if (GlobalClass.loginUserType == GlobalClass.UserType.admin || GlobalClass.loginUserType == GlobalClass.UserType.superAdmin) {
                showAddDevice(true);
            } else {
                showAddDevice(false);
            }

            if (GlobalClass.isTabletMode) {
                recyclerAll.setVisibility(View.VISIBLE);
            } else {
                recyclerAll.setVisibility(View.GONE);
            }

            mNewDimmingFragment.onUserVisible();

        } else if (GlobalClass.NowControlView.equalsIgnoreCase("group_dimming")) {
            DispatchQueue.global(900002).async(()-> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.reNewGroupInfo();
                }
                return null;
            });
            showAddDevice(false);
            if (GlobalClass.isTabletMode) {
                recyclerAll.setVisibility(View.VISIBLE);
            } else {
                recyclerAll.setVisibility(View.GONE);
            }
            mNewGroupDimmingFragment.onUserVisible();

        } else if (GlobalClass.NowControlView.equalsIgnoreCase("scenes_control")) {
            // The scenes page refreshes through reloadSceneData and never shows the tablet grid.
            reloadSceneData();
            showAddDevice(false);
            recyclerAll.setVisibility(View.GONE);
            mScenesControlFragment.onUserVisible();
        }
        // Also restarts the periodic indicator loop that onPause stopped.
        updateSceneListIndicators();
    }

    /**
     * Shows the result on the main queue because the import can finish off the UI thread. Success
     * offers an OK that runs importLogoutAction, failure shows a plain alert, and any other value
     * shows nothing. The message is cleared afterwards so a later call shows nothing twice.
     */
    private void showImportStatus() {
        DispatchQueue.main().async(()->{
            if (GlobalClass.ImportFileMsg.equals("importOK")) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_import_finish),
                        myActivity.getString(R.string.btn_ok_txt),
                        (dialog, which) -> importLogoutAction());
            } else if (GlobalClass.ImportFileMsg.equals("importError")) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_import_fail));
            }
            GlobalClass.ImportFileMsg = "";
            return null;
        });
    }

    /**
     * Asks the server to reload scenes on its own global queue; the null check runs inside the
     * task because the server may be gone by then.
     */
    private void reloadSceneData() {
        DispatchQueue.global(900003).async(()-> {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.reNewSceneInfo();
            }
            return null;
        });
    }

    /**
     * Hides the fragment named by PrevControlView, used when switching tabs.
     */
    private void changeOnUserInvisible() {
        if (GlobalClass.PrevControlView.equalsIgnoreCase("dimming")) {
            mNewDimmingFragment.onUserInvisible();
        } else if (GlobalClass.PrevControlView.equalsIgnoreCase("group_dimming")) {
            mNewGroupDimmingFragment.onUserInvisible();
        } else if (GlobalClass.PrevControlView.equalsIgnoreCase("scenes_control")) {
            mScenesControlFragment.onUserInvisible();
        }
    }

    /**
     * Hides the fragment named by NowControlView, used when the whole activity pauses.
     */
    private void toOnUserInvisible() {
        if (GlobalClass.NowControlView.equalsIgnoreCase("dimming")) {
            mNewDimmingFragment.onUserInvisible();
        } else if (GlobalClass.NowControlView.equalsIgnoreCase("group_dimming")) {
            mNewGroupDimmingFragment.onUserInvisible();
        } else if (GlobalClass.NowControlView.equalsIgnoreCase("scenes_control")) {
            mScenesControlFragment.onUserInvisible();
        }
    }

    /**
     * Called from the server's node-load callback; it reloads only when the dimming page is the
     * one shown, so hidden pages load on their next onUserVisible.
     */
    public void doReadDevices() {
        GlobalClass.myLoge(TAG, "doReadDevices");
        if (GlobalClass.NowControlView.equalsIgnoreCase("dimming")) {
            mNewDimmingFragment.readNodeData();
        }
    }

    /**
     * Same rule as doReadDevices, for groups and the group-dimming page.
     */
    public void doReadGroups() {
        GlobalClass.myLoge(TAG, "doReadGroups");
        if (GlobalClass.NowControlView.equalsIgnoreCase("group_dimming")) {
            mNewGroupDimmingFragment.reloadData();
        }
    }

    /**
     * Same rule, for scenes and the scenes page.
     */
    public void doReadScenes() {
        GlobalClass.myLoge(TAG, "doReadScenes");
        if (GlobalClass.NowControlView.equalsIgnoreCase("scenes_control")) {
            mScenesControlFragment.reloadData();
        }
    }

    /**
     * Hands back fragment instances built in advance instead of creating new ones, so the activity
     * keeps working references for visibility and reload calls.
     */
    static class ViewPagerAdapter extends FragmentStateAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();

        public ViewPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Position must be below the number of added fragments; the three added in
            // setupViewPager cover positions 0 to 2.
            return mFragmentList.get(position);
        }

        public void addFrag(Fragment fragment, String title) {
            // The title argument is not stored; only insertion order matters.
            mFragmentList.add(fragment);
        }

        @Override
        public int getItemCount() {
            return mFragmentList.size();
        }
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.headbar_image:
                GlobalClass.myLoge(TAG, "click headbar_title");
                // Menu visibility is recomputed before every open, so role or import changes since
                // the last open show up.
                reset_card_y();
                clickLeftMenu();
                break;
            // In the vendor build, the button and menu entry return without action; otherwise the
            // app enters provisioning and opens the scan screen.
            case R.id.btn_add_device:
            case R.id.left_menu_add_device:
                // add_device
                if (LTDMS.Bic.Zone.Feature.vendorVersion) {
                    return;
                }
                btnAddDeviceAction();
                break;
            case R.id.btn_channel:
                if (LTDMS.Bic.Zone.Feature.vendorVersion) {
                    return;
                }

                showNetWorkSetting();
                break;

            // Tapping the shadow forces the flag to open, so clickLeftMenu always closes the menu
            // from here.
            case R.id.cl_shadow:
                left_menu_is_open = true;
                clickLeftMenu();
                break;
            case R.id.left_menu_scene_setup:
                GlobalClass.myLoge(TAG, "click left_menu_scene_setup");
                reset_menu_card_color(left_menu_scene_setup);
                clickLeftMenu();

                // Scene, group, schedule, service and timer screens all need a live proxy
                // connection; without one, the tip dialog is shown instead.
                if (GlobalClass.isConnectedMeshToProxy) {
                    if (!isClassRuning(ScenesSettingActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, ScenesSettingActivity.class);
                        // Scenes, groups, add-device and node reset start for a result, whose
                        // request codes the base class handles, while schedule and the service
                        // screens use plain startActivity.
                        myActivity.startActivityForResult(intent, Utils.REQUEST_SCENES_SETTING);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }

                break;
            case R.id.left_menu_group_setup:
                GlobalClass.myLoge(TAG, "click left_menu_group_setup");
                reset_menu_card_color(left_menu_group_setup);
                clickLeftMenu();

                if (GlobalClass.isConnectedMeshToProxy) {
                    if (!isClassRuning(GroupsRegisterActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, GroupsRegisterActivity.class);
                        myActivity.startActivityForResult(intent, Utils.REQUEST_GROUPS_REGISTER);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;
            case R.id.left_menu_schedule_setup:
                GlobalClass.myLoge(TAG, "click left_menu_schedule_setup");
                reset_menu_card_color(left_menu_schedule_setup);
                clickLeftMenu();

                if (GlobalClass.isConnectedMeshToProxy) {
                    if (!isClassRuning(ScenesScheduleActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, ScenesScheduleActivity.class);
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;

            case R.id.left_menu_sleep_wake:
                GlobalClass.myLoge(TAG, "click left_menu_sleep_wake");
                reset_menu_card_color(left_menu_sleep_wake);
                clickLeftMenu();

                if (GlobalClass.isConnectedMeshToProxy) {
                    if (!isClassRuning(SleepWakeSettingActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, SleepWakeSettingActivity.class);
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;

            case R.id.left_menu_circadian:
                GlobalClass.myLoge(TAG, "click left_menu_circadian");
                reset_menu_card_color(left_menu_circadian);
                clickLeftMenu();

                if (GlobalClass.isConnectedMeshToProxy) {
                    if (!isClassRuning(CircadianSettingActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, CircadianSettingActivity.class);
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;
            case R.id.left_menu_meal_time:
                GlobalClass.myLoge(TAG, "click left_menu_meal_time");
                reset_menu_card_color(left_menu_meal_time);
                clickLeftMenu();

                if (GlobalClass.isConnectedMeshToProxy) {
                    if (!isClassRuning(MealTimeSettingActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, MealTimeSettingActivity.class);
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;

            // Confirmed reset wipes everything: export preferences and the stored market, the mesh
            // network in the library database and repository, the local device tables and every
            // global node, group and scene cache.
            case R.id.left_menu_reset_network:
                reset_menu_card_color(left_menu_reset_network);
                clickLeftMenu();

                UtilsDialog.showMessage(myActivity, this.getString(R.string.reset_node_activity_reset_all),
                        this.getString(R.string.alert_reset_all_msg),
                        this.getString(R.string.btn_ok_txt),
                        this.getString(R.string.btn_cancel_txt),
                        (dialog, which) -> {
                            // Re-enables export and resets the export counter to 0, so the next
                            // export's counter value starts again at 1.
                            saveBooleanPreferences(UserDefaultKey.disableExport.value(), false);
                            saveIntPreferences(UserDefaultKey.exportCount.value(), 0);
                            VerticalMarket.reset();
                            mViewModel.getMeshManagerApi().deleteMeshNetworkFromDb(mViewModel.getMeshManagerApi().getMeshNetwork());
                            mViewModel.getNrfMeshRepository().resetMeshNetwork();
                            mViewModel.getNrfMeshRepository()
                                    .onNetworkUpdated(mViewModel.getMeshManagerApi().getMeshNetwork());
                            deviceInfoDao.deleteRestAllTable();
                            //Delete 完後必須要做刷新
                            GlobalClass.meshNodes.clear();
                            GlobalClass.mainAddress.clear();
                            GlobalClass.mNodesList.clear();
                            GlobalClass.mGroupsList.clear();
                            GlobalClass.mScenesList.clear();
                            GlobalClass.myLoge(TAG, "rest_network");
                            // Refreshes the current page so it shows the now-empty lists.
                            changeOnUserVisible();
                        },
                        (dialog, which) -> {
                        });
                break;
            case R.id.left_menu_import:
                GlobalClass.myLoge(TAG, "click left_menu_import");
                reset_menu_card_color(left_menu_import);
                clickLeftMenu();
                // On KitKat and later, ACTION_OPEN_DOCUMENT with read permission replaces
                // GET_CONTENT; any MIME type is accepted, and the result comes back to
                // onActivityResult under READ_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, Utils.READ_REQUEST_CODE);

                break;
            case R.id.left_menu_export:
                GlobalClass.myLoge(TAG, "click left_menu_export");
                reset_menu_card_color(left_menu_export);
                clickLeftMenu();

                // May first ask to retrieve device UUIDs; see exportMesh.
                exportMesh();
                break;
            case R.id.left_menu_ez_beacon_config:
                GlobalClass.myLoge(TAG, "click left_menu_ez_beacon_config");
                reset_menu_card_color(left_menu_ez_beacon_config);
                clickLeftMenu();

                // Marks provisioning without disconnecting from the proxy, unlike the add-device
                // path; the beacon screen opens 100 ms later.
                doToBeaconProvisioningAction();

                if (!isClassRuning(EzBeaconConfigActivity.class.getName())) {
                    mHandler.postDelayed(() -> {
                        Intent newintent = new Intent(myActivity, EzBeaconConfigActivity.class);
                        myActivity.startActivityForResult(newintent, Utils.REQUEST_EZ_BEACON_CONFIG);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }, 100);
                }
                break;

            case R.id.left_menu_bic_cam:
                GlobalClass.myLoge(TAG, "click left_menu_bic_cam");
                reset_menu_card_color(left_menu_bic_cam);
                clickLeftMenu();

                if (!isClassRuning(BicCamActivity.class.getName())) {
                    mHandler.postDelayed(() -> {
                        Intent newintent = new Intent(myActivity, BicCamActivity.class);
                        myActivity.startActivity(newintent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }, 100);
                }
                break;

            case R.id.left_menu_login:
                loginAction();
                break;
            case R.id.left_menu_logout:
                logoutAction();
                break;
            case R.id.left_menu_timer_setup:
                GlobalClass.myLoge(TAG, "click left_menu_timer_setup");
                reset_menu_card_color(left_menu_timer_setup);
                clickLeftMenu();

                if (GlobalClass.isConnectedMeshToProxy) {
                    if (!isClassRuning(TimerMainActivity.class.getName())) {
                        Intent tintent = new Intent(myActivity, TimerMainActivity.class);
                        startActivity(tintent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;
            case R.id.left_menu_vertical_market:
                GlobalClass.myLoge(TAG, "click left_menu_vertical_market");
                reset_menu_card_color(left_menu_vertical_market);
                clickLeftMenu();
                chooseVerticalMarket();
                break;
            case R.id.left_menu_bic_server_setting:
                GlobalClass.myLoge(TAG, "click left_menu_bic_server_setting");
                reset_menu_card_color(left_menu_bic_server_setting);
                clickLeftMenu();
                showBICServerSetting();
                break;
            // Each tab click first switches the highlight and page, then runs the visibility
            // change that compares the old and new page names.
            case R.id.subHead_menu1_title:
                GlobalClass.myLoge(TAG, "click subHead_menu1_title");
                reset_menu_bar_card_color(subHead_menu1_title);
                changeOnUserVisible();
                break;
            case R.id.subHead_menu2_title:
                GlobalClass.myLoge(TAG, "click subHead_menu2_title");
                reset_menu_bar_card_color(subHead_menu2_title);
                changeOnUserVisible();
                break;
            case R.id.subHead_menu3_title:
                GlobalClass.myLoge(TAG, "click subHead_menu3_title");
                reset_menu_bar_card_color(subHead_menu3_title);
                changeOnUserVisible();
                break;

            // Tapping the connection icon opens the proxy picker.
            case R.id.connect_image:
                showProxySelector();
                break;
            case R.id.left_menu_dev_debug:
                GlobalClass.myLoge(TAG, "click left_menu_dev_debug");
                reset_menu_card_color(left_menu_dev_debug);
                clickLeftMenu();
                showDevDebugPage();
                break;
            case R.id.left_menu_unp_beacon:
                GlobalClass.myLoge(TAG, "click left_menu_unp_beacon");
                reset_menu_card_color(left_menu_unp_beacon);
                clickLeftMenu();
                showUnpBeacon();
                break;
            case R.id.left_menu_unp_dfu:
                GlobalClass.myLoge(TAG, "click left_menu_unp_dfu");
                reset_menu_card_color(left_menu_unp_dfu);
                clickLeftMenu();
                showDfuUnprovision();
                break;
            case R.id.left_menu_lab_feature:
                GlobalClass.myLoge(TAG, "click left_menu_lab_feature");
                reset_menu_card_color(left_menu_lab_feature);
                clickLeftMenu();
                showLabFeatureDialog();
                break;
            // The node reset screen starts for a result under REQUEST_RESET_NODE.
            case R.id.left_menu_device_reset:
                GlobalClass.myLoge(TAG, "click left_menu_device_reset");
                reset_menu_card_color(left_menu_reset);
                clickLeftMenu();

                if (!isClassRuning(ResetNodeActivity.class.getName())) {
                    Intent restIntent = new Intent(myActivity, ResetNodeActivity.class);
                    myActivity.startActivityForResult(restIntent, Utils.REQUEST_RESET_NODE);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);

                }
                break;
            default:
                break;
        }
    }

    private void showProxySelector() {
        // Fragment dialog listing proxy nodes; its dismiss listener just closes the dialog.
        ProxySelectorFragment proxySelectorFragment = ProxySelectorFragment.newInstance();
        proxySelectorFragment.setOnDismissListener(DialogInterface::dismiss);
        proxySelectorFragment.show(getSupportFragmentManager(), null);
    }

    private void showDevDebugPage() {
        // Developer debug screen, reachable from the menu only by super admins outside the vendor
        // build.
        if (!isClassRuning(DevDebugActivity.class.getName())) {
            Intent tintent = new Intent(myActivity, DevDebugActivity.class);
            startActivity(tintent);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    /**
     * On tablets, the beacon tool is a non-cancelable dialog fragment; on phones it is a full
     * activity, with the show-as-dialog extra set to false.
     */
    private void showUnpBeacon() {

        if (GlobalClass.isTabletMode) {
            DevDebugBeaconFragment newFragment = DevDebugBeaconFragment.newInstance(true);
            newFragment.setCancelable(false);
            newFragment.show(getSupportFragmentManager(), "Tablet_specific");
            newFragment.setOnDismissListener(dialogInterface -> dialogInterface.dismiss());
        } else if (!isClassRuning(DevDebugBeaconActivity.class.getName())) {

            Intent tintent = new Intent(myActivity, DevDebugBeaconActivity.class);
            tintent.putExtra("DevDebugBeaconFragment.ARG_SHOW_AS_DIALOG", false);
            startActivity(tintent);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }

    }

    /**
     * Same tablet and phone split as showUnpBeacon, for the unprovisioned DFU tool.
     */
    private void showDfuUnprovision() {
        if (GlobalClass.isTabletMode) {
            DfuUnprovisionFragment newFragment = DfuUnprovisionFragment.newInstance(true);
            newFragment.setCancelable(false);
            newFragment.show(getSupportFragmentManager(), "Tablet_specific");
            newFragment.setOnDismissListener(dialogInterface -> dialogInterface.dismiss());
        } else if (!isClassRuning(DfuUnprovisionActivity.class.getName())) {
            Intent tintent = new Intent(myActivity, DfuUnprovisionActivity.class);
            tintent.putExtra("DfuUnprovisionFragment.ARG_SHOW_AS_DIALOG", false);
            startActivity(tintent);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    /**
     * Network-info dialog, not shown in the vendor build. A rename only refreshes the title, while
     * swapping networks leaves through the same logout path as an import.
     */
    private void showAboutNetWork(){
        if (LTDMS.Bic.Zone.Feature.vendorVersion) return;

        AboutNetworkFragment fragment = AboutNetworkFragment.newInstance();
        fragment.setAbountNetworkListener(new AboutNetworkFragment.AbountNetworkListener() {
            @Override
            public void didChangedNetworkName() {
                NewMainActivity.this.loadMeshNetWorkName();
            }

            @Override
            public void didSwappedNetwork() {
                NewMainActivity.this.importLogoutAction();
            }
        });
        fragment.show(getSupportFragmentManager(),null);
    }


    /**
     * The title always comes from ProfileManager's current name, so it follows renames and swaps.
     */
    private void loadMeshNetWorkName(){
        headBarTitle.setText(ProfileManager.shared().getName());
    }

    /**
     * Sends the entered text to LsLabFeature.setNewPwd. The service menu and scene data reload
     * right after, since the lab state can change which entries and scenes appear. Confirm and
     * cancel both dismiss, and the dialog cannot be cancelled any other way.
     */
    private void showLabFeatureDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        View view = LayoutInflater.from(myActivity).inflate(R.layout.dialog_lab_feature, null);
        EditText et_passwd = view.findViewById(R.id.dialog_password);
        Button btn_dialog_confirm = view.findViewById(R.id.dialog_btn_confirm);
        Button btn_dialog_cancel = view.findViewById(R.id.dialog_btn_cancel);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        btn_dialog_confirm.setOnClickListener(v -> {
            dialog.dismiss();
            String password = et_passwd.getText().toString();
            LsLabFeature.shared().setNewPwd(password);
            GlobalClass.myLoge(TAG, "isEnableHome:" + LsLabFeature.shared().isEnableHome());
            //更新情境控制顯示跟預排顯示
            loadBicServiceMenu();
            reloadSceneData();
        });
        btn_dialog_cancel.setOnClickListener(v -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Enters provisioning, which drops the proxy connection, and opens the scan screen 100 ms
     * later.
     */
    private void btnAddDeviceAction() {
        if (!isClassRuning(ScanNodeActivity.class.getName())) {
            doToProvisioningAction();

            mHandler.postDelayed(() -> {
                Intent newintent = new Intent(myActivity, ScanNodeActivity.class);
                myActivity.startActivityForResult(newintent, Utils.REQUEST_ADD_DEVICE);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }, 100);
        }
    }

    /**
     * Sets the global provisioning flag and tells the server, but keeps the current proxy
     * connection.
     */
    private void doToBeaconProvisioningAction() {
        GlobalClass.myLoge(TAG, "doToBeaconProvisioningAction");
        GlobalClass.isInProvisioning = true;
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.inProvisioningStage();
        }
    }

    /**
     * Sets the provisioning flag, disconnects the view model from the proxy, sets the global
     * connect state, then notifies the server. importLogoutAction relies on this same sequence.
     */
    private void doToProvisioningAction() {
        GlobalClass.myLoge(TAG, "doToProvisioningAction");
        GlobalClass.isInProvisioning = true;
        mViewModel.disconnect();
        GlobalClass.now_connect_state = 3;
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.inProvisioningStage();
        }
    }

    /**
     * Used after an import or network swap. It demotes the session to a plain user, remembers the
     * previous role in logoutUserType and returns to the front page with the scenes page as
     * default. killActivities closes the other screens before this one finishes.
     */
    public void importLogoutAction() {
        GlobalClass.myLoge(TAG, "importLogoutAction");
        GlobalClass.ImportFileMsg = "";
        doToProvisioningAction();
        GlobalClass.logoutUserType = GlobalClass.loginUserType;
        GlobalClass.loginUserType = GlobalClass.UserType.user;
        GlobalClass.NowControlView = "scenes_control";
        toStopService = false;
        // The one-shot flag from getFileImportResult is turned into a stored preference here and
        // cleared.
        if (GlobalClass.isCheckImportAddress) {
            GlobalClass.isCheckImportAddress = false;
            SharedPrefsUtils.setBooleanPreference(myContext, "ImportCheckAddress", true);
        }
        GlobalClass.isFromLoginBack = false;
        startActivity(new Intent(myActivity, FrontPageActivity.class));
        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        killActivities();
        finish();
    }

    /**
     * Same demotion and front-page return as importLogoutAction, but without entering provisioning
     * or closing other activities.
     */
    public void logoutAction() {
        GlobalClass.myLoge(TAG, "logoutAction");
        GlobalClass.logoutUserType = GlobalClass.loginUserType;
        GlobalClass.loginUserType = GlobalClass.UserType.user;
        GlobalClass.NowControlView = "scenes_control";
        toStopService = false;
        GlobalClass.isFromLoginBack = false;
        startActivity(new Intent(myActivity, FrontPageActivity.class));
        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        finish();
    }

    /**
     * Resets the role to user and the page to scenes before handing over to the login screen, then
     * finishes this screen.
     */
    private void loginAction() {
        GlobalClass.loginUserType = GlobalClass.UserType.user;
        GlobalClass.NowControlView = "scenes_control";
        toStopService = false;
        startActivity(new Intent(myActivity, LoginActivity.class));
        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        finish();
    }

    /**
     * If any stored device row lacks a MAC address, the user may first retrieve device UUIDs (Yes)
     * or export straight away (No); with none missing, export starts at once.
     */
    private void exportMesh() {
        if (deviceInfoDao.findAllForNodeMacAddressEmpty().size() > 0) {
            AlertDialog d = new AlertDialog.Builder(myActivity)
                    .setTitle(R.string.alert_tip_title)
                    .setMessage(R.string.with_retrieve_uuid_message)
                    .setPositiveButton(R.string.yes, (dialog, which) -> {
                        startGetDeviceUUID();
                    })
                    .setNegativeButton(R.string.no, (dialog, which) -> {
                        handleNetworkExport();
                    })
                    .show();
            // Both dialog buttons get the black_87 color after show, since the buttons exist only
            // once the dialog is shown.
            d.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            d.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
        } else {
            handleNetworkExport();
        }
    }

    /**
     * Shows a progress message and asks the server for device UUIDs; with no server, nothing
     * happens.
     */
    private void startGetDeviceUUID() {
        if (GlobalClass.nowLsbuWebServer != null) {
            showProgressMsg(getString(R.string.retrieving_device_identifier_alert));
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceUUID(
                    message -> NewMainActivity.this.getDeviceUUIDFinish(message));
        }
    }

    /**
     * Only a successful status hides the waiting view and goes on to export.
     */
    private void getDeviceUUIDFinish(LsbuSettingStatusMessage message) {
        if (message.isStatus()) {
            showWaiting(false);
            handleNetworkExport();
        }
    }

    /**
     * Starts an export: the counter read from preferences plus one must not exceed 500. A stored
     * 499 gives 500 and continues; a stored 500 gives 501 and shows the limit message. The counter
     * is saved only after a file is written.
     */
    private void handleNetworkExport() {
        int exportCount = getIntPreferences(UserDefaultKey.exportCount.value()) + 1;
        if (exportCount > 500) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.export_limit_msg));
        } else {
            if (GlobalClass.nowLsbuWebServer != null) {
                // The export JSON arrives later through this listener, which ExportNetWork clears
                // after one use.
                GlobalClass.nowLsbuWebServer.setExportNetWorkListener((isOk, jsonObject)
                        -> NewMainActivity.this.ExportNetWork(isOk, jsonObject), TAG);
            }
            // The upcoming counter value is passed to the view model as the next provisioner
            // address before the network is exported.
            mViewModel.setNextProvisionerAddress(exportCount);
            mViewModel.getMeshManagerApi().exportMeshNetwork("");
            // Files go to the app's own external Documents folder, created if missing.
            String path = myContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
                    .getAbsolutePath() + File.separator;
            GlobalClass.myLoge(TAG, "path:" + path);
            File dir = new File(path);
            if (!dir.exists()) {
                // Make it, if it doesn't exist
                dir.mkdirs();
            }
            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String date = dateFormat.format(new Date());
            // Spaces in the profile name become underscores and a local timestamp is appended: a
            // profile "Main Hall" gives "Main_Hall_" followed by the yyyyMMdd_HHmmss time and
            // ".txt".
            String filename = ProfileManager.shared().getName()
                    .replace(" ", "_") + "_" + date + ".txt";
            exportFile = new File(dir, filename);
            // Cleared so createExportFile writes nothing until this export's JSON is stored.
            GlobalClass.exportData = "";

        }
    }

    //NetWork 匯出選項選單
    private void ExportNetWork(boolean isOk, JSONObject jsonObject) {
        // On success the user picks between selecting what to export (Yes) and exporting
        // everything (No); on failure an alert is shown. Either way the one-shot listener is
        // removed.
        if (isOk) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.exporting_title),
                    myActivity.getString(R.string.exporting_launch_selector_message),
                    myActivity.getString(R.string.yes),
                    myActivity.getString(R.string.no),
                    (dialog, which) -> launchExportSelector(jsonObject),
                    (dialog, which) -> continueExportAll(jsonObject)
            );
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_export_fail));
        }
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.setExportNetWorkListener(null, TAG);
        }
    }

    /**
     * Passes the whole export JSON as text to the selector, whose result returns under
     * REQUEST_EXPORT_SELECTOR.
     */
    private void launchExportSelector(JSONObject postJsonObj) {
        if (!isClassRuning(ExportSelectorActivity.class.getName())) {
            Intent intent = new Intent(myActivity, ExportSelectorActivity.class);
            intent.putExtra("MeshExportJson", postJsonObj.toString());
            myActivity.startActivityForResult(intent, Utils.REQUEST_EXPORT_SELECTOR);
            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
        }
    }

    /**
     * Exports everything: stores the full JSON for createExportFile.
     */
    private void continueExportAll(JSONObject postJsonObj) {
        GlobalClass.exportData = postJsonObj.toString();
        createExportFile();
    }

    /**
     * Writes GlobalClass.exportData to the prepared file, shares it and adds one to the export
     * counter. Empty data makes this a no-op. A file that already exists, or any I/O error, shows
     * the failure alert and leaves the counter unchanged.
     */
    private void createExportFile() {
        try {
            if (!TextUtils.isEmpty(GlobalClass.exportData)) {
                // createNewFile returns false when the file exists, which is the case if this runs
                // twice for the same export.
                if (exportFile.createNewFile()) {
                    try (FileOutputStream fOut = new FileOutputStream(exportFile);
                         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fOut)) {
                        outputStreamWriter.append(GlobalClass.exportData);
                    }
                    share(exportFile);
                    int exportCount = getIntPreferences(UserDefaultKey.exportCount.value());
                    // Counting only written files keeps the 500 check in handleNetworkExport tied
                    // to real exports: a stored 3 becomes 4 here, and the next export checks 5.
                    saveIntPreferences(UserDefaultKey.exportCount.value(), ++exportCount);
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_export_fail));
                }
            }
        } catch (Exception e) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_export_fail));
        }
    }

    /**
     * Fades from fully visible to invisible over 500 ms.
     */
    public Animation getAlphaAnimationIn() {
        Animation alphaAnimIn = new AlphaAnimation(1f, 0f);
        alphaAnimIn.setInterpolator(new DecelerateInterpolator());
        alphaAnimIn.setDuration(500);
        return alphaAnimIn;
    }

    /**
     * Fades from invisible back to fully visible over 500 ms.
     */
    public Animation getAlphaAnimationOut() {
        Animation alphaAnimOut = new AlphaAnimation(0f, 1f);
        alphaAnimOut.setInterpolator(new DecelerateInterpolator());
        alphaAnimOut.setDuration(500);
        return alphaAnimOut;
    }

    /**
     * Starts an endless blink on the connection icon, showing the connecting image. Each fade's
     * end starts the other fade, and only stopConnectAnimation breaks the chain by removing the
     * listeners.
     */
    private void startConnectAnimation() {

        if (!connectAnimationStarted) {
            GlobalClass.NowProxyMsg = myActivity.getString(R.string.connected_device_alert);
            scanIndicator.setVisibility(View.GONE);
            connectImage.setVisibility(View.VISIBLE);
            connectAnimationStarted = true;
            connectImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_connecting));

            // Fade-in end starts the fade-out.
            animationOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    connectImage.startAnimation(animationIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animationIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    connectImage.startAnimation(animationOut);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Only the last animation started takes effect; the loop begins with the fade-out to
            // transparent.
            connectImage.setAnimation(animationIn);
            connectImage.setAnimation(animationOut);
            connectImage.startAnimation(animationIn);


        }
    }

    /**
     * Removes both listeners first so the ending animation cannot start the next one. Then it
     * cancels and clears any animation and sets the icon back to full opacity; if no animation is
     * attached, it returns after clearing the flag and listeners.
     */
    private void stopConnectAnimation() {
        try {
            connectAnimationStarted = false;
            animationIn.setAnimationListener(null);
            animationOut.setAnimationListener(null);
            // Without an attached animation there is nothing to cancel.
            if (connectImage.getAnimation() == null) {
                return;
            }
            connectImage.getAnimation().cancel();
            connectImage.clearAnimation();
            // Puts the icon back to full opacity.
            connectImage.animate().alpha(1f).setListener(null);
        } catch (Exception e) {
            GlobalClass.myLoge(TAG, "stopConnectAnimation error");
        }
    }

    @Override
    public void onStartScan() {
        if (GlobalClass.isOnView) {
            runOnUiThread(() -> {
                scanIndicator.setVisibility(View.VISIBLE);
                connectImage.setVisibility(View.GONE);
                stopConnectAnimation();
            });
        }
    }

    @Override
    public void onStopScan() {
        GlobalClass.myLoge(TAG, "onStopScan");
        if (GlobalClass.isOnView) {
            runOnUiThread(() -> {
                GlobalClass.myLoge(TAG, "onStopScan1");
                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
            });
        }
    }

    @Override
    public void onStartConnect() {
        GlobalClass.myLoge(TAG, "onStartConnect");
        if (GlobalClass.isOnView) {
            runOnUiThread(() -> {
                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
                startConnectAnimation();
            });
        }
    }


    @Override
    public void onConnecting(int connectionState) {
        if (GlobalClass.isOnView) {
            runOnUiThread(() -> {
                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
                if (connectionState == 0){
                    stopConnectAnimation();
                }
                else if (connectionState == 1 || connectionState == 2 || connectionState == 4){
                    startConnectAnimation();
                }
                else if (connectionState == 3 || connectionState == 5){
                    stopConnectAnimation();
                }
            });
        }
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onConnected() {
        if (GlobalClass.isOnView) {
            runOnUiThread(() -> {

                scanIndicator.setVisibility(View.GONE);
                connectImage.setVisibility(View.VISIBLE);
            });
            GlobalClass.NowProxyMsg = myActivity.getString(R.string.connected_device_alert);
        }
    }

    @Override
    public void onLoadNodes() {
        doReadDevices();
    }

    @Override
    public void onLoadGroups() {
        doReadGroups();
    }

    @Override
    public void onLoadScenes() {
        doReadScenes();
    }

    /**
     * Queries SceneListCenter on a background queue and hands the result to the main thread. That
     * hand-off cancels any pending refresh, redraws the icons and schedules the next refresh.
     */
    protected void updateSceneListIndicators (){
        GlobalClass.myLoge(TAG, "updateSceneListIndicators");
        DispatchQueue.global(900004).async(()->{
            RepresentIndicator representIndicator = SceneListCenter.shared().getRepresentIndicators();
            // The reported time interval is multiplied by 1000 to get a postDelayed delay, so an
            // interval of 60 schedules the next refresh 60000 ms later.
            long nextTimeInterval =  ((long) representIndicator.getTimeInterval() * 1000);
            sceneListFeatureRepresentIndicators = representIndicator.getIndicators();
            GlobalClass.myLoge(TAG, "sceneListFeatureRepresentIndicators.size():" + sceneListFeatureRepresentIndicators.size());
            // View changes and handler scheduling must happen on the main thread.
            DispatchQueue.main().async(()->{
                updateSceneListIndicator(nextTimeInterval);
                return null;
            });
            return null;
        });
    }

    /**
     * Removing first keeps at most one pending refresh, however often this is called from tab
     * changes and resumes.
     */
    private void updateSceneListIndicator (long nextTimeInterval){
        GlobalClass.myLoge(TAG, "updateIndicators-nextTimeInterval:" + nextTimeInterval);
        mIndicatorHandler.removeCallbacks(updateSceneListIs);
        updateIndicators();
        //更新完後，若需要繼續跟時間就再執行
        if (sceneListFeatureRepresentIndicators.size() > 0) {
            // An empty indicator list ends the loop until the next changeOnUserVisible.
            mIndicatorHandler.postDelayed(updateSceneListIs, nextTimeInterval);
        }
    }

    /**
     * Rebuilds the indicator row from scratch: one 30-unit square icon per indicator type, with
     * 5-unit side margins, then the cloud-server icon when the local web server is alive.
     */
    private void updateIndicators(){
        llSceneIndicatorLayout.removeAllViews();
        int size = GlobalClass.RatioIMG(30);
        //圖示
        if (sceneListFeatureRepresentIndicators.size() > 0) {
            for(IndicatorType indicatorType : sceneListFeatureRepresentIndicators){
                ImageView imgView = new ImageView(myActivity);
                imgView.setImageDrawable(ContextCompat.getDrawable(myContext, indicatorType.getIconId()));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMarginStart(GlobalClass.RatioX(5));
                params.setMarginEnd(GlobalClass.RatioX(5));
                imgView.setLayoutParams(params);
                llSceneIndicatorLayout.addView(imgView);
            }
        }

        //API Server 顯示圖示
        if (GlobalClass.nowLsbuWebServer != null && GlobalClass.nowLsbuWebServer.isAlive()){
            // Added after the scene icons, so it is always the last icon in the row.
            ImageView imgView = new ImageView(myActivity);
            imgView.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.icon_cloudserver_indicator));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginStart(GlobalClass.RatioX(5));
            params.setMarginEnd(GlobalClass.RatioX(5));
            imgView.setLayoutParams(params);
            llSceneIndicatorLayout.addView(imgView);
        }
    }

}
