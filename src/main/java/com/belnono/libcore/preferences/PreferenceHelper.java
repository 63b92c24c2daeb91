package com.belnono.libcore.preferences;

import android.content.SharedPreferences;

/**
 * Reads one SharedPreferences store; the writers return the Editor holding the change, which is
 * kept only once the caller calls commit() (or apply()) on it.
 */
public class PreferenceHelper {
	
	private final SharedPreferences mPreferences;
	
	public PreferenceHelper(SharedPreferences preferences) {
		this.mPreferences = preferences;
	}
	
	public SharedPreferences.Editor putString(String key, String value) {
		return mPreferences.edit().putString(key, value);
	}
	
	/**
	 * Removes every key of the store.
	 */
	public SharedPreferences.Editor clear() {
		return mPreferences.edit().clear();
	}
	
	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}
	
	public boolean contains(String key) {
		return mPreferences.contains(key);
	}
}
