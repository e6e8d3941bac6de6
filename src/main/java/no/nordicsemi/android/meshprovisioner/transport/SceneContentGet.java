package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Scene Content Get class extends GenericMessage
 */
@SuppressWarnings("unused")
public class SceneContentGet extends GenericMessage {

	private static final String TAG = "SceneContentGet";
	private static final int OP_CODE = 0x82A4;
	private static final int SCENE_CONTENT_GET_PARAMS_LENGTH = 2;
	private int mSceneNumber;

	/**
	 * Constructs SceneContentGet
	 * @param appKey Application key corresponding to the provided model identifier
	 * @param sceneNumber Scene number whose content is requested
	 */
	public SceneContentGet(final byte[] appKey, final int sceneNumber) {
		super(appKey);
		this.mSceneNumber = sceneNumber;
		assembleMessageParameters();
	}

	@Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);
		final ByteBuffer paramsBuffer = ByteBuffer.allocate(SCENE_CONTENT_GET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		paramsBuffer.putShort((short) mSceneNumber);
        mParameters = paramsBuffer.array();
    }

	@Override
	int getOpCode() {
		return OP_CODE;
	}
}
