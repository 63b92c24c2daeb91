package com.belnono.utpl.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;

/**
 * Small helpers for dialogs.
 */
public class AlertUtil {

    private AlertUtil() {
    }

    /**
     * Paints the title divider of a dialog that is already showing (date pickers and the date
     * range dialog) in the theme colour. Dialogs without a divider are left as they are.
     */
    public static void changeDividerColor(Dialog dialog) {
        try {
            int dividerId = dialog.getContext().getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dividerId != 0 ? dialog.findViewById(dividerId) : null;
            if (divider != null) {
                divider.setBackgroundColor(dialog.getContext().getResources().getColor(R.color.theme_primary));
            }
        } catch (Exception e) {
            Log.e("AlertUtil::changeDividerColor: ", e);
        }
    }

    /**
     * Shows a dialog with a title, a message and an OK button that closes it.
     */
    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_buttons_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
