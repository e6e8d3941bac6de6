// Stand-in for the mesh library's (maker-added) ProductType (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.models;

public enum ProductType {
    DT6, DT8, SW3, SW4, REPEATER, OPLUG, McWong, DUC, STANDARD
}
