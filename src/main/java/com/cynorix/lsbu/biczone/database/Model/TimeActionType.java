/*
 * Lists the actions a schedule entry can perform and gives each a numeric code and a display
 * title. value() supplies the code and title() supplies a label. Most labels come from string
 * resources through the application singleton; a few are fixed text.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

public enum TimeActionType{
    turnOffAction,
    turnOnAction,
    sceneRecall,
    flash,
    lightLcOff,
    lightLcOn,
    lightLightness,
    lightCTL,
    lightLightnessCTL,
    lightLcOnPirOnly,
    lightLcOnLuxOnly,
    lightLcOnPirLuxTimeoutRecovery,
    lightLcOnPirTimeoutRecovery,
    lightLcOnLuxTimeoutRecovery,
    noAction;

    /**
     * The codes are fixed by this switch, not by ordinal(), so reordering the constants leaves the
     * codes unchanged. They run 0 to 13 in declaration order, then noAction is 15, so 14 is never
     * returned. A new constant without a case also gets 15 through default.
     */
    public int value() {
        switch (this) {
            case turnOffAction:
                return 0;
            case turnOnAction:
                return 1;
            case sceneRecall:
                return 2;
            case flash:
                return 3;
            case lightLcOff:
                return 4;
            case lightLcOn:
                return 5;
            case lightLightness:
                return 6;
            case lightCTL:
                return 7;
            case lightLightnessCTL:
                return 8;
            case lightLcOnPirOnly:
                return 9;
            case lightLcOnLuxOnly:
                return 10;
            case lightLcOnPirLuxTimeoutRecovery:
                return 11;
            case lightLcOnPirTimeoutRecovery:
                return 12;
            case lightLcOnLuxTimeoutRecovery:
                return 13;
            case noAction:
                return 15;
            default:
                return 15;
        }
    }



    /**
     * Resource labels are read through MeshApplication.getInstance(), so the application instance
     * must exist before this is called. flash, lightLightness and lightCTL return hard-coded
     * English text instead, so they are not localised.
     */
    public String title() {
        switch (this) {
            case turnOffAction:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.schedule_turn_off_action);
            case turnOnAction:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.schedule_turn_on_action);
            case sceneRecall:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.schedule_scene_recall_action);
            case flash:
                return "flash";
            case lightLcOff:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.schedule_lightLC_off_action);
            case lightLcOn:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.schedule_lightLC_on_action);
            case lightLightness:
                return "Light Lightness";
            case lightCTL:
                return "Light CTL";
            case lightLightnessCTL:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.schedule_lightLightnessCTL_action);
            case lightLcOnPirOnly:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_pirOnly_action);
            case lightLcOnLuxOnly:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_luxOnly_action);
            case lightLcOnPirLuxTimeoutRecovery:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_pirLuxTimeoutRecovery_action);
            case lightLcOnPirTimeoutRecovery:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_pirTimeoutRecovery_action);
            case lightLcOnLuxTimeoutRecovery:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.LightLCVC_enable_luxTimeoutRecovery_action);
            case noAction:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.schedule_no_action);
            // Each current constant has its own case. A constant added without one gets an empty
            // title here.
            default:
                return "";
        }
    }
}
