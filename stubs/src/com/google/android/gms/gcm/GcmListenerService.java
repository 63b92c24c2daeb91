// Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm): Google Cloud
// Messaging is not served any more, and Play services need their app on a device. This Service hands
// each com.google.android.c2dm.intent.RECEIVE intent it is started with to onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Receives downstream messages: the intent's extras less "from" become the data, "from" the sender.
 * Messages of a type other than "gcm" (deleted messages, send events) are not passed on.
 */
public abstract class GcmListenerService extends Service {

    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    /** Called for each message, on the main thread here. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_RECEIVE.equals(intent.getAction())) {
                Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
                String messageType = data.getString("message_type");
                if (messageType == null || "gcm".equals(messageType)) {
                    String from = data.getString("from");
                    data.remove("from");
                    data.remove("message_type");
                    onMessageReceived(from, data);
                }
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
