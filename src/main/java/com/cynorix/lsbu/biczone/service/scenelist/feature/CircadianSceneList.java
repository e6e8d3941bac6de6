/*
 * Runs circadian lighting for a group: it finds where the current time lies on today's
 * colour-temperature curve, moves the device onto that curve and keeps its everyday schedule
 * stored. recall first calls getDynamicTransTime, which reads the stored start time and the
 * durations and CCTs of seven scenes, using built-in prototypes when nothing is stored, then
 * places now on the curve and interpolates a CCT. Inside the window, recall sends that CCT, saves
 * it in the background and recalls the next scene with the time that remains. In every case,
 * scheduleAsRecall rewrites the schedule and didExecution reports back, and scheduleAsRecall uses
 * the GroupSceneList loaded by an earlier willRecall.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.Circadian2Model;
import com.cynorix.lsbu.biczone.service.scenelist.model.DynamicTransTimeData;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListRecallAction;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegister;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.service.scenelist.model.TimeHHMM;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class CircadianSceneList extends BaseSceneList {

    /**
     * Created lazily by shared() and then reused, so groupSceneList carries over from one
     * willRecall/recall pair to the next.
     */
    private static CircadianSceneList INSTANCE = null;

    /**
     * Only this many scenes form the curve; getDynamicTransTime reads exactly this many detail
     * rows or prototypes by index.
     */
    public static int maxSceneCount = 7;
    /**
     * Default start time as HH:MM, used when no main record is stored for the address.
     */
    public static String startTime = "06:00";

    /**
     * Set by willRecall; while it is null, scheduleAsRecall writes no schedule.
     */
    private GroupSceneList groupSceneList;

    private String TAG = getClass().getSimpleName();
    /**
     * A separate instance that hides the inherited protected groupInfoDao of the same name.
     */
    private GroupInfoDao groupInfoDao = new GroupInfoDao(mContext);
    private GroupChildNodeDao groupChildNodeDao = new GroupChildNodeDao(mContext);
    private DeviceInfoDao deviceInfoDao = new DeviceInfoDao(mContext);

    public static CircadianSceneList shared() {

        if (INSTANCE == null) {
            INSTANCE = new CircadianSceneList();
        }

        return INSTANCE;
    }

    public CircadianSceneList() {
        super();

        this.feature = SceneListFeature.circadian;
        this.prototypes = this.getPrototypes();

    }

    /**
     * Builds thirteen defaults with consecutive scene numbers that start at the feature's first
     * scene; getDynamicTransTime reads their hex fields back through getTransTimeHex and
     * getCctHex.
     */
    private List<SceneListDetailPrototype> getPrototypes() {
        List<SceneListDetailPrototype> prototypes = new ArrayList<>();
        int scene = this.feature.getFirstScene();
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "00"));
        scene++;
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "0000", "CC"));
        scene++;
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "7FFF", "CC"));
        scene++;
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "7FFF", "DE"));
        scene++;
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "0000", "D2"));
        scene++;
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "B332", "D8"));
        scene++;
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "C6"));

        // From this entry on, the prototypes lie beyond maxSceneCount and are not read by
        // getDynamicTransTime.
        scene++;
        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "00"));
        scene++;

        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "00"));
        scene++;

        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "00"));
        scene++;

        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "00"));
        scene++;

        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "00"));
        scene++;

        prototypes.add(new SceneListDetailPrototype(
                scene, 1, "7FFF", "8000", "00"));

        return prototypes;
    }


    /**
     * Loads the circadian settings of the group with this unicast address, replacing any
     * GroupSceneList left from an earlier call.
     */
    @Override
    public void willRecall(int unicastAddress, Object dependNodes) {
        GlobalClass.myLoge(TAG, "CircadianSceneList: willRecall" + unicastAddress);

        GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddress);
        this.groupSceneList = new GroupSceneList(groupsModel, SceneListFeature.circadian);
        groupSceneList.loadSetting(sceneListDao);
    }

    @Override
    public void recall(int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "CircadianSceneList: recall >>");

        DynamicTransTimeData data = this.getDynamicTransTime(unicastAddress);

        // Only inside today's window is anything sent to the device; with the schedule action,
        // only the stored schedule is rewritten.
        if (data.getAction() == SceneListRecallAction.recall) {
            if (GlobalClass.nowLsbuWebServer != null) {
                // Pushes the interpolated CCT at once, so the light starts from its point on the
                // curve; it is addressed to unicastAddress + 1.
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configLevelStaus(unicastAddress + 1, data.getCurrentCct(), false);
            }
            // The database write runs off the calling thread, and the sends do not wait for it.
            DispatchQueue.global().async(() -> {
                this.saveCctToDB(unicastAddress, data.getCurrentCct());
                return null;
            });
            // With a delay of 800, the next scene's recall follows the CCT push, and its
            // transition lasts only the time left until that scene's boundary on the curve.
            sceneRecallUnack(
                    unicastAddress, data.getNextSceneNum(), data.getNextTransTime(), data.getNextTransSteps(), 800);
        }

        // Runs for both actions, so the everyday schedule is refreshed even when nothing was sent.
        this.scheduleAsRecall(unicastAddress);

        GlobalClass.myLoge(TAG, "CircadianSceneList: recall >>2");

        didExecution(unicastAddress, completion);

        GlobalClass.myLoge(TAG, "CircadianSceneList: recall <<");
    }

    /**
     * Returns the action, current CCT, next scene number and remaining transition for the present
     * moment. Durations and CCTs come from stored detail rows when a main record exists for the
     * first scene and address, and from prototypes otherwise.
     */
    private DynamicTransTimeData getDynamicTransTime(int unicastAddress) {
        List<Integer> durations = new ArrayList<>();
        List<Integer> ccts = new ArrayList<>();

        TimeHHMM startTimes = GlobalClass.extractTimeHHMM(startTime);

        // When a main record exists, its schedule register sets the start time, and a field that
        // fails to parse becomes 0 rather than the 06:00 default.
        SceneListMainModel mainModel = this.sceneListDao.findMain(this.feature.getFirstScene(), unicastAddress);
        if (mainModel != null) {
            String[] extract = GlobalClass.extractScheduleRegister(mainModel.getScheduleRegister());

            int hour = 0, min = 0;
            try {
                hour = Integer.parseInt(extract[ScheduleRegisterIdx.hour.getIndex()]);
            } catch (Exception ignore) {

            }
            try {
                min = Integer.parseInt(extract[ScheduleRegisterIdx.min.getIndex()]);
            } catch (Exception ignore) {

            }
            startTimes.setHour(hour);
            startTimes.setMin(min);

            GlobalClass.myLoge(TAG, "startTimes.getHour():" + startTimes.getHour());
            GlobalClass.myLoge(TAG, "startTimes.getMin():" + startTimes.getMin());

            GlobalClass.myLoge(TAG, "mainModel.getId():" + mainModel.getId());

            List<SceneListDetailModel> detailModels = this.sceneListDao.findDetails(mainModel.getId());

            // Index i pairs the i-th duration with the i-th CCT, so the rows must be in curve
            // order.
            for (int i = 0; i < CircadianSceneList.maxSceneCount; i++) {
                SceneListDetailModel model = detailModels.get(i);
                // The transition hex is parsed as base 16 and split into a step count and a
                // resolution. The duration in seconds is steps times the resolution's seconds, and
                // an unknown resolution counts as 0.
                int data = Integer.parseInt(model.getTransTimeHex(), 16);
                TransData transData = TransitionTimeUtil.extract(data);
                STEP_RESOLUTION step = STEP_RESOLUTION.getResolution(transData.getmResolution());
                if (step != null) {
                    int duration = (int) (transData.getmStep() * step.bySecond());
                    GlobalClass.myLoge(TAG, "duration:" + duration);
                    durations.add(duration);
                } else {
                    durations.add(0);
                }

                // The CCT is read as base 16 and then passed through clampLevelStateValue before
                // use.
                int cct = Integer.parseInt(model.getCctHex(), 16);
                ccts.add(GlobalClass.clampLevelStateValue(cct));
            }

        } else {
            for (int i = 0; i < CircadianSceneList.maxSceneCount; i++) {
                SceneListDetailPrototype p = this.prototypes.get(i);
                int data = Integer.parseInt(p.getTransTimeHex(), 16);
                TransData transData = TransitionTimeUtil.extract(data);
                STEP_RESOLUTION step = STEP_RESOLUTION.getResolution(transData.getmResolution());

                if (step != null) {
                    int duration = (int) (transData.getmStep() * step.bySecond());
                    durations.add(duration);
                } else {
                    durations.add(0);
                }
                int cct = Integer.parseInt(p.getCctHex(), 16);
                ccts.add(GlobalClass.clampLevelStateValue(cct));
            }
        }

        // total is the length of the curve in seconds, and the window ends that many seconds after
        // the start.
        int total = 0;
        for (int i = 0; i < durations.size(); i++) {
            total = total + durations.get(i);
        }

        Date now = new Date();

        // Only hour and minute are replaced, so seconds and milliseconds stay those of now, and
        // nowToStart is a whole number of minutes; a start later than now gives a negative value.
        Calendar startCal = Calendar.getInstance(TimeZone.getDefault());
        startCal.setTime(now);
        startCal.set(Calendar.HOUR_OF_DAY, startTimes.getHour());
        startCal.set(Calendar.MINUTE, startTimes.getMin());

        // The start is cut to whole seconds before total is added, so the end can fall up to a
        // second before start plus total.
        long startLong = TimeUnit.MILLISECONDS.toSeconds(startCal.getTimeInMillis());

        long endLong = startLong + total;
        long endL = TimeUnit.SECONDS.toMillis(endLong);
        Calendar endCal = Calendar.getInstance(TimeZone.getDefault());
        endCal.setTimeInMillis(endL);

        long nowToStart = now.getTime() - startCal.getTimeInMillis();
        long nowToStartSec = TimeUnit.MILLISECONDS.toSeconds(nowToStart);
        GlobalClass.myLoge(TAG, "NowToStartInterval:" + nowToStartSec);

        long endToNow = endCal.getTimeInMillis() - now.getTime();
        long endToNowSec = TimeUnit.MILLISECONDS.toSeconds(endToNow);
        GlobalClass.myLoge(TAG, "EndToNowInterval:" + endToNowSec);


        SceneListRecallAction action;
        int currentCct = 0;
        int nextSceneNum = this.feature.getFirstScene();
        int nextTransTime = 0;
        int nextTransSteps = 0;

        // The window is open once the start has passed and the end has not; a total of 0 makes
        // endToNowSec at most 0, so this branch is skipped.
        if (nowToStartSec >= 0 && endToNowSec > 0) {
            action = SceneListRecallAction.recall;
            // Find the scene whose transition is running now
            int time = (int) nowToStartSec;
            int tpIndex = 0;

            // Durations are subtracted in order; tpIndex counts the transitions that have fully
            // elapsed, and the first one that drives time negative is the running one.
            for (int i = 0; i < durations.size(); i++) {
                time = time - durations.get(i);
                if (time < 0) {
                    break;
                }
                tpIndex++;
            }
            // Past the last scene, tpIndex is held at the final index.
            if (tpIndex >= durations.size()) {
                tpIndex = durations.size() - 1;
            }

            nextSceneNum += tpIndex;
            nextTransSteps = 0;
            int sum = 0;
            for (int i = 0; i < tpIndex + 1; i++) {
                sum = sum + durations.get(i);
            }
            // Remaining time of the running transition
            int nextTransTimeSec = Math.max(sum - (int) nowToStartSec, 0);
            // The remaining seconds are encoded by TransitionTimeUtil.extract into a resolution
            // and a step count, which become the transition time and steps sent.
            TransData transData = TransitionTimeUtil.extract(nextTransTimeSec, null);
            nextTransTime = transData.getmResolution();
            nextTransSteps = transData.getmStep();
            // Interpolate the current CCT between the previous and the next scene
            if ((tpIndex - 1) >= 0) {
                // Example: with durations of 3600 s and now 90 minutes after the start,
                // nowToStartSec is 5400, the loop stops at tpIndex 1, sum is 7200 and 1800 s
                // remain. The fraction is then 1 - 1800/3600 = 0.5, so currentCct lies halfway
                // between ccts[0] and ccts[1].
                float fraction = 1f - ((float) nextTransTimeSec / (float) durations.get(tpIndex));
                currentCct = ccts.get(tpIndex - 1) + (int) ((ccts.get(tpIndex) - ccts.get(tpIndex - 1)) * fraction);
            } else {
                // During the first transition, the first scene's CCT is used without
                // interpolation.
                currentCct = ccts.get(tpIndex);
            }
        } else {
            action = SceneListRecallAction.schedule;
            // Before the start the curve's first CCT applies, and after the end its last CCT
            // applies.
            if (nowToStartSec < 0) {
                currentCct = ccts.get(0);
            } else {
                currentCct = ccts.get(ccts.size() - 1);
            }
            nextTransTime = 0;
            nextTransSteps = 0;
        }

        GlobalClass.myLoge(TAG, "DynamicTransTimeData");
        GlobalClass.myLoge(TAG, "action:" + action.name());
        GlobalClass.myLoge(TAG, "currentCct:" + currentCct);
        GlobalClass.myLoge(TAG, "nextSceneNum:" + nextSceneNum);
        GlobalClass.myLoge(TAG, "nextTransTime:" + nextTransTime);
        GlobalClass.myLoge(TAG, "nextTransSteps:" + nextTransSteps);

        DynamicTransTimeData data = new DynamicTransTimeData();
        data.setCurrentCct(currentCct);
        data.setNextSceneNum(nextSceneNum);
        data.setNextTransTime(nextTransTime);
        data.setNextTransSteps(nextTransSteps);
        data.setAction(action);
        return data;
    }

    /**
     * The start time is 06:00 unless a stored register gives hour and minute, and unparsable
     * fields again become 0.
     */
    private void scheduleAsRecall(int unicastAddress) {
        TimeHHMM startTimes = GlobalClass.extractTimeHHMM(startTime);

        SceneListMainModel mainModel = this.sceneListDao.findMain(this.feature.getFirstScene(), unicastAddress);
        if (mainModel != null) {
            String[] extract = GlobalClass.extractScheduleRegister(mainModel.getScheduleRegister());
            int hour = 0, min = 0;
            try {
                hour = Integer.parseInt(extract[ScheduleRegisterIdx.hour.getIndex()]);
            } catch (Exception ignore) {

            }
            try {
                min = Integer.parseInt(extract[ScheduleRegisterIdx.min.getIndex()]);
            } catch (Exception ignore) {

            }
            startTimes.setHour(hour);
            startTimes.setMin(min);
        }

        // Without an earlier willRecall there are no group settings, and nothing is saved.
        if (this.groupSceneList != null) {
            Circadian2Model circadian2Model = new Circadian2Model(this.groupSceneList, this.sceneListDao);
            // The timer index is fetched for the first scene and address before the schedule times
            // are set.
            circadian2Model.groupSceneList.main.setTimerIndex(
                    circadian2Model.getTimerIndex(this.feature.getFirstScene(), unicastAddress));
            circadian2Model.setSchedule(startTimes, new TimeHHMM(0, 0));

            // Composing and saving happen on a background queue, after recall may already have
            // returned.
            DispatchQueue.global().async(() -> {
                ScheduleRegister newSchedule =
                        circadian2Model.composeEverydaySchedule(startTimes.getHour(), startTimes.getMin(), 0, 0);

                // Fields are joined as year:mon:day:hour:min:second:dayOfWeek:transTime, with only
                // the low byte of transTime written as two upper-case hex digits, so 0x1C5 becomes
                // C5.
                String schedule = newSchedule.getYear()
                        + ":" + newSchedule.getMon()
                        + ":" + newSchedule.getDay()
                        + ":" + newSchedule.getHour()
                        + ":" + newSchedule.getMin()
                        + ":" + newSchedule.getSecond()
                        + ":" + newSchedule.getDayOfWeek()
                        + ":" + String.format(Locale.US, "%02X", newSchedule.getTransTime() & 0xFF);

                circadian2Model.groupSceneList.main.setScheduleRegister(schedule);
                circadian2Model.saveData();
                return null;
            });
        }
    }

    /**
     * Scales cct to 0..255 and writes it as the colour value of the group and of each child device
     * looked up by unicast address; it does nothing when no group matches.
     */
    private void saveCctToDB(int unicastAddress, int cct) {
        GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddress);
        if (groupsModel != null) {
            // (cct + 32768) / 65535 * 255, truncated: -32768 gives 0, 0 gives 127 and 32767 gives
            // 255.
            int bright = (int) ((cct + 32768f) / 0xFFFF * 255f);
            groupsModel.setColorValue(bright);
            groupInfoDao.update(groupsModel);

            List<GroupChildNodeModel> models = groupChildNodeDao.findWithGroupId(groupsModel.getId());
            for (int i = 0; i < models.size(); i++) {
                GroupChildNodeModel model = models.get(i);
                BaseDeviceModel deviceModel = this.deviceInfoDao.findWithUnicastAddress(model.getUnicastAddress());
                deviceModel.setColorValue(bright);
                deviceInfoDao.update(deviceModel);
            }
        }
    }
}
