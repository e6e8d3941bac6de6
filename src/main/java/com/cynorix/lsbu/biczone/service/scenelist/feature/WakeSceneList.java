/*
 * Scene list for the wake feature, used both on its own and as the wake half of
 * SleepWakeSceneList. willRecall loads the group's settings into groupSceneList, which
 * isScheduledEveryday and scheduleOnceAsRecall then read, so willRecall must run first.
 * scheduleOnceAsRecall turns a delay in seconds into a calendar date and time and writes it into a
 * schedule register built by SleepWakeModel, then saves the model. availableManualActivate refuses
 * manual use when the stored schedule's day-of-week field is "1111111".
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.service.model.AvailableManualMsg;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegister;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.service.scenelist.model.SleepWakeModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TimeUtils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class WakeSceneList extends BaseSceneList {

    private static WakeSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Holds the settings loaded by the latest willRecall. It is read by SleepWakeSceneList and by
     * the methods below.
     */
    protected GroupSceneList groupSceneList;

    public static WakeSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new WakeSceneList();
        }
        return INSTANCE;
    }

    public WakeSceneList() {
        super();
        feature = SceneListFeature.wake;
        prototypes = getPrototype();
    }

    private List<SceneListDetailPrototype> getPrototype() {

        List<SceneListDetailPrototype> mPrototypes = new ArrayList<>();
        // Post-increment numbers the two prototypes N and N+1 for a first scene N.
        int scene = feature.getFirstScene();
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "8CCD",
                "8000",
                "00"
        ));
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "CCCC",
                "8000",
                "C6"
        ));

        return mPrototypes;
    }

    @Override
    public void willRecall(int unicastAddress, Object msg) {
        GlobalClass.myLoge(TAG, "WakeSceneList: willRecall" + ":" + unicastAddress);
        // Replaces groupSceneList on every call, whatever the lookup returns.
        GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddress);
        groupSceneList = new GroupSceneList(groupsModel, SceneListFeature.wake);
        groupSceneList.loadSetting(sceneListDao);
    }

    /**
     * Returns true only when settings are loaded, the schedule register is non-empty and its
     * day-of-week field equals "1111111", ignoring case. Before any willRecall it returns false.
     */
    public boolean isScheduledEveryday() {
        if (groupSceneList != null) {
            if (!groupSceneList.main.getScheduleRegister().isEmpty()) {
                String scheduleRegister = groupSceneList.main.getScheduleRegister();
                String[] items = GlobalClass.extractScheduleRegister(scheduleRegister);
                if (items[ScheduleRegisterIdx.dayOffWeek.getIndex()].equalsIgnoreCase("1111111")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Package-private, and called by SleepWakeSceneList.recall with the delay it computed. Does
     * nothing when no settings are loaded.
     */
    void scheduleOnceAsRecall(int address, int seconds) {
        GlobalClass.myLoge(TAG, "WakeSceneList: scheduleOnceAsRecall");
        GlobalClass.myLoge(TAG, "WakeSceneList: unicastAddress:" + address);
        GlobalClass.myLoge(TAG, "WakeSceneList: seconds:" + seconds);

        if (groupSceneList != null) {
            SleepWakeModel sleepWakeModel = new SleepWakeModel(groupSceneList, sceneListDao);
            sleepWakeModel.setSleep(false);

            Date current = new Date();
            Calendar ca = Calendar.getInstance(TimeZone.getDefault());
            ca.setTime(current);
            long currentSecond = TimeUnit.MILLISECONDS.toSeconds(ca.getTimeInMillis());
            // The trigger instant is now plus the delay. For example, seconds = 28800 at 23:00
            // moves the calendar to 07:00 the next day, in the default time zone.
            long triggerSecond = currentSecond + seconds;
            ca.setTimeInMillis(TimeUnit.SECONDS.toMillis(triggerSecond));

            // Year is stored relative to TimeUtils.getMinYear, and a result below zero is replaced
            // by 100.
            int yy = ca.get(Calendar.YEAR) - TimeUtils.getMinYear(ca.getTime());
            if (yy < 0)
                yy = 100;
            // Calendar months are zero-based, so one is added: January becomes 1.
            int mm = ca.get(Calendar.MONTH) + 1;
            int day = ca.get(Calendar.DAY_OF_MONTH);
            int HH = ca.get(Calendar.HOUR_OF_DAY);
            int mi = ca.get(Calendar.MINUTE);

            // The model's transition time in seconds, e.g. 0 h 30 min gives 1800.
            int transitionInSeconds = sleepWakeModel.getTransTime().getHour() * 3600 + sleepWakeModel.getTransTime().getMin() * 60;

            // The everyday schedule serves as a template. Its year, month, day, hour and minute
            // are then overwritten with the computed trigger.
            ScheduleRegister scheduleRegister = sleepWakeModel.composeEverydaySchedule(HH, mi, 0,
                    transitionInSeconds);
            // correct the schedule string to correct time
            scheduleRegister.setYear(yy);
            scheduleRegister.setMon(mm);
            scheduleRegister.setDay(day);
            scheduleRegister.setHour(HH);
            scheduleRegister.setMin(mi);
            //update time index
            groupSceneList.main.setTimerIndex(sleepWakeModel.getTimerIndex(feature.getFirstScene(), address));
            // Saves once here. setOnceSchedule then applies the one-off register, and a second
            // save runs asynchronously on the global queue after it.
            sleepWakeModel.saveData();
            sleepWakeModel.setOnceSchedule(scheduleRegister);

            DispatchQueue.global().async(() -> {
                sleepWakeModel.saveData();
                return null;
            });

            GlobalClass.myLoge(TAG, "WakeSceneList: scheduleOnceAsRecall" +
                    ":" + address + ":" + HH + ":" + mi);
        }
    }

    @Override
    public AvailableManualMsg availableManualActivate(int unicastAddress) {
        // Same check as SleepSceneList.availableManualActivate, applied to the wake feature's
        // first-scene main record. No record means manual activation is allowed.
        SceneListMainModel main = sceneListDao.findMain(feature.getFirstScene(), unicastAddress);
        if (main != null) {
            String scheduleRegister = main.getScheduleRegister();
            String[] items = GlobalClass.extractScheduleRegister(scheduleRegister);
            if (items.length > ScheduleRegisterIdx.dayOffWeek.getIndex()) {
                if (items[ScheduleRegisterIdx.dayOffWeek.getIndex()].equalsIgnoreCase("1111111"))
                    return new AvailableManualMsg(false, mContext.getString(R.string.sleep_wake_activity_manual_denied_title));
            }
        }
        return new AvailableManualMsg(true, "");
    }
}
