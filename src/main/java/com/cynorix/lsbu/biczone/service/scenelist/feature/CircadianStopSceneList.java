/*
 * Stops circadian mode for a group: recall sends this feature's first scene and reports through
 * didExecution. After a delay of 750 on the main queue, it also disables the circadian everyday
 * schedule. That schedule work reads and writes the circadian feature's settings, not
 * circadian_stop's, and happens only if willRecall has run on this instance. The register is
 * rebuilt with an empty weekday field and its other fields kept, the timer index is set to 0, and
 * the result is saved.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.service.scenelist.GroupSceneList;
import com.cynorix.lsbu.biczone.service.scenelist.model.Circadian2Model;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.service.scenelist.model.ScheduleRegisterIdx;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;

import java.util.Locale;
import java.util.concurrent.Callable;

public class CircadianStopSceneList extends BaseSceneList {

    /**
     * Created lazily by shared() and reused, so the groupSceneList set by willRecall is still
     * there when recall's delayed task runs.
     */
    private static CircadianStopSceneList INSTANCE = null;

    private String TAG = getClass().getSimpleName();
    private GroupSceneList groupSceneList;
    private GroupInfoDao groupInfoDao = new GroupInfoDao(mContext);

    public static CircadianStopSceneList shared() {

        if (INSTANCE == null) {
            INSTANCE = new CircadianStopSceneList();
        }

        return INSTANCE;
    }

    public CircadianStopSceneList() {
        super();
        // Only the scene numbers that recall sends come from this feature; the settings edited
        // below belong to SceneListFeature.circadian.
        this.feature = SceneListFeature.circadian_stop;
    }

    /**
     * The loaded object serves stopScheduleAsRecall only as a sign that willRecall ran, because
     * that method reloads the group itself.
     */
    @Override
    public void willRecall(int unicastAddress, Object dependNodes) {
        GlobalClass.myLoge(TAG, "CircadianStopSceneList: willRecall" + unicastAddress);

        GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(unicastAddress);
        this.groupSceneList = new GroupSceneList(groupsModel, SceneListFeature.circadian);
        groupSceneList.loadSetting(sceneListDao);
    }

    @Override
    public void recall(int unicastAddress, Runnable completion) {
        GlobalClass.myLoge(TAG, "CircadianStopSceneList: recall >>");

        int scene = this.feature.getFirstScene();
        sceneRecallUnack(unicastAddress, scene, 0, 0, 0);

        didExecution(unicastAddress, completion);

        // The schedule is cleared only after the delay, by which time didExecution has already
        // been called.
        DispatchQueue.main().asyncDelayed( new Callable<Task<Void>>() {
            @Override
            public Task<Void> call() throws Exception {
                stopScheduleAsRecall(unicastAddress);

                return null;
            }
        }
                , 750L);

        GlobalClass.myLoge(TAG, "CircadianStopSceneList: recall <<");
    }

    private void stopScheduleAsRecall(int unicastAddress) {
        GlobalClass.myLoge(TAG, "CircadianStopSceneList: stopScheduleAsRecall:" + unicastAddress);

        // The field is used only as a presence check; the group settings are reloaded from the
        // database by address.
        GroupSceneList groupSceneList = this.groupSceneList == null ? null
                : new GroupSceneList(groupInfoDao.findWithUnicastAddress(unicastAddress), SceneListFeature.circadian);

        if (groupSceneList != null) {
            groupSceneList.loadSetting(sceneListDao);
            Circadian2Model circadian2Model = new Circadian2Model(groupSceneList, sceneListDao);
            // resetSchedule runs on the current thread, before the register is rebuilt in the
            // background.
            circadian2Model.resetSchedule();

            DispatchQueue.global().async(() -> {
                String[] extract = GlobalClass.extractScheduleRegister(groupSceneList.main.getScheduleRegister());

                // Every field is parsed as decimal except transTime, which is hex, and the rebuilt
                // string keeps the same field order.
                int y = Integer.parseInt(extract[ScheduleRegisterIdx.year.getIndex()]);
                int m = Integer.parseInt(extract[ScheduleRegisterIdx.mon.getIndex()]);
                int d = Integer.parseInt(extract[ScheduleRegisterIdx.day.getIndex()]);
                int h = Integer.parseInt(extract[ScheduleRegisterIdx.hour.getIndex()]);
                int mm = Integer.parseInt(extract[ScheduleRegisterIdx.min.getIndex()]);
                int s = Integer.parseInt(extract[ScheduleRegisterIdx.second.getIndex()]);
                int tt = Integer.parseInt(extract[ScheduleRegisterIdx.transTime.getIndex()], 16);

                // Clear all weekdays so the schedule no longer fires
                String schedule = y + ":" + m + ":" + d + ":" + h + ":" + mm + ":" + s + ":0000000:" + String.format(Locale.US, "%02X", tt & 0xFF);


                groupSceneList.main.setScheduleRegister(schedule);
                // A timer index of 0 is saved together with the emptied weekday field.
                groupSceneList.main.setTimerIndex(0);
                circadian2Model.saveData();
                return null;
            });
        }
    }
}
