/*
 * Converts images to and from Base64 text, and reports the Wi-Fi address and the fixed port that
 * the app's web server is reached on.
 */
package com.cynorix.lsbu.biczone.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class UtilsSys {
    private static final String TAG = "UtilsSys";

    private static final int MY_PORT = 8080;

    public static Bitmap base64ToBitmap(String base64Data) {
        try {
            // Bad Base64 throws IllegalArgumentException and yields null below. Bytes that decode
            // but hold no image make decodeByteArray return null too, so callers must check for
            // null.
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            GlobalClass.myLoge(TAG, "base64ToBitmap: " + e.getMessage());
            return null;
        }
    }

    /** PNG, so transparent icons keep their transparency. */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The quality of 100 is ignored for PNG, which is lossless.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The Wi-Fi address the web server is reached on; "0.0.0.0" when Wi-Fi has none.
     */
    public static String getMyIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        // getIpAddress packs the address lowest byte first, so each byte is taken from the bottom
        // up: for example 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static int getMyPort() {
        return MY_PORT;
    }
}
