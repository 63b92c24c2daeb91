/*
 * Keeps one process-wide application Context that the rest of the library reads through the static
 * getter; the first non-null value passed in is kept for good.
 */
package com.belnono.libcore;

import android.content.Context;

public class LibCore {

    private static Context sApplicationContext = null;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    /**
     * Null is ignored, and so is any call after a context is already stored, so the first non-null
     * context wins and a later one cannot replace it.
     */
    public static void setApplicationContext(Context context) {
        if (context == null) {
            return;
        }
        if (sApplicationContext != null) {
            return;
        }
        sApplicationContext = context;
    }

}
