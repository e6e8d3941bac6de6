// Stand-in for the mesh library's ProvisionedMeshNodesDao (not served by any registry): written from its checked-in Room implementation.
package no.nordicsemi.android.meshprovisioner.data;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public interface ProvisionedMeshNodesDao {

    List<ProvisionedMeshNode> loadMeshNodes(String meshUuid);
}
