/*
 * Schedules a one-shot flashOnOff timer for an address, without looking up a group. willRecall
 * keeps the delay from the caller's map. recall turns now plus that delay into an absolute date
 * and time, takes the timer index from a SceneListVCModel and sends the command unacknowledged
 * through the current web server if there is one. After 1500 ms it stores the timer index and
 * register in the main row for the feature's first scene and address, then calls didExecution on
 * the main queue. PresentationStopSceneList reads that row to cancel the timer.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.service.model.TimerReader;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListVCModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegister;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TimeUtils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class PresentationSceneList extends BaseSceneList {
    private String TAG = getClass().getSimpleName();
    private static PresentationSceneList INSTANCE;

    /**
     * Kept across calls and replaced only by a map with a "time" key; a null value makes recall
     * end early.
     */
    private TimeHHMMSS afterTime;

    private DispatchQueue queue = DispatchQueue.global(6100001);

    public PresentationSceneList() {
        feature = SceneListFeature.presentation;
    }

    public static PresentationSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new PresentationSceneList();
        }
        return INSTANCE;
    }

    @Override
    public void willRecall(int unicastAddress, Object data) {
        GlobalClass.myLoge(TAG, "PresentationSceneList: willRecall" + unicastAddress);
        if (data != null) {
            HashMap<String, TimeHHMMSS> timeMap = (HashMap<String, TimeHHMMSS>) data;
            if (timeMap.containsKey("time")) {
                afterTime = timeMap.get("time");

                String afterTimeStr = "null";
                if (afterTime != null) afterTimeStr = afterTime.toString();
                GlobalClass.myLoge(TAG, "PresentationSceneList: after time is " + afterTimeStr);
            }
        }
    }

    @Override
    public void recall(int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "PresentationSceneList: recall >>");

        // didExecution still runs, so the completion fires even when no timer is sent.
        if (afterTime == null) {
            GlobalClass.myLoge(TAG, "afterTime null");
            didExecution(unicastAddress, completion);
            return;
        }

        // A copy is taken so the background work keeps this delay if willRecall replaces afterTime
        // in the meantime.
        final TimeHHMMSS sentTime = afterTime;
        DispatchQueue.global().async(() -> {
            SceneListVCModel vcModel = new SceneListVCModel(null, sceneListDao);
            // The model is built with no group, so the first scene and the address alone select
            // the timer index.
            int timerIndex = vcModel.getTimerIndex(feature.getFirstScene(), unicastAddress);
            // flashOnOff goes above bit 6 and the timer index into the low six bits: a value of 2
            // with index 5 gives 128 | 5 = 133.
            int action = (TimerReader.TIMER_ACTION.flashOnOff.getValue() << 6) | timerIndex;
            int afterTimeSeconds = sentTime.getHour() * 3600 + sentTime.getMin() * 60 + sentTime.getSec();

            Date date = new Date();
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.setTime(date);
            // Whole-second arithmetic drops the milliseconds. A 0:20:00 delay at 23:50:00 reads
            // back as 00:10:00 on the next date.
            long nowTimeSeconds = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis());
            nowTimeSeconds += afterTimeSeconds;
            calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(nowTimeSeconds));

            // The year is an offset from TimeUtils.getMinYear, with 100 used when it is negative.
            // Months get +1 because Calendar counts from 0.
            int year = calendar.get(Calendar.YEAR) - TimeUtils.getMinYear(calendar.getTime());
            if (year < 0) year = 100;
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            int hour24 = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);

            ScheduleRegister tmid = vcModel.composeEverydaySchedule(hour24, minute, second, 0);
            tmid.setYear(year);
            tmid.setMon(month);
            tmid.setDay(day);
            tmid.setHour(hour24);
            tmid.setMin(minute);
            tmid.setSecond(second);
            // 2565 is passed where the feature's first scene would go, and the stored register
            // ends with the same constant.
            String tmidStr = TimerReader.composeLsbuSchedule(action, 2565,
                    tmid.getYear(), tmid.getMon(), tmid.getDay(),
                    tmid.getHour(), tmid.getMin(), tmid.getSecond(),
                    tmid.getDayOfWeek(), tmid.getTransTime());

            queue.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                            .setSceneTimeUnack(unicastAddress, tmidStr);
                }

                queue.asyncDelayed(() -> {
                    // The format is year:mon:day:hour:min:sec:dayOfWeek:TT:h-m-s-SSSS. TT is the
                    // transition time's low byte in two hex digits, and SSSS is the scene constant
                    // in four uppercase hex digits.
                    String regStr = tmid.getYear() + ":" + tmid.getMon() + ":" + tmid.getDay() + ":" +
                            tmid.getHour() + ":" + tmid.getMin() + ":" + tmid.getSecond() + ":" + tmid.getDayOfWeek() + ":" +
                            String.format(Locale.US, "%02X", tmid.getTransTime() & 0xFF) + ":" +
                            sentTime.getHour() + "-" + sentTime.getMin() + "-" + sentTime.getSec() + "-" +
                            String.format(Locale.US, "%04X", 2565 & 0xFFFF);
                    saveData(unicastAddress, regStr, timerIndex);

                    GlobalClass.myLoge(TAG, "PresentationSceneList: recall <<");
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

    /**
     * Updates the row for the feature's first scene and this address, or inserts one with id 0 and
     * the same fields. Either way, the stop list can then find it under that scene and address.
     */
    private void saveData(int unicastAddress, String regStr, int timerIndex) {
        SceneListMainModel main = sceneListDao.findMain(feature.getFirstScene(), unicastAddress);
        if (main != null) {
            main.setTimerIndex(timerIndex);
            main.setScheduleRegister(regStr);
            sceneListDao.updateMain(main);
        } else {
            main = new SceneListMainModel();
            main.setId(0);
            main.setFirstSceneNum(feature.getFirstScene());
            main.setGroupNum(unicastAddress);
            main.setScheduleRegister(regStr);
            main.setTimerIndex(timerIndex);
            sceneListDao.insertMain(main);
        }
    }
}
