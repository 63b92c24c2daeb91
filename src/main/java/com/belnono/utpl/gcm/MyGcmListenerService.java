/*
 * Turns each incoming GCM message into its own system notification, and clears shared state when
 * one is dismissed. onMessageReceived reads the "message" string and calls sendNotification, which
 * takes the next value of the static counter as the notification id, the request code and the
 * group suffix. Tapping the notification opens MainActivity with that id. Dismissing it fires a
 * broadcast to MyBroadCastReceiver, which calls resetNotifications with the same id. The static
 * fields are shared by the service and the receiver within one process.
 */
package com.belnono.utpl.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.R;
import com.belnono.utpl.controllers.MainActivity;
import com.google.android.gms.gcm.GcmListenerService;

/**
 * Implementation of a GCM Listener Service
 *
 */
public class MyGcmListenerService extends GcmListenerService {

    public static final String EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID";
    public static final String UTPL_GROUP = "UTPL_GROUP";
    private static final String TAG = "MyGcmListenerService: ";

    public static NotificationCompat.Builder mNotifyBuilder;
    /**
     * Assigned on each sendNotification call; it stays null until the first notification in this
     * process, which is why resetNotifications checks it.
     */
    public static NotificationManager mNotificationManager;
    public static NotificationCompat.InboxStyle mInbox = new NotificationCompat.InboxStyle();
    /**
     * Next notification id: it starts at 0, and nothing here sets it back, so it only restarts
     * when the process does.
     */
    public static int numMessages = 0;

    /**
     * Called when message is received.
     *
     * @param from SenderID of the sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet().
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Bundle.getString returns null when there is no "message" key, and that null is passed on
        // unchanged.
        String message = data.getString("message");

        Log.d(TAG + "From: " + from);
        Log.d(TAG + "Message: " + message);

        sendNotification(message);
    }

    /**
     * Create and show a simple notification
     *
     * @param message GCM message received.
     */
    @SuppressWarnings("deprecation")
    private void sendNotification(String message) {

        // The id is read before the increment, so the first message gets 0, the next 1, and so on.
        int messageId = numMessages;
        numMessages++;

        mInbox.addLine(message);
        Log.d("Number of messages: " + numMessages);

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, messageId);

        Intent iBroadcast = new Intent(this, MyBroadCastReceiver.class);
        iBroadcast.putExtra(EXTRA_NOTIFICATION_ID, messageId);
        // Using messageId as the request code keeps each notification's PendingIntent distinct;
        // with one shared code the system would match and reuse a single PendingIntent along with
        // its extras.
        PendingIntent pendingBroadcast = PendingIntent.getBroadcast(getApplicationContext(), messageId, iBroadcast, 0);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
        // request code, so MainActivity receives the current id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, messageId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        //Setup notification
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setContentTitle("UTPL")
                .setSmallIcon(R.drawable.ic_notification_utpl)
                .setLargeIcon(largeIcon)
                .setShowWhen(true)
                .setTicker(message)
                .setContentText(message)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setDeleteIntent(pendingBroadcast)
                .setAutoCancel(false)
                .setGroup(UTPL_GROUP + messageId)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setGroupSummary(true);

        //Set custom content view
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_layout);
        contentView.setTextViewText(R.id.notification_message, message);
        contentView.setTextViewText(R.id.notification_title, "UTPL");
        // setContent replaces the standard layout with notification_layout, which is filled with
        // the same message and a fixed title.
        notificationBuilder.setContent(contentView);

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Posting under messageId is what lets resetNotifications cancel exactly this notification
        // later.
        mNotificationManager.notify(messageId, notificationBuilder.build());
    }

    /**
     * Cancels the given id if a manager exists, then starts a fresh inbox; any exception is
     * printed and swallowed. When the receiver found no id extra, the id passed in is -1.
     */
    public static void resetNotifications(int notificationId) {
        try{
            if(mNotificationManager != null)
                mNotificationManager.cancel(notificationId);
            // This drops the lines from every earlier message, not only the dismissed one.
            mInbox = new NotificationCompat.InboxStyle();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
