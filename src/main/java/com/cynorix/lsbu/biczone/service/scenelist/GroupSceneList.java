/*
 * Builds the scene-list state for one group and one scene-list feature. The constructor computes
 * an identifier, and loadSetting then reads the header and detail rows through SceneListDao. When
 * nothing is stored it creates an unsaved header and default details copied from the feature's
 * prototypes, so callers get a full list either way; main and details hold loaded data only after
 * loadSetting runs.
 */
package com.cynorix.lsbu.biczone.service.scenelist;

import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneListMainModel;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

import java.util.ArrayList;
import java.util.List;

public class GroupSceneList {
    public GroupsModel groupInfo; // 当前组
    public SceneListFeature feature;
    public String identifier;
    public SceneListMainModel main;
    public List<SceneListDetailModel> details = new ArrayList<>();
    private boolean didChanged = false;

    public GroupSceneList(GroupsModel groupInfo, SceneListFeature feature) {
        this.groupInfo = groupInfo;
        this.feature = feature;
        this.identifier = getIdentifier(groupInfo, feature);
    }

    public void loadSetting(SceneListDao sceneListDao) {
        // The lookup key is the feature's first scene number plus the group's unicast address, the
        // same pair getIdentifier joins.
        main = sceneListDao.findMain(feature.getFirstScene(), groupInfo.getUnicastAddress());
        if (main == null) {
            // 从来没有创建过
            main = new SceneListMainModel();
            // Id 0 marks a header that has not been stored yet.
            main.setId(0);
            main.setFirstSceneNum(feature.getFirstScene());
            main.setGroupNum(groupInfo.getUnicastAddress());
            main.setScheduleRegister("");
            main.setTimerIndex(0);
        }

        // Replaces any earlier details list; for an unsaved header this queries under id 0.
        details = sceneListDao.findDetails(main.getId());
        // Defaults are built only when nothing is stored: one detail per prototype, in prototype
        // order, with id and mainModelId 0.
        if (details.size() == 0) {
            for (SceneListDetailPrototype prototype : feature.getModel().prototypes) {
                SceneListDetailModel detail = new SceneListDetailModel();
                detail.setId(0);
                detail.setMainModelId(0);
                detail.setSceneNum(prototype.getSceneNum());
                detail.setOnOff(prototype.getOnOff());
                detail.setLevelHex(prototype.getLevelHex());
                detail.setCctHex(prototype.getCctHex());
                detail.setTransTimeHex(prototype.getTransTimeHex());
                details.add(detail);
            }
        }
    }

    /**
     * Joins first scene number and group unicast address with a colon, e.g. 16 and 49153 give
     * "16:49153".
     */
    public static String getIdentifier(GroupsModel group, SceneListFeature feature) {
        return feature.getFirstScene() + ":" + group.getUnicastAddress();
    }
}
