/*
 * Mutable holder for one scene-list recall step: the next scene number, its transition time and
 * step count, the current CCT, and the recall action. Setters store values without checks; until
 * they are set, the ints are 0 and the action is null.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

public class DynamicTransTimeData {
    private int nextSceneNum;
    private int nextTransTime;
    private int nextTransSteps;
    private int currentCct;
    private SceneListRecallAction action;

    public int getCurrentCct() {
        return currentCct;
    }

    public void setCurrentCct(int currentCct) {
        this.currentCct = currentCct;
    }

    public int getNextSceneNum() {
        return nextSceneNum;
    }

    public void setNextSceneNum(int nextSceneNum) {
        this.nextSceneNum = nextSceneNum;
    }

    public int getNextTransTime() {
        return nextTransTime;
    }

    public void setNextTransTime(int nextTransTime) {
        this.nextTransTime = nextTransTime;
    }

    public int getNextTransSteps() {
        return nextTransSteps;
    }

    public void setNextTransSteps(int nextTransSteps) {
        this.nextTransSteps = nextTransSteps;
    }

    public SceneListRecallAction getAction() {
        return action;
    }

    public void setAction(SceneListRecallAction action) {
        this.action = action;
    }
}
