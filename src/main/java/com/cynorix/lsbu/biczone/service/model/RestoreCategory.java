/*
 * Names the kinds of data that can be restored and gives each one a display title.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

public enum RestoreCategory {
    group,
    scene,
    schedule,
    lc;

    /**
     * group, scene and schedule take their titles from string resources through the application
     * context, so they follow the device language. lc always returns the fixed text "LC".
     */
    public String getTitle() {
        switch (this) {
            case group:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_group);
            case scene:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_scene);
            case schedule:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_schedule);
            case lc:
                return "LC";
            default:
                return "";
        }
    }
}
