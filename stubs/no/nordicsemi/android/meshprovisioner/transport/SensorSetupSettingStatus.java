// Stand-in for the mesh library's SensorSetupSettingStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Sensor Setting Status (0x5B): sensor property id, setting property id and, when the setting
 * exists, its access (1 byte) and raw value.
 */
public class SensorSetupSettingStatus extends GenericStatusMessage {

    private final int[] mSettingRaw;

    public SensorSetupSettingStatus(final AccessMessage message) {
        super(message);
        mSettingRaw = new int[Math.max(0, mParameters.length - 5)];
        for (int i = 0; i < mSettingRaw.length; i++) {
            mSettingRaw[i] = mParameters[5 + i] & 0xFF;
        }
    }

    public int[] getSettingRaw() {
        return mSettingRaw;
    }
}
