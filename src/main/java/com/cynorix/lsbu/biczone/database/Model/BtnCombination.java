/*
 * Groups a combination index, a mode index and a list of SwitchBtnType values; the list is null
 * until it is set.
 */
package com.cynorix.lsbu.biczone.database.Model;

import java.util.List;

public class BtnCombination {

    private int comIndex;
    private int modeIndex;
    private List<SwitchBtnType> switchBtnTypes;

    public int getComIndex() {
        return comIndex;
    }

    public void setComIndex(int comIndex) {
        this.comIndex = comIndex;
    }

    public List<SwitchBtnType> getSwitchBtnTypes() {
        return switchBtnTypes;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through the
     * getter.
     */
    public void setSwitchBtnTypes(List<SwitchBtnType> switchBtnTypes) {
        this.switchBtnTypes = switchBtnTypes;
    }

    public int getModeIndex() {
        return modeIndex;
    }

    public void setModeIndex(int modeIndex) {
        this.modeIndex = modeIndex;
    }
}
