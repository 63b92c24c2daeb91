package com.belnono.libcore.preferences;

import android.content.Context;

import com.belnono.libcore.LibCore;

/**
 * Base for objects kept in one private SharedPreferences store, named by the subclass. The store
 * is opened through the LibCore context when it is used, not when the object is built.
 */
public abstract class PreferenceObject {
	
	private final String mName;
	
	protected PreferenceObject(String name) {
		this.mName = name;
	}
	
	protected PreferenceHelper getPreferenceHelper() {
		return new PreferenceHelper(LibCore.getApplicationContext().getSharedPreferences(mName, Context.MODE_PRIVATE));
	}
}
