/*
 * Mutable holder for a scene's id, name and number, a scene detail id, group and unicast
 * addresses, and a NodeInfo reference. Every accessor stores or returns its value unchanged, so
 * the NodeInfo and Context are shared by reference with whoever set them, and unset ints read 0.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class ScenesDelModel {

    protected Context context;

    protected int sceneId;

    protected String sceneName;
    protected int sceneNum;

    /**
     * Separate from sceneId; nothing in this class links the two ids.
     */
    protected int sceneDtlId;


    protected int groupAddress;

    protected int unicastAddress;

    /**
     * Null until setNodeInfo is called; the getter returns the same object that was set.
     */
    protected NodeInfo nodeInfo;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }



    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getSceneDtlId() {
        return sceneDtlId;
    }

    public void setSceneDtlId(int sceneDtlId) {
        this.sceneDtlId = sceneDtlId;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public NodeInfo getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(NodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
