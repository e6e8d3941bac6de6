// Stand-in for the mesh library's SecureUtils (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Key derivation of the mesh specification (s1, k1, k3, k4 on AES-CMAC) and the identities a proxy
 * node advertises in its service data: 0x00 + network ID, or 0x01 + hash + random.
 */
public class SecureUtils {

    private static final int NETWORK_ID_TYPE = 0x00;
    private static final int NODE_IDENTITY_TYPE = 0x01;
    private static final byte[] SALT_SMK4 = calculateSalt("smk4");
    private static final byte[] SALT_SMK3 = calculateSalt("smk3");
    private static final byte[] SALT_NKIK = calculateSalt("nkik");

    public static byte calculateK4(final byte[] n) {
        final byte[] t = calculateCMAC(n, SALT_SMK4);
        final byte[] k4 = calculateCMAC(new byte[]{'i', 'd', '6', 0x01}, t);
        return (byte) (k4[15] & 0x3F);
    }

    /** The 8-byte network ID of a network key. */
    public static byte[] calculateK3(final byte[] n) {
        final byte[] t = calculateCMAC(n, SALT_SMK3);
        final byte[] k3 = calculateCMAC(new byte[]{'i', 'd', '6', '4', 0x01}, t);
        return Arrays.copyOfRange(k3, 8, 16);
    }

    public static byte[] calculateIdentityKey(final byte[] netKey) {
        final byte[] t = calculateCMAC(netKey, SALT_NKIK);
        return calculateCMAC(new byte[]{'i', 'd', '1', '2', '8', 0x01}, t);
    }

    /** Node identity hash: e(IdentityKey, 48 zero bits || random || address) mod 2^64. */
    public static byte[] calculateHash(final byte[] identityKey, final byte[] random, final int address) {
        final byte[] block = ByteBuffer.allocate(16).put(new byte[6]).put(random).putShort((short) address).array();
        final BlockCipher aes = AESEngine.newInstance();
        aes.init(true, new KeyParameter(identityKey));
        aes.processBlock(block, 0, block, 0);
        return Arrays.copyOfRange(block, 8, 16);
    }

    public static String generateNetworkId(final byte[] netKey) {
        return MeshParserUtils.bytesToHex(calculateK3(netKey), false);
    }

    public static boolean isAdvertisingWithNetworkIdentity(final byte[] serviceData) {
        return serviceData != null && serviceData.length == 9 && serviceData[0] == NETWORK_ID_TYPE;
    }

    public static boolean networkIdMatches(final String networkId, final byte[] serviceData) {
        return MeshParserUtils.bytesToHex(serviceData, 1, 8, false).equalsIgnoreCase(networkId);
    }

    public static boolean isAdvertisedWithNodeIdentity(final byte[] serviceData) {
        return serviceData != null && serviceData.length == 17 && serviceData[0] == NODE_IDENTITY_TYPE;
    }

    /** True when the hash in the service data is the one of the node at this address under this network key. */
    public static boolean nodeIdentityMatches(final byte[] netKey, final int address, final byte[] serviceData) {
        final byte[] random = Arrays.copyOfRange(serviceData, 9, 17);
        return Arrays.equals(Arrays.copyOfRange(serviceData, 1, 9), calculateHash(calculateIdentityKey(netKey), random, address));
    }

    private static byte[] calculateSalt(final String m) {
        return calculateCMAC(m.getBytes(StandardCharsets.US_ASCII), new byte[16]);
    }

    private static byte[] calculateCMAC(final byte[] data, final byte[] key) {
        final CMac cmac = new CMac(AESEngine.newInstance());
        cmac.init(new KeyParameter(key));
        cmac.update(data, 0, data.length);
        final byte[] mac = new byte[cmac.getMacSize()];
        cmac.doFinal(mac, 0);
        return mac;
    }
}
