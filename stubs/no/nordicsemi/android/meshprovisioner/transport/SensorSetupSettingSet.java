// Stand-in for the mesh library's SensorSetupSettingSet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SensorSetupSettingSet extends GenericMessage {

    public SensorSetupSettingSet(final byte[] appKey, final int propertyId, final int settingPropertyId,
                                 final byte[] settingRaw) {
        super(appKey, 0x59, ByteBuffer.allocate(4 + settingRaw.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) propertyId).putShort((short) settingPropertyId).put(settingRaw).array());
    }
}
