package com.belnono.utpl.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;
import com.belnono.utpl.models.BannerResponse;
import com.google.gson.Gson;

/**
 * Keeps on the device the banner sets (image URLs and links) by their version, as JSON, so the
 * menu can show the last banners before the server answers.
 */
public class BannerURLController {

    static final String PREFERENCES = "bannerurls";
    static final String KEY_PREFIX = "banners_";

    static BannerURLController instance;

    private BannerURLController() {
    }

    public static BannerURLController getInstance() {
        if (instance == null)
            instance = new BannerURLController();
        return instance;
    }

    /**
     * The set saved for that version, or null when there is none or it can't be read.
     */
    public BannerResponse getURLS(int version) {
        try {
            String json = getPreferences().getString(KEY_PREFIX + version, null);
            return json == null ? null : new Gson().fromJson(json, BannerResponse.class);
        } catch (Exception e) {
            Log.e("BannerURLController::getURLS: ", e);
            return null;
        }
    }

    public void saveURL(BannerResponse banners) {
        getPreferences().edit().putString(KEY_PREFIX + banners.getVersion(), new Gson().toJson(banners)).commit();
    }

    public void deleteURLS(int version) {
        getPreferences().edit().remove(KEY_PREFIX + version).commit();
    }

    private SharedPreferences getPreferences() {
        return LibCore.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
