/*
 * Runs the local web server as a bound service. onCreate resets the global mesh node list and
 * builds a MeshServiceViewModel from the injected repository. onStartCommand requests foreground
 * status in tablet mode, makes sure the document directory exists and stores a new LsbuWebServer
 * in GlobalClass; onDestroy closes that server and clears the reference. The server gets the
 * application context, this service and the view model, so onCreate must have run before any start
 * command.
 */
package com.cynorix.lsbu.biczone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;

import com.cynorix.lsbu.biczone.FrontPageActivity;
import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.utils.AppConstant;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.io.File;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Service that starts the local web server, optionally in the foreground.
 */
@AndroidEntryPoint
public class MeshService extends Hilt_MeshService {

    /**
     * Set to this in onCreate and passed to the web server.
     */
    private static MeshService myService;
    /**
     * Cleared in onDestroy; nothing in this class sets it to true.
     */
    static public boolean isMyServiceRunning = false;
    private String TAG = getClass().getSimpleName();

    /**
     * Kept non-private so MeshService_MembersInjector can write it directly.
     */
    @Inject
    NrfMeshRepository nrfMeshRepository;
    private MeshServiceViewModel mViewModel;
    private MyBinder mBinder = new MyBinder();

    /**
     * Starts as the service itself and is replaced in onCreate by the application context, which
     * is what the web server receives.
     */
    private Context myContext = this;

    @Override
    public void onCreate() {
        // Must run first: Hilt's base class injects nrfMeshRepository there, and the view model
        // below needs it.
        super.onCreate();
        GlobalClass.myLoge(TAG, "onCreate() executed");
        // Empties the shared node list so a new service instance starts without nodes left from an
        // earlier one.
        GlobalClass.meshNodes.clear();
        mViewModel = new MeshServiceViewModel(nrfMeshRepository);
        myService = this;
        myContext = this.getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GlobalClass.myLoge(TAG, "onStartCommand() executed");
        // Only in tablet mode does the service request foreground status with an ongoing
        // notification; otherwise it stays an ordinary started service.
        if (GlobalClass.isTabletMode) {
            Intent creatLeafIntent;
            PendingIntent pendingIntent;
            NotificationManager notificationManager;
            creatLeafIntent = new Intent(this, FrontPageActivity.class);
            creatLeafIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            pendingIntent = PendingIntent.getActivity(this, 0, creatLeafIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder builder = null;
            Uri ringtone = Settings.System.DEFAULT_NOTIFICATION_URI;
            // Notification channels exist from API 26, and the channel has to be created before a
            // notification is built for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("com.cynorix.lsbu.biczone", "driver", NotificationManager.IMPORTANCE_LOW);
                notificationChannel.setDescription("description");
                notificationChannel.setSound(ringtone, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new Notification.Builder(this, "com.cynorix.lsbu.biczone")
                        .setChannelId("com.cynorix.lsbu.biczone")
                        .setSmallIcon(R.mipmap.icon_cloudserver_indicator)
                        .setContentTitle(getString(R.string.app_name)) //設定下拉清單裡的標題
                        .setContentText("server running")    //設定上下文內容
                        .setContentIntent(pendingIntent) //關聯PendingIntent
                        ;
            } else {
                builder = new Notification.Builder(this)
                        .setSmallIcon(R.mipmap.icon_cloudserver_indicator)
                        .setContentTitle(getString(R.string.app_name)) //設定下拉清單裡的標題
                        .setContentText("server running")    //設定上下文內容
                        .setContentIntent(pendingIntent) //關聯PendingIntent

                ;
            }

            Notification notification = builder.build();//獲取一個Notification
            notification.flags = Notification.FLAG_ONGOING_EVENT; //將此通知放到通知列的"Ongoing"即"正在運行"組中
            notification.flags |= Notification.FLAG_NO_CLEAR; //設定通知不能被清除
            notification.flags |= Notification.FLAG_FOREGROUND_SERVICE; //將這個通知設定為一个foreground service
            // 10000 is the notification ID; startForeground requires a nonzero one.
            startForeground(10000, notification);
        }

        String pathSd = AppConstant.SD_PATH;
        File documentsDir = new File(pathSd);
        if (!documentsDir.exists()) {
            // Created before the server is built, since the server is handed this directory.
            documentsDir.mkdirs();
        }

        {
            // Each start command builds a new server and overwrites the global reference.
            GlobalClass.nowLsbuWebServer = new LsbuWebServer(null, UtilsSys.getMyPort(), documentsDir, false, myContext, myService, mViewModel);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        isMyServiceRunning = false;

        // The null check covers a destroy that follows no start command.
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.doDisconnectClose();
            GlobalClass.nowLsbuWebServer = null;
        }

        super.onDestroy();
        GlobalClass.myLoge(TAG, "onDestroy() executed");
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mBinder;
    }

    /**
     * Declares no members, so a bound client gets only what Binder itself offers.
     */
    class MyBinder extends Binder {

    }
}
