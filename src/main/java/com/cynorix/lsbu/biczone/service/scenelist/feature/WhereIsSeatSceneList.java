/*
 * Recall for the whereIsSeat feature that replaces the base recall. On a background queue it sends
 * one on/off flash command to the device address, then posts the completion callback to mHandler
 * by way of the main queue.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

public class WhereIsSeatSceneList extends BaseSceneList {
    private String TAG = this.getClass().getSimpleName();

    private static WhereIsSeatSceneList INSTANCE;

    public static WhereIsSeatSceneList shared() {
        if (INSTANCE == null) INSTANCE = new WhereIsSeatSceneList();

        return INSTANCE;
    }

    public WhereIsSeatSceneList() {
        feature = SceneListFeature.whereIsSeat;
    }

    @Override
    public void recall(int unicastAddr, final Runnable done) {
        DispatchQueue.global().async(() -> {
            GlobalClass.myLoge(TAG, "WhereIsSeatSceneList: recall >>");
            // With no web server the flash command is skipped, but done is still posted; a null
            // done is ignored.
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).
                        setDeviceOnOffFlash(unicastAddr, 5, 10, 0);
            }

            // done runs later through mHandler, so the closing log line below can appear before it
            // runs.
            DispatchQueue.main().async(() -> {
                if(done !=null) mHandler.post(done);
                return null;
            });

            GlobalClass.myLoge(TAG, "WhereIsSeatSceneList: recall <<");
            return null;
        });
    }
}
