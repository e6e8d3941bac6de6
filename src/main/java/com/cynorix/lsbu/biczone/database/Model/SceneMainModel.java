package com.cynorix.lsbu.biczone.database.Model;

/**
 * A T_SceneMain row as the screens show it. sceneType 98 marks the empty grid tile and 99 the "more"
 * tile (SceneGridAdapter).
 */
public class SceneMainModel extends SceneMainExportModel {

    protected SceneGroupDetailModel groupInfo;

    protected int energyPercetage;

    public SceneGroupDetailModel getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(SceneGroupDetailModel groupInfo) {
        this.groupInfo = groupInfo;
    }

    public int getEnergyPercetage() {
        return energyPercetage;
    }

    public void setEnergyPercetage(int energyPercetage) {
        this.energyPercetage = energyPercetage;
    }
}
