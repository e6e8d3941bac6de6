/*
 * Combines the sleep and wake scene lists into one feature. willRecall prepares both lists and,
 * when both have a stored schedule, computes the seconds from sleep time to wake time, less the
 * wake transition. recall then runs the sleep list and, unless the wake schedule already covers
 * every day, books a one-off wake that many seconds ahead. Stopping, completion reporting and the
 * manual check all fan out to both halves. willRecall must run before recall, since recall uses
 * the sleepTimeInSeconds it leaves behind.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.service.model.AvailableManualMsg;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.SceneListCenter;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TimeUtils;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;

public class SleepWakeSceneList extends BaseSceneList {

    private static SleepWakeSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();
    private GroupSceneList sleepGSL;
    private GroupSceneList wakeGSL;
    /**
     * Delay in seconds until the one-off wake. It starts at eight hours (28800) and keeps its last
     * computed value when willRecall finds no usable schedules.
     */
    private int sleepTimeInSeconds = 60 * 60 * 8;

    public static SleepWakeSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepWakeSceneList();
        }
        return INSTANCE;
    }

    public SleepWakeSceneList() {
        super();
        feature = SceneListFeature.sleepWake;
    }

    /**
     * Stops the sleep list first, then the wake list, for the same address.
     */
    @Override
    public void stop(int unicastAddress) {
        GlobalClass.myLoge(TAG, "SleepWakeSceneList: stop >>");
        SleepSceneList.shared().stop(unicastAddress);
        WakeSceneList.shared().stop(unicastAddress);
        GlobalClass.myLoge(TAG, "SleepWakeSceneList: stop <<");
    }

    @Override
    public void willRecall(int unicastAddress, Object msg) {
        GlobalClass.myLoge(TAG, "SleepWakeSceneList: willRecall >>" + unicastAddress);
        // Each delegate's willRecall fills its groupSceneList, so each field is read right after
        // the matching call.
        SleepSceneList.shared().willRecall(unicastAddress, msg);
        sleepGSL = SleepSceneList.shared().groupSceneList;

        WakeSceneList.shared().willRecall(unicastAddress, msg);
        wakeGSL = WakeSceneList.shared().groupSceneList;

        if (sleepGSL != null && !sleepGSL.main.getScheduleRegister().isEmpty() &&
                wakeGSL != null && !wakeGSL.main.getScheduleRegister().isEmpty()) {
            // extract schedule register
            String[] items = GlobalClass.extractScheduleRegister(sleepGSL.main.getScheduleRegister());
            int sleepHH, sleepMM;
            // A missing or unparsable hour or minute falls back to 0 instead of aborting the
            // calculation.
            try {
                sleepHH = Integer.parseInt(items[ScheduleRegisterIdx.hour.getIndex()]);
            } catch (Exception e) {
                sleepHH = 0;
            }
            try {
                sleepMM = Integer.parseInt(items[ScheduleRegisterIdx.min.getIndex()]);
            } catch (Exception e) {
                sleepMM = 0;
            }
            TimeHHMM sleepTime = new TimeHHMM(sleepHH, sleepMM);
            // extract schedule register
            String[] wakeItems = GlobalClass.extractScheduleRegister(wakeGSL.main.getScheduleRegister());
            int wakeHH, wakeMM;
            try {
                wakeHH = Integer.parseInt(wakeItems[ScheduleRegisterIdx.hour.getIndex()]);
            } catch (Exception e) {
                wakeHH = 0;
            }
            try {
                wakeMM = Integer.parseInt(wakeItems[ScheduleRegisterIdx.min.getIndex()]);
            } catch (Exception e) {
                wakeMM = 0;
            }
            TimeHHMM wakeTime = new TimeHHMM(wakeHH, wakeMM);
            // interval
            TimeHHMM intervalTime = TimeUtils.getIntervalTimeHHMM(sleepTime, wakeTime);
            // Converts the interval to seconds: 7 h 30 min gives 7*3600 + 30*60 = 27000.
            sleepTimeInSeconds = intervalTime.getHour() * 60 * 60 + intervalTime.getMin() * 60;
            // The transition field is parsed as hexadecimal, so "1F" gives 31. Zero means no
            // transition is set and the delay stays as computed.
            int transTimeValue = Integer.parseInt(wakeItems[ScheduleRegisterIdx.transTime.getIndex()], 16);
            if (transTimeValue > 0) { // if set
                TransData transData = TransitionTimeUtil.extract(transTimeValue);
                STEP_RESOLUTION resolution = STEP_RESOLUTION.getResolution(transData.getmResolution());
                // An unknown resolution code yields null, and the transition is then ignored.
                if (resolution != null) {
                    // Transition length is the step count times the resolution's seconds per step.
                    int transInSeconds = (int) (transData.getmStep() * resolution.bySecond());
                    // Subtracted only when it fits, so the delay never goes below zero. For
                    // example, 27000 s with an 1800 s transition becomes 25200 s, while a
                    // transition longer than the interval leaves 27000 s.
                    if (transInSeconds <= sleepTimeInSeconds) {
                        sleepTimeInSeconds -= transInSeconds;
                    }
                }
            }
        }
        GlobalClass.myLoge(TAG, "SleepWakeSceneList: willRecall <<");
    }

    @Override
    public void recall(int address, Runnable mComp) {
        GlobalClass.myLoge(TAG, "SleepWakeSceneList: recall >>");
        // Passes the caller's completion to the sleep recall, as well as to didExecution below.
        SleepSceneList.shared().recall(address, mComp);
        // Books no one-off wake when the wake schedule already runs every day. Otherwise the wake
        // is set sleepTimeInSeconds from now, using the value left by the preceding willRecall.
        if (!WakeSceneList.shared().isScheduledEveryday()) {
            WakeSceneList.shared().scheduleOnceAsRecall(address, sleepTimeInSeconds);
        }
        didExecution(address, mComp);
        GlobalClass.myLoge(TAG, "SleepWakeSceneList: recall <<");
    }

    /**
     * Reports sleep and then wake as enabled to SceneListCenter, handing the same completion to
     * each.
     */
    @Override
    void didExecution(int unicastAddress, Runnable mCompletion) {
        GlobalClass.myLoge(TAG, "SleepWakeSceneList: didExecution" + ":" + unicastAddress + ":completion:" + mCompletion);
        SceneListCenter.shared().didEnableFeature(SceneListFeature.sleep, unicastAddress, mCompletion);
        SceneListCenter.shared().didEnableFeature(SceneListFeature.wake, unicastAddress, mCompletion);
    }

    /**
     * Allows manual activation only when both the sleep and the wake checks allow it. Either
     * refusal returns the shared denial message rather than the delegate's own.
     */
    @Override
    public AvailableManualMsg availableManualActivate(int unicastAddress) {
        AvailableManualMsg sleepCheck = SleepSceneList.shared().availableManualActivate(unicastAddress);
        AvailableManualMsg wakeCheck = WakeSceneList.shared().availableManualActivate(unicastAddress);

        if (sleepCheck.isAvailable() && wakeCheck.isAvailable())
            return new AvailableManualMsg(true, "");

        return new AvailableManualMsg(false, mContext.getString(R.string.sleep_wake_activity_manual_denied_title));
    }
}
