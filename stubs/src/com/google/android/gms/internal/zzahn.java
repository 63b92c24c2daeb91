// Stand-in for com.google.android.gms.internal.zzahn, an obfuscated internal helper of Google Play
// services that the bus fragments call; Play services can't be had here. Like Activity.runOnUiThread:
// at once on the main thread, else posted to it.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzahn {

    private zzahn() {
    }

    /** Runs the runnable on the main thread: at once when called there, else posted. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }
}
