// Part of the mesh-library stand-in (not served by any registry): base of the configuration statuses with a status code.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A configuration status whose first parameter is a status code (Mesh Profile, 4.3.5).
 */
public abstract class ConfigStatusMessage extends GenericStatusMessage {

    private static final String[] STATUS_CODE_NAMES = {"Success", "Invalid Address", "Invalid Model",
            "Invalid AppKey Index", "Invalid NetKey Index", "Insufficient Resources", "Key Index Already Stored",
            "Invalid Publish Parameters", "Not a Subscribe Model", "Storage Failure", "Feature Not Supported",
            "Cannot Update", "Cannot Remove", "Cannot Bind", "Temporarily Unable to Change State", "Cannot Set",
            "Unspecified Error", "Invalid Binding"};

    final int mStatusCode;

    ConfigStatusMessage(final AccessMessage message) {
        super(message);
        mStatusCode = mParameters[0] & 0xFF;
    }

    public boolean isSuccessful() {
        return mStatusCode == 0x00;
    }

    public String getStatusCodeName() {
        return mStatusCode < STATUS_CODE_NAMES.length ? STATUS_CODE_NAMES[mStatusCode] : "RFU";
    }
}
