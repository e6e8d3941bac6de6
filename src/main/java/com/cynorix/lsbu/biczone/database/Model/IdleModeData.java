/*
 * Wraps a single SwitchOperation.IdleMode value behind a getter and setter; the value stays null
 * until it is set.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.service.SwitchOperation;

public class IdleModeData {

    private SwitchOperation.IdleMode idleMode;

    public SwitchOperation.IdleMode getIdleMode() {
        return idleMode;
    }

    public void setIdleMode(SwitchOperation.IdleMode idleMode) {
        this.idleMode = idleMode;
    }

}
