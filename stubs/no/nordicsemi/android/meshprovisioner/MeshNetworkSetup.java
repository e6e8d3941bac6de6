// Stand-in for the mesh library's (maker-added) MeshNetworkSetup (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

public class MeshNetworkSetup {

    /**
     * Which TTL a message goes out with: the network's global one (gets), or the one set for set
     * messages.
     */
    public enum MeshNetworkType {
        global, globalSet
    }
}
