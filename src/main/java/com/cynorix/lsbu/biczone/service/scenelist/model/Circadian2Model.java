/*
 * Edits a circadian scene list as two parallel lists: a colour (CCT) for each scene and a clock
 * time for each scene. The constructor takes the start time from the main schedule register and
 * reads colours from each detail's CCT hex. It builds the times by adding each detail's transition
 * duration to the previous time. willSave writes the edited lists back into the main register and
 * the details, and save then sends details 0 to 12 one at a time, each started from the previous
 * send's completion callback. setSchedule and resetSchedule send an everyday schedule, or an
 * all-zero one, straight to the group through the web server.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.model.TimerReader;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.CircadianSceneList;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Circadian2Model extends SceneListVCModel {
    private String TAG = this.getClass().getSimpleName();
    private TimeHHMM startTime;
    private List<Integer> colorList;
    private List<TimeHHMM> timeList;
    /**
     * Index of the detail save is currently sending; only the listener advances it.
     */
    private int saveIndex = 0;
    /**
     * save sends indices 0 through 12 inclusive, 13 details in all.
     */
    private final int saveMaxIndex = 12;

    public Circadian2Model(GroupSceneList groupSceneList, SceneListDao sceneListDao) {
        super(groupSceneList, sceneListDao);

        // With a register, hour and minute are parsed separately and each falls back to 0 on any
        // failure, e.g. a bad minute turns 07:xx into 07:00. With an empty register the feature's
        // default start time is used.
        if (!groupSceneList.main.getScheduleRegister().isEmpty()) {
            String[] register = GlobalClass.extractScheduleRegister(groupSceneList.main.getScheduleRegister());
            int h = 0, mn = 0;
            try {
                h = Integer.parseInt(register[ScheduleRegisterIdx.hour.getIndex()]);
            } catch (Exception ignored) {
            }
            try {
                mn = Integer.parseInt(register[ScheduleRegisterIdx.min.getIndex()]);
            } catch (Exception ignored) {
            }

            startTime = new TimeHHMM(h, mn);
        } else {
            startTime = GlobalClass.extractTimeHHMM(CircadianSceneList.startTime);
        }

        colorList = new ArrayList<>();
        timeList = new ArrayList<>();

        initColorList();
        initTimeList();
    }

    /**
     * Reads the first maxSceneCount details, so details must hold at least that many entries. Each
     * CCT hex is parsed base 16 and then clamped by clampLevelStateValue.
     */
    private void initColorList() {
        for (int i = 0; i < CircadianSceneList.maxSceneCount; i++) {
            int color = Integer.parseInt(groupSceneList.details.get(i).getCctHex(), 16);
            colorList.add(GlobalClass.clampLevelStateValue(color));
        }
    }

    public List<Integer> getColorList() {
        return colorList;
    }

    public void setColorList(List<Integer> colorList) {
        this.colorList = colorList;
    }

    public List<TimeHHMM> getTimeList() {
        return timeList;
    }

    public void setTimeList(List<TimeHHMM> timeList) {
        this.timeList = timeList;
    }

    /**
     * The calendar starts today at startTime, and each later detail's transition moves it forward,
     * so the times add up. For example, BY_10_MINUTES with 3 steps is 1800 s and turns 07:00 into
     * 07:30; the next detail then adds to 07:30. The seconds and milliseconds of now are kept, and
     * crossing midnight rolls the date while the hour wraps around.
     */
    private void initTimeList() {
        timeList.clear();
        timeList.add(startTime);

        final Date now = new Date();
        final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTime(now);
        calendar.set(Calendar.HOUR_OF_DAY, startTime.getHour());
        calendar.set(Calendar.MINUTE, startTime.getMin());

        for (int i = 1; i < CircadianSceneList.maxSceneCount; i++) {
            int transInt = Integer.parseInt(groupSceneList.details.get(i).getTransTimeHex(), 16);
            TransData transData = TransitionTimeUtil.extract(transInt);
            STEP_RESOLUTION r = STEP_RESOLUTION.getResolution(transData.getmResolution());
            // An unknown resolution code skips that detail. timeList then ends up shorter than
            // colorList, and willSave does nothing unless the setters replace the lists.
            if (r != null) {
                // The cast drops fractional seconds, e.g. 0.1 s times 5 steps gives 0.
                final int s = (int) (r.bySecond() * transData.getmStep());
                long sec = TimeUnit.MILLISECONDS.toSeconds(calendar.getTimeInMillis()) + s;

                calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(sec));
                int nowH = calendar.get(Calendar.HOUR_OF_DAY);
                int nowMn = calendar.get(Calendar.MINUTE);
                timeList.add(new TimeHHMM(nowH, nowMn));
            }
        }
    }

    @Override
    public void save() {
        GlobalClass.myLoge(TAG, "Circadian2Model: saving " + groupSceneList.feature.getDescription() + "...");
        // Resets the counter so that a repeated save starts again from detail 0.
        saveIndex = 0;
        updateSceneListDetail(saveIndex, false, true, listener);
    }

    /**
     * Called when each detail send finishes. It sends the next index until saveIndex passes 12,
     * then persists with saveData and reports success with didSaved(true).
     */
    SendSceneContentFinishListener listener = new SendSceneContentFinishListener() {
        @Override
        public void onExecutionFinish() {
            saveIndex++;
            if (saveIndex > saveMaxIndex) {
                saveData();
                GlobalClass.myLoge(TAG, "Circadian2Model: saved");
                didSaved(true);
            } else {
                updateSceneListDetail(saveIndex, false, true, listener);
            }
        }
    };


    /**
     * Does nothing unless both lists are non-empty and the same length. The main register gets the
     * first time; each detail then gets a transition from its gap to the previous time, plus a
     * colour.
     */
    public void willSave() {
        if (colorList.size() > 0 && timeList.size() > 0 && colorList.size() == timeList.size()) {
            GlobalClass.myLoge(TAG, "Circadian2Model: Color List ===>");
            GlobalClass.myLoge(TAG, "Circadian2Model: " + colorList);
            GlobalClass.myLoge(TAG, "Circadian2Model: Color List <===");

            GlobalClass.myLoge(TAG, "Circadian2Model: Time List ===>");
            GlobalClass.myLoge(TAG, "Circadian2Model: " + timeList);
            GlobalClass.myLoge(TAG, "Circadian2Model: Time List <===");

            setScheduleRegister(timeList.get(0).getHour(), timeList.get(0).getMin(), 0, 0, "");

            GlobalClass.myLoge(TAG, "Circadian2Model: main schedule ===>");
            GlobalClass.myLoge(TAG, "Circadian2Model: setSchedule =" + groupSceneList.main.getScheduleRegister());

            GlobalClass.myLoge(TAG, "Circadian2Model: main schedule <===");

            GlobalClass.myLoge(TAG, "Circadian2Model: details ===>");


            for (int i = 0; i < groupSceneList.details.size(); i++) {
                String transTime = "00";
                if (i > 0 && i < timeList.size()) {
                    // The gap in minutes is stored as whole 10-minute steps. 30 min gives 3 steps,
                    // while 25 min gives 2 steps (20 min) because integer division drops the
                    // remainder. Index 0, and any index past timeList, keeps "00".
                    int s = GlobalClass.getIntervalInMin(timeList.get(i - 1), timeList.get(i));
                    int transInt = TransitionTimeUtil.toInt(s / 10, STEP_RESOLUTION.BY_10_MINUTES);
                    // Only the low byte of the encoded value is written, as two uppercase hex
                    // digits.
                    transTime = String.format(Locale.US, "%02X", transInt & 0xFF);
                }

                setTransTime(i, transTime);

                int cctValue = 0;
                // Details beyond the end of colorList reuse its last colour.
                if (i < colorList.size()) {
                    cctValue = colorList.get(i);
                } else if (i >= colorList.size()) {
                    cctValue = colorList.get(colorList.size() - 1);
                }

                setCctHex(i, cctValue);

            }

            for (int i = 0; i < groupSceneList.details.size(); i++) {
                GlobalClass.myLoge(TAG, "Circadian2Model: detail(" + i + ") tranTimeHex =" + groupSceneList.details.get(i).getTransTimeHex() + ", cctHex =" + groupSceneList.details.get(i).getCctHex());
            }


            GlobalClass.myLoge(TAG, "Circadian2Model: details <===");
        }
    }

    /**
     * Transition hours and minutes are turned into seconds before composing, e.g. 1 h 30 min gives
     * 5400. The timer action is shifted left six bits and ORed with the main timer index into one
     * argument. The command is sent unacknowledged only when a web server is present; otherwise
     * nothing is sent and no error is raised.
     */
    public final void setSchedule(TimeHHMM hhmm, final TimeHHMM transHHMM) {
        final int unicastAddr = groupSceneList.groupInfo.getUnicastAddress();
        int transSec = transHHMM.getHour() * 3600 + transHHMM.getMin() * 60;
        final ScheduleRegister scheduleRegister = composeEverydaySchedule(hhmm.getHour(), hhmm.getMin(), 0, transSec);
        String lsbuSchedule = TimerReader.composeLsbuSchedule(
                TimerReader.TIMER_ACTION.itself.getValue() << 6 | groupSceneList.main.getTimerIndex(), // Timer Index  & Timer Action
                groupSceneList.feature.getFirstScene(),// Scene number
                scheduleRegister.getYear(), // year
                scheduleRegister.getMon(), // month
                scheduleRegister.getDay(), // date
                scheduleRegister.getHour(), // hour
                scheduleRegister.getMin(), // min
                scheduleRegister.getSecond(), // second
                scheduleRegister.getDayOfWeek(), // Day of Week
                scheduleRegister.getTransTime());// transTime
        if(GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setSceneTimeUnack(unicastAddr, lsbuSchedule);
        }
    }

    /**
     * Sends the same command layout built from all-zero time arguments, with 0 for the timer index
     * and action and "0000000" for the day of week.
     */
    public final void resetSchedule() {
        final int unicastAddr = groupSceneList.groupInfo.getUnicastAddress();
        final ScheduleRegister scheduleRegister = composeEverydaySchedule(0, 0, 0, 0);
        String lsbuSchedule = TimerReader.composeLsbuSchedule(
                0, // Timer Index  & Timer Action
                groupSceneList.feature.getFirstScene(),// Scene number
                scheduleRegister.getYear(), // year
                scheduleRegister.getMon(), // month
                scheduleRegister.getDay(), // date
                scheduleRegister.getHour(), // hour
                scheduleRegister.getMin(), // min
                scheduleRegister.getSecond(), // second
                "0000000", // Day of Week
                scheduleRegister.getTransTime());// transTime
        if(GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .setSceneTimeUnack(unicastAddr, lsbuSchedule);
        }
    }
}
