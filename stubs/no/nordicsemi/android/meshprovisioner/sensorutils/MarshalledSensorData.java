// Stand-in for the mesh library's MarshalledSensorData (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.sensorutils;

/**
 * One entry of a Sensor Status: its property id and its raw value.
 */
public class MarshalledSensorData {

    private final MarshalledPropertyId marshalledPropertyId;
    private final byte[] rawValues;

    public MarshalledSensorData(final MarshalledPropertyId marshalledPropertyId, final byte[] rawValues) {
        this.marshalledPropertyId = marshalledPropertyId;
        this.rawValues = rawValues;
    }

    public MarshalledPropertyId getMarshalledPropertyId() {
        return marshalledPropertyId;
    }

    public byte[] getRawValues() {
        return rawValues;
    }
}
