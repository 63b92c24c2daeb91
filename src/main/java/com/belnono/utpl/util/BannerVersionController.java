/*
 * Keeps one int in its own private preferences file, read and written through a lazily created
 * singleton.
 */
package com.belnono.utpl.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnono.libcore.LibCore;

/**
 * Keeps on the device the version of the banner set that BannerURLController holds; -1 means no
 * set is kept.
 */
public class BannerVersionController {

    static final String PREFERENCES = "bannerversion";
    static final String KEY = "version";

    static BannerVersionController instance;

    private BannerVersionController() {
    }

    public static BannerVersionController getInstance() {
        if (instance == null)
            instance = new BannerVersionController();
        return instance;
    }

    public int getVersion() {
        // Falls back to -1 when nothing is stored, for example after deleteVersion.
        return getPreferences().getInt(KEY, -1);
    }

    public void saveVersion(int version) {
        // commit writes synchronously and returns only once the value is stored.
        getPreferences().edit().putInt(KEY, version).commit();
    }

    public void deleteVersion() {
        getPreferences().edit().remove(KEY).commit();
    }

    /**
     * Fetched on each call from the application context that LibCore holds.
     */
    private SharedPreferences getPreferences() {
        return LibCore.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
