/*
 * Holds the choices a sensor settings screen can offer: sensor types, ramp-up and fade-down
 * ranges, lux thresholds and sensitivity options, plus fixed default constants. All lists are
 * built once per instance, in the field initializers and the constructor. The getters hand back
 * those same list objects, so a caller that changes one changes this instance's options.
 * getFadeDown returns a narrower range for pir_Lux than for the other types.
 */
package com.cynorix.lsbu.biczone.database.Model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SensorAllOptionModel {
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on what getSensorType returns throws
     * UnsupportedOperationException unless a setter has replaced the list.
     */
    private List<AllSensorType> sensorType = Arrays.asList(AllSensorType.beacon,AllSensorType.pir_Lux);
    /**
     * Inclusive range 0..255, which is 256 entries, shared by ramp-up and by fade-down for non-PIR
     * types.
     */
    private List<Integer> ramupAndFadeDown = getIntList(0,255);
    /**
     * Inclusive range 25..255, which is 231 entries; the lower bound equals
     * PIR_MIN_FADE_DOWN_TIME.
     */
    private List<Integer> fadeDown_pir = getIntList(25,255);
    /**
     * The cut-off lists start empty and get entries only through their setters.
     */
    private List<Integer> cutOff_hour = new ArrayList<>();
    private List<Integer> cutOff_min = new ArrayList<>();
    private List<Integer> lux_threshold = new ArrayList<>();
    private List<SenstivieyOption> senstiviey;

    public final static int PIR_DEFAULT_TIME_DELAY = 30;
    public final static float PIR_DEFAULT_HIGH_MODE = 1.0f;
    public final static float PIR_DEFAULT_LOW_MODE = 0.1f;
    public final static int PIR_FIXED_OCCPANCY = 2;
    public final static int PIR_FIXED_LOW_MODE = 0;
    public final static int BEACON_FIXED_OCCPANCY = 1;
    public final static int OCCPANCY_NONE = 0;
    public final static int PIR_DEFAULT_LUX_THRESHOLD = 65535;
    public final static int PIR_MIN_FADE_DOWN_TIME = 25;

    public SensorAllOptionModel(){
        // Thresholds are added in ascending order 20000, 40000, 60000, with the default 65535
        // last.
        this.lux_threshold.add(20000);
        this.lux_threshold.add(40000);
        this.lux_threshold.add(60000);
        this.lux_threshold.add(PIR_DEFAULT_LUX_THRESHOLD);
        this.senstiviey = Arrays.asList(SenstivieyOption.off_Fix,SenstivieyOption.low,SenstivieyOption.med, SenstivieyOption.max,SenstivieyOption.on_Fix);
    }

    /**
     * Builds the inclusive range min..max in order, so (25, 255) yields 231 values; if min > max
     * the loop never runs and the list is empty.
     */
    private List<Integer> getIntList(int min, int max){
        List<Integer> value = new ArrayList<>();
        for(int i = min; i <= max; i++){
            value.add(i);
        }
        return value;
    }

    public List<AllSensorType> getSensorType() {
        return sensorType;
    }

    public void setSensorType(List<AllSensorType> sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * The argument is ignored, so every sensor type gets the same 0..255 list.
     */
    public List<Integer> getRamup(AllSensorType sensorType) {
        return ramupAndFadeDown;
    }

    /**
     * Only pir_Lux gets the 25..255 list; every other value, including null, falls through to
     * 0..255.
     */
    public List<Integer> getFadeDown(AllSensorType sensorType) {
        if(sensorType == AllSensorType.pir_Lux)
            return this.fadeDown_pir;
        return ramupAndFadeDown;
    }

    public List<Integer> getCutOff_hour() {
        return cutOff_hour;
    }

    public void setCutOff_hour(List<Integer> cutOff_hour) {
        this.cutOff_hour = cutOff_hour;
    }

    public List<Integer> getCutOff_min() {
        return cutOff_min;
    }

    public void setCutOff_min(List<Integer> cutOff_min) {
        this.cutOff_min = cutOff_min;
    }

    public List<Integer> getLux_threshold() {
        return lux_threshold;
    }

    public List<SenstivieyOption> getSenstiviey() {
        return senstiviey;
    }
}
