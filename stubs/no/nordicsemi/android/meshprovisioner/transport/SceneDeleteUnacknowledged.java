// Stand-in for the mesh library's SceneDeleteUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class SceneDeleteUnacknowledged extends GenericMessage {

    public SceneDeleteUnacknowledged(final byte[] appKey, final Integer sceneNumber) {
        super(appKey, 0x829F, new byte[]{(byte) (int) sceneNumber, (byte) (sceneNumber >> 8)});
    }
}
