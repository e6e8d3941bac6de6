package com.cynorix.lsbu.biczone.utils;

import java.util.Locale;

public class DateUtils {

    public static String fillZero(int value) {
        return String.format(Locale.US, "%02d", value);
    }
}
