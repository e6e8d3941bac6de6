/*
 * Abstract base for the app's screens: it styles the window, reads screen metrics into the shared
 * GlobalClass statics, registers a screen and battery receiver, and owns one progress HUD and one
 * update manager for each activity. Subclasses provide the layout and views through getLayoutId,
 * findView and initView, called in that order during onCreate, and get resumeAction, lockScreen
 * and unlockScreen callbacks. Each onResume starts or restarts the mesh service, runs one chain of
 * Bluetooth, location and storage checks, asks once per process for an app update, and adds the
 * activity to the application's shared activity list. It also hands a provisioner-address listener
 * to the running web server, whose callbacks drive dialogs and the HUD. Touch events trigger a
 * time sync that runs at most once every ten minutes.
 */
package com.cynorix.lsbu.biczone;

import static com.cynorix.lsbu.biczone.utils.GlobalClass.myLoge;
import static com.cynorix.lsbu.biczone.utils.GlobalClass.px2sp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindFont;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.CheckProvisionerAddress;
import com.cynorix.lsbu.biczone.service.MeshService;
import com.cynorix.lsbu.biczone.service.model.LsLabFeature;
import com.cynorix.lsbu.biczone.utils.CheckPermissionUtil;
import com.cynorix.lsbu.biczone.utils.FileProviderUtils;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.LanguageUtil;
import com.cynorix.lsbu.biczone.utils.PermissionUtil;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;
import com.cynorix.lsbu.biczone.utils.UpdateManager;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import com.dylanc.activityresult.launcher.EnableBluetoothLauncher;
import com.dylanc.activityresult.launcher.EnableLocationLauncher;
import com.hjq.toast.ToastUtils;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Holds the simple name of the runtime subclass, not of BaseActivity; onDestroy compares it
     * with NewMainActivity's simple name to decide whether to close the database and stop the
     * service.
     */
    private String TAG = getClass().getSimpleName();
    protected Context myContext;
    protected Activity myActivity;
    private Handler mHandler;
    private KProgressHUD LTDMSIndicator;
    public int statusBarHeight = 0;
    /**
     * Per-instance flag: onCreate clears it on first use, so every later onResume also calls
     * initDefaultValue again.
     */
    private boolean firstInit = true;
    protected BaseDeviceModel selectDeviceModel;

    /**
     * Shared list from MeshApplication; an activity is in it from onResume until onStop, onDestroy
     * or onBackToPrev removes it.
     */
    protected List<Activity> activities;
    protected Uri photoURI = null;
    /**
     * Reset to true on every onResume; a subclass that sets it false before NewMainActivity is
     * destroyed keeps the mesh service running.
     */
    protected boolean toStopService;

    private int checkIndex;
    private int totalCheckCount;
    private List<String> checkList;

    private UpdateManager mUpdateManager;
    private boolean canCheckPermission;

    private int mNavigationBarHeight;

    private ScreenBroadcastReceiver mScreenReceiver;
    private IntentFilter intentFilter;

    @BindFont(R.font.microsoft_jheng_hei)
    Typeface microsoftJhengHei;
    @BindFont(R.font.microsoft_jheng_hei_bold)
    Typeface microsoftJhengHeiBold;
    @BindFont(R.font.trebuc)
    Typeface trebuc;
    @BindFont(R.font.trebucbd)
    Typeface trebucbd;


    /**
     * Queue that runs manualSync's work through async, so the time check and realSetTime call do
     * not run inside dispatchTouchEvent.
     */
    private final DispatchQueue manualThread = DispatchQueue.global(65001);
    /**
     * Time of the last manual sync in seconds since the epoch; 0 means no sync yet, so the first
     * touch always passes the interval check.
     */
    private long lastSyncTimeInterval = 0;
    /**
     * Minimum gap between manual syncs, in seconds: 10 * 60 = 600, i.e. ten minutes.
     */
    private final long manualSyncDuration = 10 * 60;

    public BaseActivity() {
        super();
        // Handler() binds to the looper of the thread that constructs the activity, which Android
        // does on the main thread, so every postDelayed below runs on the UI thread.
        mHandler = new Handler();
        toStopService = true;
        photoURI = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myContext = getBaseContext();
        myActivity = BaseActivity.this;

        //全螢幕
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        );
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor on the next line to
        // have any effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(myActivity, R.color.colorPrimaryDark));
        statusBarHeight = getStatusBarHeight();
        if (firstInit) {
            firstInit = false;
            initDefaultValue();
        }


        // Subclass hooks run in a fixed order: layout, then findView, then (at the end of
        // onCreate) initView, which therefore can already use the HUD and the update manager built
        // in between.
        setContentView(getLayoutId());

        findView();

        // SCREEN_ON and SCREEN_OFF are only delivered to receivers registered at runtime, which is
        // why the receiver is registered here instead of in the manifest; onDestroy unregisters
        // it.
        intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        mScreenReceiver = new ScreenBroadcastReceiver();
        //注册广播状态
        registerReceiver(mScreenReceiver, intentFilter);

        canCheckPermission = true;

        activities = ((MeshApplication) getApplication()).getActivities();


        LanguageUtil.isLanguageChanged(myActivity, FrontPageActivity.class);


        // Applies the current orientation to the shared default sizes before the subclass builds
        // its views in initView.
        int orientation = myActivity.getResources().getConfiguration().orientation;
        checkOrientationMode(orientation);


        // One HUD per activity, shared by showWaiting and every showProgress method; it is not
        // cancellable, so it only goes away through dismiss or its own cancel button when that is
        // shown.
        LTDMSIndicator = KProgressHUD.create(myActivity)
                .setCancellable(false)
                .setShowCancelButton(false)
                .setBackgroundColor(ContextCompat.getColor(myContext, R.color.colorF1F1F1))
                .setLabelColor(ContextCompat.getColor(myContext, R.color.black))
                .setLabelTextSize(18.0f)
                .setDetailsLabelColor(ContextCompat.getColor(myContext, R.color.black))
                .setDetailsLabelTextSize(16.0f)
                .setButtonSize(300, 60)
                .setButtonText(getString(R.string.cancel))
                .setButtonTextSize(18.0f);


        // The update listeners only log what the manager reports; the actual update check starts
        // in checkAppUpdate.
        mUpdateManager = UpdateManager.Builder(this);
        mUpdateManager.addUpdateInfoListener(new UpdateManager.UpdateInfoListener() {
            @Override
            public void onReceiveVersionCode(int code) {
                myLoge(TAG, "VersionCode:" + code);
            }

            @Override
            public void onReceiveStalenessDays(int days) {
                myLoge(TAG, "StalenessDays:" + days);
            }
        });
        mUpdateManager.addFlexibleUpdateDownloadListener((bytesDownloaded, totalBytes) ->
                myLoge(TAG, "Downloading: " + bytesDownloaded + " / " + totalBytes)
        );

        initView();


    }

    @Override
    protected void onResume() {
        super.onResume();
        myLoge(TAG, "onResume");
        // Any earlier choice to keep the service alive is undone on each resume, so a subclass
        // must set toStopService again right before it is destroyed.
        toStopService = true;

        GlobalClass.isShowToast = true;

        statusBarHeight = getStatusBarHeight();
        myLoge(TAG, "statusBarHeight:" + statusBarHeight);
        if (!firstInit) {
            initDefaultValue();
        }

        // Resume steps run in this order: service first so the web server may exist, then the
        // subclass hook, then the permission chain and update check, and last the list entry,
        // listener and connect, which depend on GlobalClass.nowLsbuWebServer.
        startService();
        resumeAction();
        checkPermissions();
        checkAppUpdate();


        addActivities();
        addCheckListener();
        checkConnect();
    }

    private void checkConnect() {
        // The 500 ms delay gives startService time to bring up the web server; if it is still null
        // after that, no connect is attempted on this resume.
        mHandler.postDelayed(() -> {
            if (GlobalClass.nowLsbuWebServer != null)
                GlobalClass.nowLsbuWebServer.connectJob();
        }, 500);

    }

    private void addActivities() {
        // onResume runs many times per instance, so the contains check keeps the list free of
        // duplicates.
        if (!activities.contains(this)) {
            activities.add(this);
        }
    }

    private void delActivities() {
        if (activities.indexOf(this) > -1) {
            activities.remove(this);
        }
    }

    /**
     * finish only requests the close; the activities leave the list later through their own onStop
     * or onDestroy, so the index loop sees a stable list.
     */
    protected void killActivities() {
        for (int i = 0; i < activities.size(); i++) {
            myLoge(TAG, "SimpleName:" + activities.get(i).getClass().getSimpleName());
            activities.get(i).finish();
        }
    }

    private void addCheckListener() {
        // Runs on every resume, so the listener given to the view command manager is the one of
        // the activity resumed most recently, and its dialogs appear on that screen.
        if (GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setCheckProvisionerAddressListener(cPAddressListener);
    }

    /**
     * Callbacks of the provisioner address check: onStartCheck asks the user, onCheckIng reports
     * each channel tried, and onOverRetry, onOverChannel and onCheckFinish end the check; every
     * ending path hides the HUD first.
     */
    CheckProvisionerAddress.CheckProvisionerAddressListener cPAddressListener = new CheckProvisionerAddress.CheckProvisionerAddressListener() {
        @Override
        public void onStartCheck() {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.alert);
            builder.setTitle(myActivity.getString(R.string.AutoSwitchProvisionerAddress_title));
            builder.setMessage(myActivity.getString(R.string.AutoSwitchProvisionerAddress_message));
            builder.setCancelable(false);
            // Auto starts the automatic check, whose progress comes back through onCheckIng;
            // Manual and Ignore both set ImportCheckAddress to false, and only Manual opens the
            // network settings screen.
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.Common_Auto),
                    CocoaDialogActionStyle.normal, dialog -> {
                if (GlobalClass.nowLsbuWebServer != null)
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).checkProvisionerAddressAutoCheck();
            }));
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.Common_Manual),
                    CocoaDialogActionStyle.normal, dialog -> {
                SharedPrefsUtils.setBooleanPreference(myContext, "ImportCheckAddress", false);
                showNetWorkSetting();
            }));
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.Common_Ignore),
                    CocoaDialogActionStyle.normal, dialog -> {
                SharedPrefsUtils.setBooleanPreference(myContext, "ImportCheckAddress", false);
            }));
            builder.build().show();
        }

        @Override
        public void onCheckIng(int channel) {
            String message = myActivity.getString(R.string.Common_Channel) + "("
                    + channel + ")" + myActivity.getString(R.string.Common_Detecting) + "...";
            // The HUD keeps one cancel listener; each channel update replaces it with one that
            // stops the automatic check and hides the HUD.
            showProgressCanCancelMsg(message, view -> {
                if (GlobalClass.nowLsbuWebServer != null)
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).checkProvisionerAddressAutoStop();
                showWaiting(false);
            });
            // Only NewMainActivity has the channel label, so other screens just show the HUD
            // message.
            if (myActivity instanceof NewMainActivity) {
                ((NewMainActivity) myActivity).tvNowChannel.setText(String.valueOf(channel));
            }
        }

        @Override
        public void onOverRetry() {
            showWaiting(false);
            // Both failure endings take the same path: after OK the preference is cleared and the
            // user is sent to set the address by hand.
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.AutoSwitchProvisionerAddress_title),
                    myActivity.getString(R.string.AutoSwitchProvisionerAddress_error_overRetry),
                    myActivity.getString(R.string.btn_ok_txt), (dialog, which) -> {
                        SharedPrefsUtils.setBooleanPreference(myContext, "ImportCheckAddress", false);
                        showNetWorkSetting();
                    });
        }

        @Override
        public void onOverChannel() {
            showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.AutoSwitchProvisionerAddress_title),
                    myActivity.getString(R.string.AutoSwitchProvisionerAddress_error_overChannel),
                    myActivity.getString(R.string.btn_ok_txt), (dialog, which) -> {
                        SharedPrefsUtils.setBooleanPreference(myContext, "ImportCheckAddress", false);
                        showNetWorkSetting();
                    });
        }

        @Override
        public void onCheckFinish(int channel, String errMsg) {
            myLoge(TAG, "onCheckFinish:" + channel + ":errMsg:" + errMsg);
            showWaiting(false);
            // A non-empty errMsg is shown as is; otherwise the success text is filled with the
            // channel, turned into a String by the empty-string concatenation, e.g. channel 5
            // becomes "5".
            if (!TextUtils.isEmpty(errMsg)) {
                UtilsDialog.showMessage(myActivity, errMsg);
            } else {
                String message = myActivity.getString(R.string.AutoSwitchProvisionerAddress_autoSwitch_success, channel + "");
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.AutoSwitchProvisionerAddress_title), message);
            }
            if (myActivity instanceof NewMainActivity) {
                ((NewMainActivity) myActivity).tvNowChannel.setText(String.valueOf(channel));
            }
        }
    };

    /**
     * Opens the mesh network settings screen unless an instance is already in the shared activity
     * list; the 100 ms delay lets the dialog that triggered it close first.
     */
    void showNetWorkSetting() {
        if (!isClassRuning(MeshNetworkSettingActivity.class.getName())) {
            mHandler.postDelayed(() -> {
                Intent intent = new Intent(myActivity, MeshNetworkSettingActivity.class);
                intent.putExtra("mAddress", 0);
                intent.putExtra("setToRemoteDevice", false);
                intent.putExtra("mHalfViewMode", false);
                myActivity.startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }, 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        myLoge(TAG, "onPause");

        // Toasts are suppressed while no BaseActivity is in the foreground, and any toast still
        // visible is cancelled; onResume turns them back on.
        GlobalClass.isShowToast = false;
        ToastUtils.cancel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps a showing HUD from outliving the visible screen.
        if (LTDMSIndicator != null && LTDMSIndicator.isShowing())
            LTDMSIndicator.dismiss();

        delActivities();
    }

    protected abstract int getLayoutId();

    protected abstract void findView();

    protected abstract void initView();

    protected abstract void resumeAction();

    @Override
    protected void onDestroy() {
        delActivities();
        mUpdateManager.stopListening();
        myLoge(TAG, "onDestroy:" + TAG);
        ToastUtils.cancel();
        // Only destroying NewMainActivity closes the database, and it also stops the mesh service
        // unless toStopService was set false after the last resume.
        if (TAG.equalsIgnoreCase(NewMainActivity.class.getSimpleName())) {
            new DeviceInfoDao(myContext).closeDb();
            if (toStopService) {
                myLoge(TAG, "onDestroy2");
                stopService();
            }
        }

        System.gc();
        super.onDestroy();
        // Unregistering after super.onDestroy still works because the receiver was registered on
        // this same activity in onCreate.
        unregisterReceiver(mScreenReceiver);
    }

    /**
     * 打开service
     */
    private void startService() {
        // Three cases: flag clear, so start the service and set the flag; flag set with a web
        // server, so do nothing; flag set without a web server, so stop and retry. Example: flag
        // true and server null leads to stopService clearing the flag, and the retry 500 ms later
        // takes the start branch.
        try {
            if (MeshService.isMyServiceRunning) {
                myLoge("BaseActivity", "MeshService.isMyServiceRunning");

                if (GlobalClass.nowLsbuWebServer == null) {
                    stopService();
                    mHandler.postDelayed(this::startService, 500);
                }
            } else {
                myLoge("BaseActivity", "need startService");
                Intent intent = new Intent(this, MeshService.class);

                // From Android O, a foreground start is used only in tablet mode; phones use a
                // plain startService, which Android O and later may refuse when the app is in the
                // background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (GlobalClass.isTabletMode)
                        myContext.startForegroundService(intent);
                    else
                        startService(intent);
                } else {
                    startService(intent);
                }
                // The flag is set right after the start request, before MeshService has run, so a
                // quick second resume sees it set and, if the server is still null, goes through
                // the stop-and-retry path.
                MeshService.isMyServiceRunning = true;
            }
        } catch (Exception e) {
            // Any exception retries the whole method every 200 ms, as long as myActivity is
            // non-null.
            mHandler.postDelayed(() -> {
                if (myActivity != null) {
                    startService();
                }
            }, 200);
        }
    }

    /**
     * 停止service
     */
    private void stopService() {
        try {
            // The flag is cleared before anything that can throw, so a later startService takes
            // the start branch even if stopping fails.
            MeshService.isMyServiceRunning = false;
            if (GlobalClass.nowLsbuWebServer != null)
                GlobalClass.nowLsbuWebServer.stop();

            Intent intent = new Intent(this, MeshService.class);
            stopService(intent);
        } catch (Exception e) {
            mHandler.postDelayed(() -> {
                if (myActivity != null) {
                    stopService();
                }
            }, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to PermissionUtil so requests made through it get their callbacks.
        PermissionUtil.onRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Fills the shared screen values: density from the resource metrics, then width and height
     * from the default display written into the same metrics object, and the default design sizes
     * from the isTablet resource.
     */
    private void initDefaultValue() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        GlobalClass.density = metrics.density;

        Display mDisplay = getWindowManager().getDefaultDisplay();
        mDisplay.getMetrics(metrics);
        GlobalClass.screenWidth = metrics.widthPixels;
        GlobalClass.screenHeight = metrics.heightPixels;

        myLoge(TAG, "screenWidth:" + GlobalClass.screenWidth);
        myLoge(TAG, "screenHeight" + GlobalClass.screenHeight);

        // A reported 1920 x 1008 screen is stored as 1920 x 1080; every other size is kept as the
        // display reports it.
        if (GlobalClass.screenWidth == 1920.0 && GlobalClass.screenHeight == 1008.0) {
            GlobalClass.screenHeight = 1080;
        }
        // The shared status bar height is always 0 here, while the instance field statusBarHeight
        // keeps the real value from getStatusBarHeight.
        GlobalClass.statusBarHeight = 0;

        LsLabFeature.shared().setDefault();

        // Tablets are locked to sensor landscape with the default width and height swapped; phones
        // are locked to portrait with the original defaults.
        if (myContext.getResources().getBoolean(R.bool.isTablet)) {
            myLoge(TAG, "rotate to LANDSCAPE");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            GlobalClass.defheight = GlobalClass.orgDefWidth;
            GlobalClass.defwidth = GlobalClass.orgDefHeight;
        } else {
            myLoge(TAG, "rotate to PORTRAIT");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            GlobalClass.defheight = GlobalClass.orgDefHeight;
            GlobalClass.defwidth = GlobalClass.orgDefWidth;
        }
    }

    /**
     * Reads the platform status_bar_height dimen in pixels; if the identifier is not found, 0 is
     * returned.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Left offset that centres an item across the screen width, e.g. width 1080 and item 300 give
     * round(780 / 2.0) = 390.
     */
    public int getCenterXbyWidth(int itemWidth) {
        return Math.round((GlobalClass.screenWidth - itemWidth) / 2.0f);
    }

    /**
     * Precondition for the four margin setters: the view's layout params must be
     * MarginLayoutParams, or the cast throws; setLayoutParams is called again so the new margin
     * gets laid out.
     */
    public void setTopMargin(View theView, int topMargin) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) theView.getLayoutParams();
        lp.topMargin = topMargin;
        theView.setLayoutParams(lp);
    }

    public void setBottomMargin(View theView, int bottomMargin) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) theView.getLayoutParams();
        lp.bottomMargin = bottomMargin;
        theView.setLayoutParams(lp);
    }

    public void setLeftMargin(View theView, int leftMargin) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) theView.getLayoutParams();
        lp.leftMargin = leftMargin;
        theView.setLayoutParams(lp);
    }

    public void setRightMargin(View theView, int rightMargin) {
        ViewGroup.MarginLayoutParams lp =
                (ViewGroup.MarginLayoutParams) theView.getLayoutParams();
        lp.rightMargin = rightMargin;
        theView.setLayoutParams(lp);
    }

    /**
     * TextView.setTextSize(float) takes sp, so the pixel size is first turned into sp with px2sp
     * against myContext.
     */
    public void setTextSize(TextView theView, int fontSize) {
        theView.setTextSize(px2sp(myContext, fontSize));
    }

    public void setTextSize(EditText theView, int fontSize) {
        theView.setTextSize(px2sp(myContext, fontSize));
    }

    public void setTextSize(Button theView, int fontSize) {
        theView.setTextSize(px2sp(myContext, fontSize));
    }

    /**
     * Removes the entry before finishing so isClassRuning stops seeing this screen at once, and
     * plays the reverse of the forward slide used by showNetWorkSetting.
     */
    public void onBackToPrev() {
        delActivities();
        finish();
        overridePendingTransition(R.anim.leftin, R.anim.rightout);
    }

    public String getStringPreferences(String strKeyValue) {
        return SharedPrefsUtils.getStringPreference(myActivity, strKeyValue);
    }

    public void setStringPreferences(String strKey, String strValue) {
        SharedPrefsUtils.setStringPreference(myActivity, strKey, strValue);
    }

    protected void saveIntPreferences(final String strKey, final int intData) {
        SharedPrefsUtils.setIntegerPreference(myActivity, strKey, intData);
    }

    /**
     * A missing key reads as 0.
     */
    protected int getIntPreferences(final String strKey) {
        return SharedPrefsUtils.getIntegerPreference(myActivity, strKey, 0);
    }

    public void saveBooleanPreferences(final String strKey, final boolean boolData) {
        SharedPrefsUtils.setBooleanPreference(myActivity, strKey, boolData);
    }

    public boolean getBooleanPreferences(final String strKey, final boolean defaultValue) {
        return SharedPrefsUtils.getBooleanPreference(myActivity, strKey, defaultValue);
    }

    /**
     * Hides the keyboard for whichever view has focus; with no focused view nothing happens.
     */
    protected void closeKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * All HUD changes are posted with runOnUiThread, so these methods can be called from any
     * thread; exceptions are printed and not rethrown.
     */
    public void showWaiting(final boolean visible) {
        myLoge(TAG, "showWaiting:" + visible);
        runOnUiThread(() -> {
            try {
                if (visible) {
                    // Showing always resets to a spinner without a cancel button, even if a bar or
                    // cancellable HUD was visible.
                    LTDMSIndicator.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setShowCancelButton(false);
                    LTDMSIndicator.show();
                } else {
                    if (LTDMSIndicator != null && LTDMSIndicator.isShowing()) {
                        LTDMSIndicator.dismiss();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });

    }

    protected void showProgressMsg(String message) {
        myLoge(TAG, "showProgressMsg:" + message);
        runOnUiThread(() -> {
            try {
                // Style is set only when the HUD is hidden; if a bar HUD is already visible, only
                // its label changes.
                if (!LTDMSIndicator.isShowing()) {
                    LTDMSIndicator.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setShowCancelButton(false);
                    LTDMSIndicator.show();
                }
                LTDMSIndicator.setLabel(message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    protected void showProgressCanCancelMsg(String message, View.OnClickListener listener) {
        myLoge(TAG, "showProgressMsg:" + message);
        runOnUiThread(() -> {
            try {
                // The cancel button appears only if the HUD was hidden, but the listener is
                // replaced on every call, so a later message can swap the cancel action.
                if (!LTDMSIndicator.isShowing()) {
                    LTDMSIndicator.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setShowCancelButton(true);
                    LTDMSIndicator.show();
                }
                LTDMSIndicator.setLabel(message);
                LTDMSIndicator.setCancelButtonListener(listener);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    protected void showBarProgressMsg(String message) {
        myLoge(TAG, "showBarProgressMsg:" + message);
        runOnUiThread(() -> {
            try {
                if (!LTDMSIndicator.isShowing()) {
                    myLoge(TAG, "not isShowing");
                    // Determinate bar with a cancel button; setBarProgress fills it and
                    // setBarProgressButtonListener gives the button its action.
                    LTDMSIndicator.setStyle(KProgressHUD.Style.BAR_DETERMINATE)
                            .setShowCancelButton(true);
                    LTDMSIndicator.show();
                }
                LTDMSIndicator.setLabel(message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    /**
     * Unlike the show methods this does not post to the UI thread, so it runs on the caller's
     * thread; e.g. maxProgress 10 and progress 3 give the details label "3 / 10".
     */
    protected void setBarProgress(int maxProgress, int progress) {
        String details = progress + " / " + maxProgress;
        LTDMSIndicator.setDetailsLabel(details);
        LTDMSIndicator.setMaxProgress(maxProgress);
        LTDMSIndicator.setProgress(progress);
    }

    protected void setBarProgressButtonListener(View.OnClickListener listener) {
        LTDMSIndicator.setCancelButtonListener(listener);
    }

    /**
     * Called from the screen receiver on SCREEN_ON (unlock) and SCREEN_OFF (lock), after the
     * shared flags are updated.
     */
    protected abstract void unlockScreen();

    protected abstract void lockScreen();

    /**
     * Registered once per activity, so each live BaseActivity gets its own copy of every broadcast
     * and updates the same shared GlobalClass flags.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override
        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                myLoge(TAG, "SCREEN_ON");
                // Turning the screen on also clears the provisioning flag along with the lock
                // flag.
                GlobalClass.isInProvisioning = false;
                GlobalClass.isInLockScreen = false;
                unlockScreen();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                myLoge(TAG, "SCREEN_OFF");
                myLoge(TAG, "The screen has been locked");
                GlobalClass.isInLockScreen = true;
                // Only in phone mode is the web server told about the lock; tablet mode just sets
                // the flag and calls lockScreen.
                if (!GlobalClass.isTabletMode) {
                    if (GlobalClass.nowLsbuWebServer != null)
                        GlobalClass.nowLsbuWebServer.inScreenLockStage();
                }
                lockScreen();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                myLoge(TAG, "USER_PRESENT");
            } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // Both charging and full count as charging; every other status, including -1 when
                // the extra is missing, sets the flag to false.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                if (isCharging) {
                    GlobalClass.isInCharging = true;
                } else {
                    GlobalClass.isInCharging = false;
                }
            }
        }
    }

    /**
     * Picks a MIME type from the lower-cased extension: txt and log give text/plain, jpeg and jpg
     * give image/jpeg, png gives image/png, and anything else, including no extension, falls back
     * to text/plain.
     */
    protected void share(File fileToShare) {
        String extension = getExtension(fileToShare.getName());
        Intent shareIntent = new Intent(Intent.ACTION_SEND);

        if (TextUtils.equals(extension, "txt") || TextUtils.equals(extension, "log")) {
            shareIntent.setType("text/plain");
        } else if (TextUtils.equals(extension, "jpeg") || TextUtils.equals(extension, "jpg")) {
            shareIntent.setType("image/jpeg");
        } else if (TextUtils.equals(extension, "png")) {
            shareIntent.setType("image/png");
        } else {
            shareIntent.setType("text/plain");
        }

        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider" and must match the FileProvider
        // declared for the app, or getUriForFile throws for this file.
        String packageName = "com.cynorix.lsbu.biczone";
        Uri contentUri = FileProvider.getUriForFile(this,
                packageName + ".fileprovider", fileToShare);
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);

        // Beyond the intent flag, the helper grants read access to the content URI so the
        // chooser's targets can open it.
        FileProviderUtils.grantUriPermission(this, shareIntent, contentUri);
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_txt)));
    }

    /**
     * getFileExtensionFromUrl only accepts URL-safe characters, so the name is URL-encoded first
     * and the "+" that encoding gives for spaces becomes "%20"; e.g. "my photo.JPG" becomes
     * "my%20photo.JPG", then "JPG", then "jpg".
     */
    private String getExtension(String filename) {
        try {
            filename = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException ignored) {
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(filename);
        if (extension != null) {
            extension = extension.toLowerCase();
        }
        return extension;
    }

    /**
     * Runs when the activity handles a configuration change itself instead of being recreated; the
     * rotation is only logged, and the new orientation is what gets applied.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int nowRotation = getWindowManager().getDefaultDisplay().getRotation();
        myLoge(TAG, "onConfigurationChanged nowRotation:" + nowRotation);
        checkOrientationMode(newConfig.orientation);
    }

    /**
     * Sets the default width and height from the given orientation, swapped for landscape, then
     * refreshes the status bar height and calls initDefaultValue, which sets the default sizes
     * again from the isTablet resource, so those final values are what stays.
     */
    private void checkOrientationMode(int nowOrientation) {
        myLoge(TAG, "onConfigurationChanged orientation:" + nowOrientation);

        if (nowOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            GlobalClass.defheight = GlobalClass.orgDefWidth;
            GlobalClass.defwidth = GlobalClass.orgDefHeight;
        } else if (nowOrientation == Configuration.ORIENTATION_PORTRAIT) {
            GlobalClass.defheight = GlobalClass.orgDefHeight;
            GlobalClass.defwidth = GlobalClass.orgDefWidth;
        }

        statusBarHeight = getStatusBarHeight();
        initDefaultValue();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is always consumed: LoginActivity and NewMainActivity finish, and
        // every other screen ignores it and must offer its own way back such as onBackToPrev;
        // repeated key events go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (myActivity.getClass().getName().equalsIgnoreCase(LoginActivity.class.getName())
                    || myActivity.getClass().getName().equalsIgnoreCase(NewMainActivity.class.getName())) {
                myActivity.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkAppUpdate() {
        myLoge(TAG, "checkAppUpdate:" + GlobalClass.isCheckedUpdate);
        // The global flag makes the update check run once per process, on the first resume of any
        // screen.
        if (!GlobalClass.isCheckedUpdate) {
            GlobalClass.isCheckedUpdate = true;

            myLoge(TAG, "checkAppUpdate Start");
            mUpdateManager.mode(1).start();
        }
    }

    private void checkPermissions() {
        myLoge(TAG, "checkPermissions");
        // This gate stops overlapping check chains. It reopens at once when nothing needs
        // checking, 5 s after a chain ends, or on the next onCreate. If an enable request comes
        // back unsuccessful, the chain stops there and the gate stays closed until then.
        if (canCheckPermission) {
            canCheckPermission = false;
            checkList = new ArrayList<>();
            // Bluetooth is asked about once per process, because the flag is set before the check,
            // even when Bluetooth is already on.
            if (!GlobalClass.isCheckedBTenable) {
                GlobalClass.isCheckedBTenable = true;
                if (!Utils.isBleEnabled()) {
                    checkList.add("BluetoothEnable");
                }
            }
            if (!Utils.isLocationEnabled(myActivity)) {
                checkList.add("LocationEnable");
            }
            if (!Utils.isLocationPermissionsGranted(myActivity)) {
                checkList.add("Location");
            }
            if (!Utils.isWriteExternalStoragePermissionsGranted(myActivity)) {
                checkList.add("WriteSd");
            }

            // The list is checked in a fixed order, Bluetooth, location service, location
            // permission, storage, and the chain starts after 500 ms; an empty list reopens the
            // gate at once.
            if (checkList.size() > 0) {
                mHandler.postDelayed(() -> {
                    checkIndex = 0;
                    totalCheckCount = checkList.size();
                    execCheckPermission();
                }, 500);
            } else {
                canCheckPermission = true;
            }
        }
    }

    /**
     * Walks checkList by checkIndex: a step already satisfied calls execCheckNext at once, an off
     * Bluetooth or location service shows a dialog that leads to its launcher, and the permission
     * steps move on whether granted or not. Example: list [LocationEnable, WriteSd] with location
     * off waits on the dialog at index 0; after a successful enable, index 0 is checked again,
     * passes, and moves to index 1.
     */
    private void execCheckPermission() {
        myLoge(TAG, "execCheckPermission:checkIndex:" + checkIndex);
        if (checkIndex < totalCheckCount) {
            if (checkList.get(checkIndex).equalsIgnoreCase("BluetoothEnable")) {
                myLoge(TAG, "execCheckPermission--BluetoothEnable");
                if (Utils.isBleEnabled()) {
                    execCheckNext();
                } else {
                    UtilsDialog.showMessage(myActivity,
                            myActivity.getString(R.string.bluetooth_disabled_info),
                            myActivity.getString(R.string.bluetooth_disabled_action),
                            (dialogInterface, i) -> {
                                onEnableBluetoothClicked();
                            });
                }
            } else if (checkList.get(checkIndex).equalsIgnoreCase("LocationEnable")) {
                myLoge(TAG, "execCheckPermission--LocationEnable");
                if (Utils.isLocationEnabled(myActivity)) {
                    execCheckNext();
                } else {
                    UtilsDialog.showMessage(myActivity,
                            myActivity.getString(R.string.location_disabled_msg),
                            myActivity.getString(R.string.location_disabled_action),
                            (dialogInterface, i) -> {
                                onEnableLocationClicked();
                            });
                }
            } else if (checkList.get(checkIndex).equalsIgnoreCase("Location")) {
                myLoge(TAG, "execCheckPermission--Location");
                CheckPermissionUtil.checkLocation(this, success -> {
                    if (success) {
                        myLoge(TAG, "checkWriteSd success");
                        execCheckNext();
                    } else {
                        myLoge(TAG, "checkWriteSd fail");
                        execCheckNext();
                    }
                });
            } else if (checkList.get(checkIndex).equalsIgnoreCase("WriteSd")) {
                myLoge(TAG, "execCheckPermission--WriteSd");
                CheckPermissionUtil.checkWriteSd(this, success -> {
                    if (success) {
                        myLoge(TAG, "checkWriteSd success");
                        execCheckNext();
                    } else {
                        myLoge(TAG, "checkWriteSd fail");
                        execCheckNext();
                    }
                });
            }
        } else {
            myLoge(TAG, "execCheckPermission--endCheck");
            // Past the last index the chain ends and the 5 s timer of the gate starts.
            mHandler.postDelayed(() -> canCheckPermission = true, 5000);
        }
    }

    /**
     * Moves to the next index and checks it at once; recursion depth is at most the four possible
     * entries.
     */
    private void execCheckNext() {
        myLoge(TAG, "execCheckNext:checkIndex:" + checkIndex);
        checkIndex++;
        execCheckPermission();
    }


    //啟用地理位置
    private final EnableLocationLauncher enableLocationLauncher = new EnableLocationLauncher(this);

    private void onEnableLocationClicked() {
        myLoge(TAG, "onEnableLocationClicked");
        // On success, execCheckPermission re-checks the same index, which then sees location on
        // and advances.
        enableLocationLauncher.launch(isSuccess -> {
            if (isSuccess) {
                myLoge(TAG, "onActivityResult--REQUEST_ENABLE_LOCATION");
                execCheckPermission();
            }
        });
    }

    //啟用藍芽
    private final EnableBluetoothLauncher enableBluetoothLauncher = new EnableBluetoothLauncher(this);

    private void onEnableBluetoothClicked() {
        myLoge(TAG, "onEnableBluetoothClicked");
        // On success the same index is checked again, now finds Bluetooth on and advances.
        enableBluetoothLauncher.launch(isSuccess -> {
            if (isSuccess) {
                myLoge(TAG, "onActivityResult--REQUEST_ENABLE_BLUETOOTH");
                execCheckPermission();
            }
        });
    }

    /**
     * Compares full class names against the shared activity list, so it only finds activities that
     * are between onResume and onStop, onDestroy or onBackToPrev.
     */
    public boolean isClassRuning(String className) {
        for (Activity activity : activities) {
            if (activity.getClass().getName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Precondition: a subclass must set selectDeviceModel first, or this throws a
     * NullPointerException.
     */
    public String getQrCodeContent() {
        return selectDeviceModel.getDeivceKey();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every dispatched event, including each move of a gesture, logs and schedules manualSync;
        // the ten-minute check inside keeps most of them from doing any work.
        myLoge(TAG, "====================[dispatchTouchEvent] ====================");
        manualSync();
        return super.dispatchTouchEvent(ev);
    }


    private void manualSync() {
        manualThread.async(() -> {
            // Times are in whole seconds; e.g. last sync at 1000 and a touch at 1500 gives 500,
            // under 600, so it returns, while a touch at 1600 gives 600 and syncs.
            long nowTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            if ((nowTime - lastSyncTimeInterval) < manualSyncDuration) return null;
            if (GlobalClass.nowLsbuWebServer != null)
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
            // The timestamp is taken after realSetTime, and only when the check passes, so a
            // skipped touch never moves the window forward.
            lastSyncTimeInterval = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
            return null;
        });
    }
}
