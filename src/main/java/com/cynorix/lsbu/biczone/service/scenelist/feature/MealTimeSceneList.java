/*
 * Schedules a one-shot meal-time timer for a group. willRecall keeps the delay from the caller's
 * map and loads the group's mealTime scene settings. recall turns now plus that delay into an
 * absolute date and time, composes the timer command on a background queue and sends it
 * unacknowledged through the current web server if there is one. After 1500 ms it writes the timer
 * index and schedule register into the main row, saves it and calls didExecution on the main
 * queue. afterTime and gsl live on the shared instance, so willRecall must come before recall.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.service.model.TimerReader;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.MealTimeModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegister;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TimeUtils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MealTimeSceneList extends BaseSceneList {
    private String TAG = getClass().getSimpleName();
    private static MealTimeSceneList INSTANCE;

    private MealTimeModel mealTimeModel;
    private GroupSceneList gsl;
    /**
     * Kept across calls; it is replaced only when a map with a "time" key arrives.
     */
    private TimeHHMMSS afterTime;

    private DispatchQueue queue = DispatchQueue.global(6100003);

    public MealTimeSceneList() {
        feature = SceneListFeature.mealTime;
        prototypes = getPrototype();
    }

    public static MealTimeSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new MealTimeSceneList();
        }
        return INSTANCE;
    }

    private List<SceneListDetailPrototype> getPrototype() {
        List<SceneListDetailPrototype> prototype = new ArrayList<>();
        int scene = feature.getFirstScene();
        prototype.add(new SceneListDetailPrototype(scene, 1, "7FFF", "7FFF", "00"));
        return prototype;
    }

    @Override
    public void willRecall(int unicastAddress, Object data) {
        GlobalClass.myLoge(TAG, "MealTimeSceneList: willRecall" + unicastAddress);
        if (data != null) {
            // Any non-HashMap argument throws ClassCastException here. A map without "time" leaves
            // afterTime as it was. A "time" key mapped to null clears it, and recall then ends
            // early.
            HashMap<String, TimeHHMMSS> timeMap = (HashMap<String, TimeHHMMSS>) data;
            if (timeMap.containsKey("time")) {
                afterTime = timeMap.get("time");

                String afterTimeStr = "null";
                if (afterTime != null) afterTimeStr = afterTime.toString();
                GlobalClass.myLoge(TAG, "MealTimeSceneList: after time is " + afterTimeStr);
            }
        }

        GroupsModel group = groupInfoDao.findWithUnicastAddress(unicastAddress);
        // When no group has this address, gsl keeps whatever an earlier call left.
        if (group != null) {
            gsl = new GroupSceneList(group, SceneListFeature.mealTime);
            gsl.loadSetting(sceneListDao);
        }
    }

    @Override
    public void recall(int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "MealTimeSceneList: recall >>");

        // No timer is sent without settings or a delay, but didExecution still fires the
        // completion.
        if (gsl == null) {
            didExecution(unicastAddress, completion);
            return;
        }
        mealTimeModel = new MealTimeModel(gsl, sceneListDao);

        if (afterTime == null || mealTimeModel == null) {
            didExecution(unicastAddress, completion);
            return;
        }

        // Copies are taken so the background work keeps these values if willRecall replaces the
        // fields in the meantime.
        final MealTimeModel model = mealTimeModel;
        final TimeHHMMSS time = afterTime;
        DispatchQueue.global().async(() -> {
            int timerIndex = model.getTimerIndex(feature.getFirstScene(), unicastAddress);
            // The action value goes above bit 6 and the timer index below it: a value of 1 with
            // index 3 gives 64 | 3 = 67. The two stay apart only while the index is under 64.
            int action = (TimerReader.TIMER_ACTION.itself.getValue() << 6) | timerIndex;
            // For example, 1:30:15 gives 3600 + 1800 + 15 = 5415 seconds.
            int afterTimeSeconds = time.getHour() * 3600 + time.getMin() * 60 + time.getSec();

            Date date = new Date();
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(date);
            // Whole-second arithmetic drops the milliseconds. The calendar fields roll the date
            // over, so 23:50:00 plus 0:20:00 reads back as 00:10:00 on the next day.
            long nowTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
            nowTimeSeconds += afterTimeSeconds;
            calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(nowTimeSeconds));

            // The year is an offset from TimeUtils.getMinYear, with 100 used when it is negative.
            // The month gets +1 because Calendar counts months from 0.
            int year = calendar.get(Calendar.YEAR) - TimeUtils.getMinYear(calendar.getTime());
            if (year < 0) year = 100;
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            // Of the fields read later, only the day of week and transition time come from this
            // register; the setters below replace its date and time with the absolute values.
            ScheduleRegister tmid = model.composeEverydaySchedule(hour24, minute, second, 0);
            tmid.setYear(year);
            tmid.setMon(month);
            tmid.setDay(day);
            tmid.setHour(hour24);
            tmid.setMin(minute);
            tmid.setSecond(second);
            String tmidStr = TimerReader.composeLsbuSchedule(action, feature.getFirstScene(),
                    tmid.getYear(), tmid.getMon(), tmid.getDay(),
                    tmid.getHour(), tmid.getMin(), tmid.getSecond(),
                    tmid.getDayOfWeek(), tmid.getTransTime());

            // Without a web server nothing is sent, yet the register is still saved and completion
            // still runs.
            queue.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                            .setSceneTimeUnack(unicastAddress, tmidStr);
                }

                queue.asyncDelayed(() -> {
                    model.groupSceneList.main.setTimerIndex(timerIndex);
                    // The format is year:mon:day:hour:min:sec:dayOfWeek:TT:h-m-s. TT is the
                    // transition time's low byte as two uppercase hex digits (10 gives "0A"), and
                    // h-m-s is the requested delay.
                    model.groupSceneList.main.setScheduleRegister(
                            tmid.getYear() + ":" + tmid.getMon() + ":" + tmid.getDay() + ":" +
                                    tmid.getHour() + ":" + tmid.getMin() + ":" + tmid.getSecond() + ":" +
                                    tmid.getDayOfWeek() + ":" + String.format(Locale.US, "%02X", tmid.getTransTime() & 0xFF) + ":" +
                                    time.getHour() + "-" + time.getMin() + "-" + time.getSec()
                    );
                    model.saveData();

                    GlobalClass.myLoge(TAG, "MealTimeSceneList: recall <<");
                    DispatchQueue.main().async(() -> {
                        didExecution(unicastAddress, completion);
                        return null;
                    });
                    return null;
                }, 1500);
                return null;
            });
            return null;
        });
    }
}
