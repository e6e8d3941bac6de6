/*
 * Wraps a device model together with its compose-data status, and turns the status's firmware
 * version id into a dotted version string for display.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.utils.BitUtils;

import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigComposeDataRequestStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class DfuProvisionedDevice {

    private BaseDeviceModel info;

    /**
     * Returned by getVersion while no compose-data status has been set.
     */
    private String emptyVersion = "0.0.0 b0";

    private EzConfigComposeDataRequestStatus composeDataRequestStatus;

    private String version;

    public BaseDeviceModel getInfo() {
        return info;
    }

    public void setInfo(BaseDeviceModel info) {
        this.info = info;
    }

    public EzConfigComposeDataRequestStatus getComposeDataRequestStatus() {
        return composeDataRequestStatus;
    }

    public void setComposeDataRequestStatus(EzConfigComposeDataRequestStatus composeDataRequestStatus) {
        this.composeDataRequestStatus = composeDataRequestStatus;
    }

    /**
     * Formats the id as eight hex digits, turns them into bytes and writes each byte in decimal,
     * joining all but the last with dots and writing the last as b plus two digits; an id of
     * 0x01020304 gives "1.2.3.b04". The result is also stored in version, overwritten on each
     * call.
     */
    public String getVersion() {
        if (composeDataRequestStatus == null) {
            return emptyVersion;
        }

        StringBuilder builder = new StringBuilder();
        byte[] uint32 = MeshParserUtils.toByteArray(String.format("%08X",composeDataRequestStatus.getmFW_versionId()));
        for (int i = 0 ; i < uint32.length; i++) {
            if (i != uint32.length - 1) {
                builder.append(BitUtils.uint8(uint32[i]));
                builder.append(".");
            }else {
                builder.append(String.format(Locale.getDefault(),"b%02d", BitUtils.uint8(uint32[i])));
            }
        }
        version = builder.toString();
        return version;
    }
}
