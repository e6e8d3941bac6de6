// Stand-in for the mesh library's DevicePropertyCharacteristic (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.sensorutils;

/**
 * A value in a device property's format, read as an unsigned little-endian Integer.
 */
public class DevicePropertyCharacteristic {

    private final Object value;

    public DevicePropertyCharacteristic(final byte[] data, final int offset, final int length) {
        int value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
