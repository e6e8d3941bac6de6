/*
 * Defines the sleep feature's scene list as one lazily created instance with three scene
 * prototypes numbered from the feature's first scene. willRecall loads the addressed group's
 * settings into groupSceneList. SleepWakeSceneList reads that field straight after calling
 * willRecall, so the call must come first. availableManualActivate refuses manual use when the
 * stored schedule's day-of-week field is "1111111".
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.service.model.AvailableManualMsg;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

public class SleepSceneList extends BaseSceneList {

    private static SleepSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    /**
     * Set by willRecall only when a group matches the address. Otherwise it keeps the value from
     * the previous call, which is null before any match.
     */
    protected GroupSceneList groupSceneList;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static SleepSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepSceneList();
        }
        return INSTANCE;
    }

    public SleepSceneList() {
        super();
        feature = SceneListFeature.sleep;
        // Must run after feature is assigned, because getPrototype numbers scenes from
        // feature.getFirstScene().
        prototypes = getPrototype();
    }

    private List<SceneListDetailPrototype> getPrototype() {

        List<SceneListDetailPrototype> mPrototypes = new ArrayList<>();
        // Post-increment gives each prototype the next scene number: with a first scene of N, the
        // three entries get N, N+1 and N+2.
        int scene = feature.getFirstScene();
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "0000",
                "8000",
                "C1"
        ));
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "CCCC",
                "8000",
                "C3"
        ));
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                0,
                "8000",
                "8000",
                "C6"
        ));

        return mPrototypes;
    }

    @Override
    public void willRecall(int unicastAddress, Object msg) {
        GlobalClass.myLoge(TAG, "SleepSceneList: willRecall" + unicastAddress);
        GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddress);
        if (groupsModel != null) {
            groupSceneList = new GroupSceneList(groupsModel, SceneListFeature.sleep);
            groupSceneList.loadSetting(sceneListDao);
        }
    }

    @Override
    public AvailableManualMsg availableManualActivate(int unicastAddress) {
        // Only the main record of the feature's first scene is consulted. When no record is
        // stored, manual activation is allowed.
        SceneListMainModel main = sceneListDao.findMain(feature.getFirstScene(), unicastAddress);
        if (main != null) {
            String scheduleRegister = main.getScheduleRegister();
            String[] items = GlobalClass.extractScheduleRegister(scheduleRegister);
            // The length check keeps a short or empty register from being indexed past its end. A
            // day-of-week field equal to "1111111", ignoring case, denies activation with the
            // localized message.
            if (items.length > ScheduleRegisterIdx.dayOffWeek.getIndex()) {
                if (items[ScheduleRegisterIdx.dayOffWeek.getIndex()].equalsIgnoreCase("1111111"))
                    return new AvailableManualMsg(false, mContext.getString(R.string.sleep_wake_activity_manual_denied_title));
            }
        }
        return new AvailableManualMsg(true, "");
    }
}
