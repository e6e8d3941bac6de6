package com.cynorix.lsbu.biczone.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Locale;

public class LanguageUtil {
    private static final String TAG = "LanguageUtil";
    private static final String KEY_LANGUAGE = "appLanguage";

    /**
     * Compares the system language with the one the app last ran in. When it changed, the app
     * starts over at startClass, so every screen is built again with the new strings.
     */
    public static boolean isLanguageChanged(Activity activity, Class<?> startClass) {
        String language = Locale.getDefault().toLanguageTag();
        String lastLanguage = SharedPrefsUtils.getStringPreference(activity, KEY_LANGUAGE);
        SharedPrefsUtils.setStringPreference(activity, KEY_LANGUAGE, language);
        if (lastLanguage.isEmpty() || lastLanguage.equals(language)) {
            return false;
        }
        GlobalClass.myLoge(TAG, "language changed: " + lastLanguage + " -> " + language);
        Intent intent = new Intent(activity, startClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        return true;
    }
}
