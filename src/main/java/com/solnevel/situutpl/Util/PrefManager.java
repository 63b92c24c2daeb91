package com.solnevel.situutpl.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the bus module's settings in its own shared preferences file; for now only whether the
 * welcome slides are still to be shown.
 */
public class PrefManager {

    private static final String PREF_NAME = "situutpl-bienvenida";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    private SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    /**
     * True until setFirstTimeLaunch(false) has been stored.
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
