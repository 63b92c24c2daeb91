package com.belnono.utpl.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.belnono.utpl.R;

/**
 * Holds one shared loading dialog for all tasks.
 */
public class ViewStateHandler{
    /**
     * Shared by all loading tasks; it is cancelled when the last of them finishes.
     */
    static ProgressDialog progressDialog;

    private static int loadingCount;

    public static void onLoading(Context context) {
        if (loadingCount++ == 0) {
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.general_messages_loading));
        }
    }

    public static void onFinish() {
        // Throws if onLoading never ran, since the field is then null.
        if (loadingCount > 0 && --loadingCount > 0) {
            return;
        }
        progressDialog.cancel();
    }

}
