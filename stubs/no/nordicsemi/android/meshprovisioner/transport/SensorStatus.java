// Stand-in for the mesh library's SensorStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.util.ArrayList;
import java.util.Arrays;

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.sensorutils.MarshalledPropertyId;
import no.nordicsemi.android.meshprovisioner.sensorutils.MarshalledSensorData;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Sensor Status (0x52): a list of marshalled sensor data. Each entry starts with a format A header
 * (2 bytes: format 0 in bit 0, length - 1 in bits 1-4, property id in bits 5-15) or a format B
 * header (format 1 in bit 0, length - 1 in bits 1-7 with 0x7F for none, then a 2-byte property
 * id), followed by the raw value.
 */
public class SensorStatus extends GenericStatusMessage {

    private final ArrayList<MarshalledSensorData> mMarshalledSensorData = new ArrayList<>();

    public SensorStatus(final AccessMessage message) {
        super(message);
        int offset = 0;
        while (offset + 1 < mParameters.length) {
            final int header = MeshParserUtils.unsignedBytesToInt(mParameters[offset], mParameters[offset + 1]);
            final int length;
            final int propertyId;
            if ((header & 0x01) == 0) {
                length = ((header >> 1) & 0x0F) + 1;
                propertyId = header >> 5;
                offset += 2;
            } else {
                length = ((header >> 1) & 0x7F) == 0x7F ? 0 : ((header >> 1) & 0x7F) + 1;
                propertyId = MeshParserUtils.unsignedBytesToInt(mParameters[offset + 1], mParameters[offset + 2]);
                offset += 3;
            }
            mMarshalledSensorData.add(new MarshalledSensorData(new MarshalledPropertyId(DeviceProperty.from((short) propertyId)),
                    Arrays.copyOfRange(mParameters, offset, offset + length)));
            offset += length;
        }
    }

    public ArrayList<MarshalledSensorData> getMarshalledSensorData() {
        return mMarshalledSensorData;
    }

    public byte[] getByteBuffer() {
        return mParameters;
    }
}
