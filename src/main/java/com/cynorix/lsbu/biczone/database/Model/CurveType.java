/*
 * Lists two curve types, each with a type index and a string resource id for its title. The
 * indices are 1 and 9 rather than the ordinals, so stored curve values must use getTypeIndex, not
 * ordinal().
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.R;

public enum CurveType {

    log(1, R.string.output_control_activity_curve_log_title),
    linear(9, R.string.output_control_activity_curve_linear_title),
    ;

    private int typeIndex;
    private int typeStringId;

    private CurveType(int typeIndex, int typeStringId) {
        this.typeIndex = typeIndex;
        this.typeStringId = typeStringId;
    }

    public int getTypeIndex() {
        return this.typeIndex;
    }

    public int getTypeStringId() {
        return this.typeStringId;
    }
}
