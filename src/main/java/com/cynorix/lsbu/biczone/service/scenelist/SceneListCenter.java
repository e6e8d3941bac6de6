/*
 * Manages scene-list features for mesh groups and keeps one status row per scene number and group
 * in SceneListDao. Construction, and each getFeatures call, initializes the per-feature singleton
 * models that the LTDMS.Bic.Feature flags switch on. getRepresentIndicators first runs
 * getNextTimeAndAutoStop, which disables scenes whose running time has passed, and then gathers up
 * to four indicator types from the enabled status rows. recall works out from stored status
 * whether a tap starts or stops a feature, and didEnableFeature writes the resulting enabled flag
 * and start time. Database work runs on DispatchQueue.global(), and caller callbacks are posted
 * back on the main queue.
 */
package com.cynorix.lsbu.biczone.service.scenelist;

import android.content.Context;
import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.SceneListDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListStatusModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.LTDMS;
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
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeTimeLapseSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WakeTimeLapseStopSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.feature.WhereIsSeatSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.IndicatorType;
import com.cynorix.lsbu.biczone.service.scenelist.model.RepresentIndicator;
import com.cynorix.lsbu.biczone.service.scenelist.model.STEP_RESOLUTION;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * One process-wide instance is created on the first shared() call; creating it opens the DAO and
 * initializes the enabled feature models.
 */
public class SceneListCenter {
    private static SceneListCenter INSTANCE;
    /**
     * The application context is taken when the instance is built and is used here only to
     * construct the DAO.
     */
    private Context mContext = MeshApplication.getInstance().getApplicationContext();
    private String TAG = this.getClass().getSimpleName();

    /**
     * Status rows are looked up by scene number plus group number, and recall and didEnableFeature
     * pass the unicast address as the group number.
     */
    private SceneListDao sceneListDao = null;

    /**
     * The instance is created lazily on first use and reused by every later call.
     */
    public static SceneListCenter shared() {
        if (INSTANCE == null) {
            INSTANCE = new SceneListCenter();
        }
        return INSTANCE;
    }

    /**
     * The DAO is opened before commonInit runs, so it is ready by the time shared() returns.
     */
    private SceneListCenter() {
        //load db
        sceneListDao = new SceneListDao(mContext);
        this.commonInit();
    }
    /**
     * Each enabled feature flag initializes both its start model and its stop model, except
     * whereIsSeat, which has only a start model.
     */
    private void commonInit() {
        if (LTDMS.Bic.Feature.sleep) {
            SleepSceneList.shared().initModel();
            SleepStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.sleep_timelapse) {
            SleepTimeLapseSceneList.shared().initModel();
            SleepTimeLapseStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.wake) {
            WakeSceneList.shared().initModel();
            WakeStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.wake_timelapse) {
            WakeTimeLapseSceneList.shared().initModel();
            WakeTimeLapseStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.sleepWake) {
            SleepWakeSceneList.shared().initModel();
            SleepWakeStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.sleepWake_timelapse) {
            SleepWakeTimeLapseSceneList.shared().initModel();
            SleepWakeTimeLapseStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.circadian) {
            CircadianSceneList.shared().initModel();
            CircadianStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.circadian_timelapse) {
            CircadianTimeLapseSceneList.shared().initModel();
            CircadianTimeLapseStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.whereIsSeat) {
            WhereIsSeatSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.mealTime) {
            MealTimeSceneList.shared().initModel();
            MealTimeStopSceneList.shared().initModel();
        }
        if (LTDMS.Bic.Feature.presentation) {
            PresentationSceneList.shared().initModel();
            PresentationStopSceneList.shared().initModel();
        }
    }

    /**
     * commonInit runs again first, so the models match the flags at call time. Only start-scene
     * models are returned: non-timelapse features come first in a fixed order, then the timelapse
     * ones.
     */
    public List<SceneMainModel> getFeatures() {
        this.commonInit();
        List<SceneMainModel> features = new ArrayList<>();
        if (LTDMS.Bic.Feature.sleep) {
            features.add(SleepSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.wake) {
            features.add(WakeSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.sleepWake) {
            features.add(SleepWakeSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.circadian) {
            features.add(CircadianSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.whereIsSeat) {
            features.add(WhereIsSeatSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.mealTime) {
            features.add(MealTimeSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.presentation) {
            features.add(PresentationSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.sleep_timelapse) {
            features.add(SleepTimeLapseSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.wake_timelapse) {
            features.add(WakeTimeLapseSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.sleepWake_timelapse) {
            features.add(SleepWakeTimeLapseSceneList.shared().sceneModel);
        }
        if (LTDMS.Bic.Feature.circadian_timelapse) {
            features.add(CircadianTimeLapseSceneList.shared().sceneModel);
        }
        return features;
    }

    /**
     * Combines the display interval with the distinct indicator types of the enabled scenes.
     */
    public RepresentIndicator getRepresentIndicators() {
        List<IndicatorType> indicatorTypes = new ArrayList<>();
        RepresentIndicator representIndicator = new RepresentIndicator();

        // The auto-stop pass runs before the statuses are read below, so scenes it has just
        // disabled are read back with enabled set to 0.
        long timeInterval = this.getNextTimeAndAutoStop();
        // Results of 3 seconds or less become 60, and that includes the 0 returned when no
        // duration could be worked out. For example, 2 becomes 60 while 5415 is kept.
        if (timeInterval <= 3) {
            timeInterval = 60;
        }

        List<SceneListStatusModel> allStatus = sceneListDao.findAllStatus();
        for(SceneListStatusModel status : allStatus) {
            GlobalClass.myLoge(TAG, "status.getSceneNum():" + status.getSceneNum());
            GlobalClass.myLoge(TAG, "status.getEnabled():" + status.getEnabled());
            // Rows with an enabled value of zero or less add no indicator.
            if (status.getEnabled() <= 0) {
                continue;
            }
            SceneListFeature feature = SceneListFeature.get(status.getSceneNum());
            IndicatorType indicatorType = feature.indicator();
            // Several scenes that share one indicator type add it only once, in the order
            // findAllStatus returns the rows.
            if (!indicatorTypes.contains(indicatorType)) {
                indicatorTypes.add(indicatorType);
            }
            // The loop stops as soon as four distinct types have been gathered, so any later rows
            // are ignored.
            if (indicatorTypes.size() == 4) {
                break;
            }
        }

        representIndicator.setIndicators(indicatorTypes);
        representIndicator.setTimeInterval(timeInterval);
        return representIndicator;
    }

    /**
     * Works through the enabled, non-circadian scenes. Any scene whose start timestamp plus its
     * duration is already past gets auto-stopped. The return value is the total duration in
     * seconds of the scene that ends earliest. It is not the time left. It is 0 when no scene's
     * duration can be worked out.
     */
    private long getNextTimeAndAutoStop() {
        GlobalClass.myLoge(TAG, "getNextTimeAndAutoStop");
        // minDueInterval and minDate together track the scene with the earliest end so far: its
        // duration in seconds and its end time.
        long minDueInterval = 0; //seconds.
        Date minDate = null;
        List<SceneListStatusModel> allStatus = sceneListDao.findAllStatus();
        GlobalClass.myLoge(TAG, "getNextTimeAndAutoStop-allStatus.size():" + allStatus.size());
        for (int asIdx = 0; asIdx < allStatus.size(); asIdx++) {
            GlobalClass.myLoge(TAG, "getNextTimeAndAutoStop-asIdx:" + asIdx);
            SceneListStatusModel status = allStatus.get(asIdx);
            GlobalClass.myLoge(TAG, "getNextTimeAndAutoStop-status.getId():" + status.getId());
            GlobalClass.myLoge(TAG, "getNextTimeAndAutoStop-status.getEnabled():" + status.getEnabled());
            GlobalClass.myLoge(TAG, "getNextTimeAndAutoStop-status.getSceneNum():" + status.getSceneNum());
            GlobalClass.myLoge(TAG, "getNextTimeAndAutoStop-status.getGroupNum():" + status.getGroupNum());
            if (!(status.getEnabled() > 0)) {
                continue;
            }
            SceneListFeature feature = SceneListFeature.get(status.getSceneNum());
            // Rows that map to the circadian feature are never auto-stopped and never counted
            // here.
            if (feature == SceneListFeature.circadian) {
                continue;
            }
            double duration = 0.0;
            // canNotJudge stays true until at least one duration source has been read
            // successfully.
            boolean canNotJudge = true;

            GlobalClass.myLoge(TAG, "feature.getDescription():" + feature.getDescription());

            GlobalClass.myLoge(TAG, "status.getSceneNum():" + status.getSceneNum());
            GlobalClass.myLoge(TAG, "SceneListFeature.presentation.getFirstScene():" + SceneListFeature.presentation.getFirstScene());
            GlobalClass.myLoge(TAG, "SceneListFeature.mealTime.getFirstScene():" + SceneListFeature.mealTime.getFirstScene());

            // For presentation and mealTime the duration comes from the remark field of the
            // schedule register, not from transition times, and prototype details are never used
            // as a fallback for them.
            if ((status.getSceneNum() == SceneListFeature.presentation.getFirstScene()) || (status.getSceneNum() == SceneListFeature.mealTime.getFirstScene())) {
                GlobalClass.myLoge(TAG, "status.getGroupNum():" + status.getGroupNum());

                SceneListMainModel main = sceneListDao.findMain(status.getSceneNum(), status.getGroupNum());
                GlobalClass.myLoge(TAG, "main:" + main);

                if (main != null) {
                    String[] scheduleRegisterArray = GlobalClass.extractScheduleRegister(main.getScheduleRegister());
                    String remark = scheduleRegisterArray[ScheduleRegisterIdx.remark.getIndex()];
                    GlobalClass.myLoge(TAG, "remark:" + remark);
                    String separator = "-";
                    // Each of the first three parts has its non-digit characters stripped before
                    // parsing. For example, "01-30-15" gives 3600 + 1800 + 15 = 5415 seconds, and
                    // "1h-30m-15s" gives the same result. Parts after the third are ignored, and a
                    // part with no digits makes Integer.parseInt throw.
                    String[] remarkArray = remark.split(separator);
                    // remark holds hours-minutes-seconds
                    if (remarkArray.length >= 3) {
                        duration += Integer.parseInt(remarkArray[0].replaceAll("[\\D]", "")) * 3600.0;
                        duration += Integer.parseInt(remarkArray[1].replaceAll("[\\D]", "")) * 60.0;
                        duration += Integer.parseInt(remarkArray[2].replaceAll("[\\D]", ""));
                        canNotJudge = false;
                    }
                    GlobalClass.myLoge(TAG, "presentation-mealTime-duration:" + duration);
                }
            } else {
                // All other features add up the transition times of the detail rows stored for
                // their main row.
                SceneListMainModel main = sceneListDao.findMain(status.getSceneNum(), status.getGroupNum());
                if (main != null) {
                    // schedules starting with "100:" and set for all seven days are skipped
                    if (main.getScheduleRegister().startsWith("100:") && main.getScheduleRegister().contains(":1111111:")) {
                        continue;
                    }
                    List<SceneListDetailModel> details = sceneListDao.findDetails(main.getId());
                    for (SceneListDetailModel detail : details) {
                        // The hex transition time is decoded into a step count and a resolution. A
                        // detail adds step × seconds-per-step, so a step of 10 at a one-second
                        // resolution adds 10 seconds.
                        TransData transData = TransitionTimeUtil.extract(Integer.parseInt(detail.getTransTimeHex(), 16));
                        STEP_RESOLUTION stepResolution = STEP_RESOLUTION.getResolution(transData.getmResolution());
                        // A resolution that getResolution does not recognize adds nothing and
                        // leaves canNotJudge unchanged.
                        if (stepResolution != null) {
                            duration += transData.getmStep() * stepResolution.bySecond();
                            canNotJudge = false;
                        }
                    }
                }
                // The feature's prototype details are used when there is no main row, or when no
                // stored detail had a known resolution.
                if (canNotJudge) {
                    for (SceneListDetailPrototype detail : feature.getModel().prototypes) {
                        TransData transData = TransitionTimeUtil.extract(Integer.parseInt(detail.getTransTimeHex(), 16));
                        STEP_RESOLUTION stepResolution = STEP_RESOLUTION.getResolution(transData.getmResolution());
                        if (stepResolution != null) {
                            duration += transData.getmStep() * stepResolution.bySecond();
                            canNotJudge = false;
                        }
                    }
                }
            }
            GlobalClass.myLoge(TAG, "canNotJudge:" + canNotJudge);

            if (!canNotJudge) {
                Date currentDate = new Date();
                // The stored timestamp is in seconds, so it is converted to milliseconds before
                // the elapsed time is compared with the duration.
                long timestamp = (long) (status.getTimestamp() * 1000);
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                calendar.setTimeInMillis(timestamp);
                Date startDate = calendar.getTime();
                long startIntervalMs = currentDate.getTime() - startDate.getTime();
                GlobalClass.myLoge(TAG, "startIntervalMs:" + startIntervalMs);
                GlobalClass.myLoge(TAG, "duration:" + duration);
                // auto stop once the duration has elapsed
                if (startIntervalMs > duration * 1000) {
                    double currentTimestamp = currentDate.getTime() / 1000.0;
                    // The scene is marked disabled with the current time. It still takes part in
                    // the earliest-end comparison below during this pass.
                    sceneListDao.updateStatus(status.getSceneNum(), status.getGroupNum(), 0, currentTimestamp);
                }

                // The end time is start seconds + duration, expressed in milliseconds. For
                // example, a start of 1000 s with a 5415 s duration gives 6415000 ms.
                long addTimeInterval = (long) ((startDate.getTime() / 1000.0 + duration) * 1000.0);
                calendar.setTimeInMillis(addTimeInterval);
                Date addDate = calendar.getTime();

                GlobalClass.myLoge(TAG, "addTimeInterval:" + addTimeInterval);

                // minStartDiff is positive only when this scene ends strictly before the current
                // pick, so on a tie the first row found is kept.
                long minStartDiff = 0;
                if (minDate != null) {
                    minStartDiff = minDate.getTime() - addDate.getTime();
                }

                GlobalClass.myLoge(TAG, "minStartDiff:" + minStartDiff);

                // The earlier end replaces the current pick, so the scene ending earliest wins.
                if (minDate == null || (minStartDiff > 0)) {
                    // The cast drops any fraction of a second from the duration.
                    minDueInterval = (long) duration;
                    GlobalClass.myLoge(TAG, "minDueInterval2:" + minDueInterval);
                    minDate = addDate;
                }

                GlobalClass.myLoge(TAG, "minDueInterval:" + minDueInterval);
            }
        }
        // The result is 0 when no enabled, non-circadian scene had a duration that could be worked
        // out.
        return minDueInterval;
    }

    /**
     * Entry point for a user tap on a feature for one unicast address.
     */
    public void recall(SceneListFeature feature, int unicastAddress, Runnable showTimer, Runnable completion, Object userData) {

        GlobalClass.myLoge(TAG, "recall:" + feature.getDescription());
        GlobalClass.myLoge(TAG, "unicastAddress:" + unicastAddress);

        // whereIsSeat skips the start/stop toggle and the timer and calls its model directly on
        // the calling thread.
        if (feature == SceneListFeature.whereIsSeat) {
            SceneListFeature.whereIsSeat.getModel().recall(unicastAddress, completion);
            return;
        }
        commonRecall(feature, unicastAddress, showTimer, completion, userData);
    }

    private void commonRecall(SceneListFeature feature, int unicastAddress, Runnable showTimer, Runnable completion, Object userData) {
        // Status lookups and willRecall run on the global queue, and the mesh commands are issued
        // later on the main queue.
        DispatchQueue.global().async(() -> {
            GlobalClass.myLoge(TAG, "commonRecall:" + feature.getDescription());
            SceneListFeature targetFeature = null;
            // sleepWake checks the sleep and wake start rows rather than a row of its own. It
            // switches to its opposite only when both of those rows are enabled for this address,
            // and otherwise it starts.
            if (feature == SceneListFeature.sleepWake) {
                boolean offSleepEnable = false;
                SceneListStatusModel status = sceneListDao.findStatus(SceneListFeature.sleep.getFirstScene(), unicastAddress);
                if ((status != null) && (status.getEnabled() > 0)) {
                    offSleepEnable = true;
                }
                boolean onSleepEnable = false;
                status = sceneListDao.findStatus(SceneListFeature.wake.getFirstScene(), unicastAddress);
                if ((status != null) && (status.getEnabled() > 0)) {
                    onSleepEnable = true;
                }
                if (offSleepEnable && onSleepEnable) {
                    targetFeature = feature.opposite();
                } else {
                    targetFeature = feature;
                }
            } else if (feature == SceneListFeature.mealTime) {
                GlobalClass.myLoge(TAG, "mealTime bypass");
                targetFeature = feature;
            } else {
                // For other features, an enabled start row switches to the opposite feature. A
                // missing or disabled row keeps the feature itself.
                SceneListStatusModel status = sceneListDao.findStatus(feature.getFirstScene(), unicastAddress);
                if (status != null) {
                    GlobalClass.myLoge(TAG, "Enabled:" + status.getEnabled());
                    GlobalClass.myLoge(TAG, "GroupNum:" + status.getGroupNum());
                    GlobalClass.myLoge(TAG, "SceneNum:" + status.getSceneNum());
                    if (status.getEnabled() > 0) {
                        targetFeature = feature.opposite();
                    } else {
                        targetFeature = feature;
                    }
                } else {
                    targetFeature = feature;
                }
            }

            GlobalClass.myLoge(TAG, "feature.needTimer():" + feature.needTimer());
            GlobalClass.myLoge(TAG, "targetFeature.type():" + targetFeature.type());
            // When a timer-needing feature is about to start and showTimer is given, only
            // showTimer is posted. In that case willRecall, stop and recall are not called at all.
            if (feature.needTimer() && (targetFeature.type() == SceneListFeature.FeatureType.start) && (showTimer != null)) {
                DispatchQueue.main().async(() -> {
                    new Handler().post(showTimer);
                    return null;
                });
                return null;
            }

            GlobalClass.myLoge(TAG, "willRecall-unicastAddress:" + unicastAddress);
            // willRecall runs on the background queue before any main-queue work begins.
            targetFeature.getModel().willRecall(unicastAddress, userData);

            // An effectively final copy is needed so the lambdas below can capture the chosen
            // feature.
            SceneListFeature finalTargetFeature = targetFeature;
            DispatchQueue.main().async(() -> {

                int delayInMs = 0;

                GlobalClass.myLoge(TAG, "commonRecall-finalTargetFeature.type():" + finalTargetFeature.type());
                // mealTime is recalled at once with no preceding stop.
                if (finalTargetFeature == SceneListFeature.mealTime) {
                    GlobalClass.myLoge(TAG, "mealTime bypass ");
                    delayInMs = 0;
                } else if (finalTargetFeature.type() == SceneListFeature.FeatureType.start) {
                    delayInMs = 500;
                    GlobalClass.myLoge(TAG, "commonRecall-stop-unicastAddress:" + unicastAddress);
                    finalTargetFeature.getModel().stop(unicastAddress);
                }

                // completion goes to the model's recall, so when it runs is up to that model.
                DispatchQueue.main().asyncDelayed(() -> {

                    GlobalClass.myLoge(TAG, "commonRecall-recall-unicastAddress:" + unicastAddress);
                    finalTargetFeature.getModel().recall(unicastAddress, completion);
                    return null;

                }, delayInMs);
                return null;
            });
            return null;
        });
    }

    /**
     * Records that a feature was switched on or off for an address, after the commands have been
     * sent.
     */
    public void didEnableFeature(SceneListFeature feature, int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "didEnableFeature-unicastAddress:" + unicastAddress);
        DispatchQueue.global().async(() -> {
            Date date = new Date();
            // The timestamp is in whole seconds, the same unit that getNextTimeAndAutoStop
            // multiplies by 1000.
            double timestamp = TimeUnit.MILLISECONDS.toSeconds(date.getTime());
            GlobalClass.myLoge(TAG, "didEnableFeature-timestamp:" + timestamp);

            // A start updates the existing row for the feature's first scene to enabled, or
            // inserts a new row if none exists, so each scene and address keeps a single row.
            if (feature.type() == SceneListFeature.FeatureType.start) {
                GlobalClass.myLoge(TAG, "didEnableFeature-start-unicastAddress:" + unicastAddress);
                SceneListStatusModel status = sceneListDao.findStatus(feature.getFirstScene(), unicastAddress);
                if (status != null) {
                    sceneListDao.updateStatus(feature.getFirstScene(), unicastAddress, 1, timestamp);
                } else {
                    SceneListStatusModel model = new SceneListStatusModel();
                    model.setId(0);
                    model.setSceneNum(feature.getFirstScene());
                    model.setGroupNum(unicastAddress);
                    model.setEnabled(1);
                    model.setTimestamp(timestamp);
                    sceneListDao.insertStatus(model);
                }
            } else if (feature.type() == SceneListFeature.FeatureType.stop) {
                GlobalClass.myLoge(TAG, "didEnableFeature-stop-unicastAddress:" + unicastAddress);
                int startSceneNum = feature.opposite().getFirstScene();
                sceneListDao.updateStatus(startSceneNum, unicastAddress, 0, timestamp);
            }

            // completion is posted through a Handler on the main queue whatever the feature type,
            // and a null completion is skipped.
            DispatchQueue.main().async(() -> {
                if (completion != null) {
                    new Handler().post(completion);
                }
                return null;
            });
            return null;

        });

    }
}
