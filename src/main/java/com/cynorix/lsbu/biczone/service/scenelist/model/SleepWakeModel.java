package com.cynorix.lsbu.biczone.service.scenelist.model;

import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.model.TimerReader;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.Locale;

/**
 * Edits the sleep or the wake scene list of one group: its start time, whether it runs every day,
 * and its details. The transition time is the sum of the details' transitions.
 */
public class SleepWakeModel extends SceneListVCModel {
    private String TAG = this.getClass().getSimpleName();
    private boolean sleep;
    private boolean everyday;
    private TimeHHMM startTime = new TimeHHMM(0, 0);
    private int saveIndex = 0;

    public SleepWakeModel(GroupSceneList groupSceneList, SceneListDao sceneListDao) {
        super(groupSceneList, sceneListDao);
        if (!groupSceneList.main.getScheduleRegister().isEmpty()) {
            String[] register = GlobalClass.extractScheduleRegister(groupSceneList.main.getScheduleRegister());
            everyday = register.length > ScheduleRegisterIdx.dayOffWeek.getIndex()
                    && register[ScheduleRegisterIdx.dayOffWeek.getIndex()].equalsIgnoreCase("1111111");
        }
    }

    public boolean isSleep() {
        return sleep;
    }

    public void setSleep(boolean sleep) {
        this.sleep = sleep;
    }

    public TimeHHMM getStartTime() {
        return startTime;
    }

    public void setStartTime(TimeHHMM startTime) {
        this.startTime = startTime;
    }

    public boolean isEveryday() {
        return everyday;
    }

    public void setEveryday(boolean everyday) {
        this.everyday = everyday;
        int transSec = getTransSeconds();
        if (everyday) {
            setScheduleRegister(startTime.getHour(), startTime.getMin(), 0, transSec, "");
        } else {
            resetScheduleRegister(startTime.getHour(), startTime.getMin(), 0, transSec, "");
        }
    }

    /**
     * Sum of the details' transition times, e.g. "C1", "C3" and "C6" (1, 3 and 6 steps of 10
     * minutes) give 01:40:00.
     */
    public TimeHHMMSS getTransTime() {
        int seconds = getTransSeconds();
        return new TimeHHMMSS(seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    private int getTransSeconds() {
        int seconds = 0;
        for (int i = 0; i < groupSceneList.details.size(); i++) {
            seconds += getTransTime(i);
        }
        return seconds;
    }

    /**
     * Sends the details one after another, then the everyday schedule (or its reset), then stores
     * the list and tells the listener.
     */
    @Override
    public void save() {
        GlobalClass.myLoge(TAG, "SleepWakeModel: saving " + groupSceneList.feature.getDescription() + "...");
        saveIndex = 0;
        updateSceneListDetail(saveIndex, true, true, listener);
    }

    SendSceneContentFinishListener listener = new SendSceneContentFinishListener() {
        @Override
        public void onExecutionFinish() {
            saveIndex++;
            if (saveIndex < groupSceneList.details.size()) {
                updateSceneListDetail(saveIndex, true, true, listener);
                return;
            }
            setEveryday(everyday);
            if (everyday) {
                groupSceneList.main.setTimerIndex(getTimerIndex(groupSceneList.feature.getFirstScene(), groupSceneList.groupInfo.getUnicastAddress()));
                ScheduleRegister register = composeEverydaySchedule(startTime.getHour(), startTime.getMin(), 0, getTransSeconds());
                sendSchedule(TimerReader.TIMER_ACTION.itself.getValue() << 6 | groupSceneList.main.getTimerIndex(), register, register.getMon(), register.getDayOfWeek());
            } else {
                resetSchedule(null);
            }
            saveData();
            GlobalClass.myLoge(TAG, "SleepWakeModel: saved");
            didSaved(true);
        }
    };

    /**
     * Schedules the feature once at the register's date and time, under the main row's timer index.
     * The register's month (1-12) is sent as its bit. The stored register keeps that date and time
     * with no weekday set, so the list no longer counts as scheduled every day.
     */
    public void setOnceSchedule(ScheduleRegister register) {
        groupSceneList.main.setScheduleRegister(register.getYear() + ":" + register.getMon() + ":" + register.getDay() + ":"
                + register.getHour() + ":" + register.getMin() + ":" + register.getSecond() + ":0000000:"
                + String.format(Locale.US, "%02X", register.getTransTime() & 0xff) + ":" + register.getRemark());
        sendSchedule(TimerReader.TIMER_ACTION.itself.getValue() << 6 | groupSceneList.main.getTimerIndex(),
                register, 1 << (register.getMon() - 1), register.getDayOfWeek());
    }

    /**
     * Sends a midnight schedule with timer byte 0 and no weekday, as Circadian2Model.resetSchedule
     * does. onSent is not used; the callers, WakeStopSceneList among them, pass null.
     */
    public void resetSchedule(Runnable onSent) {
        sendSchedule(0, composeEverydaySchedule(0, 0, 0, 0), 0, "0000000");
    }

    private void sendSchedule(int timer, ScheduleRegister register, int month, String dayOfWeek) {
        String lsbuSchedule = TimerReader.composeLsbuSchedule(timer, groupSceneList.feature.getFirstScene(),
                register.getYear(), month, register.getDay(), register.getHour(), register.getMin(),
                register.getSecond(), dayOfWeek, register.getTransTime());
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setSceneTimeUnack(groupSceneList.groupInfo.getUnicastAddress(), lsbuSchedule);
        }
    }
}
