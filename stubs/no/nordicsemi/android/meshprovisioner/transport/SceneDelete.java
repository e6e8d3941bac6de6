// Stand-in for the mesh library's SceneDelete (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class SceneDelete extends GenericMessage {

    public SceneDelete(final byte[] appKey, final Integer sceneNumber) {
        super(appKey, 0x829E, new byte[]{(byte) (int) sceneNumber, (byte) (sceneNumber >> 8)});
    }
}
