/*
 * Groups stateless static helpers and shared constants: checks for Bluetooth, location and storage
 * permission state, colour arithmetic, hex, binary and byte-array string conversions, map and list
 * lookups over position sensors, and scaling of UI levels to signed level states. The only state
 * it keeps is a few flags in the default SharedPreferences and the public mutable statics. The
 * mark methods write those flags and the permission and location queries read them back. Each mark
 * method must run when the matching request is made, or the later "denied forever" checks cannot
 * tell "never asked" apart from "permanently refused".
 */
package com.cynorix.lsbu.biczone.utils;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ParcelUuid;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.PositionSensorModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class Utils {

    private static final String PREFS_PERMISSION_REQUESTED = "permission_requested";
    private static final String PREFS_WRITE_STORAGE_PERMISSION_REQUESTED = "write_storage_permission_requested";
    private static final String PREFS_READ_STORAGE_PERMISSION_REQUESTED = "read_storage_permission_requested";
    private static final String PREFS_LOCATION_NOT_REQUIRED = "location_not_required";
    private static final String APPLICATION_KEYS = "APPLICATION_KEYS";
    /**
     * Not final, unlike most constants here, so any code can reassign it at runtime and every
     * later reader sees the new value.
     */
    public static int MESH_CMD_REPEAT_INTERVAL_MS = 50; // mesh command repeat interval
    public static int MESH_CMD_CHANGE_CHANNEL_INTERVAL_MS = 500; // mesh command channel change interval

    /**
     * Activity request codes that pair a started activity or permission request with its result
     * callback. Codes handled by the same activity must stay distinct, or their results become
     * indistinguishable.
     */
    public static final int REQUEST_ENABLE_BLUETOOTH = 1021;
    public static final int REQUEST_ENABLE_LOCATION = 1020;
    public static final int REQUEST_ACCESS_COARSE_LOCATION = 1022;
    public static final int REQUEST_CODE_ASK_WRITE_READ_EXTERNAL_STORAGE = 1023;
    public static final int READ_REQUEST_CODE = 42;

    public static final int REQUEST_CODE_DEVICE_CAMERA = 1301;
    public static final int REQUEST_CODE_DEVICE_ALBUM = 1302;
    public static final int REQUEST_CODE_GROUP_CAMERA = 1303;
    public static final int REQUEST_CODE_GROUP_ALBUM = 1304;
    public static final int REQUEST_CODE_TIMER_CAMERA = 1305;
    public static final int REQUEST_CODE_TIMER_ALBUM = 1306;
    public static final int RSSI_TOLERANCE = 3;
    public static final int REQUEST_SCENES_SETTING = 0x485;
    public static final int REQUEST_GROUPS_REGISTER = 0x486;
    public static final int REQUEST_GROUPS_CONFIG = 0x487;
    public static final int REQUEST_ADD_DEVICE = 0x484;
    public static final int REQUEST_RESET_NODE = 1152;
    public static final int REQUEST_EDIT_DEVICE = 1151;
    public static final int REQUEST_EZ_BEACON_CONFIG = 1153;
    public static final int REQUEST_EZ_CONFIG = 1154;
    public static final int REQUEST_EZ_GROUP = 1155;
    public static final String EXTRA_DATA_MODEL_NAME = "EXTRA_DATA_MODEL_NAME";
    public static final String EXTRA_ELEMENT_ADDRESS = "EXTRA_ELEMENT_ADDRESS";
    public static final String EXTRA_MODEL_ID = "EXTRA_MODEL_ID";
    public static final int REQUEST_DFU_DEVICE = 1160;
    public static final int REQUEST_EXPORT_SELECTOR = 1161;

    /**
     * 16-bit model identifiers from the Bluetooth mesh model specification, keyed by model name.
     */
    public static final int configurationServer = 0x0000;
    public static final int configurationClient = 0x0001;
    public static final int healthServer = 0x0002;
    public static final int healthClient = 0x0003;
    public static final int genericOnOffServer = 0x1000;
    public static final int genericOnOffClient = 0x1001;
    public static final int genericLevelServer = 0x1002;
    public static final int genericLevelClient = 0x1003;
    public static final int genericDefaultTransitionTimeServer = 0x1004;
    public static final int genericDefaultTransitionTimeClient = 0x1005;
    public static final int genericPowerOnOffServer = 0x1006;
    public static final int genericPowerOnOffSetupServer = 0x1007;
    public static final int genericPowerOnOffClient = 0x1008;
    public static final int genericPowerLevelServer = 0x1009;
    public static final int genericPowerLevelSetupServer = 0x100A;
    public static final int genericPowerLevelClient = 0x100B;
    public static final int genericBatteryServer = 0x100C;
    public static final int genericBatteryClient = 0x100D;
    public static final int genericLocationServer = 0x100E;
    public static final int genericLocationSetupServer = 0x100F;
    public static final int genericLocationClient = 0x1010;
    public static final int genericAdminPropertyServer = 0x1011;
    public static final int genericManufacturerPropertyServer = 0x1012;
    public static final int genericUserPropertyServer = 0x1013;
    public static final int genericClientPropertyServer = 0x1014;
    public static final int genericPropertyClient = 0x1015;
    public static final int sensorServer = 0x1100;
    public static final int sensorSetupServer = 0x1101;
    public static final int sensorClient = 0x1102;
    public static final int timeServer = 0x1200;
    public static final int timeSetupServer = 0x1201;
    public static final int timeClient = 0x1202;
    public static final int sceneServer = 0x1203;
    public static final int sceneSetupServer = 0x1204;
    public static final int sceneClient = 0x1205;
    public static final int schedulerServer = 0x1206;
    public static final int schedulerSetupServer = 0x1207;
    public static final int schedulerClient = 0x1208;
    public static final int lightLightnessServer = 0x1300;
    public static final int lightLightnessSetupServer = 0x1301;
    public static final int lightLightnessClient = 0x1302;
    public static final int lightCTLServer = 0x1303;
    public static final int lightCTLSetupServer = 0x1304;
    public static final int lightCTLClient = 0x1305;
    public static final int lightCTLTemperatureServer = 0x1306;
    public static final int lightHSLServer = 0x1307;
    public static final int lightHSLSetupServer = 0x1308;
    public static final int lightHSLClient = 0x1309;
    public static final int lightHSLHueServer = 0x130A;
    public static final int lightHSLSaturationServer = 0x130B;
    public static final int lightxyLServer = 0x130C;
    public static final int lightxyLSetupServer = 0x130D;
    public static final int lightxyLClient = 0x130E;
    public static final int lightLCServer = 0x130F;
    public static final int lightLCSetupServer = 0x1310;
    public static final int lightLCClient = 0x1311;
    public static final int LSBU_COMPANY_ID = 0x069E;
    /**
     * Equals vendorModel; it is LSBU_COMPANY_ID shifted left 16 bits with 0x0001 in the low half,
     * so 0x069E << 16 | 0x0001 = 0x069E0001.
     */
    public static final int LSBU_MODEL_ID = 0x69E0001;
    public static final String HEX_PATTERN = "^[0-9a-fA-F]+$";
    public static final int meshAddress = 0x7FFF;
    public static final int globalAddress = 0xFFFF;
    public static final int deltaGlobalGroupAddress = 0xC000; // 49152
    public static final int deltaGlobalGroupAddress1 = 0xC001; // 49153
    public static final int deltaGlobalGroupAddress2 = 0xC002; // 49154
    /**
     * Same value as GROUP_ADDRESS_STD_MAX.
     */
    public static final int deltaGlobalGroupPubAddress = 0xCFFF; // 53247
    public static final String deltaGlobalGroupName = "Delta Global";
    public static final String deltaGlobalGroupPubName = "Delta Publish";
    public static final int vendorModel = 0x69E0001;
    public static final int timeOutRetry = 10;
    public static final int groupTimeOutRetry = 15;
    /**
     * Both "Sec" constants hold 5 * 1000 = 5000, and bleNewGroupTimeOutSec holds 1000.
     */
    public static final int bleTimeOutSec = 5 * 1000;
    public static final int bleGroupTimeOutSec = 5 * 1000;
    public static final int bleNewGroupTimeOutSec = 1 * 1000;
    public static final String PREFS_ADMIN = "PREFS_ADMIN";

    public static final String ACTIVITY_RESULT = "RESULT_APP_KEY";

    public static final String PROVISIONING_COMPLETED = "PROVISIONING_COMPLETED";
    public static final String APP_KEY_ADD_COMPLETED = "APP_KEY_ADD_COMPLETED";
    public static final String COMPOSITION_DATA_COMPLETED = "COMPOSITION_DATA_COMPLETED";
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";
    /**
     * Starting at INIT and adding STEP gives 0xC010, 0xC01A, 0xC024 and so on. GROUP_ADDRESS_MAX
     * (0xC0FF) lies well below GROUP_ADDRESS_STD_MAX (0xCFFF).
     */
    public static final int GROUP_ADDRESS_INIT = 0xC010;
    public static final int GROUP_ADDRESS_STEP = 0x000A;
    public static final int GROUP_ADDRESS_MAX = 0xC0FF;
    public static final int GROUP_ADDRESS_STD_MAX = 0xCFFF;

    public static final int globalSceneNum = 0xFFFF;

    public static final byte MAX_COLOR_DIMMING_VALUE = 100;

    /**
     * Public mutable static shared by every caller in the process. It starts at 0.
     */
    public static int HmiId = 0;

    /**
     * Limits a colour channel to 0..255 so the later int cast and masking in getIntFromColor
     * cannot wrap. For example, 329.7 becomes 255 and -12 becomes 0.
     */
    private static float clamp(float d) {
        if (d > 255f) {
            d = 255f;
        } else if (d < 0) {
            d = 0;
        }
        return d;
    }

    private static int getIntFromColor(final int Red, final int Green, final int Blue) {
        // Builds an opaque ARGB int with alpha 0xFF. Masking each shifted channel keeps an
        // out-of-range value from spilling into a neighbouring channel.
        return 0xFF000000 | ((Red << 16) & 0x00FF0000) | ((Green << 8) & 0x0000FF00) | (Blue & 0x000000FF);
    }

    public static int getRGBFromK(float Temperature) {
        float Red;
        float Green;
        float Blue;

        // From here on the temperature is in hundreds of kelvin, which is what the curve constants
        // below expect. For 6500 K it is 65, so red is 255. Green is 99.47*ln(65)-161.12 = 254.
        // Blue is 138.52*ln(55)-305.04 = 250. The result is 0xFFFFFEFA.
        Temperature = Temperature / 100;

        if (Temperature <= 66) {
            Red = 255;
        } else {
            Red = (float) (329.698727446 * Math.pow(Temperature - 60f, -0.1332047592));
        }

        if (Temperature <= 66) {
            Green = (float) (99.4708025861 * Math.log(Temperature) - 161.1195681661);
        } else {
            Green = (float) (288.1221695283 * Math.pow(Temperature - 60f, -0.0755148492));
        }

        // At 66 or above blue saturates, and at 19 or below it is zero. Only the range between
        // them uses the logarithmic curve.
        if (Temperature >= 66) {
            Blue = 255;
        } else if (Temperature <= 19) {
            Blue = 0;
        } else {
            Blue = (float) (138.5177312231 * Math.log(Temperature - 10.0) - 305.0447927307);
        }
        return getIntFromColor(
                (int) clamp(Red), (int) clamp(Green), (int) clamp(Blue));
    }

    public static int adjustAlpha(int color, float factor) {
        // Scales only the alpha channel and leaves RGB untouched. An opaque colour with factor 0.5
        // gets alpha Math.round(127.5) = 128.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Recursive glob match where '?' consumes exactly one target character and '*' consumes zero
     * or more. Each call peels one character off the pattern or the target. For "a*c" against
     * "abc", 'a' matches; then '*' first tries to match nothing, which fails on 'b'. Next it
     * swallows 'b', and 'c' matches 'c', so the result is true.
     */
    public static boolean match_wildcard(String search_word, String target_word) {
        if (search_word.length() == 0 && target_word.length() == 0) return true;
        // Stops a star pattern on an empty target before the star branch below would call
        // substring(1) on the empty string. A lone "*" skips this check and matches empty through
        // the first alternative of the star branch, which short-circuits.
        if (search_word.length() > 1 && search_word.charAt(0) == '*' && target_word.length() == 0) return false;
        if ((search_word.length() != 0 && search_word.charAt(0) == '?' && target_word.length() != 0) ||
                (search_word.length() != 0 && target_word.length() != 0 && search_word.charAt(0) == target_word.charAt(0)))
            return match_wildcard(search_word.substring(1), target_word.substring(1));
        if (search_word.length() > 0 && search_word.charAt(0) == '*')
            return match_wildcard(search_word.substring(1), target_word) || match_wildcard(search_word, target_word.substring(1));
        return false;
    }

    public static boolean isBleEnabled() {
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, which is reported as
        // disabled.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public static void setBleEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.enable();
    }

    public static void setBleDisable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        bluetoothAdapter.disable();
    }

    /**
     * Check if location permissions have been granted
     *
     * @return True if they have been granted, false otherwise
     */
    public static boolean isLocationPermissionsGranted(final Context context) {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Detect the location permissions have been denied and the checkbox "Never ask again" has been clicked
     *
     * @param activity current activity
     * @return True if the permission has been denied and the checkbox has been clicked
     */
    public static boolean isLocationPermissionDeniedForever(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // All three conditions are needed. Before the first request,
        // shouldShowRequestPermissionRationale is also false, so the stored flag set by
        // markLocationPermissionRequested separates "never asked" from "refused with Never ask
        // again".
        return !isLocationPermissionsGranted(activity) &&
                preferences.getBoolean(PREFS_PERMISSION_REQUESTED, false) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Returns true if location is enabled, false otherwise
     *
     * @param context required to access system service.
     * @return true if location is enabled, false otherwise
     */
    public static boolean isLocationEnabled(final Context context) {
        // Below Android M this returns true without reading any setting.
        boolean enabled = true;
        if (Utils.isMarshmallowOrAbove()) {
            int mode = Settings.Secure.LOCATION_MODE_OFF;
            try {
                // If the setting is missing, mode keeps LOCATION_MODE_OFF, so the method reports
                // location as disabled.
                mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                // let it be
            }
            enabled = mode != Settings.Secure.LOCATION_MODE_OFF;
        }
        return enabled;
    }

    /**
     * Check if Location is required before scanning for bluetooth devices. In Android M or newer
     * there is a need to have Location enabled for scanning.
     *
     * @return true if location is required (Android M+) or false if older android version.
     */
    public static boolean isLocationRequired(final Context context) {
        // Returns the stored flag. When the key has never been written, it falls back to whether
        // the device runs Android M or newer. After markLocationNotRequired writes false, this
        // returns false on every version.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(PREFS_LOCATION_NOT_REQUIRED, Utils.isMarshmallowOrAbove());
    }

    /**
     * Change default location requirement state
     *
     * @param context required to access shared preferences
     */
    public static void markLocationNotRequired(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREFS_LOCATION_NOT_REQUIRED, false)
                .apply();
    }

    /**
     * Change flag for Location Permission to update state of request from denied to denied permanently.
     *
     * @param context required to access shared preferences
     */
    public static void markLocationPermissionRequested(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREFS_PERMISSION_REQUESTED, true)
                .apply();
    }

    public static boolean isWriteExternalStoragePermissionsGranted(final Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void markWriteStoragePermissionRequested(final Context context) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREFS_WRITE_STORAGE_PERMISSION_REQUESTED, true)
                .apply();
    }

    public static boolean isWriteExternalStoragePermissionDeniedForever(final Activity activity) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Same three-part test as isLocationPermissionDeniedForever, using the flag written by
        // markWriteStoragePermissionRequested.
        return !Utils.isWriteExternalStoragePermissionsGranted(activity) &&
                preferences.getBoolean(PREFS_WRITE_STORAGE_PERMISSION_REQUESTED, false) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isKitkatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static void showToast(final Context context, final String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isValidUint8(final int i) {
        // Accepts a value when its upper 24 bits are all zero or all one. That covers 0..255 and
        // the sign-extended byte range -256..-1. For example, 200 and -1 pass, and 256 fails.
        final int mask = 0xFFFFFF00;
        final int result = i & mask;
        return result == 0x00000000 || result == mask;
    }

    public static boolean checkIfVersionIsOreoOrAbove() {
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }


    /**
     * Parallel to deviceTypeImgs: entry i of one corresponds to entry i of the other. Both hold 11
     * entries, so adding or reordering an icon means editing both arrays the same way.
     */
    public static int[] deviceTypeImgsRes = {R.mipmap.icon_down_light,
            R.mipmap.icon_high_bay, R.mipmap.icon_linear,
            R.mipmap.icon_panel_light, R.mipmap.icon_switch,
            R.mipmap.icon_track, R.mipmap.icon_wallwash,
            R.mipmap.icon_music_lamp, R.mipmap.icon_oplug,
            R.mipmap.icon_bulb, R.mipmap.icon_dimmer};

    public static String[] deviceTypeImgs = {"icon_down_light",
            "icon_high_bay", "icon_linear",
            "icon_panel_light", "icon_switch",
            "icon_track", "icon_wallwash",
            "icon_music_lamp", "icon_oplug", "icon_bulb", "icon_dimmer"};


    public static int getDeviceTypeImgId(String device_type_str) {
        // Returns the mipmap resource id for a known icon name, or -1 when the name is not in
        // deviceTypeImgs.
        int index = Arrays.asList(deviceTypeImgs).indexOf(device_type_str);
        if (index > -1) {
            return deviceTypeImgsRes[index];
        } else {
            return -1;
        }
    }

    public static byte[] getServiceData(final ScanResult result, final UUID targetUUID) {
        // The result may be null, either when the scan result has no record or when the record
        // carries no service data for that UUID.
        final ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord != null) {
            return scanRecord.getServiceData(new ParcelUuid(targetUUID));
        }
        return null;
    }


    public static String intToHex(int int_value) {
        // Pads to four upper-case hex digits after "0x": 10 gives "0x000A", and 0xC010 gives
        // "0xC010". A value needing five or more digits, including any negative int (eight
        // digits), matches no case and yields "0x0000".
        String hex_value = Integer.toHexString(int_value).toUpperCase();
        String hex_str = "0x0000";
        switch (hex_value.length()) {
            case 4:
                hex_str = "0x" + hex_value;
                break;
            case 3:
                hex_str = "0x0" + hex_value;
                break;
            case 2:
                hex_str = "0x00" + hex_value;
                break;
            case 1:
                hex_str = "0x000" + hex_value;
                break;
        }
        return hex_str;
    }

    public static String bytesToHexString(byte[] byte_array) {
        StringBuilder sb_text = new StringBuilder();
        String hex_str;
        // Returns null rather than an empty string for a null or empty array.
        if (byte_array == null || byte_array.length <= 0) {
            return null;
        }
        for (int i = 0; i < byte_array.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 gives "ff" rather than
            // "ffffffff". Output is lower-case with no separators, so {0x0A, 0xFF} becomes "0aff".
            hex_str = Integer.toHexString(byte_array[i] & 0xFF);
            if (hex_str.length() < 2) {
                sb_text.append(0);
            }
            sb_text.append(hex_str);
        }
        return sb_text.toString();
    }

    public static String intArrayToHexStr2x(int[] buff) {
        StringBuilder sb_text = new StringBuilder();
        for (int i : buff) {
            // Every value, including the last, is followed by a space. Values above 0xFF print
            // with more than two digits rather than being truncated.
            sb_text.append(String.format("%02X", i));
            sb_text.append(" ");
        }
        return sb_text.toString();
    }

    public static String intArrayToHexStr4x(int[] buff) {
        StringBuilder sb_text = new StringBuilder();
        for (int i : buff) {
            // Four-digit upper-case form with a trailing space after each value. For example,
            // {0xC010, 5} gives "C010 0005 ".
            sb_text.append(String.format("%04X", i));
            sb_text.append(" ");
        }
        return sb_text.toString();
    }

    public static String intArrayToHexStr(int[] buff) {
        StringBuilder sb_text = new StringBuilder();
        for (int i : buff) {
            // Same as intArrayToHexStr2x but with no separators, so {1, 0xAB} gives "01AB".
            sb_text.append(String.format("%02X", i));
        }
        return sb_text.toString();
    }
    public static String byteArrayToHexStr(byte[] buff) {
        StringBuilder sb_text = new StringBuilder();
        for (byte i : buff) {
            // Formatter treats a negative Byte as unsigned for %X, so byte -1 prints "FF". Each
            // value, including the last, is followed by a space.
            sb_text.append(String.format("%02X", i));
            sb_text.append(" ");
        }
        return sb_text.toString();
    }

    public static String byteArrayToBinaryString(byte[] buff) {
        StringBuilder sb_text = new StringBuilder();
        for (byte i : buff) {
            // Writes the unsigned byte in binary, then reads those digits as a decimal number so
            // %08d can left-pad them with zeros. Byte 5 gives "101", which becomes 101 and then
            // "00000101".
            sb_text.append(String.format("%08d", Long.parseLong(Integer.toBinaryString(i&0xff))));
        }
        return sb_text.toString();
    }

    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        // Expects an even number of hex digits. With an odd length, the last pair reads past the
        // end and charAt throws. Each pair becomes one byte, so "0AFF" gives {0x0A, (byte) 0xFF}.
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    public static String join(Collection<?> col, String delim) {
        StringBuilder sb = new StringBuilder();
        Iterator<?> iter = col.iterator();
        if (iter.hasNext())
            sb.append(iter.next().toString());
        while (iter.hasNext()) {
            sb.append(delim);
            sb.append(iter.next().toString());
        }
        return sb.toString();
    }

    /**
     * @param length     格式化后字符串的长度
     * @param originalSt 空字符补全前的原始字符串
     * @param addedSt    补的字符
     * @return 格式化后的字符串
     */
    public static String formatStringLenth(int length, String originalSt, char addedSt) {
        // Longer input keeps its last `length` characters, so (4, "12345", '0') gives "2345".
        // Shorter input is left-padded, so (4, "7", '0') gives "0007".
        if (originalSt.length() > length) {
            return originalSt.substring(originalSt.length() - length);
        } else {
            int addCount = length - originalSt.length();
            for (int i = 0; i < addCount; i++) {
                originalSt = addedSt + originalSt;
            }
            return originalSt;
        }
    }

    public static String getDiskMax(Map<String, Integer> map) {
        List<Integer> list = new ArrayList<>();
        Set<String> set = map.keySet();
        for (String key : set) {
            list.add(map.get(key));
        }
        // The maximum search starts at -200, so values below -200 can never win. If the map is
        // empty, or every value is below -200, no key matches and the method returns null.
        int maxRate = -200;
        for (int i = 0; i < list.size(); i++) {
            int tempRate = list.get(i);
            if (maxRate <= tempRate) {
                maxRate = tempRate;
            }
        }
        // With ties, the key returned is the first one with the maximum in keySet iteration order.
        // The result has the form "key=value".
        for (String key : set) {
            if (maxRate == map.get(key)) {
                return key + "=" + maxRate;
            }
        }

        return null;
    }

    public static String getKeyForMaxValue(Map<String, Integer> map) {

        List<Map.Entry<String, Integer>> list = new ArrayList<Map.Entry<String, Integer>>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                // Sorts entries in descending order of value, so the first entry holds the
                // maximum. An empty map makes list.get(0) throw IndexOutOfBoundsException.
                // Collections.sort is stable, so ties keep iteration order.
                return (o2.getValue() - o1.getValue());
            }

        });
        return list.get(0).getKey();
    }

    /**
     * @Description: 根据beacon的UUID,获取对应的传感器
     */
    public static PositionSensorModel getSensorWithKey(String key, List<PositionSensorModel> sensorList) {
        // Linear scan that returns the first sensor whose key equals the argument, or null when
        // none does.
        for (PositionSensorModel sensor : sensorList
        ) {
            if (sensor.getKey().equals(key)) {
                return sensor;
            }
        }
        return null;
    }

    /**
    * @Description: 清空传感器list中所有对象的motion状态
    */
    public static void clearActionFlgWithSensorList(List<PositionSensorModel> sensorList) {
        // The elements are typed as BaseDeviceModel here, so setAction comes from that base type,
        // which PositionSensorModel extends.
        for (BaseDeviceModel sensor : sensorList
        ) {
            sensor.setAction(false);
        }
    }
    /**
    * @Description: 清空传感器list中所有对象的presence状态
    */
    public static void clearShowFlgWithSensorList(List<PositionSensorModel> sensorList) {
        for (PositionSensorModel sensor : sensorList
        ) {
            sensor.setHaveBeacon(false);
            // Clears each sensor's child name list in place, so those lists must be mutable.
            sensor.getChildBeacconNameList().clear();
        }
    }
    /**
     * @Description: 清空传感器list中所有对象的receiving状态
     */
    public static void clearCurrentFlgWithSensorList(List<PositionSensorModel> sensorList) {
        for (PositionSensorModel sensor : sensorList
        ) {
            sensor.setReceiving(false);
        }
    }
    public static boolean isInteger(final String str) {
        try {
            // Fails for anything parseInt rejects: null, blank, non-digits, or values outside the
            // int range. A leading "+" or "-" is accepted.
            Integer.parseInt(str);
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        return true;
    }
    public static int getCorrespondingColor(Activity myActivity, int value) {
        // Thresholds are exclusive: 46 and above uses the first colour, 41..45 the second, 31..40
        // the third, and 30 or less the last.
        if (value > 45) {
            return ContextCompat.getColor(myActivity, R.color.color910000);
        } else if (value > 40) {
            return ContextCompat.getColor(myActivity, R.color.colorE17821);
        } else if (value > 30) {
            return ContextCompat.getColor(myActivity, R.color.colorD0CF35);
        } else {
            return ContextCompat.getColor(myActivity, R.color.color26AD08);
        }
    }

    public static int uiLevelToLevelState(int uiLevelValue, int uiLevelMinForLevelState, int uiLevelMin, int uiLevelMax) {

        // Divides the raw value by the span max - min without subtracting min from it. With value
        // 50, min 0 and max 100, the ratio is 0.5.
        float currentRatio = (float) uiLevelValue / (float) (uiLevelMax - uiLevelMin);
        return uiLevelRatioToLevelState(currentRatio, uiLevelMinForLevelState);
    }

    public static int uiLevelToLevelState(int uiLevelValue, int uiLevelMinForLevelState) {
        // Treats 0..255 as the full UI range. For example, 255 gives a ratio of 1.0 and 0 gives
        // 0.0.
        float currentRatio = (float) uiLevelValue / 255f;
        return uiLevelRatioToLevelState(currentRatio, uiLevelMinForLevelState);
    }

    private static int uiLevelRatioToLevelState(float uiLevelRatioValue, int uiLevelMinForLevelState) {
        // 归一化
        int levelState = Math.round(uiLevelRatioValue * 65535f - 32768f);
        // Raises any result below the caller's floor up to that floor. For example, a ratio of 0
        // with floor -32000 returns -32000.
        if (levelState < uiLevelMinForLevelState) {
            return uiLevelMinForLevelState;
        }
        return levelState;
    }

    public static boolean isRtl(final Context context) {
        // Returns false below API 17, where getLayoutDirection does not exist.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    public static int darker(int color, float factor) {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Scales each RGB channel by the factor and keeps alpha. Factor 0.5 turns 0x80 into 0x40.
        // Math.max keeps a negative factor from producing negative channels.
        return Color.argb(a,
                Math.max((int) (r * factor), 0),
                Math.max((int) (g * factor), 0),
                Math.max((int) (b * factor), 0));
    }

    public static int lighter(int color, float factor) {
        // Blends each channel toward 255 by the factor, computing c*(1-f) + 255*f. Red 100 with
        // factor 0.5 gives 50 + 127.5, truncated to 177. Factor 0 leaves the colour unchanged, and
        // factor 1 gives white.
        int red = (int) ((Color.red(color) * (1 - factor) / 255 + factor) * 255);
        int green = (int) ((Color.green(color) * (1 - factor) / 255 + factor) * 255);
        int blue = (int) ((Color.blue(color) * (1 - factor) / 255 + factor) * 255);
        return Color.argb(Color.alpha(color), red, green, blue);
    }

    public static Drawable getDrawable(Context context, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(resId);
        } else {
            // Before Lollipop only the Resources overload exists.
            return context.getResources().getDrawable(resId);
        }
    }

    public static byte[] reverse(byte[] a) {
        int i = 0;
        int j;
        byte tmp;
        if (a == null) {
            return null;
        }
        // Swaps from both ends toward the middle, so it modifies the caller's array and returns
        // that same array. A null input returns null.
        for (j = a.length - 1; j > i; j--, i++) {
            tmp = a[j];
            a[j] = a[i];
            a[i] = tmp;
        }
        return a;
    }

    /**
     * 字符串按n个字符分割
     *
     * @param str  需要拆分的字符串
     * @param size 每个字符串的长度
     */
    public static String[] splitToNChar(String str, int size) {
        List<String> list = new ArrayList<>();
        int len = str.length();
        for (int i = 0; i < len; i += size) {
            // The last chunk is shorter when the length is not a multiple of size. For example,
            // "ABCDE" with size 2 gives "AB", "CD" and "E".
            list.add(str.substring(i, Math.min(len, i + size)));
        }
        return list.toArray(new String[0]);
    }

    public static String reverseStr(String hexString) {
        String reverseString = "";
        // Swaps only the first two 2-character pairs and drops the rest. "C010" gives "10C0", and
        // "AABBCC" gives "BBAA". Input needs at least three characters, or charData[1] does not
        // exist.
        String[] charData = splitToNChar(hexString, 2);
        reverseString += charData[1];
        reverseString += charData[0];
        return reverseString;
    }
    public static String getConnectStateString(Context context, int connectState) {
        switch (connectState) {
            // States 1 and 2 both map to the connecting text. State 0, and any other value without
            // bit 0x8000, returns null.
            case 0:
                return null;
            case 1:
                return context.getString(R.string.state_connecting);
            case 2:
                return context.getString(R.string.state_connecting);
            case 3:
                return context.getString(R.string.state_disconnecting);
            case 4:
                return context.getString(R.string.state_discovering_services);
            case 5:
                return context.getString(R.string.state_services_initializing);
            case 6:
                return context.getString(R.string.state_provisioned_complete);
            case 7:
                return context.getString(R.string.state_provisioned_node_found);
            default:
                // Any state not listed above that has bit 0x8000 set, for example 0x8001, returns
                // the provisioning-failure message.
                if ((connectState & 0x8000) != 0) {
                    return context.getString(R.string.alert_provision_fail_msg);
                }
        }
        return null;
    }
}
