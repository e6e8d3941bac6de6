// Stand-in for the mesh library's MarshalledPropertyId (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.sensorutils;

/**
 * The property id of one entry of a Sensor Status.
 */
public class MarshalledPropertyId {

    private final DeviceProperty propertyId;

    public MarshalledPropertyId(final DeviceProperty propertyId) {
        this.propertyId = propertyId;
    }

    public DeviceProperty getPropertyId() {
        return propertyId;
    }
}
