/*
 * Enum holding a single upper bound, 65343, for the cut-off setting.
 */
package com.cynorix.lsbu.biczone.database.Model;

public enum SensorAllSettingMaxValue {

    cutOff(65343);

    int maxValue;

    SensorAllSettingMaxValue(int value){
        this.maxValue = value;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
