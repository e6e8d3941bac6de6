// Stand-in for the mesh library's ProvisionerDao (not served by any registry): written from its checked-in Room implementation.
package no.nordicsemi.android.meshprovisioner.data;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.Provisioner;

public interface ProvisionerDao {

    void insert(Provisioner provisioner);

    void insert(List<Provisioner> provisioners);

    void delete(Provisioner provisioner);

    void update(Provisioner provisioner);

    void update(List<Provisioner> provisioners);

    void deleteAll();

    Provisioner getProvisioner(String meshUuid, boolean lastSelected);
}
