/*
 * Edits a single-scene meal-time list. Each setter updates its own field and also writes the same
 * value into detail 0. save sends only that detail, then persists and reports success from the
 * completion callback.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class MealTimeModel extends SceneListVCModel {
    private String TAG = this.getClass().getSimpleName();

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
        setOnOff(0, onOff);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        setLevelHex(0, level);
    }

    public int getCct() {
        return cct;
    }

    public void setCct(int cct) {
        this.cct = cct;
        setCctHex(0, cct);
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
        setTransTime(0, seconds);
    }

    /**
     * Field initialisers run after super() and before the constructor body, so these defaults last
     * only when details is empty, and in that case they are not written to detail 0.
     */
    private int onOff = 1;
    private int level = 32767;
    private int cct = 0;
    private int seconds = 0;

    public MealTimeModel(GroupSceneList groupSceneList, SceneListDao sceneListDao) {
        super(groupSceneList, sceneListDao);

        // Each setter call writes detail 0's own values back into it, e.g. CCT hex "1F40" is
        // parsed as 8000 and written again through setCctHex.
        if (this.groupSceneList.details.size() > 0) {
            setOnOff(this.groupSceneList.details.get(0).getOnOff());
            setLevel(Integer.parseInt(this.groupSceneList.details.get(0).getLevelHex(),16));
            setCct(Integer.parseInt(this.groupSceneList.details.get(0).getCctHex(),16));
            setSeconds(getTransTime(0));
        }
    }


    @Override
    public void save() {
        GlobalClass.myLoge(TAG, "MealTimeModel: saving " + groupSceneList.feature.getDescription() + "...");
        updateSceneListDetail(0, true, true, listener);
    }


    SendSceneContentFinishListener listener = new SendSceneContentFinishListener() {
        @Override
        public void onExecutionFinish() {
            saveData();
            GlobalClass.myLoge(TAG, "MealTimeModel: saved");
            didSaved(true);
        }
    };

}
