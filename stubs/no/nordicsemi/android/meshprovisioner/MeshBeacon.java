// Stand-in for the mesh library's MeshBeacon (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import java.util.Arrays;

public abstract class MeshBeacon {

    private static final int MESH_BEACON_AD_TYPE = 0x2B;

    /** The data of the «Mesh Beacon» AD structure in raw advertising data, or null if it has none. */
    static byte[] getMeshBeaconData(final byte[] advertisementData) {
        int i = 0;
        while (i + 1 < advertisementData.length && advertisementData[i] != 0) {
            final int length = advertisementData[i] & 0xFF;
            if ((advertisementData[i + 1] & 0xFF) == MESH_BEACON_AD_TYPE) {
                return Arrays.copyOfRange(advertisementData, i + 2, i + 1 + length);
            }
            i += length + 1;
        }
        return null;
    }

    /** An unprovisioned device beacon (type 0x00); other beacon types give null. */
    static MeshBeacon getMeshBeacon(final byte[] beaconData) {
        return beaconData.length >= 17 && beaconData[0] == UnprovisionedBeacon.BEACON_TYPE ? new UnprovisionedBeacon(beaconData) : null;
    }
}
