/*
 * Static helpers that read and write single typed values in the app's default SharedPreferences,
 * looked up from the given Context on every call. Getters fall back to the caller's default, or an
 * empty string for strings, when the preferences object is null or the key is absent. Setters
 * write through an Editor with commit(), so they block until the write finishes and return its
 * success flag, or false when nothing was written. No state is kept between calls.
 */
package com.cynorix.lsbu.biczone.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

public class SharedPrefsUtils {

	/**
	 * As in every getter here, a key stored under a different type makes SharedPreferences throw
	 * ClassCastException rather than return the fallback.
	 */
	public static String getStringPreference(Context mContext, String key) {

		String value = "";

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		if (prefs != null) {
			value = prefs.getString(key, value);
		}

		return value;

	}

	public static boolean setStringPreference(Context mContext, String key,
			String Value) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// Only this setter and removePreference reject a null or empty key; the float, long, int
		// and boolean setters pass any key straight to the Editor.
		if (prefs != null && !TextUtils.isEmpty(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(key, Value);
			// commit() writes synchronously on the calling thread, and a false result means the
			// new value was not persisted.
			return editor.commit();
		}

		return false;
	}


	public static boolean removePreference(Context mContext, String key) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (prefs != null && !TextUtils.isEmpty(key)) {
			SharedPreferences.Editor editor = prefs.edit();
			// After this commit succeeds, every getter returns its fallback for this key.
			editor.remove(key);
			return editor.commit();
		}
		return false;
	}

	public static float getFloatPreference(Context mContext, String key,
			float defaultValue) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		if (prefs != null) {
			return prefs.getFloat(key, defaultValue);
		}

		return defaultValue;

	}

	public static boolean setFloatPreference(Context mContext, String key,
			float Value) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putFloat(key, Value);
			return editor.commit();
		}

		return false;
	}
	
	public static long getLongPreference(Context mContext, String key,
			long defaultValue) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);

		if (prefs != null) {
			return prefs.getLong(key, defaultValue);
		}

		return defaultValue;

	}

	public static boolean setLongPreference(Context mContext, String key,
			long Value) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong(key, Value);
			return editor.commit();
		}

		return false;
	}

	public static int getIntegerPreference(Context mContext, String key,
			int defaultValue) {

		// Starts as the fallback, so a null preferences object leaves it unchanged.
		int value = defaultValue;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (prefs != null) {
			value = prefs.getInt(key, defaultValue);
		}
		return value;
	}

	public static boolean setIntegerPreference(Context mContext, String key,
			int val) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(key, val);
			return editor.commit();
		}
		return false;
	}

	public static boolean getBooleanPreference(Context mContext, String key,
			boolean mReturn) {

		boolean isTrue = mReturn;

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (prefs != null) {
			isTrue = prefs.getBoolean(key, mReturn);
		}

		return isTrue;
	}

	public static boolean setBooleanPreference(Context mContext, String key,
			boolean mStatus) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(key, mStatus);
			return editor.commit();
		}
		return false;
	}
}
