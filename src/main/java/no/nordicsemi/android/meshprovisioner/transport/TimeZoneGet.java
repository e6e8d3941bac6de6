package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Time Zone Get
 */
public class TimeZoneGet extends GenericMessage {

	private static final String TAG = TimeZoneGet.class.getSimpleName();
	private static final int OP_CODE = 0x823B;

	/**
	 * Carries no parameters; the constructor only derives the AID from the app key with k4, for
	 * encryption.
	 */
	public TimeZoneGet(final byte[] appKey) {
        super(appKey);
        assembleMessageParameters();
	}

	@Override
	void assembleMessageParameters() {
		mAid = SecureUtils.calculateK4(mAppKey);
	}

	@Override
	public int getOpCode() {
		return OP_CODE;
	}
}
