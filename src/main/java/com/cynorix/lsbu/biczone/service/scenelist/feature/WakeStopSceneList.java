/*
 * Handles recall of the wake_stop feature for one group. willRecall must run first: it resolves
 * the group by unicast address and loads that group's wake scene list into groupSceneList, which
 * recall then reads. recall checks whether the wake schedule's day-of-week field is the all-ones
 * mask. If it is not, recall rewrites the schedule so it repeats on no day, resets it through
 * SleepWakeModel and saves it in the background. Only then does it hand off to the base recall.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import android.text.TextUtils;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.service.scenelist.model.SleepWakeModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.Locale;

public class WakeStopSceneList extends BaseSceneList {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set by willRecall and read by recall; stays null until willRecall has run, and in that case
     * recall skips the schedule change.
     */
    private GroupSceneList groupSceneList;
    private GroupInfoDao groupInfoDao = new GroupInfoDao(mContext);
    private static WakeStopSceneList INSTANCE;

    public static WakeStopSceneList shared() {
        if (INSTANCE == null) INSTANCE = new WakeStopSceneList();

        return INSTANCE;
    }

    public WakeStopSceneList() {
        feature = SceneListFeature.wake_stop;
    }

    @Override
    public void willRecall(final int unicastAddr, Object data) {
        GlobalClass.myLoge(TAG, "WakeStopSceneList: willRecall" + unicastAddr);
        final GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddr);
        // Uses the wake feature rather than wake_stop, so the schedule examined and rewritten
        // below is the wake list's own.
        groupSceneList = new GroupSceneList(groupsModel, SceneListFeature.wake);
        groupSceneList.loadSetting(sceneListDao);
    }

    /**
     * Returns true when the wake schedule register is empty or its day-of-week field equals
     * "1111111" (case-insensitive). Returns false for any other mask, and when willRecall has not
     * yet set groupSceneList.
     */
    private boolean isScheduledEveryday() {
        if(groupSceneList != null) {
            if(groupSceneList.main.getScheduleRegister().isEmpty()) {
                return true;
            } else if(GlobalClass.extractScheduleRegister(groupSceneList.main.getScheduleRegister())[ScheduleRegisterIdx.dayOffWeek.getIndex()].equalsIgnoreCase("1111111")) {
                return true;
            } else {
               return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public void recall(int unicastAddr, Runnable runnable) {
        GlobalClass.myLoge(TAG, "WakeStopSceneList: recall >>");
        // The one-shot stop finishes before super.recall is called; an everyday schedule is left
        // untouched.
        if(!isScheduledEveryday()) stopScheduleOnceAsRecall(unicastAddr);
        super.recall(unicastAddr, runnable);
        GlobalClass.myLoge(TAG, "WakeStopSceneList: recall <<");
    }
    /**
     * Needs groupSceneList from willRecall and a non-empty register; otherwise it does nothing.
     */
    private void stopScheduleOnceAsRecall(int unicastAddr) {
        GlobalClass.myLoge(TAG, "WakeStopSceneList: stopScheduleOnceAsRecall:" + unicastAddr);
        if(groupSceneList != null) {
            final SleepWakeModel sleepWakeModel = new SleepWakeModel(groupSceneList, sceneListDao);
            GlobalClass.myLoge(TAG, "stopScheduleOnceAsRecall:2");
            GlobalClass.myLoge(TAG, "stopScheduleOnceAsRecall:ScheduleRegister:"+groupSceneList.main.getScheduleRegister());
            if (!TextUtils.isEmpty(groupSceneList.main.getScheduleRegister())) {
                final String[] register = GlobalClass.extractScheduleRegister(groupSceneList.main.getScheduleRegister());
                GlobalClass.myLoge(TAG, "stopScheduleOnceAsRecall:register:"+register.length);

                // Date and time fields are parsed as decimal, so zero padding is dropped when they
                // are rebuilt, e.g. "05" becomes "5". A non-numeric field makes parseInt throw
                // NumberFormatException out of recall.
                int y = Integer.parseInt(register[ScheduleRegisterIdx.year.getIndex()]);
                int m = Integer.parseInt(register[ScheduleRegisterIdx.mon.getIndex()]);
                int d = Integer.parseInt(register[ScheduleRegisterIdx.day.getIndex()]);
                int h = Integer.parseInt(register[ScheduleRegisterIdx.hour.getIndex()]);
                int mn = Integer.parseInt(register[ScheduleRegisterIdx.min.getIndex()]);
                int s = Integer.parseInt(register[ScheduleRegisterIdx.second.getIndex()]);
                // Only the transition field is parsed as hex; it is written back as two uppercase
                // hex digits of its low byte, e.g. "7c" becomes "7C".
                int transTime = Integer.parseInt(register[ScheduleRegisterIdx.transTime.getIndex()], 16);
                // Keeps the original date and time but sets the day-of-week field to "0000000".
                String scheduleRegister = y + ":" + m + ":" + d + ":" + h + ":" + mn + ":" + s + ":" + "0000000" + ":" + String.format(Locale.US, "%02X", transTime & 0xFF);

                GlobalClass.myLoge(TAG, "WakeStopSceneList: stopScheduleOnceAsRecall:1");
                groupSceneList.main.setScheduleRegister(scheduleRegister);

                GlobalClass.myLoge(TAG, "WakeStopSceneList: stopScheduleOnceAsRecall:2");
                // Both main fields are updated before resetSchedule(null) is called on the
                // SleepWakeModel built from this groupSceneList.
                groupSceneList.main.setTimerIndex(0);
                sleepWakeModel.resetSchedule(null);

                GlobalClass.myLoge(TAG, "WakeStopSceneList: didEnableFeature1");
                // saveData runs on the global queue, so recall does not wait for it; the lambda
                // returns null to fit the queue's callback type.
                DispatchQueue.global().async(() -> {
                    sleepWakeModel.saveData();
                    return null;
                });
            }
        }
    }
}
