/*
 * Links each sort state, none, increasing or decreasing, to its icon resource ID for display.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.R;

public enum SortingType {
    none,
    increase,
    decrease;

    public int icon() {
        switch (this) {
            case none:
                return R.mipmap.icon_sorting_none;
            case increase:
                return R.mipmap.icon_sorting_increase;
            case decrease:
                return R.mipmap.icon_sorting_decrease;
        }

        // Java requires this fallback; each current constant returns inside the switch, so a new
        // constant without a case would yield 0.
        return 0;
    }
}
