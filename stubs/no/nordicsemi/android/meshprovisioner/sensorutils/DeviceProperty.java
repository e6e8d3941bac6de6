// Stand-in for the mesh library's DeviceProperty (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.sensorutils;

/**
 * A device property (Mesh Device Properties) by its 16-bit id. The properties the app works with
 * have a name and the length of their value; any other id keeps its id, is named "Unknown" and
 * taken as one byte long. Values are handled as unsigned little-endian integers of that length.
 */
public class DeviceProperty {

    public static final DeviceProperty PRESENT_AMBIENT_LIGHT_LEVEL = new DeviceProperty(0x004E, "Present Ambient Light Level", 3);
    public static final DeviceProperty PRESENT_AMBIENT_TEMPERATURE = new DeviceProperty(0x004F, "Present Ambient Temperature", 1);
    private static final DeviceProperty[] KNOWN = {PRESENT_AMBIENT_LIGHT_LEVEL, PRESENT_AMBIENT_TEMPERATURE,
            new DeviceProperty(0x000D, "Device Energy Use Since Turn On", 3),
            new DeviceProperty(0x004D, "Presence Detected", 1),
            new DeviceProperty(0x0053, "Present Device Operating Efficiency", 1),
            new DeviceProperty(0x0060, "Relative Device Energy Use In A Period Of Day", 5),
            new DeviceProperty(0x006A, "Total Device Energy Use", 3)};

    private final int propertyId;
    private final String name;
    private final int length;

    private DeviceProperty(final int propertyId, final String name, final int length) {
        this.propertyId = propertyId;
        this.name = name;
        this.length = length;
    }

    public static DeviceProperty from(final short propertyId) {
        for (DeviceProperty property : KNOWN) {
            if (property.propertyId == (propertyId & 0xFFFF)) {
                return property;
            }
        }
        return new DeviceProperty(propertyId & 0xFFFF, "Unknown", 1);
    }

    public int getPropertyId() {
        return propertyId;
    }

    public static String getPropertyName(final DeviceProperty property) {
        return property.name;
    }

    public static int getValueLength(final DeviceProperty property) {
        return property.length;
    }

    /** The value little-endian in the property's length, e.g. 1 for an illuminance gives 01 00 00. */
    public static byte[] getByteData(final DeviceProperty property, final int value) {
        final byte[] data = new byte[property.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (value >> (8 * i));
        }
        return data;
    }
}
