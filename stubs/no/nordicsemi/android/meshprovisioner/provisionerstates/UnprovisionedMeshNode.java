// Stand-in for the mesh library's UnprovisionedMeshNode (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.provisionerstates;

import java.util.UUID;

public class UnprovisionedMeshNode {

    private final UUID mDeviceUuid;
    private ProvisioningCapabilities mProvisioningCapabilities;
    private String mBluetoothDeviceAddress;

    public UnprovisionedMeshNode(final UUID deviceUuid) {
        mDeviceUuid = deviceUuid;
    }

    public UUID getDeviceUuid() {
        return mDeviceUuid;
    }

    public ProvisioningCapabilities getProvisioningCapabilities() {
        return mProvisioningCapabilities;
    }

    public void setProvisioningCapabilities(final ProvisioningCapabilities provisioningCapabilities) {
        mProvisioningCapabilities = provisioningCapabilities;
    }

    public String getBluetoothDeviceAddress() {
        return mBluetoothDeviceAddress;
    }

    public void setBluetoothDeviceAddress(final String bluetoothDeviceAddress) {
        mBluetoothDeviceAddress = bluetoothDeviceAddress;
    }
}
