/*
 * Cancels a group's meal-time timer by sending a new schedule for the timer index held in the
 * meal-time main row. willRecall loads that group's mealTime scene settings into gsl. recall
 * composes a zeroed everyday schedule with scene 0 and day mask "0000000" on a background queue
 * and sends it unacknowledged when a web server exists. After 1500 ms it writes the new register
 * into the same main row, saves it and calls didExecution on the main queue.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.service.model.TimerReader;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.MealTimeModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegister;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMMSS;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.HashMap;
import java.util.Locale;

public class MealTimeStopSceneList extends BaseSceneList {
    private String TAG = getClass().getSimpleName();
    private static MealTimeStopSceneList INSTANCE;

    private MealTimeModel mealTimeModel;
    private GroupSceneList gsl;
    private TimeHHMMSS targetTime;

    private DispatchQueue queue = DispatchQueue.global(6100004);

    public MealTimeStopSceneList() {
        feature = SceneListFeature.mealTime_stop;
    }

    public static MealTimeStopSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new MealTimeStopSceneList();
        }
        return INSTANCE;
    }

    @Override
    public void willRecall(int unicastAddress, Object data) {
        GlobalClass.myLoge(TAG, "MealTimeStopSceneList: willRecall" + unicastAddress);
        if (data != null) {
            HashMap<String, TimeHHMMSS> timeMap = (HashMap<String, TimeHHMMSS>) data;
            if (timeMap.containsKey("time")) {
                targetTime = timeMap.get("time");

                String afterTimeStr = "null";
                if (targetTime != null) afterTimeStr = targetTime.toString();
                GlobalClass.myLoge(TAG, "MealTimeStopSceneList: after time is " + afterTimeStr);
            }
        }

        GroupsModel group = groupInfoDao.findWithUnicastAddress(unicastAddress);
        if (group != null) {
            // The settings are built for mealTime, not mealTime_stop, so they are the ones
            // MealTimeSceneList writes, including the timer index to cancel. When no group
            // matches, gsl keeps the value from an earlier call.
            gsl = new GroupSceneList(group, SceneListFeature.mealTime);
            gsl.loadSetting(sceneListDao);
        }
    }

    @Override
    public void recall(int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "MealTimeStopSceneList: recall >>");

        // There is nothing to cancel without settings or a main row, but the completion still
        // fires through didExecution.
        if (gsl == null) {
            didExecution(unicastAddress, completion);
            return;
        }
        mealTimeModel = new MealTimeModel(gsl, sceneListDao);

        if (mealTimeModel == null || mealTimeModel.groupSceneList.main == null) {
            didExecution(unicastAddress, completion);
            return;
        }

        // Captured so the delayed save writes into this row even if willRecall runs again before
        // it.
        SceneListMainModel main = mealTimeModel.groupSceneList.main;
        MealTimeModel model = mealTimeModel;
        DispatchQueue.global().async(() -> {
            // Packed the same way as when the timer was set: the action above bit 6 and the stored
            // timer index below it, so the command addresses that timer.
            int action = (TimerReader.TIMER_ACTION.itself.getValue() << 6) | main.getTimerIndex();
            // A zero time, scene 0 and the "0000000" day mask take the place of the values the
            // meal-time recall sent.
            ScheduleRegister tmid = model.composeEverydaySchedule(0, 0, 0, 0);
            String tmidStr = TimerReader.composeLsbuSchedule(action, 0,
                    tmid.getYear(), tmid.getMon(), tmid.getDay(),
                    tmid.getHour(), tmid.getMin(), tmid.getSecond(),
                    "0000000", tmid.getTransTime());

            queue.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                            .setSceneTimeUnack(unicastAddress, tmidStr);
                }

                queue.asyncDelayed(() -> {
                    // The timer index stays unchanged here. The register omits the trailing h-m-s
                    // part that MealTimeSceneList appends and records the register's own day of
                    // week.
                    main.setScheduleRegister(
                            tmid.getYear() + ":" + tmid.getMon() + ":" + tmid.getDay() + ":" +
                                    tmid.getHour() + ":" + tmid.getMin() + ":" + tmid.getSecond() + ":" +
                                    tmid.getDayOfWeek() + ":" + String.format(Locale.US, "%02X", tmid.getTransTime() & 0xFF)
                    );
                    model.saveData();

                    GlobalClass.myLoge(TAG, "MealTimeStopSceneList: recall <<");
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
