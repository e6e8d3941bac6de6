/*
 * Lists the light-control recovery choices, each with a localized title from string resources and
 * an integer recovery value, and converts a value back into its choice. recoveryValue and
 * getAction are the two directions of that mapping, so a new constant needs a case in both, plus
 * one in title.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

public enum LcRecoveryAction {

    LcOff,
    LcOnPirLux,
    LcOnPirOnly,
    LcOnLuxOnly,
    LcOnPirLuxTimeOutRecovery,
    LcOnPirTimeOutRecovery,
    LcOnLuxTimeOutRecovery;

    /**
     * Resolves each title through the application context at call time, so the text comes from the
     * app's current string resources.
     */
    public String title() {
        switch (this) {
            case LcOff:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_disable_action);
            case LcOnPirLux:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_action);
            case LcOnPirOnly:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_pirOnly_action);
            case LcOnLuxOnly:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_luxOnly_action);
            case LcOnPirLuxTimeOutRecovery:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_pirLuxTimeoutRecovery_action);
            case LcOnPirTimeOutRecovery:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_pirTimeoutRecovery_action);
            case LcOnLuxTimeOutRecovery:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_luxTimeoutRecovery_action);
            default:
                return "";
        }
    }
    /**
     * LcOff has no case and falls to the default, giving 0; the other six give 1, 5, 6, 7, 8 and
     * 9.
     */
    public int recoveryValue() {
        switch (this) {
            case LcOnPirLux:
                return 1;
            case LcOnPirOnly:
                return 5;
            case LcOnLuxOnly:
                return 6;
            case LcOnPirLuxTimeOutRecovery:
                return 7;
            case LcOnPirTimeOutRecovery:
                return 8;
            case LcOnLuxTimeOutRecovery:
                return 9;
            default:
                return 0;
        }
    }

    /**
     * Compares type against each constant's recoveryValue in declaration order and returns the
     * first match. Values with no match, such as 2, 3, 4 or 10, fall back to LcOff, the same as 0.
     * Example: 7 fails the first four checks and returns LcOnPirLuxTimeOutRecovery.
     */
    public static LcRecoveryAction getAction(int type) {
        if (type == LcOff.recoveryValue()) {
            return LcOff;
        }

        if (type == LcOnPirLux.recoveryValue()) {
            return LcOnPirLux;
        }

        if (type == LcOnPirOnly.recoveryValue()) {
            return LcOnPirOnly;
        }

        if (type == LcOnLuxOnly.recoveryValue()) {
            return LcOnLuxOnly;
        }

        if (type == LcOnPirLuxTimeOutRecovery.recoveryValue()) {
            return LcOnPirLuxTimeOutRecovery;
        }

        if (type == LcOnPirTimeOutRecovery.recoveryValue()) {
            return LcOnPirTimeOutRecovery;
        }

        if (type == LcOnLuxTimeOutRecovery.recoveryValue()) {
            return LcOnLuxTimeOutRecovery;
        }

        return LcOff;
    }


}
