// Stand-in for the mesh library's SceneRegisterGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class SceneRegisterGet extends GenericMessage {

    public SceneRegisterGet(final byte[] appKey) {
        super(appKey, 0x8244, null);
    }
}
