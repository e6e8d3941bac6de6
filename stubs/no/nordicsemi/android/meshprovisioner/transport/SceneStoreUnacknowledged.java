// Stand-in for the mesh library's SceneStoreUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class SceneStoreUnacknowledged extends GenericMessage {

    public SceneStoreUnacknowledged(final byte[] appKey, final Integer sceneNumber) {
        super(appKey, 0x8247, new byte[]{(byte) (int) sceneNumber, (byte) (sceneNumber >> 8)});
    }
}
