/*
 * Cancels the flashOnOff timer that PresentationSceneList set for an address. willRecall fetches
 * the main row holding that timer. recall composes a zero schedule with scene 0 for the row's
 * timer index on a background queue and sends it unacknowledged when a web server exists. After
 * 1500 ms it rewrites that row's register and sets its timer index to 0, then calls didExecution
 * on the main queue.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.service.model.TimerReader;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListVCModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegister;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.Locale;

public class PresentationStopSceneList extends BaseSceneList {
    private String TAG = getClass().getSimpleName();
    private static PresentationStopSceneList INSTANCE;

    /**
     * Set on each willRecall, so recall uses the row that the latest willRecall found.
     */
    private SceneListMainModel targetMain;

    private DispatchQueue queue = DispatchQueue.global(6100002);

    public PresentationStopSceneList() {
        feature = SceneListFeature.presentation_stop;
    }

    public static PresentationStopSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new PresentationStopSceneList();
        }
        return INSTANCE;
    }

    /**
     * The main row is read here, before recall: the one the presentation saved, under its first
     * scene. recall goes straight to didExecution when the address has no such row.
     */
    @Override
    public void willRecall(int unicastAddress, Object data) {
        GlobalClass.myLoge(TAG, "PresentationStopSceneList: willRecall");
        targetMain = sceneListDao.findMain(feature.opposite().getFirstScene(), unicastAddress);
    }

    @Override
    public void recall(int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "PresentationStopSceneList: recall >>");

        if (targetMain == null) {
            didExecution(unicastAddress, completion);
            return;
        }

        // A copy is taken so the background work uses this row even if willRecall replaces the
        // field.
        final SceneListMainModel main = targetMain;
        DispatchQueue.global().async(() -> {
            SceneListVCModel vcModel = new SceneListVCModel(null, sceneListDao);
            // Packed as in PresentationSceneList, with the stored timer index in the low six bits,
            // so the command targets the timer that was set.
            int action = (TimerReader.TIMER_ACTION.flashOnOff.getValue() << 6) | main.getTimerIndex();
            // A zero time and scene 0 take the place of the values the presentation sent.
            ScheduleRegister tmid = vcModel.composeEverydaySchedule(0, 0, 0, 0);
            String tmidStr = TimerReader.composeLsbuSchedule(action, 0, tmid.getYear(), tmid.getMon(), tmid.getDay(),
                    tmid.getHour(), tmid.getMin(), tmid.getSecond(), "0000000", tmid.getTransTime());

            queue.async(() -> {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                            .setSceneTimeUnack(unicastAddress, tmidStr);
                }

                queue.asyncDelayed(() -> {
                    // The stored register records the "0000000" that was sent.
                    String regStr = tmid.getYear() + ":" + tmid.getMon() + ":" + tmid.getDay() + ":" +
                            tmid.getHour() + ":" + tmid.getMin() + ":" + tmid.getSecond() + ":0000000:" +
                            String.format(Locale.US, "%02X", tmid.getTransTime() & 0xFF);
                    // The row's timer index is reset to 0 along with the new register.
                    saveData(unicastAddress, regStr, 0);

                    GlobalClass.myLoge(TAG, "PresentationStopSceneList: recall <<");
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
     * Looks the row up again at save time, 1500 ms after the send, instead of reusing targetMain.
     * If the row is gone by then, nothing is written, because there is no insert branch.
     */
    private void saveData(int unicastAddress, String regStr, int timerIndex) {
        SceneListMainModel main = sceneListDao.findMain(feature.opposite().getFirstScene(), unicastAddress);
        if (main != null) {
            main.setTimerIndex(timerIndex);
            main.setScheduleRegister(regStr);
            sceneListDao.updateMain(main);
        }
    }
}
