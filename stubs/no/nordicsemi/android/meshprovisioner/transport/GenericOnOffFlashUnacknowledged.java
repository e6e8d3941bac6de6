// Stand-in for the mesh library's GenericOnOffFlashUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Makes a light blink: not a message of the mesh model specification, and its layout is this
 * stand-in's own. Vendor opcode 0xCA of company 0x069E; parameters: number of blinks, transaction
 * id, on time, off time (one byte each).
 */
public class GenericOnOffFlashUnacknowledged extends GenericMessage {

    public GenericOnOffFlashUnacknowledged(final byte[] appKey, final int blinks, final int tId, final int onTime,
                                           final int offTime) {
        super(appKey, 0xCA9E06, new byte[]{(byte) blinks, (byte) tId, (byte) onTime, (byte) offTime});
    }
}
