/*
 * Receives the delete-intent broadcast that MyGcmListenerService attaches to each notification,
 * and passes the notification id, or -1 when the extra is missing, to resetNotifications.
 */
package com.belnono.utpl.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        int notificationId = intent.getIntExtra(MyGcmListenerService.EXTRA_NOTIFICATION_ID, -1);
        MyGcmListenerService.resetNotifications(notificationId);
    }
}
