package com.belnono.utpl.tasks;

import android.app.ProgressDialog;
import android.content.Context;

import com.belnono.utpl.R;

/**
 * Holds one shared loading dialog for all tasks.
 */
public class ViewStateHandler{
    /**
     * A new onLoading overwrites this, so only the latest dialog can be cancelled here.
     */
    static ProgressDialog progressDialog;

    public static void onLoading(Context context) {
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.general_messages_loading));
    }

    public static void onFinish() {
        // Throws if onLoading never ran, since the field is then null.
        progressDialog.cancel();
    }

}
