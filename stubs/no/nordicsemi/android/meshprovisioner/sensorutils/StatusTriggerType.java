// Stand-in for the mesh library's StatusTriggerType (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.sensorutils;

/**
 * How a cadence's trigger deltas are given: in the property's own format (0) or unit-less, as a
 * percentage in 0.01 % (1).
 */
public enum StatusTriggerType {
    SENSOR_PROPERTY_ID_FORMAT_TYPE,
    UNIT_LESS;

    public int getStatusTriggerType() {
        return ordinal();
    }
}
