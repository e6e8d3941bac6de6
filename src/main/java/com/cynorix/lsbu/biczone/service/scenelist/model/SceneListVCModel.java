/*
 * Holds one group's scene list, a main record plus per-scene detail rows, and edits, stores and
 * sends it. The setters write values into the detail rows as uppercase hex strings.
 * updateSceneListDetail parses those strings back to ints and sends them through the web server's
 * command manager, repeating each send on a Handler chain before it signals a finish listener on
 * the main queue. The schedule methods build colon-separated strings from a ScheduleRegister and
 * write them into the main record. saveData inserts or updates through the DAO, and getTimerIndex
 * scans every stored main record.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.SceneListDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.model.SceneContentData;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class SceneListVCModel {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Shared mutable state: the setters and saveData change this object in place, and saveData
     * also writes generated ids back into it.
     */
    public GroupSceneList groupSceneList;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds this model, so
     * construction needs a Looper thread, and every delayed repeat send runs on that thread.
     */
    public Handler mHandler = new Handler();
    SceneListDao sceneListDao;
    SceneListVCListener mListener;
    /**
     * The send sequences start on this background queue, but the delayed repeats then move to
     * mHandler's thread.
     */
    DispatchQueue dispatchQueue = DispatchQueue.global(33333);

    public SceneListVCModel(GroupSceneList groupSceneList, SceneListDao sceneListDao) {

        this.groupSceneList = groupSceneList;
        this.sceneListDao = sceneListDao;
    }

    public void setListener(SceneListVCListener listener){
        mListener = listener;
    }

    void save() {
        GlobalClass.myLoge(TAG, "SceneListVCModel: save() has not been implemented");
    }

    // Sends the level scene content to the group address and the CCT scene content to the next address,
    // each one three times, then notifies the listener on the main queue.
    void updateSceneListDetail(int index, boolean hasLevel, boolean hasCCT, SendSceneContentFinishListener setListener) {
        GlobalClass.myLoge(TAG, "SceneListVCModel: updateSceneListDetail>:" + index);
        // Unlike the setters, this does no bounds check, so an invalid index throws before
        // anything is sent.
        SceneListDetailModel detail = groupSceneList.details.get(index);
        final int unicastAddress = groupSceneList.groupInfo.getUnicastAddress();
        final int sceneNum = detail.getSceneNum();
        final int onOff = detail.getOnOff();
        // The stored fields are hex text, so "012C" parses to 300; a null or non-hex string throws
        // NumberFormatException here and no command goes out.
        final int level = Integer.parseInt(detail.getLevelHex(), 16);
        final int cct = Integer.parseInt(detail.getCctHex(), 16);
        // The stored transition byte is split into step count and resolution, and both contents
        // reuse these two values.
        final TransData data = TransitionTimeUtil.extract(Integer.parseInt(detail.getTransTimeHex(), 16));
        final SceneContentData sceneContentData = new SceneContentData();

        sceneContentData.setSceneNumber(sceneNum);
        sceneContentData.setOnOffState(onOff);
        sceneContentData.setLevel(level);
        sceneContentData.setTransSteps(data.getmStep());
        sceneContentData.setTransTime(data.getmResolution());

        // This differs from the level content only in its level field, which carries the CCT
        // value.
        final SceneContentData cctSceneContentData = new SceneContentData();

        cctSceneContentData.setSceneNumber(sceneNum);
        cctSceneContentData.setOnOffState(onOff);
        cctSceneContentData.setLevel(cct);
        cctSceneContentData.setTransSteps(data.getmStep());
        cctSceneContentData.setTransTime(data.getmResolution());

        Runnable levelRunnable = new Runnable() {
            @Override
            public void run() {
                // If no web server is current, the send is skipped silently, but the repeat chain
                // still runs and the finish callback still fires.
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer
                            .getViewCommandManager(mHandler)
                            .sceneContentSet(null, unicastAddress, sceneContentData);
                }
            }
        };

        Runnable cctRunnable = new Runnable() {
            @Override
            public void run() {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer
                            .getViewCommandManager(mHandler)
                            .sceneContentSet(null, unicastAddress + 1, cctSceneContentData);
                }
            }
        };

        // delayMs is a field of the anonymous Callable shared by every nested Runnable, and each
        // post delay is relative to the previous send, so the gaps grow. With repeat interval
        // R=100 and channel interval C=300 ms, sends run at 0, 100, 300, 800, 1400 and 2100 ms,
        // that is at 0, R, 3R, 5R+C, 8R+2C and 12R+3C.
        if (hasLevel && hasCCT) {
            dispatchQueue.async(new Callable<Task<Void>>() {
                private int delayMs = 0;

                @Override
                public Task<Void> call() throws Exception {
                    GlobalClass.myLoge(TAG, "SceneListVCModel:   LEVEL....1");
                    levelRunnable.run();
                    delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalClass.myLoge(TAG, "SceneListVCModel:   LEVEL....2");
                            levelRunnable.run();
                            delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GlobalClass.myLoge(TAG, "SceneListVCModel:   LEVEL....3");
                                    levelRunnable.run();
                                    delayMs += Utils.MESH_CMD_CHANGE_CHANNEL_INTERVAL_MS;
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            GlobalClass.myLoge(TAG, "SceneListVCModel:   CCT....4");
                                            cctRunnable.run();
                                            delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                                            mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    GlobalClass.myLoge(TAG, "SceneListVCModel:   CCT....5");
                                                    cctRunnable.run();
                                                    delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            GlobalClass.myLoge(TAG, "SceneListVCModel:   CCT....6");
                                                            cctRunnable.run();
                                                            GlobalClass.myLoge(TAG, "SceneListVCModel:   complition...");


                                                            // The finish callback is posted through the main
                                                            // queue, not called directly from the handler
                                                            // thread.
                                                            DispatchQueue.main().async(new Callable<Task<Void>>() {
                                                                @Override
                                                                public Task<Void> call() throws Exception {
                                                                    if(setListener != null){
                                                                        setListener.onExecutionFinish();
                                                                    }
                                                                    return null;
                                                                }
                                                            });
                                                        }
                                                    }, delayMs);
                                                }
                                            }, delayMs);
                                        }
                                    }, delayMs);
                                }
                            }, delayMs);
                        }
                    }, delayMs);
                    return null;
                }
            });


        } else if (hasLevel) {
            // This is the level-only case: three sends at 0, R and 3R, then finish.
            dispatchQueue.async(new Callable<Task<Void>>() {
                private int delayMs = 0;

                @Override
                public Task<Void> call() throws Exception {
                    GlobalClass.myLoge(TAG, "SceneListVCModel:   LEVEL....1");
                    levelRunnable.run();
                    delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalClass.myLoge(TAG, "SceneListVCModel:   LEVEL....2");
                            levelRunnable.run();
                            delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GlobalClass.myLoge(TAG, "SceneListVCModel:   LEVEL....3");
                                    levelRunnable.run();
                                    GlobalClass.myLoge(TAG, "SceneListVCModel:   complition...");


                                    DispatchQueue.main().async(new Callable<Task<Void>>() {
                                        @Override
                                        public Task<Void> call() throws Exception {
                                            if(setListener != null){
                                                setListener.onExecutionFinish();
                                            }
                                            return null;
                                        }
                                    });
                                }
                            }, delayMs);
                        }
                    }, delayMs);
                    return null;
                }
            });
        } else if (hasCCT) {
            // This is the CCT-only case, with the same three-send timing aimed at unicastAddress +
            // 1.
            dispatchQueue.async(new Callable<Task<Void>>() {
                private int delayMs = 0;

                @Override
                public Task<Void> call() throws Exception {
                    GlobalClass.myLoge(TAG, "SceneListVCModel:   CCT....1");
                    cctRunnable.run();
                    delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalClass.myLoge(TAG, "SceneListVCModel:   CCT....2");
                            cctRunnable.run();
                            delayMs += Utils.MESH_CMD_REPEAT_INTERVAL_MS;
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    GlobalClass.myLoge(TAG, "SceneListVCModel:   CCT....3");
                                    cctRunnable.run();
                                    GlobalClass.myLoge(TAG, "SceneListVCModel:   complition...");
                                    DispatchQueue.main().async(new Callable<Task<Void>>() {
                                        @Override
                                        public Task<Void> call() throws Exception {
                                            if(setListener != null){
                                                setListener.onExecutionFinish();
                                            }
                                            return null;
                                        }
                                    });
                                }
                            }, delayMs);
                        }
                    }, delayMs);
                    return null;
                }
            });
        } else {
            // With neither flag set, nothing is sent, and only the finish callback is posted.
            GlobalClass.myLoge(TAG, "SceneListVCModel:   only complition...");
            DispatchQueue.main().async(new Callable<Task<Void>>() {
                @Override
                public Task<Void> call() throws Exception {
                    if(setListener != null){
                        setListener.onExecutionFinish();
                    }
                    return null;
                }
            });
        }
    }

    public void saveData() {
        // An id of 0 marks a main record that is not stored yet. After the insert, findMain by
        // first scene number and group number reads back the generated id, which is copied to main
        // and to each detail's mainModelId before the details are inserted.
        if (groupSceneList.main.getId() == 0) {
            sceneListDao.insertMain(groupSceneList.main);
            SceneListMainModel sceneListMainModel = sceneListDao.findMain(groupSceneList.main.getFirstSceneNum(), groupSceneList.main.getGroupNum());
            // If the read-back finds nothing, the details are never inserted and main keeps id 0.
            if (sceneListMainModel != null) {
                groupSceneList.main.setId(sceneListMainModel.getId());
                for (int index = 0; index < groupSceneList.details.size(); index++) {
                    groupSceneList.details.get(index)
                            .setMainModelId(sceneListMainModel.getId());
                }
                sceneListDao.insertDetails(groupSceneList.details);
            }

        } else {
            // The update path trusts the ids already set on main and on each detail.
            sceneListDao.updateMain(groupSceneList.main);
            sceneListDao.updateDetails(groupSceneList.details);
        }
    }

    /* Format: year:mon:day:hour:min:second:dayOfWeek:transTime:remark */
    final void setScheduleRegister(int hour, int min, int second, int transTimeSec, String _remark) {
        // Example: hour 7, min 30, second 0, a packed transition byte of 0x05 and remark "x" give
        // "100:0:0:7:30:0:1111111:05:x". The numeric fields are not zero-padded.
        ScheduleRegister register = composeEverydaySchedule(hour, min, second, transTimeSec);
        String everydaySchedule =
                register.getYear() + ":" +
                        register.getMon() + ":" +
                        register.getDay() + ":" +
                        register.getHour() + ":" +
                        register.getMin() + ":" +
                        register.getSecond() + ":" +
                        register.getDayOfWeek() + ":" +
                        (String.format(Locale.US, "%02X", (register.getTransTime() & 0xff))) + ":" +
                        _remark;
        groupSceneList.main.setScheduleRegister(everydaySchedule);
        GlobalClass.myLoge(TAG, "SceneListVCModel: setSchedule =" + groupSceneList.main.getScheduleRegister());
    }

    /**
     * The result matches setScheduleRegister, except that the day-of-week field is written as all
     * zeros instead of the all-ones value from composeEverydaySchedule.
     */
    final void resetScheduleRegister(int hour, int min, int second, int transTimeSec, String _remark) {
        ScheduleRegister register = composeEverydaySchedule(hour, min, second, transTimeSec);
        String everydaySchedule =
                register.getYear() + ":" +
                        register.getMon() + ":" +
                        register.getDay() + ":" +
                        register.getHour() + ":" +
                        register.getMin() + ":" +
                        register.getSecond() + ":" +
                        "0000000" + ":" +
                        (String.format(Locale.US, "%02X", (register.getTransTime() & 0xff))) + ":" +
                        _remark;
        groupSceneList.main.setScheduleRegister(everydaySchedule);
        GlobalClass.myLoge(TAG, "SceneListVCModel: setSchedule =" + groupSceneList.main.getScheduleRegister());
    }

    public final ScheduleRegister composeEverydaySchedule(int hour, int min, int second, int transTimeSec) {
        // Year 100, month 0 and day 0 are fixed for every schedule this builds; only the time of
        // day and the transition vary.
        final int actionYear = 100;
        final int actionMonth = 0;
        final int actionDay = 0;
        // The seconds are split into a step count and resolution, then packed back into one int,
        // which is the same encoding setTransTime stores.
        TransData data = TransitionTimeUtil.extract(transTimeSec, null);
        int transTime = TransitionTimeUtil.toInt(data.getmStep(), data.getStepResolution());
        // Every day of the week
        final String dayOfWeek = "1111111";
        return new ScheduleRegister(
                actionYear,
                actionMonth,
                actionDay,
                hour,
                min,
                second,
                dayOfWeek,
                transTime,
                "");
    }

    final void setOnOff(int index, int onOff) {
        // An out-of-range index is ignored silently, and the same holds for every per-index setter
        // below.
        if (index >= 0 && index < groupSceneList.details.size()) {
            groupSceneList.details.get(index).setOnOff(onOff);
        }
    }

    final void setLevelHex(int index, int level) {
        if (index >= 0 && index < groupSceneList.details.size()) {
            // The value is masked to 16 bits and written as four uppercase hex digits: 300 becomes
            // "012C", and -1 becomes "FFFF".
            groupSceneList.details.get(index).setLevelHex(String.format(Locale.US, "%04X", (level & 0xffff)));
        }
    }

    final void setCctHex(int index, int cct) {
        if (index >= 0 && index < groupSceneList.details.size()) {
            groupSceneList.details.get(index).setCctHex(String.format(Locale.US, "%04X", (cct & 0xffff)));
        }
    }

    final void setTransTime(int index, int transTimeSec) {
        if (index >= 0 && index < groupSceneList.details.size()) {
            // Seconds are converted to the packed step and resolution value, then stored as two
            // hex digits through the String overload.
            TransData data = TransitionTimeUtil.extract(transTimeSec, null);
            int transTime = TransitionTimeUtil.toInt(data.getmStep(), data.getStepResolution());
            setTransTime(index, (String.format(Locale.US, "%02X", (transTime & 0xff))));
        }
    }

    final void setTransTime(int index, String _hex) {
        GlobalClass.myLoge(TAG, "idx:" + index);
        GlobalClass.myLoge(TAG, "hex:" + _hex);
        GlobalClass.myLoge(TAG, "this.groupSceneList.details.size():" + this.groupSceneList.details.size());
        if (index >= 0 && index < groupSceneList.details.size()) {
            groupSceneList.details.get(index).setTransTimeHex(_hex);
        }
    }

    final int getTransTime(int index) {
        GlobalClass.myLoge(TAG, "this.groupSceneList.details.size():" + this.groupSceneList.details.size());
        if (index >= 0 && index < groupSceneList.details.size()) {
            // This reverses setTransTime: it parses the hex, splits out step and resolution, and
            // multiplies the resolution's seconds-per-step by the step count, truncated to int.
            int transTime = Integer.parseInt(groupSceneList.details.get(index).getTransTimeHex(), 16);
            GlobalClass.myLoge(TAG, "getTransTime-transTime:" + transTime);
            TransData data = TransitionTimeUtil.extract(transTime);
            STEP_RESOLUTION stepResolution = STEP_RESOLUTION.getResolution(data.getmResolution());
            // An unknown resolution code, like an out-of-range index, yields 0.
            if (stepResolution != null) {
                return (int) (stepResolution.bySecond() * data.getmStep());
            }
        }
        return 0;
    }

    // Reuses the stored timer index of this scene, or takes the next free one of the group.
    public final int getTimerIndex(int sceneNum, int unicastaddress) {
        int timorIndex = 0;
        int lastTimer = 0;
        // All main records are loaded, and the filtering happens in memory.
        List<SceneListMainModel> allMainModels = sceneListDao.findAllMain();

        List<SceneListMainModel> specMainModels = new ArrayList<>();
        for (int idx = 0; idx < allMainModels.size(); idx++) {
            SceneListMainModel model = allMainModels.get(idx);
            if (
                    model.getFirstSceneNum() == sceneNum &&
                            model.getGroupNum() == unicastaddress
            )
                specMainModels.add(model);

        }
        // Only the first matching record is checked, and a timer index of 0 counts as none
        // assigned.
        if (specMainModels.size() > 0) {
            if (specMainModels.get(0).getTimerIndex() > 0) {
                lastTimer = specMainModels.get(0).getTimerIndex();
            }
        }
        timorIndex = lastTimer;
        // With no reusable index, the result is the group's highest timer index plus one. Indices
        // 1 and 3 give 4, and a group with no records gives 1.
        if (lastTimer == 0) {
            for (int i = 0; i < allMainModels.size(); i++) {
                SceneListMainModel model = allMainModels.get(i);
                // The unicastaddress argument is compared against each record's group number.
                if (model.getGroupNum() == unicastaddress) {
                    if (model.getTimerIndex() > lastTimer) {
                        lastTimer = model.getTimerIndex();
                    }
                }
            }
            timorIndex = lastTimer;
            timorIndex++;
        }
        return timorIndex;
    }

    /**
     * This forwards the current scene list to the listener and does nothing if none is set.
     */
    void didSaved(boolean bySelect) {
        if(mListener != null){
            mListener.didSaved(bySelect, groupSceneList);
        }
    }

    /**
     * Called once when updateSceneListDetail finishes, on the main queue, after all its sends or
     * at once when there is nothing to send.
     */
    public interface SendSceneContentFinishListener {
        void onExecutionFinish();
    }
}
