// Stand-in for the mesh library's ScenesDao (not served by any registry): written from its checked-in Room implementation.
package no.nordicsemi.android.meshprovisioner.data;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.Scene;

public interface ScenesDao {

    List<Scene> loadScenes(String uuid);
}
