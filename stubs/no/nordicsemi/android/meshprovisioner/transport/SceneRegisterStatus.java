// Stand-in for the mesh library's SceneRegisterStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Scene Register Status (0x8245): status code (0 success, 1 register full, 2 not found), current
 * scene, then the stored scene numbers (2 bytes each).
 */
public class SceneRegisterStatus extends GenericStatusMessage {

    private final int[] mSceneList;

    public SceneRegisterStatus(final AccessMessage message) {
        super(message);
        mSceneList = new int[(mParameters.length - 3) / 2];
        for (int i = 0; i < mSceneList.length; i++) {
            mSceneList[i] = MeshParserUtils.unsignedBytesToInt(mParameters[3 + 2 * i], mParameters[4 + 2 * i]);
        }
    }

    public int getStatus() {
        return mParameters[0] & 0xFF;
    }

    public int getCurrentScene() {
        return MeshParserUtils.unsignedBytesToInt(mParameters[1], mParameters[2]);
    }

    public int[] getSceneList() {
        return mSceneList;
    }
}
