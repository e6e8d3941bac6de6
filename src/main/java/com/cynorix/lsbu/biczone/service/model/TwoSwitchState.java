/*
 * Two-switch states coded 0 to 3, where allOn's 3 equals firstOn's 1 plus secondOn's 2.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum TwoSwitchState {
    off(0), firstOn(1), secondOn(2), allOn(3);

    private final int stateType;

    TwoSwitchState(int state) {
        this.stateType = state;
    }

    public int getStateType() {
        return stateType;
    }
}
