/*
 * Keeps one AES key in the Android Keystore, created on the first construction under a fixed alias
 * with CBC mode and PKCS7 padding, and uses it to turn strings into Base64 ciphertext plus a
 * Base64 IV and back. encryptContent gets an encrypt cipher, reads back the IV the cipher uses and
 * returns both parts in an EncodedData. decryptContent decodes the stored IV, builds a decrypt
 * cipher with it and restores the UTF-8 text. Each cipher builder reloads the keystore and fetches
 * the key by alias.
 */
package no.nordicsemi.android.meshprovisioner.utils;

import android.content.ContentValues;
import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import no.nordicsemi.android.meshprovisioner.models.EncodedData;

public class KeyChainManager {
    /**
     * Key creation and both cipher builders share this alias; a different alias would get a newly
     * generated key that cannot decrypt text stored under the old one.
     */
    private static final String KEY_ALIAS = "DeltaMeshKey";
    private static final String AndroidKeyStore = "AndroidKeyStore";

    /**
     * Loaded in initKey and loaded again before each key lookup.
     */
    private KeyStore mKeyStore;

    public KeyChainManager(Context context) {
        initKey();
    }

    /**
     * load(null) must run before containsAlias, because an unloaded KeyStore throws. A key is
     * generated only when the alias is missing, so every later instance reuses the same key. The
     * key needs no user authentication, and any failure becomes a RuntimeException, so
     * construction fails at once.
     */
    private void initKey() {
        try {
            mKeyStore = KeyStore.getInstance(AndroidKeyStore);
            KeyGenerator mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, AndroidKeyStore);
            mKeyStore.load(null);
            // then check if the key exists already.
            if (!mKeyStore.containsAlias(KEY_ALIAS)) {
                KeyGenParameterSpec KeyGenSpec = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(false)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build();
                //initialise and generatekey
                mKeyGenerator.init(KeyGenSpec);
                mKeyGenerator.generateKey();
            }
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException | NoSuchProviderException exc) {
            throw new RuntimeException("Fail to init key " + exc);
        } catch (KeyStoreException e) {
            throw new RuntimeException(
                    "Failed to get an instance of KeyGenerator ", e);
        }
    }

    public Cipher createEncruptCipher() {
        try {
            Cipher mCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            mKeyStore.load(null);
            // Create a cipher
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_ALIAS, null);
            // No IV is given here; encryptContent reads the one the cipher ends up using with
            // getIV and stores it next to the ciphertext.
            mCipher.init(Cipher.ENCRYPT_MODE, key, mCipher.getParameters());
            return mCipher;
        } catch (KeyPermanentlyInvalidatedException e1) {
            Log.e(ContentValues.TAG, "initCipher error " + e1.getMessage());
            return null;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IOException | CertificateException
                | UnrecoverableKeyException | InvalidKeyException | KeyStoreException | InvalidAlgorithmParameterException exc) {
            throw new RuntimeException("Failed to encrypt pin ", exc);
        }
    }

    /**
     * Set up like the encrypt cipher, but the IV must be the one taken from getIV at encryption
     * time, or the decrypted text will not match the original.
     */
    private Cipher createDecruptCipher(IvParameterSpec iv) {
        try {
            Cipher mCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            mKeyStore.load(null);
            SecretKey key3 = (SecretKey) mKeyStore.getKey(KEY_ALIAS, null);
            mCipher.init(Cipher.DECRYPT_MODE, key3, iv);
            return mCipher;
        } catch (KeyPermanentlyInvalidatedException e1) {
            Log.e(ContentValues.TAG, "initCipher error " + e1.getMessage());
            return null;
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | IOException | CertificateException
                | UnrecoverableKeyException | InvalidKeyException | KeyStoreException | InvalidAlgorithmParameterException exc) {
            throw new RuntimeException("Failed to encrypt pin ", exc);
        }
    }

    /**
     * PKCS7 pads to the next multiple of 16 bytes, so a 5-byte UTF-8 string encrypts to 16 bytes
     * and a 16-byte one to 32. The 16-byte IV becomes 24 Base64 characters. Flag 0 is
     * Base64.DEFAULT, which wraps lines.
     */
    public EncodedData encryptContent(String content) {
        try {
            // Create a cipher for encryption.
            Cipher mCipher = createEncruptCipher();
            // Null only when createEncruptCipher met an invalidated key.
            if (mCipher == null) return null;
            // after encryption return the encrypted result byte[]
            byte[] encrypted = mCipher.doFinal(content.getBytes("utf-8"));
            byte[] iv = mCipher.getIV();
            // encode the byte[] into String and put into result.
            String encodeContent = Base64.encodeToString(encrypted, 0);
            String encodeIv = Base64.encodeToString(iv, 0);
            EncodedData result = new EncodedData();
            result.setEncodedContent(encodeContent);
            result.setEncodeCipherIv(encodeIv);
            return result;
        } catch (IOException | IllegalBlockSizeException | BadPaddingException exc) {
            throw new RuntimeException("Failed to encrypt ", exc);
        }
    }

    /**
     * Returns "" for an invalidated key and for block or padding errors, which are logged.
     * Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not caught
     * here.
     */
    public String decryptContent(EncodedData encodefor) {
        try {
            byte[] mIv = Base64.decode(encodefor.getEncodeCipherIv(), 0);
            IvParameterSpec iv = new IvParameterSpec(mIv);
            Cipher mCipher = createDecruptCipher(iv);
            if (mCipher == null) return "";

            byte[] decryptedData = mCipher.doFinal(
                    Base64.decode(encodefor.getEncodedContent(), 0));
            return new String(decryptedData, Charset.forName("UTF8"));

        } catch (IllegalBlockSizeException | BadPaddingException exc) {
            exc.printStackTrace();
            Log.e(ContentValues.TAG, "Failed to decrypt the data with the generated key." + exc.getMessage());
            return "";
        }
    }

    /**
     * DEFAULT output ends with a newline, so "pin" becomes "cGlu\n", and write and read must
     * derive names the same way. The method returns "" only if UTF-8 encoding is unsupported.
     */
    public String base64Encode(String content) {
        try {
            return new String(Base64.encode(content.getBytes("UTF-8"), Base64.DEFAULT));
        } catch (UnsupportedEncodingException exc) {
            exc.printStackTrace();
        }
        return "";
    }

    /**
     * Reverses base64Encode and turns the bytes into text with the platform default charset, which
     * is UTF-8 on Android.
     */
    public String base64Decode(String content) {
        return new String(Base64.decode(content,Base64.DEFAULT));
    }



}
