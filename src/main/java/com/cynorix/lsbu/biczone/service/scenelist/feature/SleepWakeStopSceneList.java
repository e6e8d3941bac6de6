/*
 * Stops the combined sleep-and-wake feature by running the sleep_stop and wake_stop scene lists in
 * turn. It then reports both stop features to SceneListCenter with the caller's completion.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.SceneListCenter;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class SleepWakeStopSceneList extends BaseSceneList {

    private static SleepWakeStopSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    public static SleepWakeStopSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepWakeStopSceneList();
        }
        return INSTANCE;
    }

    public SleepWakeStopSceneList() {
        super();
        feature = SceneListFeature.sleepWake_stop;
    }

    /**
     * Reports sleep_stop and then wake_stop as enabled, giving each the same completion.
     */
    @Override
    void didExecution(int unicastAddress, Runnable mCompletion) {
        GlobalClass.myLoge(TAG, "SleepWakeStopSceneList: didExecution" + ":" + unicastAddress + ":completion:" + mCompletion);
        SceneListCenter.shared().didEnableFeature(SceneListFeature.sleep_stop, unicastAddress, mCompletion);
        SceneListCenter.shared().didEnableFeature(SceneListFeature.wake_stop, unicastAddress, mCompletion);
    }

    @Override
    public void recall(int address, Runnable mComp) {
        GlobalClass.myLoge(TAG, "SleepWakeStopSceneList: recall >>");
        // The delegates get a null completion, so the caller's completion travels only through
        // didExecution.
        SleepStopSceneList.shared().recall(address, null);
        WakeStopSceneList.shared().recall(address, null);
        didExecution(address, mComp);
        GlobalClass.myLoge(TAG, "SleepWakeStopSceneList: recall <<");
    }
}
