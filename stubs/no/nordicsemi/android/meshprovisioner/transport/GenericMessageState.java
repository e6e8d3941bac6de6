// Stand-in for the mesh library's GenericMessageState (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;

abstract class GenericMessageState extends MeshMessageState {

    GenericMessageState(final Context context, final int src, final int dst, final GenericMessage genericMessage,
                        final MeshTransport meshTransport, final InternalMeshMsgHandlerCallbacks callbacks) {
        super(context, genericMessage, meshTransport, callbacks);
        mSrc = src;
        mDst = dst;
    }
}
