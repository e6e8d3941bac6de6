// Stand-in for the mesh library's ConfigModelPublicationSet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config Model Publication Set (0x03): element address, publish address, app key index with the
 * credential flag in bit 12, TTL, period (resolution in the top 2 bits, steps in the low 6),
 * retransmit (interval steps in the top 5 bits, count in the low 3), model id.
 */
public class ConfigModelPublicationSet extends ConfigMessage {

    public ConfigModelPublicationSet(final int elementAddress, final int publishAddress, final int appKeyIndex,
                                     final boolean credentialFlag, final int publishTtl, final int publicationSteps,
                                     final int publicationResolution, final int retransmitCount,
                                     final int retransmitIntervalSteps, final int modelId) {
        super(0x03, putModelId(buffer(9, modelId)
                .putShort((short) elementAddress)
                .putShort((short) publishAddress)
                .putShort((short) ((credentialFlag ? 1 << 12 : 0) | (appKeyIndex & 0x0FFF)))
                .put((byte) publishTtl)
                .put((byte) ((publicationResolution << 6) | (publicationSteps & 0x3F)))
                .put((byte) ((retransmitIntervalSteps << 3) | (retransmitCount & 0x07))), modelId));
    }
}
