/*
 * Looks up a string resource as it reads in a given locale without leaving the app's locale
 * changed. From API 17 a separate context is built from a copied configuration; older versions
 * briefly swap the locale on the shared Resources and then restore it.
 */
package com.cynorix.lsbu.biczone.view.DateAndTimePicker;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {

    public static String getString(Context context, Locale locale, int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            Context localizedContext = context.createConfigurationContext(configuration);
            return localizedContext.getString(resId);
        } else {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            Locale savedLocale = configuration.locale;
            configuration.locale = locale;
            resources.updateConfiguration(configuration, null);

            String string = resources.getString(resId);
            // Putting the saved locale back and pushing it again keeps later lookups through these
            // shared resources in their old locale.
            configuration.locale = savedLocale;
            resources.updateConfiguration(configuration, null);

            return string;
        }
    }
}
