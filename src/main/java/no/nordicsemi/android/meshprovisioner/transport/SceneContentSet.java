package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Scene Content Set class extends GenericMessage
 */
@SuppressWarnings("unused")
public class SceneContentSet extends GenericMessage {

	private static final String TAG = "SceneContentSet";
	private static final int OP_CODE = 0x82A6;
	private static final int SCENE_CONTENT_SET_PARAMS_LENGTH = 6;

	private final int mSceneNumber;
	private final int mLevelState;
	private final boolean mOnOffState;
	private final Integer mTransitionSteps;
	private final Integer mTransitionResolution;

	/**
	 * Constructs SceneContentSet
	 * @param appKey Application key corresponding to the provided model identifier
	 * @param sceneNumber Scene number whose content is set
	 * @param levelState Level state to be set on the node
	 * @param onOffState On off state to be set on the node
	 * @param transitionSteps Number of transition steps
	 * @param transitionResolution Transition step resolution
	 */
	public SceneContentSet(final byte[] appKey, final int sceneNumber, final int levelState,
                           final boolean onOffState, final Integer transitionSteps,
                           final Integer transitionResolution) {
		super(appKey);
		this.mSceneNumber = sceneNumber;
		this.mLevelState = levelState;
		this.mOnOffState = onOffState;
		this.mTransitionSteps = transitionSteps;
		this.mTransitionResolution = transitionResolution;
		assembleMessageParameters();
	}

	@Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);
		Log.v(TAG, "Transition steps: " + mTransitionSteps);
		Log.v(TAG, "Transition step resolution: " + mTransitionResolution);
		final ByteBuffer paramsBuffer = ByteBuffer.allocate(SCENE_CONTENT_SET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
		paramsBuffer.putShort((short) mSceneNumber);
		paramsBuffer.putShort((short) mLevelState);
		paramsBuffer.put((byte) (mOnOffState ? 1 : 0));
		paramsBuffer.put((byte) ((mTransitionResolution << 6) | mTransitionSteps));
        mParameters = paramsBuffer.array();
    }

	@Override
	int getOpCode() {
		return OP_CODE;
	}
}
