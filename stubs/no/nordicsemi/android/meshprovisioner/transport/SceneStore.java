// Stand-in for the mesh library's SceneStore (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class SceneStore extends GenericMessage {

    public SceneStore(final byte[] appKey, final Integer sceneNumber) {
        super(appKey, 0x8246, new byte[]{(byte) (int) sceneNumber, (byte) (sceneNumber >> 8)});
    }
}
