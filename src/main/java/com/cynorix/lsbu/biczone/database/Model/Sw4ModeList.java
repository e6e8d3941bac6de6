/*
 * Lists seven switch modes built from combinations of dim, cct and scene, each with a numeric ID
 * of 0 to 6. It also supplies a localized title for each mode. getTitle reads the title from the
 * app's string resources through the MeshApplication singleton, so it only works once that
 * instance exists.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

public enum Sw4ModeList {

    dimCctScene(0),
    dimCct(1),
    dimScene(2),
    cctScene(3),
    dim(4),
    cct(5),
    scene(6);

    private int mModeId;

    /**
     * The IDs equal the ordinals, so reordering or inserting constants would break any code that
     * treats the ID and the ordinal as the same.
     */
    Sw4ModeList(int modeId) {
        this.mModeId = modeId;
    }

    public int getmModeId() {
        return mModeId;
    }

    /**
     * The switch covers all seven constants. The final "Unknown" return is needed by the compiler
     * and is reached only if a constant is added without a matching case.
     */
    public String getTitle(){
        switch (this){
            case dimCctScene:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_dim_cct_scene_title);
            case dimCct:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_dim_cct_title);

            case dimScene:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_dim_scene_title);
            case cctScene:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_cct_scene_title);

            case dim:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_dim_title);

            case cct:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_cct_title);

            case scene:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_scene_title);
        }
        return "Unknown";
    }
}
