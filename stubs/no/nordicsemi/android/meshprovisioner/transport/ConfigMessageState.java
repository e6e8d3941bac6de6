// Stand-in for the mesh library's ConfigMessageState (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;

abstract class ConfigMessageState extends MeshMessageState {

    ConfigMessageState(final Context context, final ConfigMessage configMessage, final MeshTransport meshTransport,
                       final InternalMeshMsgHandlerCallbacks callbacks) {
        super(context, configMessage, meshTransport, callbacks);
    }
}
