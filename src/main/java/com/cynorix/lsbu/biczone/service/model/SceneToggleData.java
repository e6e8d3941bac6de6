/*
 * Mutable holder that ties a scene number and name to an index, a button index and a per-button
 * scene index. It also stores dim and CCT transition values. The int fields start at zero and
 * sceneName starts null until set. No accessor validates or converts anything.
 */
package com.cynorix.lsbu.biczone.service.model;

public class SceneToggleData {
    private int index;
    private int buttonIndex;
    private int buttonSceneIndex;
    private int sceneNum;
    /**
     * Unlike the other fields, this one has no default, so getSceneName returns null until
     * setSceneName is called.
     */
    private String sceneName;
    private int dimTransition;
    private int cctTransition;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getButtonIndex() {
        return buttonIndex;
    }

    public void setButtonIndex(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    public int getButtonSceneIndex() {
        return buttonSceneIndex;
    }

    public void setButtonSceneIndex(int buttonSceneIndex) {
        this.buttonSceneIndex = buttonSceneIndex;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getDimTransition() {
        return dimTransition;
    }

    public void setDimTransition(int dimTransition) {
        this.dimTransition = dimTransition;
    }

    public int getCctTransition() {
        return cctTransition;
    }

    public void setCctTransition(int cctTransition) {
        this.cctTransition = cctTransition;
    }
}
