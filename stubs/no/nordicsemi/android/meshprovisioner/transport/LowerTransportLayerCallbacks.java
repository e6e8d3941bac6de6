// Stand-in for the mesh library's LowerTransportLayerCallbacks (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Marks a state that sends over the lower transport layer; the stand-in's transport needs nothing from it.
 */
interface LowerTransportLayerCallbacks {
}
