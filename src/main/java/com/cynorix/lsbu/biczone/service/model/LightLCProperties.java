/*
 * Keeps one set of light-control settings as int fields and defines the Action enum that names
 * each editable setting. Each Action gives a property code and a display title, and the static
 * update stores a value into the matching field of a given instance. allActions fixes the order in
 * which the settings are listed. The no-argument constructor fills in starting values, and the
 * copy constructor gives an independent instance, since every field is a primitive int.
 */
package com.cynorix.lsbu.biczone.service.model;

import java.util.Arrays;
import java.util.List;

public class LightLCProperties {


    /**
     * Twenty-two settings; holdTime is the only one with no backing field, so update leaves an
     * instance unchanged for it.
     */
    public enum Action {
        onOff,
        recovery,
        timeoutRecovery,
        occupancyMode,
        runLevel,
        runTime,
        holdTime,
        standbyLevel,
        prolongLevel,
        prolongTime,
        occupancyDelay,
        transitionToRun,
        transitionToProlong,
        transitionToStandby,
        standbyLux,
        runLux,
        prolongLux,
        kiu,
        kid,
        kpu,
        kpd,
        sensorAccuracy;

        /**
         * Gives a code for the seventeen settings from runLevel to sensorAccuracy, holdTime
         * excluded. onOff, recovery, timeoutRecovery, occupancyMode and holdTime have no case, so
         * all five share the default 0 and cannot be told apart by code.
         */
        public int property() {
            switch (this) {
                case runLevel:
                    return 0x2e;
                case runTime:
                    return 0x3C;
                case standbyLevel:
                    return 0x30;
                case prolongLevel:
                    return 0x2f;
                case prolongTime:
                    return 0x3b;
                case occupancyDelay:
                    return 0x3a;
                case transitionToRun:
                    return 0x37;
                case transitionToProlong:
                    return 0x36;
                case transitionToStandby:
                    return 0x38;
                case standbyLux:
                    return 0x2d;
                case runLux:
                    return 0x2b;
                case prolongLux:
                    return 0x2c;
                case kiu:
                    return 0x33;
                case kid:
                    return 0x32;
                case kpu:
                    return 0x35;
                case kpd:
                    return 0x34;
                case sensorAccuracy:
                    return 0x31;
                default:
                    return 0;
            }
        }

        /**
         * Every constant has its own case, so none of them reaches the empty-string default; a new
         * constant needs a case here or it shows a blank title.
         */
        public String title() {
            switch (this) {
                case runLevel:
                    return "Run Level";
                case runTime:
                    return "Run Time";
                case standbyLevel:
                    return "Standby Level";
                case prolongLevel:
                    return "Prolong Level";
                case prolongTime:
                    return "Prolong Time";
                case occupancyDelay:
                    return "Occupancy Delay";
                case transitionToRun:
                    return "Transition To Run";
                case transitionToProlong:
                    return "Transition To Prolong";
                case transitionToStandby:
                    return "Transition To Standby";
                case standbyLux:
                    return "Standby Lux";
                case runLux:
                    return "Run Lux";
                case prolongLux:
                    return "Prolong Lux";
                case kiu:
                    return "KIU";
                case kid:
                    return "KID";
                case kpu:
                    return "KPU";
                case kpd:
                    return "KPD";
                case sensorAccuracy:
                    return "Sensor Accuracy";
                case onOff:
                    return "On Off";
                case recovery:
                    return "On Off Recovery";
                case timeoutRecovery:
                    return "Timeout Recovery";
                case occupancyMode:
                    return "Occupancy Mode";
                case holdTime:
                    return "Hold Time";
                default:
                    return "";
            }
        }
        /**
         * Passes value to the one setter matching action and changes nothing else. The properties
         * instance is changed in place, so to keep an original, update a copy made with the copy
         * constructor. holdTime matches no case and has no effect. Example: update(runTime, 12000,
         * p) sets p's runTime to 12000.
         */
        public static void update(Action action, int value, LightLCProperties properties) {
            switch (action) {
                case runLevel:
                    properties.setRunLevel(value);
                    break;
                case runTime:
                    properties.setRunTime(value);
                    break;
                case standbyLevel:
                    properties.setStandbyLevel(value);
                    break;
                case prolongLevel:
                    properties.setProlongLevel(value);
                    break;
                case prolongTime:
                    properties.setProlongTime(value);
                    break;
                case occupancyDelay:
                    properties.setOccupancyDelay(value);
                    break;
                case transitionToRun:
                    properties.setTransitionToRun(value);
                    break;
                case transitionToProlong:
                    properties.setTransitionToProlong(value);
                    break;
                case transitionToStandby:
                    properties.setTransitionToStandby(value);
                    break;
                case standbyLux:
                    // The three lux settings are capped at 65535 here: 90000 is stored as 65535,
                    // while values at or below the cap, negative ones included, pass through
                    // unchanged.
                    properties.setStandbyLux(Math.min(value, 65535));
                    break;
                case runLux:
                    properties.setRunLux(Math.min(value, 65535));
                    break;
                case prolongLux:
                    properties.setProlongLux(Math.min(value, 65535));
                    break;
                case kiu:
                    properties.setKiu(value);
                    break;
                case kid:
                    properties.setKid(value);
                    break;
                case kpu:
                    properties.setKpu(value);
                    break;
                case kpd:
                    properties.setKpd(value);
                    break;
                case sensorAccuracy:
                    properties.setSensorAccuracy(value);
                    break;
                case onOff:
                    properties.setOnOff(value);
                    break;
                case recovery:
                    properties.setRecovery(value);
                    break;
                case timeoutRecovery:
                    properties.setTimeoutRecovery(value);
                    break;
                case occupancyMode:
                    properties.setOccupancyMode(value);
                    break;
            }
        }
    }

    /**
     * Lists all twenty-two actions in declaration order, holdTime included. Arrays.asList gives a
     * fixed-size list: add or remove throws UnsupportedOperationException, though set can still
     * replace an entry.
     */
    public static List<Action> allActions = Arrays.asList(
            Action.onOff,
            Action.recovery,
            Action.timeoutRecovery,
            Action.occupancyMode,
            Action.runLevel,
            Action.runTime,
            Action.holdTime,
            Action.standbyLevel,
            Action.prolongLevel,
            Action.prolongTime,
            Action.occupancyDelay,
            Action.transitionToRun,
            Action.transitionToProlong,
            Action.transitionToStandby,
            Action.standbyLux,
            Action.runLux,
            Action.prolongLux,
            Action.kiu,
            Action.kid,
            Action.kpu,
            Action.kpd,
            Action.sensorAccuracy);

    /**
     * Starts at 0; edited through Action.onOff, whose property code is 0.
     */
    private int onOff;

    /**
     * Starts at 0; edited through Action.recovery, which also reports property code 0.
     */
    private int recovery;

    /**
     * Starts at 65535; Action.timeoutRecovery has no code case, so it reports 0.
     */
    private int timeoutRecovery;

    /**
     * Starts at 1; Action.occupancyMode reports property code 0.
     */
    private int occupancyMode;

    /**
     * Starts at 65535; property code 0x2e.
     */
    private int runLevel;

    /**
     * Starts at 10000; property code 0x3C.
     */
    private int runTime;

    /**
     * Starts at 0; property code 0x30.
     */
    private int standbyLevel;

    /**
     * Starts at 32767; property code 0x2f.
     */
    private int prolongLevel;

    /**
     * Starts at 7000; property code 0x3b.
     */
    private int prolongTime;

    /**
     * Starts at 0; property code 0x3a.
     */
    private int occupancyDelay;

    /**
     * Starts at 2000; property code 0x37.
     */
    private int transitionToRun;

    /**
     * Starts at 4500; property code 0x36.
     */
    private int transitionToProlong;

    /**
     * Starts at 3500; property code 0x38.
     */
    private int transitionToStandby;

    /**
     * Starts at 30000; property code 0x2d; update caps it at 65535.
     */
    private int standbyLux;

    /**
     * Starts at 90000, above the 65535 cap in update, since the constructor writes it directly;
     * property code 0x2b.
     */
    private int runLux;

    /**
     * Starts at 70000, also above the update cap for the same reason; property code 0x2c.
     */
    private int prolongLux;

    /**
     * Kept as a raw int with no conversion; property code 0x33.
     */
    private int kiu;

    /**
     * Raw int like kiu; property code 0x32.
     */
    private int kid;

    /**
     * Raw int; property code 0x35. Starts at the same value as kpd.
     */
    private int kpu;

    /**
     * Raw int; property code 0x34.
     */
    private int kpd;

    /**
     * Starts at 3; property code 0x31.
     */
    private int sensorAccuracy;

    /**
     * Sets every one of the twenty-one fields, so a new instance never relies on Java's zero
     * defaults. Values written here bypass the lux cap in update.
     */
    public LightLCProperties() {
        onOff = 0;
        recovery = 0;
        timeoutRecovery = 65535;
        occupancyMode = 1;
        runLevel = 65535;
        runTime = 10000;
        standbyLevel = 0;
        prolongLevel = 32767;
        prolongTime = 7000;
        occupancyDelay = 0;
        transitionToRun = 2000;
        transitionToProlong = 4500;
        transitionToStandby = 3500;
        standbyLux = 30000;
        runLux = 90000;
        prolongLux = 70000;
        kiu = 1132068864;
        kid = 1103626240;
        kpu = 1112014848;
        kpd = 1112014848;
        sensorAccuracy = 3;
    }

    /**
     * Copies each of the twenty-one fields one by one. A field added to the class needs a line
     * here too, or the copy keeps Java's default of 0 for it.
     */
    public LightLCProperties(LightLCProperties from) {
        onOff = from.onOff;
        recovery = from.recovery;
        timeoutRecovery = from.timeoutRecovery;
        occupancyMode = from.occupancyMode;
        runLevel = from.runLevel;
        runTime = from.runTime;
        standbyLevel = from.standbyLevel;
        prolongLevel = from.prolongLevel;
        prolongTime = from.prolongTime;
        occupancyDelay = from.occupancyDelay;
        transitionToRun = from.transitionToRun;
        transitionToProlong = from.transitionToProlong;
        transitionToStandby = from.transitionToStandby;
        standbyLux = from.standbyLux;
        runLux = from.runLux;
        prolongLux = from.prolongLux;
        kiu = from.kiu;
        kid = from.kid;
        kpu = from.kpu;
        kpd = from.kpd;
        sensorAccuracy = from.sensorAccuracy;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public int getRecovery() {
        return recovery;
    }

    public void setRecovery(int recovery) {
        this.recovery = recovery;
    }

    public int getTimeoutRecovery() {
        return timeoutRecovery;
    }

    public void setTimeoutRecovery(int timeoutRecovery) {
        this.timeoutRecovery = timeoutRecovery;
    }

    public int getOccupancyMode() {
        return occupancyMode;
    }

    public void setOccupancyMode(int occupancyMode) {
        this.occupancyMode = occupancyMode;
    }

    public int getRunLevel() {
        return runLevel;
    }

    public void setRunLevel(int runLevel) {
        this.runLevel = runLevel;
    }

    public int getRunTime() {
        return runTime;
    }

    public void setRunTime(int runTime) {
        this.runTime = runTime;
    }

    public int getStandbyLevel() {
        return standbyLevel;
    }

    public void setStandbyLevel(int standbyLevel) {
        this.standbyLevel = standbyLevel;
    }

    public int getProlongLevel() {
        return prolongLevel;
    }

    public void setProlongLevel(int prolongLevel) {
        this.prolongLevel = prolongLevel;
    }

    public int getProlongTime() {
        return prolongTime;
    }

    public void setProlongTime(int prolongTime) {
        this.prolongTime = prolongTime;
    }

    public int getOccupancyDelay() {
        return occupancyDelay;
    }

    public void setOccupancyDelay(int occupancyDelay) {
        this.occupancyDelay = occupancyDelay;
    }

    public int getTransitionToRun() {
        return transitionToRun;
    }

    public void setTransitionToRun(int transitionToRun) {
        this.transitionToRun = transitionToRun;
    }

    public int getTransitionToProlong() {
        return transitionToProlong;
    }

    public void setTransitionToProlong(int transitionToProlong) {
        this.transitionToProlong = transitionToProlong;
    }

    public int getTransitionToStandby() {
        return transitionToStandby;
    }

    public void setTransitionToStandby(int transitionToStandby) {
        this.transitionToStandby = transitionToStandby;
    }

    public int getStandbyLux() {
        return standbyLux;
    }

    /**
     * Stores the value directly with no cap; only Action.update limits lux values to 65535.
     */
    public void setStandbyLux(int standbyLux) {
        this.standbyLux = standbyLux;
    }

    public int getRunLux() {
        return runLux;
    }

    /**
     * No cap when called directly, as with standbyLux.
     */
    public void setRunLux(int runLux) {
        this.runLux = runLux;
    }

    public int getProlongLux() {
        return prolongLux;
    }

    /**
     * No cap when called directly; the 65535 limit applies only through update.
     */
    public void setProlongLux(int prolongLux) {
        this.prolongLux = prolongLux;
    }

    public int getKiu() {
        return kiu;
    }

    public void setKiu(int kiu) {
        this.kiu = kiu;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getKpu() {
        return kpu;
    }

    public void setKpu(int kpu) {
        this.kpu = kpu;
    }

    public int getKpd() {
        return kpd;
    }

    public void setKpd(int kpd) {
        this.kpd = kpd;
    }

    public int getSensorAccuracy() {
        return sensorAccuracy;
    }

    public void setSensorAccuracy(int sensorAccuracy) {
        this.sensorAccuracy = sensorAccuracy;
    }
}
