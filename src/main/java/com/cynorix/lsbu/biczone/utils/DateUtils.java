package com.cynorix.lsbu.biczone.utils;

import java.util.Locale;

public class DateUtils {

    /** Two digits for a picker: 5 gives "05". */
    public static String fillZero(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
