/*
 * Five fixed levels, each pairing a stored number with its label. The constants are declared in
 * the order of their numbers 0 to 4, so ordinal() equals getValue for every constant.
 */
package com.cynorix.lsbu.biczone.database.Model;

/**
 * PIR sensitivity choices. getValue is the number kept in SensorSettingInfoModel.senstiviey.
 */
public enum SenstivieyOption {
    off_Fix(0, "Off (Fix)"),
    low(1, "Low"),
    med(2, "Med"),
    max(3, "Max"),
    on_Fix(4, "On (Fix)");

    private int value;
    private String title;

    SenstivieyOption(int value, String title) {
        this.value = value;
        this.title = title;
    }

    public int getValue() {
        return value;
    }

    public String getTitle() {
        return title;
    }
}
