// Stand-in for the mesh library's SensorSetupSettingGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class SensorSetupSettingGet extends GenericMessage {

    public SensorSetupSettingGet(final byte[] appKey, final int propertyId, final int settingPropertyId) {
        super(appKey, 0x8236, new byte[]{(byte) propertyId, (byte) (propertyId >> 8),
                (byte) settingPropertyId, (byte) (settingPropertyId >> 8)});
    }
}
