/*
 * Mutable holder for a button combination ID, four button scene slots, and a dim and a CCT
 * transition time and step count for each of four indices. All twenty-one fields are ints that
 * start at zero. The accessors store and return values unchanged, with no range checks. The fields
 * are separate rather than in arrays, so code that loops over buttons has to pick the matching
 * getter or setter for each index.
 */
package com.cynorix.lsbu.biczone.service.model;

public class SwitchBtnInfo {
    /**
     * Zero until set, so an unset instance cannot be told apart from one given combination ID 0.
     */
    private int combinationId;
    /**
     * The scene slots are numbered 1 to 4, while the transition fields below are numbered 0 to 3.
     * This class does not link a slot to a transition index, so callers must keep any pairing
     * themselves.
     */
    private int btnScene1;
    private int btnScene2;
    private int btnScene3;
    private int btnScene4;

    /**
     * Dim transition time and step count come in pairs, one pair for each index 0 to 3.
     */
    private int dimTransTime0;
    private int dimTransSteps0;
    private int dimTransTime1;
    private int dimTransSteps1;
    private int dimTransTime2;
    private int dimTransSteps2;
    private int dimTransTime3;
    private int dimTransSteps3;
    /**
     * CCT transitions mirror the dim pairs above, one time and one step count for each index 0 to
     * 3.
     */
    private int cctTransTime0;
    private int cctTransSteps0;
    private int cctTransTime1;
    private int cctTransSteps1;
    private int cctTransTime2;
    private int cctTransSteps2;
    private int cctTransTime3;
    private int cctTransSteps3;

    public int getCombinationId() {
        return combinationId;
    }

    public void setCombinationId(int combinationId) {
        this.combinationId = combinationId;
    }

    public int getBtnScene1() {
        return btnScene1;
    }

    public void setBtnScene1(int btnScene1) {
        this.btnScene1 = btnScene1;
    }

    public int getBtnScene2() {
        return btnScene2;
    }

    public void setBtnScene2(int btnScene2) {
        this.btnScene2 = btnScene2;
    }

    public int getBtnScene3() {
        return btnScene3;
    }

    public void setBtnScene3(int btnScene3) {
        this.btnScene3 = btnScene3;
    }

    public int getBtnScene4() {
        return btnScene4;
    }

    public void setBtnScene4(int btnScene4) {
        this.btnScene4 = btnScene4;
    }

    public int getDimTransTime0() {
        return dimTransTime0;
    }

    public void setDimTransTime0(int dimTransTime0) {
        this.dimTransTime0 = dimTransTime0;
    }

    public int getDimTransSteps0() {
        return dimTransSteps0;
    }

    public void setDimTransSteps0(int dimTransSteps0) {
        this.dimTransSteps0 = dimTransSteps0;
    }

    public int getDimTransTime1() {
        return dimTransTime1;
    }

    public void setDimTransTime1(int dimTransTime1) {
        this.dimTransTime1 = dimTransTime1;
    }

    public int getDimTransSteps1() {
        return dimTransSteps1;
    }

    public void setDimTransSteps1(int dimTransSteps1) {
        this.dimTransSteps1 = dimTransSteps1;
    }

    public int getDimTransTime2() {
        return dimTransTime2;
    }

    public void setDimTransTime2(int dimTransTime2) {
        this.dimTransTime2 = dimTransTime2;
    }

    public int getDimTransSteps2() {
        return dimTransSteps2;
    }

    public void setDimTransSteps2(int dimTransSteps2) {
        this.dimTransSteps2 = dimTransSteps2;
    }

    public int getDimTransTime3() {
        return dimTransTime3;
    }

    public void setDimTransTime3(int dimTransTime3) {
        this.dimTransTime3 = dimTransTime3;
    }

    public int getDimTransSteps3() {
        return dimTransSteps3;
    }

    public void setDimTransSteps3(int dimTransSteps3) {
        this.dimTransSteps3 = dimTransSteps3;
    }

    public int getCctTransTime0() {
        return cctTransTime0;
    }

    public void setCctTransTime0(int cctTransTime0) {
        this.cctTransTime0 = cctTransTime0;
    }

    public int getCctTransSteps0() {
        return cctTransSteps0;
    }

    public void setCctTransSteps0(int cctTransSteps0) {
        this.cctTransSteps0 = cctTransSteps0;
    }

    public int getCctTransTime1() {
        return cctTransTime1;
    }

    public void setCctTransTime1(int cctTransTime1) {
        this.cctTransTime1 = cctTransTime1;
    }

    public int getCctTransSteps1() {
        return cctTransSteps1;
    }

    public void setCctTransSteps1(int cctTransSteps1) {
        this.cctTransSteps1 = cctTransSteps1;
    }

    public int getCctTransTime2() {
        return cctTransTime2;
    }

    public void setCctTransTime2(int cctTransTime2) {
        this.cctTransTime2 = cctTransTime2;
    }

    public int getCctTransSteps2() {
        return cctTransSteps2;
    }

    public void setCctTransSteps2(int cctTransSteps2) {
        this.cctTransSteps2 = cctTransSteps2;
    }

    public int getCctTransTime3() {
        return cctTransTime3;
    }

    public void setCctTransTime3(int cctTransTime3) {
        this.cctTransTime3 = cctTransTime3;
    }

    public int getCctTransSteps3() {
        return cctTransSteps3;
    }

    public void setCctTransSteps3(int cctTransSteps3) {
        this.cctTransSteps3 = cctTransSteps3;
    }
}
