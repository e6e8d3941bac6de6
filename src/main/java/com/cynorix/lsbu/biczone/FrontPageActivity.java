/*
 * Splash screen that sets the screen orientation and the default sizes in GlobalClass according to
 * whether the device is a tablet. It makes sure MeshService is started, then after a delay opens
 * NewMainActivity and finishes. The delay is shorter when the service was already running. Before
 * leaving it sets GlobalClass.loginUserType: on a first open this is user when nodes are known and
 * admin when the node list is empty, and otherwise it is user. Returning from login leaves the
 * type unchanged. Starting and restarting the service go through startService, which updates the
 * shared MeshService.isMyServiceRunning flag.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.cynorix.lsbu.biczone.service.MeshService;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class FrontPageActivity extends AppCompatActivity {

    private String TAG = getClass().getSimpleName();

    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalClass.os_Build_MODEL = Build.MODEL;


        // Read from a boolean resource, so the value follows the device's resource configuration
        // rather than code.
        boolean tabletDevice = getResources().getBoolean(R.bool.isTablet);
        GlobalClass.myLoge(TAG, "tabletDevice:" + tabletDevice);

        GlobalClass.isTabletMode = tabletDevice;
        if (GlobalClass.isTabletMode) {
            GlobalClass.myLoge(TAG, "rotate to LANDSCAPE");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // In tablet mode the original width and height are swapped to match the landscape
            // orientation requested above.
            GlobalClass.defheight = GlobalClass.orgDefWidth;
            GlobalClass.defwidth = GlobalClass.orgDefHeight;
        } else {
            GlobalClass.myLoge(TAG, "rotate to PORTRAIT");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            GlobalClass.defheight = GlobalClass.orgDefHeight;
            GlobalClass.defwidth = GlobalClass.orgDefWidth;
        }

        setContentView(R.layout.activity_splash);

        // Captured before startService, which sets the flag to true, so the delay reflects the
        // state on entry.
        boolean wasServiceRunning = MeshService.isMyServiceRunning;
        startService();

        // 服務已在執行時停留2000毫秒，否則停留5000毫秒
        int sleeptime = 5000;
        if (wasServiceRunning) {
            sleeptime = 2000;
        }

        //重置版本更新檢查旗標
        GlobalClass.isCheckedUpdate = false;
        // Runs once, sleeptime ms later, on this handler. The chosen branch sets loginUserType
        // before NewMainActivity starts. Example: a first open with 3 known nodes gives user, and
        // one with 0 nodes gives admin.
        mHandler.postDelayed(() -> {
            GlobalClass.myLoge(TAG, "GlobalClass.mNodesList.size():" + GlobalClass.mNodesList.size());
            // The login-return flag is consumed here, and unlike the other branches loginUserType
            // keeps its current value.
            if (GlobalClass.isFromLoginBack) {
                GlobalClass.isFromLoginBack = false;
                startActivity(new Intent(getApplicationContext(), NewMainActivity.class));
                overridePendingTransition(R.anim.rightin, R.anim.leftout);
            } else if (GlobalClass.isFirstOpen) {
                GlobalClass.isFirstOpen = false;
                if (GlobalClass.mNodesList.size() > 0) {
                    GlobalClass.loginUserType = GlobalClass.UserType.user;
                    startActivity(new Intent(getApplicationContext(), NewMainActivity.class));
                    overridePendingTransition(R.anim.rightin, R.anim.leftout);
                } else {
                    GlobalClass.loginUserType = GlobalClass.UserType.admin;
                    startActivity(new Intent(getApplicationContext(), NewMainActivity.class));
                    overridePendingTransition(R.anim.rightin, R.anim.leftout);

                }
            } else {
                GlobalClass.loginUserType = GlobalClass.UserType.user;
                startActivity(new Intent(getApplicationContext(), NewMainActivity.class));
                overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
            // The splash finishes after every branch, so back navigation does not return to it.
            finish();
        }, sleeptime);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GlobalClass.myLoge(TAG, "onConfigurationChanged:" + "LANDSCAPE");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            GlobalClass.myLoge(TAG, "onConfigurationChanged:" + "PORTRAIT");
        }
        // When this runs, inflating the layout again picks the resources for the new orientation,
        // and the old views are discarded.
        setContentView(R.layout.activity_splash);
    }


    private void startService() {
        try {
            // If the flag says running but no web server object is set, the service is stopped and
            // startService runs again after 500 ms. stopService clears the flag, so the retry
            // takes the start branch.
            if (MeshService.isMyServiceRunning) {
                GlobalClass.myLoge(TAG, "MeshService.isMyServiceRunning");
                if (GlobalClass.nowLsbuWebServer == null) {
                    stopService();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startService();
                        }
                    }, 500);
                }
            } else {
                GlobalClass.myLoge(TAG, "need startService");
                Intent serviceIntent = new Intent(FrontPageActivity.this, MeshService.class);
                // On Android O and above, tablets start the service as a foreground service, while
                // phones still use a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (GlobalClass.isTabletMode) {
                        startForegroundService(serviceIntent);
                    } else {
                        startService(serviceIntent);
                    }
                } else {
                    startService(serviceIntent);
                }
                // The flag is set as soon as the start is requested, not when the service is
                // actually up.
                MeshService.isMyServiceRunning = true;
            }
        } catch (IllegalStateException ise) {
            // On newer Android versions startService throws IllegalStateException when the app may
            // not start background services. The flag then stays false, so a later call tries
            // again.
            MeshService.isMyServiceRunning = false;
        }
    }

    private void stopService() {
        MeshService.isMyServiceRunning = false;
        Intent mServiceIntent = new Intent(FrontPageActivity.this, MeshService.class);
        stopService(mServiceIntent);
    }

    /**
     * Reads the sticky battery broadcast by registering a null receiver and only logs the charging
     * state. -1 is the fallback when an extra is missing, and it matches no charging status or
     * plug type.
     */
    private void checkBatteryMode() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL);
        int chargePlug = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean usbCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_USB);
        boolean acCharge = (chargePlug == BatteryManager.BATTERY_PLUGGED_AC);
        if (isCharging) {
            if (usbCharge) {
                //手機正處於USB連接！
                GlobalClass.myLoge(TAG, "手機正處於USB連接！");
            } else if (acCharge) {
                //手機通過電源充電中！
                GlobalClass.myLoge(TAG, "手機通過電源充電中！");
            }
        } else {
            //手機未連接USB線！
            GlobalClass.myLoge(TAG, "手機未連接USB線！");
        }
    }


}
