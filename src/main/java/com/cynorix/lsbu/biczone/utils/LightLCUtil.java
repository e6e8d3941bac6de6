/*
 * Range limits and conversions for light-control settings. Floats are carried as their raw
 * IEEE-754 bit pattern inside an int, and durations convert between milliseconds and hours,
 * minutes and seconds.
 */
package com.cynorix.lsbu.biczone.utils;

import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;

public class LightLCUtil {

    public static final int minLightLevel = 0;
    public static final int maxLightLevel = 65535;

    public static final int minIlluminance = 0;
    public static final int maxIlluminance = 65535;

    public static final int minAccuracyValue = 0;
    public static final int maxAccuracyValue = 100;

    public static final float minCoeffecientValue = 0.0f;
    public static final float maxCoeffecientValue = 1000.0f;


    public static Float coeffecientOfValue(int hexValue){
        return Float.intBitsToFloat(hexValue);
    }

    public static int valueOfCoeffecient(Float value){
        return Float.floatToRawIntBits(value);
    }

    public static TimeHHMMSS timeMillsToTimeHHMMSS(int value){
        // Example: 3723456 ms becomes 3723 s, then 1 h, 2 min and 3 s. The leftover 456 ms is
        // dropped, so converting back gives 3723000.
        int second = value/1000;
        int hour, minute;

        hour = second / 3600;
        second = second % 3600;
        minute = second / 60;
        second = second % 60;

        return new TimeHHMMSS(hour, minute, second);
    }

    public static int timeHHMMSSToTimeMills(TimeHHMMSS value){
        return (value.getHour()*3600 + value.getMin()*60 + value.getSec()) * 1000;
    }

}
