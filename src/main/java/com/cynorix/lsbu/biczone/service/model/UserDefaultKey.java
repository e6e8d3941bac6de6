/*
 * Keys for values kept in shared preferences, each mapped by value() to the string actually used
 * as the stored key; VerticalMarket, for one, reads and writes under verticalMarket's string.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum UserDefaultKey {
    pwd, groupAddr, exportCount, disableExport, rdPwd, firstLogin, enableLabFeature,
    nRFMeshSequenceNumber,
    firstNotifyProfileChangedFeature, verticalMarket;

    /**
     * Several stored strings differ from the constant names (pwd is "adminPassword"). Renaming a
     * constant leaves saved data reachable, but changing a returned string loses access to values
     * already stored under the old one.
     */
    public String value() {
        switch (this) {
            case pwd:
                return "adminPassword";

            case groupAddr:
                return "lastGroupAddress";

            case exportCount:
                return "adminExportCount";

            case disableExport:
                return "disableExportFunction";

            case rdPwd:
                return "superAdminPassword";

            case firstLogin:
                return "adminFirstLogin";

            case enableLabFeature:
                return "enableLabFeature";

            case nRFMeshSequenceNumber:
                return "nRFMeshSequenceNumber";

            case firstNotifyProfileChangedFeature:
                return "firstNotifyProfileChangedFeature";

            case verticalMarket:
                return "verticalMarket";

            default:
                return "";
        }
    }
}
