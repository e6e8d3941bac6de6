/*
 * Defines the three sections of the left menu, each tied to a title string resource; title() looks
 * the text up through the application context on every call instead of caching it.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

public enum MenuOptSection {
    autonomousSetup,
    vmServiceSetup,
    systemSetup;

    public String title() {
        switch (this) {
            case autonomousSetup:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.left_menu_section_autonomous_setup_title);
            case vmServiceSetup:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.left_menu_section_vm_service_setup_title);
            case systemSetup:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.left_menu_section_system_setup_title);
        }
        // Every constant has a case above, so this empty string is returned only for a constant
        // added without one; Java still requires the return after the switch.
        return "";
    }
}
