// Stand-in for the mesh library's UnprovisionedBeacon (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import java.nio.ByteBuffer;
import java.util.UUID;

/** Beacon type 0x00, then the 16-byte device UUID (then OOB information and URI hash, not read). */
public class UnprovisionedBeacon extends MeshBeacon {

    static final int BEACON_TYPE = 0x00;
    private final UUID mUuid;

    UnprovisionedBeacon(final byte[] beaconData) {
        final ByteBuffer buffer = ByteBuffer.wrap(beaconData, 1, 16);
        mUuid = new UUID(buffer.getLong(), buffer.getLong());
    }

    public UUID getUuid() {
        return mUuid;
    }
}
