// Stand-in for the mesh library's SensorCadenceStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Sensor Cadence Status (0x57): the cadence of one sensor property, laid out as in
 * {@link SensorMessage.SensorCadence}.
 */
public class SensorCadenceStatus extends GenericStatusMessage {

    private final SensorMessage.SensorCadence mCadence;

    public SensorCadenceStatus(final AccessMessage message) {
        super(message);
        mCadence = new SensorMessage.SensorCadence(mParameters);
    }

    public SensorMessage.SensorCadence getCadence() {
        return mCadence;
    }
}
