// Stand-in for the mesh library's SensorMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.sensorutils.DevicePropertyCharacteristic;
import no.nordicsemi.android.meshprovisioner.sensorutils.StatusTriggerDelta;
import no.nordicsemi.android.meshprovisioner.sensorutils.StatusTriggerType;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Holds the sensor cadence state that Sensor Cadence Status and Set carry.
 */
public class SensorMessage {

    /**
     * Property id; then, when the sensor supports a cadence: fast cadence period divisor (low 7
     * bits) with the status trigger type in bit 7; trigger delta down and up (in the property's
     * format for type 0, 2 bytes for type 1); status min interval (2^n ms); fast cadence low and
     * high (in the property's format). Without a cadence only the property is set.
     */
    public static class SensorCadence {

        private final DeviceProperty deviceProperty;
        private int periodDivisor;
        private StatusTriggerType triggerType;
        private StatusTriggerDelta delta;
        private int statusMinInterval;
        private DevicePropertyCharacteristic fastCadenceLow;
        private DevicePropertyCharacteristic fastCadenceHigh;

        SensorCadence(final byte[] data) {
            deviceProperty = DeviceProperty.from((short) MeshParserUtils.unsignedBytesToInt(data[0], data[1]));
            if (data.length > 2) {
                periodDivisor = data[2] & 0x7F;
                triggerType = (data[2] & 0x80) == 0 ? StatusTriggerType.SENSOR_PROPERTY_ID_FORMAT_TYPE : StatusTriggerType.UNIT_LESS;
                final int valueLength = DeviceProperty.getValueLength(deviceProperty);
                final int deltaLength = triggerType == StatusTriggerType.UNIT_LESS ? 2 : valueLength;
                delta = new StatusTriggerDelta(new DevicePropertyCharacteristic(data, 3, deltaLength).getValue(),
                        new DevicePropertyCharacteristic(data, 3 + deltaLength, deltaLength).getValue());
                final int offset = 3 + 2 * deltaLength;
                statusMinInterval = data[offset] & 0xFF;
                fastCadenceLow = new DevicePropertyCharacteristic(data, offset + 1, valueLength);
                fastCadenceHigh = new DevicePropertyCharacteristic(data, offset + 1 + valueLength, valueLength);
            }
        }

        public DeviceProperty getDeviceProperty() {
            return deviceProperty;
        }

        public int getPeriodDivisor() {
            return periodDivisor;
        }

        public StatusTriggerType getTriggerType() {
            return triggerType;
        }

        public StatusTriggerDelta getDelta() {
            return delta;
        }

        public int getStatusMinInterval() {
            return statusMinInterval;
        }

        public DevicePropertyCharacteristic getFastCadenceLow() {
            return fastCadenceLow;
        }

        public DevicePropertyCharacteristic getFastCadenceHigh() {
            return fastCadenceHigh;
        }
    }
}
