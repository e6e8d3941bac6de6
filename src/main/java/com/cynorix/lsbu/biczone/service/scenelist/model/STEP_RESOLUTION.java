/*
 * Step resolution codes 0 to 3 for transition times. Each code gives its step length in seconds
 * and the longest time reachable with 62 steps.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

public enum STEP_RESOLUTION {
    BY_100_MILLISECONDS(0x00),
    BY_1_SECOND(0x01),
    BY_10_SECONDS(0x02),
    BY_10_MINUTES(0x03);

    private int mValue;
    private int MAX_NUM_STEP = 62;

    STEP_RESOLUTION(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public double bySecond() {
        switch (this) {
            case BY_100_MILLISECONDS:
                return 0.1;
            case BY_1_SECOND:
                return 1;
            case BY_10_SECONDS:
                return 10;
            case BY_10_MINUTES:
                return 10 * 60;
            default:
                return 0;
        }
    }

    /**
     * 62 steps times the step length, e.g. BY_10_SECONDS gives 620 s and BY_10_MINUTES gives 37200
     * s.
     */
    public double maxSecond() {
        return MAX_NUM_STEP * bySecond();
    }

    /**
     * Returns null for any code other than 0 to 3, so callers must check the result.
     */
    public static STEP_RESOLUTION getResolution(int val) {
        if (val == BY_100_MILLISECONDS.getValue()) return BY_100_MILLISECONDS;
        else if (val == BY_1_SECOND.getValue()) return BY_1_SECOND;
        else if (val == BY_10_SECONDS.getValue()) return BY_10_SECONDS;
        else if (val == BY_10_MINUTES.getValue()) return BY_10_MINUTES;
        else
            return null;
    }

}
