// Stand-in for com.google.android.gms.internal.zzahn, an obfuscated internal helper of Google Play
// services that the bus fragments call; Play services can't be had here. It posts to the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public final class zzahn {

    private zzahn() {
    }

    /** Runs the runnable on the main thread, after what the main thread is doing now. */
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
