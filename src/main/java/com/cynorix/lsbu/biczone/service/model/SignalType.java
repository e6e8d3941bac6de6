/*
 * Links each signal direction to a launcher-mipmap icon resource ID.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.R;

public enum SignalType {
    increase,
    decrease;

    public int icon() {
        switch (this) {
            case increase:
                return R.mipmap.ic_rssi_0_bar;
            case decrease:
                return R.mipmap.ic_rssi_3_bars;
        }
        // Java requires a return after the switch; each constant returns above, so this is reached
        // only if new constants are added without a case.
        return 0;
    }
}
