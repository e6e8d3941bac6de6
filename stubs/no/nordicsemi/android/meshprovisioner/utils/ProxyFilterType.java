// Stand-in for the mesh library's ProxyFilterType (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

/**
 * Type of a proxy node's filter: 0 white list (inclusion), 1 black list (exclusion).
 */
public class ProxyFilterType {

    private final int type;

    public ProxyFilterType(final int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
