/*
 * Lists eight switch button actions, each with an index starting at 1, and supplies a localized
 * title for each. getTitle reads the title from the app's string resources through the
 * MeshApplication singleton, so it only works once that instance exists.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

public enum  SwitchBtnType {
    /**
     * Indices start at 1, so typeIndex is ordinal + 1; for example, scene has ordinal 3 and index
     * 4.
     */
    onOff(1),
    dimup(2),
    dimdown(3),
    scene(4),
    mode(5),
    sceneToggle(6),
    cctup(7),
    cctdown(8);

    private int typeIndex;

    SwitchBtnType(int index){
        this.typeIndex = index;
    }

    public int getTypeIndex() {
        return typeIndex;
    }

    /**
     * Cases are not in declaration order, and scene reuses the Sw4ModeList scene title resource.
     * Unlike Sw4ModeList, the fallback for an unmatched constant is an empty string.
     */
    public String getTitle(){
        switch (this){
            case onOff:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_onoff);
            case dimup:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_dimup);
            case dimdown:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_dimdown);
            case mode:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode);
            case sceneToggle:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_scene_toggle);
            case scene:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_mode_list_scene_title);
            case cctup:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_cctup);
            case cctdown:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.edit_switch_setting_activity_option_cctdown);
        }
        return "";
    }

}
