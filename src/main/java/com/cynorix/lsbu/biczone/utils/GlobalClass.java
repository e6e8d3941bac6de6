package com.cynorix.lsbu.biczone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.cynorix.lsbu.biczone.BuildConfig;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupNamesData;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SwitchSettingModel;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.ConnectType;
import com.cynorix.lsbu.biczone.service.model.DeviceJoinGroupModel;
import com.cynorix.lsbu.biczone.service.model.HeartBeatData;
import com.cynorix.lsbu.biczone.service.model.ModelPublicationData;
import com.cynorix.lsbu.biczone.service.scenelist.model.SleepWakeModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

/**
 * State shared by every screen and the web server, and the small helpers they all use.
 */
public class GlobalClass {

    public enum UserType {user, admin, superAdmin}

    public static final String defaultPwd = "1234";
    public static final String defaultUnlockAdminPw = "0000";
    public static final String enginePwd = "8888";

    public static UserType loginUserType = UserType.user;
    public static UserType logoutUserType = UserType.user;

    public static LsbuWebServer nowLsbuWebServer;
    public static final DispatchQueue commandQueue = DispatchQueue.global(10001);
    public static final DispatchQueue receiveQueue = DispatchQueue.global(10002);

    public static String NowControlView = "scenes_control";
    public static String PrevControlView = "";
    public static String NowProxyMsg = "";
    public static String ImportFileMsg = "";
    public static String exportData = "";
    public static String showQrcodeBackTitle = "";
    public static String os_Build_MODEL = "";

    public static boolean isTabletMode, isConnectedMeshToProxy, isInProvisioning, isInSingleProvisioning, isOnView;
    public static boolean isProxyAutoConnect, isDisableDeviceSetting, isCheckImportAddress, isCheckedBTenable;
    public static boolean isCheckedUpdate, isFromLoginBack, changed, isInCharging, isInLockScreen, isOnWebApiMode;
    public static boolean isShowToast, fromPageReturn;
    public static boolean isFirstOpen = true;
    public static final boolean isEnableHeartBeat = true;

    public static int screenWidth, screenHeight, statusBarHeight, filterAddress, now_connect_state, connectedMeshToProxyAddress;
    public static final int DefaultSensorUseType = 0;
    public static final int brightnessMaxLevel = 255;
    public static final int teMinLevel = 0;
    /** Size of the design the layout numbers were written for, in portrait. */
    public static final float orgDefWidth = 375f, orgDefHeight = 667f;
    public static float defwidth = orgDefWidth, defheight = orgDefHeight;
    public static float density = 1f;
    public static long heartbeatInterval;

    public static ConnectType nowConnectType = ConnectType.non;

    public static final List<NodeInfo> mNodesList = new ArrayList<>();
    public static final List<GroupsModel> mGroupsList = new ArrayList<>();
    public static final List<SceneMainModel> mScenesList = new ArrayList<>();
    public static final List<Integer> mainAddress = new ArrayList<>();
    public static final Map<Integer, ProvisionedMeshNode> meshNodes = new ConcurrentHashMap<>();
    public static HashMap<Integer, HeartBeatData> mHeartBeatMsg;
    /** Bluetooth address of a proxy node to its unicast address. */
    public static final Map<String, Integer> connDeviceAddressMap = new ConcurrentHashMap<>();
    public static List<GroupNamesData> groupNamesDataList = new ArrayList<>();

    public static BaseDeviceModel baseDeviceModel;
    public static DeviceJoinGroupModel deviceJoinGroupModel;
    public static ModelPublicationData mPublicationData;
    public static SwitchSettingModel switchSettingModel;
    public static SleepWakeModel sleepModel, wakeModel;

    public static void myLoge(String tag, String msg) {
        if (BuildConfig.myDebug) {
            Log.e(tag, msg);
        }
    }

    public static int RatioX(int value) {
        return Math.round(value * screenWidth / defwidth);
    }

    public static int RatioY(int value) {
        return Math.round(value * screenHeight / defheight);
    }

    /** Scales by the smaller of the two ratios, so a square stays square and fits both ways. */
    public static int RatioIMG(int value) {
        return Math.round(value * Math.min(screenWidth / defwidth, screenHeight / defheight));
    }

    public static int px2sp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** Level and CTL values are stored as 4 hex digits; this gives their signed 16-bit value. */
    public static int clampLevelStateValue(int value) {
        return (short) value;
    }

    /** Splits a register "year:mon:day:hour:min:second:dayOfWeek:transTime:remark". */
    public static String[] extractScheduleRegister(String register) {
        return register.split(":", -1);
    }

    public static TimeHHMM extractTimeHHMM(String time) {
        String[] items = time.split(":");
        return new TimeHHMM(Integer.parseInt(items[0].trim()), Integer.parseInt(items[1].trim()));
    }

    public static int getIntervalInMin(TimeHHMM from, TimeHHMM to) {
        return (to.getHour() * 60 + to.getMin()) - (from.getHour() * 60 + from.getMin());
    }

    public static Bitmap getResizedBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    public static boolean isDT6(String name) {
        return EzConfigStatus.isLedDeviceType(name) && !EzConfigStatus.canAdjustHue(name);
    }

    /** ALS lights count as DT8, as the product table classes them. */
    public static boolean isDT8(String name) {
        return EzConfigStatus.canAdjustHue(name);
    }

    public static boolean isDUC(String name) {
        return EzConfigStatus.isDUC(name);
    }

    public static boolean isPlug(String name) {
        return EzConfigStatus.isOplug(name);
    }

    public static boolean isDueChannelDevice(String name) {
        return isPlug(name) || isDUC(name);
    }

    public static boolean isRepeater(String name) {
        return EzConfigStatus.isRepeater(name);
    }

    public static boolean isSwitch(String name) {
        return EzConfigStatus.isSwitch_Contains(name);
    }

    public static boolean isVSW(String name) {
        return startsWith(name, EzConfigStatus.VSW);
    }

    public static boolean isNotDeltaProduct(String name) {
        return EzConfigStatus.isNotDeltaProduct(name);
    }

    public static boolean isDtaSsA0101(String name) {
        return EzConfigStatus.isDtaSsA0101(name);
    }

    public static boolean isTruBluSwitch(String name) {
        return startsWith(name, EzConfigStatus.TruBluSwitch) || startsWith(name, EzConfigStatus.TruBluSensorSwitch);
    }

    public static boolean isTruBluController(String name) {
        return startsWith(name, EzConfigStatus.TruBluSensorController);
    }

    private static boolean startsWith(String name, String prefix) {
        return name != null && name.toUpperCase().startsWith(prefix.toUpperCase());
    }
}
