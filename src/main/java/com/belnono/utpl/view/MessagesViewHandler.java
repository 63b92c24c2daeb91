/*
 * Exposes a static startTask taking a view and two ids, whose body is empty, so calling it has no
 * effect.
 */
package com.belnono.utpl.view;

import android.view.View;

public class MessagesViewHandler {
    public static void startTask(View fragmentView, int messageId, int actionId) {
    }
}
