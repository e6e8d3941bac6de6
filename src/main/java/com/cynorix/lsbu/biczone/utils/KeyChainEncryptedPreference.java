/*
 * Stores strings in a private SharedPreferences file. Each key is base64-encoded and each value is
 * encrypted by a KeyChainManager before saving, and both steps are reversed on read. Read and
 * write must encode keys the same way for lookups to match. flushData empties the whole file.
 */
package com.cynorix.lsbu.biczone.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class KeyChainEncryptedPreference {

    private SharedPreferences preferences;
    private KeyChainManager keyChainManager;

    public KeyChainEncryptedPreference(Context applicationContext, final String name){
        preferences = applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE);
        this.keyChainManager = new KeyChainManager(applicationContext);
    }

    public void write(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        key = keyChainManager.base64Encode(key);
        value = encrypt(value);

        editor.putString(key, value);
        // apply saves in the background, so write returns before the data reaches disk.
        editor.apply();
    }

    public String read(String key) {
        String encodedKey = keyChainManager.base64Encode(key);
        String encryptedData = preferences.getString(encodedKey, "");

        // A missing key yields the empty default, which is returned without being passed to
        // decrypt.
        if (encryptedData.length() < 1){
            return "";
        }

        return decrypt(encryptedData);
    }

    public String encrypt(String value) {
        return keyChainManager.encrypt(value);
    }

    public String decrypt(String encryptedData) {
        return keyChainManager.decrypt(encryptedData);
    }

    public void flushData() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.apply();
    }

}
