/*
 * Stores string values in a private SharedPreferences file, encrypted with the keystore-backed AES
 * key that KeyChainManager holds. write encrypts the value and saves the ciphertext and its IV as
 * two entries whose names are the Base64 form of the caller's name and of that name plus "iv".
 * read rebuilds an EncodedData from both entries and decrypts it. flushData clears the whole file.
 */
package no.nordicsemi.android.meshprovisioner.utils;

import android.content.Context;
import android.content.SharedPreferences;

import no.nordicsemi.android.meshprovisioner.models.EncodedData;

public class KeyChainEncryptedPreference {
    private SharedPreferences preferences;
    private KeyChainManager keyChainManager;

    /**
     * Building the KeyChainManager creates the keystore key if it is absent, so later encrypt and
     * decrypt calls can find it.
     */
    public KeyChainEncryptedPreference(Context context, String sharedPrefName) {
        preferences = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
        keyChainManager = new KeyChainManager(context);
    }

    /**
     * The iv argument is only the entry name and encodetype is the plaintext; for name "pin" the
     * ciphertext goes under base64("pin") and the IV under base64("piniv").
     */
    public void write(String iv, String encodetype) {
        // encrypt the value, then store content and cipher IV under base64-encoded keys
        SharedPreferences.Editor editor = preferences.edit();
        String encodedKey = keyChainManager.base64Encode(iv);
        EncodedData ivData = encrypt(encodetype);
        editor.putString(encodedKey, ivData.getEncodedContent());
        editor.putString(keyChainManager.base64Encode(iv + "iv"), ivData.getEncodeCipherIv());
        editor.apply();
    }

    public String read(String iv) {
        // read the encrypted content and its cipher IV
        String encodedKey = keyChainManager.base64Encode(iv);
        String encodecontent = preferences.getString(encodedKey, "");

        String encodedKey1 = keyChainManager.base64Encode(iv+ "iv");
        String encodeiv= preferences.getString(encodedKey1, "");



        // An empty result means an entry is absent or decryptContent failed, because even empty
        // plaintext yields a 16-byte padded ciphertext.
        if (encodecontent.length() >= 1 && encodeiv.length() >= 1) {
            EncodedData encodedData = new EncodedData();
            encodedData.setEncodedContent(encodecontent);
            encodedData.setEncodeCipherIv(encodeiv);
            // decrypt the stored content
            String decryptedcont = decrypt(encodedData);
            return (decryptedcont);
        }
        return "";
    }

    public EncodedData encrypt(String codetype){
        return keyChainManager.encryptContent(codetype);
    }

    public String decrypt(EncodedData encodedData) {
        return keyChainManager.decryptContent(encodedData);
    }

    /**
     * Removes every entry in this preference file, while the keystore key stays in place.
     */
    public void flushData() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

}
