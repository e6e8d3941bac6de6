/*
 * Maps the integer scene codes used by scene lists to named features, and derives everything else
 * from the constant alone. Each constant stores its code in firstScene, and get(int) turns a
 * received code back into a constant by comparing it against every code in turn, falling back to
 * unknown. The instance methods then give a display string, an icon resource, the shared
 * BaseSceneList model, a start/stop/none kind, the paired start or stop feature, an indicator kind
 * and whether a timer is needed. A new constant has to be added to get and to each switch, or it
 * lands in the default branches.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.AvailableManualMsg;
import com.cynorix.lsbu.biczone.service.scenelist.feature.BaseSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.CircadianSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.CircadianStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.CircadianTimeLapseSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.CircadianTimeLapseStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.MealTimeSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.MealTimeStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.PresentationSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.PresentationStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepTimeLapseSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepTimeLapseStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepWakeSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepWakeStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepWakeTimeLapseSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.SleepWakeTimeLapseStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.UnknownSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeTimeLapseSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeTimeLapseStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WhereIsSeatSceneList;

public enum SceneListFeature {

    /**
     * Start codes in the 0x8000 family step by 0x10: sleep is 0x8000, wake 0x8010 and sleepWake
     * 0x8020, with circadian 0x8030 and mealTime 0x8040 further down.
     */
    sleep(0x8000),
    wake(0x8010),
    sleepWake(0x8020),

    /**
     * Each stop code is its start code plus 0x100, e.g. wake 0x8010 + 0x100 = 0x8110; mealTime and
     * circadian follow the same rule.
     */
    sleep_stop(0x8100),
    wake_stop(0x8110),
    sleepWake_stop(0x8120),

    /**
     * Time-lapse codes are the plain start code plus 0xC0, e.g. sleep 0x8000 + 0xC0 = 0x80C0 and
     * circadian 0x8030 + 0xC0 = 0x80F0.
     */
    sleep_timelapse(0x80C0),
    wake_timelapse(0x80D0),
    sleepWake_timelapse(0x80E0),
    circadian_timelapse(0x80F0),

    /**
     * Time-lapse stop codes add 0x100 to the time-lapse code, so 0x80C0 becomes 0x81C0.
     */
    sleep_timelapse_stop(0x81C0),
    wake_timelapse_stop(0x81D0),
    sleepWake_timelapse_stop(0x81E0),
    circadian_timelapse_stop(0x81F0),

    /**
     * These codes sit outside the 0x8000 range; presentation's stop adds 0x1000 rather than 0x100
     * (0x10010 to 0x11010), and whereIsSeat has no stop partner.
     */
    whereIsSeat(0x10000),
    mealTime(0x8040),
    mealTime_stop(0x8140),
    presentation(0x10010),
    presentation_stop(0x11010),
    circadian(0x8030),
    circadian_stop(0x8130),

    /**
     * Code 0 matches no other constant, so get(0) and every unlisted code both resolve to this
     * constant through the final else.
     */
    unknown(0);


    /**
     * Result of type(): start and stop features pair with each other through opposite(), while
     * none covers whereIsSeat and unknown.
     */
    public enum FeatureType{ start,stop,none}

    /**
     * Code passed to the constructor; it is the only state a constant holds and the value that
     * get(int) compares against.
     */
    private final int firstScene;

    SceneListFeature(int pScene){
        this.firstScene = pScene;
    }

    public int getFirstScene(){
        return firstScene;
    }


    /**
     * Builds the label from string resources read through the MeshApplication singleton's context,
     * so that application instance must exist. Stop variants append "S", time-lapse "T" and
     * time-lapse stop "TS"; sleepWake joins the sleep and wake strings with "-", so
     * sleepWake_timelapse_stop gives sleep + "-" + wake + "TS".
     */
    public String getDescription(){
        switch (this){
            case sleep:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep);
            case wake:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake);
            case sleepWake:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep) + "-" + MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake);
            case circadian:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_circadian);
            case sleep_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep) + "S";
            case wake_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake) + "S";
            case sleepWake_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep) + "-" + MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake) + "S";
            case circadian_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_circadian) + "S";
            case sleep_timelapse:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep) + "T";
            case wake_timelapse:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake) + "T";
            case sleepWake_timelapse:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep) + "-" + MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake) + "T";
            case circadian_timelapse:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_circadian) + "T";
            case sleep_timelapse_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep) + "TS";
            case wake_timelapse_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake) + "TS";
            case sleepWake_timelapse_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_sleep) + "-" + MeshApplication.getInstance().getApplicationContext().getString(R.string.common_wake) + "TS";
            case circadian_timelapse_stop:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_circadian) + "TS";

            // From here on only mealTime reads a resource; the other labels are fixed literals and
            // are not localized.
            case whereIsSeat:
                return "Seat";
            case mealTime:
                return  MeshApplication.getInstance().getApplicationContext().getString(R.string.Common_MealTime);
            case mealTime_stop:
                return "MealTimeStop";
            case presentation:
                return "Presentation";
            case presentation_stop:
                return "PresentationStop";
            // Only unknown reaches this branch, since every other constant has its own case.
            default:
                return "Unknown";
        }
    }


    /**
     * Returns the shared instance of the scene list class for this feature, obtained through its
     * shared() method; availableManualActivate relies on this mapping.
     */
    public BaseSceneList getModel(){
        switch (this){
            case sleep:
                return SleepSceneList.shared();
            case wake:
                return WakeSceneList.shared();
            case sleepWake:
                return SleepWakeSceneList.shared();
            case sleep_stop:
                return SleepStopSceneList.shared();
            case wake_stop:
                return WakeStopSceneList.shared();
            case sleepWake_stop:
                return SleepWakeStopSceneList.shared();

            case sleep_timelapse:
                return SleepTimeLapseSceneList.shared();
            case wake_timelapse:
                return WakeTimeLapseSceneList.shared();
            case sleepWake_timelapse:
                return SleepWakeTimeLapseSceneList.shared();
            case circadian_timelapse:
                return CircadianTimeLapseSceneList.shared();
            case sleep_timelapse_stop:
                return SleepTimeLapseStopSceneList.shared();
            case wake_timelapse_stop:
                return WakeTimeLapseStopSceneList.shared();
            case sleepWake_timelapse_stop:
                return SleepWakeTimeLapseStopSceneList.shared();
            case circadian_timelapse_stop:
                return CircadianTimeLapseStopSceneList.shared();

            case circadian:
                return CircadianSceneList.shared();
            case circadian_stop:
                return CircadianStopSceneList.shared();
            case mealTime:
                return MealTimeSceneList.shared();
            case mealTime_stop:
                return MealTimeStopSceneList.shared();
            case presentation:
                return PresentationSceneList.shared();
            case presentation_stop:
                return PresentationStopSceneList.shared();
            case whereIsSeat:
                return WhereIsSeatSceneList.shared();
            // Reached only by unknown, which gets UnknownSceneList rather than null.
            default:
                return UnknownSceneList.shared();
        }
    }

    /**
     * Groups the start, stop, time-lapse and time-lapse stop variants of a family under one icon,
     * so only the label tells them apart.
     */
    public int getIcon(){
        switch (this){
            case sleep:
            case sleep_stop:
            case sleep_timelapse:
            case sleep_timelapse_stop:
                return R.mipmap.icon_sleep_circle;
            case wake:
            case wake_stop:
            case wake_timelapse:
            case wake_timelapse_stop:
                return R.mipmap.icon_wake;
            case sleepWake:
            case sleepWake_stop:
            case sleepWake_timelapse:
            case sleepWake_timelapse_stop:
                return R.mipmap.icon_sleep_wake;
            case circadian:
            case circadian_stop:
            case circadian_timelapse:
            case circadian_timelapse_stop:
                return R.mipmap.icon_circadian;
            case whereIsSeat:
                return R.mipmap.icon_seat_circle;

            case mealTime:
            case mealTime_stop:
                return R.mipmap.icon_food;
            case presentation:
            case presentation_stop:
                return R.mipmap.icon_presentation;
            // Only unknown falls through to the generic circle icon.
            default:
                return R.mipmap.icon_circle;
        }
    }


    /**
     * Classifies plain and time-lapse starts, mealTime and presentation as start, and each of
     * their counterparts as stop.
     */
    public FeatureType type(){
        switch (this){
            case sleep:
            case wake:
            case sleepWake:
            case sleep_timelapse:
            case wake_timelapse:
            case sleepWake_timelapse:
            case circadian_timelapse:
            case circadian:
            case mealTime:
            case presentation:
                return FeatureType.start;

            case sleep_stop:
            case wake_stop:
            case sleepWake_stop:
            case sleep_timelapse_stop:
            case wake_timelapse_stop:
            case sleepWake_timelapse_stop:
            case circadian_timelapse_stop:

            case circadian_stop:
            case mealTime_stop:
            case presentation_stop:
                return FeatureType.stop;

            // whereIsSeat and unknown have no case above, so both return none.
            default:
                return FeatureType.none;
        }
    }


    /**
     * Swaps a feature with its start or stop partner, so calling it twice gives back the original
     * for every paired constant, e.g. wake to wake_stop and back. Time-lapse features pair only
     * with time-lapse stops, never with the plain ones.
     */
    public SceneListFeature opposite(){
        switch (this){
            case sleep:
                return SceneListFeature.sleep_stop;
            case wake:
                return SceneListFeature.wake_stop;
            case sleepWake:
                return SceneListFeature.sleepWake_stop;
            case circadian:
                return SceneListFeature.circadian_stop;

            case sleep_stop:
                return SceneListFeature.sleep;
            case wake_stop:
                return SceneListFeature.wake;
            case sleepWake_stop:
                return SceneListFeature.sleepWake;
            case circadian_stop:
                return SceneListFeature.circadian;


            case sleep_timelapse:
                return SceneListFeature.sleep_timelapse_stop;
            case wake_timelapse:
                return SceneListFeature.wake_timelapse_stop;
            case sleepWake_timelapse:
                return SceneListFeature.sleepWake_timelapse_stop;
            case circadian_timelapse:
                return SceneListFeature.circadian_timelapse_stop;


            case sleep_timelapse_stop:
                return SceneListFeature.sleep_timelapse;
            case wake_timelapse_stop:
                return SceneListFeature.wake_timelapse;
            case sleepWake_timelapse_stop:
                return SceneListFeature.sleepWake_timelapse;
            case circadian_timelapse_stop:
                return SceneListFeature.circadian_timelapse;


            case mealTime:
                return SceneListFeature.mealTime_stop;
            case mealTime_stop:
                return SceneListFeature.mealTime;
            case presentation:
                return SceneListFeature.presentation_stop;
            case presentation_stop:
                return SceneListFeature.presentation;
            // whereIsSeat and unknown have no partner, so opposite() on either returns unknown.
            default:
                return SceneListFeature.unknown;
        }
    }

    /**
     * Only start features get an indicator; the time-lapse sleep and wake variants share sleepWake
     * with the plain ones, while every stop feature, whereIsSeat and unknown return none.
     */
    public IndicatorType indicator(){
        switch (this){
            case sleep:
            case wake:
            case sleepWake:
            case sleep_timelapse:
            case wake_timelapse:
            case sleepWake_timelapse:
                return IndicatorType.sleepWake;
            case circadian:
            case circadian_timelapse:
                return IndicatorType.circadian;
            case mealTime:
                return IndicatorType.mealTime;
            case presentation:
                return IndicatorType.presentation;
            default:
                return IndicatorType.none;
        }
    }

    /**
     * True only for mealTime and presentation; their stop variants return false.
     */
    public boolean needTimer(){
        switch (this){
            case mealTime:
            case presentation:
                return true;
            default:
                return false;
        }
    }


    /**
     * Forwards the group to this feature's shared model from getModel(), so for unknown the answer
     * comes from UnknownSceneList.
     */
    public AvailableManualMsg availableManualActivate(int group){
        return getModel().availableManualActivate(group);
    }



    /**
     * Reverse of getFirstScene(): every code is distinct, so the order of the checks doesn't
     * change the result, and any code not listed returns unknown. A constant left out of this
     * chain can never be produced from a code.
     */
    public static SceneListFeature get(int scene){
        if (scene == sleep.getFirstScene())
            return sleep;
        else if (scene == wake.getFirstScene())
            return wake;
        else if (scene == sleepWake.getFirstScene())
            return sleepWake;
        else if (scene == circadian.getFirstScene())
            return circadian;

        else if (scene == sleep_stop.getFirstScene())
            return sleep_stop;
        else if (scene == wake_stop.getFirstScene())
            return wake_stop;
        else if (scene == sleepWake_stop.getFirstScene())
            return sleepWake_stop;
        else if (scene == circadian_stop.getFirstScene())
            return circadian_stop;

        else if (scene == sleep_timelapse.getFirstScene())
            return sleep_timelapse;
        else if (scene == wake_timelapse.getFirstScene())
            return wake_timelapse;
        else if (scene == sleepWake_timelapse.getFirstScene())
            return sleepWake_timelapse;
        else if (scene == circadian_timelapse.getFirstScene())
            return circadian_timelapse;

        else if (scene == sleep_timelapse_stop.getFirstScene())
            return sleep_timelapse_stop;
        else if (scene == wake_timelapse_stop.getFirstScene())
            return wake_timelapse_stop;
        else if (scene == sleepWake_timelapse_stop.getFirstScene())
            return sleepWake_timelapse_stop;
        else if (scene == circadian_timelapse_stop.getFirstScene())
            return circadian_timelapse_stop;


        else if (scene == whereIsSeat.getFirstScene())
            return whereIsSeat;
        else if (scene == mealTime.getFirstScene())
            return mealTime;
        else if (scene == mealTime_stop.getFirstScene())
            return mealTime_stop;

        else if (scene == presentation.getFirstScene())
            return presentation;
        else if (scene == presentation_stop.getFirstScene())
            return presentation_stop;

        else return unknown;
    }
}
