/*
 * Keeps the chosen vertical market in shared preferences under the key string from
 * UserDefaultKey.verticalMarket. value() is the stored text, get(String) maps stored text back to
 * a constant, and title() gives a localized label from the application context. set and reset
 * write or remove the stored text and then call LsLabFeature.shared().reloadService() so that
 * service picks up the change.
 */
package com.cynorix.lsbu.biczone.service.model;

import android.content.Context;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

public enum VerticalMarket {
    Home, Retail, OA;

    public String value() {
        switch (this) {
            case Home:
                return "Home";

            case Retail:
                return "Retail";

            case OA:
                return "OA";

            default:
                return "";
        }
    }

    public String title() {
        Context context = MeshApplication.getInstance().getApplicationContext();

        switch (this) {
            case Home:
                return context.getString(R.string.VerticalMarket_home);

            case Retail:
                return context.getString(R.string.VerticalMarket_retail);

            case OA:
                return context.getString(R.string.VerticalMarket_oa);

            default:
                return "";
        }
    }

    /**
     * True only when the stored market is this constant; false when nothing is stored or the
     * stored text matches no constant.
     */
    public boolean isEnable() {
        VerticalMarket value = get();
        return value != null && (value == this);
    }

    /**
     * Matching ignores case, so "retail" gives Retail, and unknown text gives null. A null
     * argument throws NullPointerException, which get() avoids by checking TextUtils.isEmpty
     * first.
     */
    public static VerticalMarket get(String value) {
        if (value.equalsIgnoreCase(Home.value()))
            return Home;
        else if (value.equalsIgnoreCase(Retail.value()))
            return Retail;
        else if (value.equalsIgnoreCase(OA.value()))
            return OA;
        return null;
    }

    public static VerticalMarket get() {
        Context context = MeshApplication.getInstance().getApplicationContext();
        String stringValue = SharedPrefsUtils.getStringPreference(context, UserDefaultKey.verticalMarket.value());

        if (!TextUtils.isEmpty(stringValue))
            return get(stringValue);
        return null;
    }

    /**
     * True for any non-empty stored text, even text get(String) does not recognise, so exist() can
     * be true while get() returns null.
     */
    public static boolean exist() {
        Context context = MeshApplication.getInstance().getApplicationContext();
        String stringValue = SharedPrefsUtils.getStringPreference(context, UserDefaultKey.verticalMarket.value());

        if (TextUtils.isEmpty(stringValue))
            return false;
        return true;
    }

    /**
     * The argument must not be null, since its value() is stored. The service is reloaded only
     * after the preference is written, so it sees the new market.
     */
    public static void set(VerticalMarket object) {
        Context context = MeshApplication.getInstance().getApplicationContext();
        SharedPrefsUtils.setStringPreference(context, UserDefaultKey.verticalMarket.value(),
                object.value());
        LsLabFeature.shared().reloadService();
    }

    /**
     * Removes the stored key entirely, so exist() becomes false and get() returns null, then
     * reloads the service.
     */
    public static void reset() {
        Context context = MeshApplication.getInstance().getApplicationContext();
        SharedPrefsUtils.removePreference(context, UserDefaultKey.verticalMarket.value());
        LsLabFeature.shared().reloadService();
    }
}
