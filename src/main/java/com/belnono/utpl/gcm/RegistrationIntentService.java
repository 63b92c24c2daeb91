package com.belnono.utpl.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.belnono.libcore.logs.Log;
import com.belnono.utpl.serviceagent.PushService;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    // abbreviated tag name
    private static final String TAG = "RegIntentService: ";
    /**
     * Topic names; each is subscribed as "/topics/" plus the name.
     */
    private static final String[] TOPICS = {"global"};

    public RegistrationIntentService() {
        // The name given to IntentService names its worker thread.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The returned preferences are not used.
        PreferenceManager.getDefaultSharedPreferences(this);

        // Every failure in getting the token, sending it or subscribing is logged, and later
        // steps are skipped.
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            // The sender id must be the project's real GCM sender id for a token to be issued.
            String token = instanceID.getToken("YOUR_GCM_SENDER_ID", "GCM", null);

            Log.i(TAG + "GCM Registration Token received");

            // Send the registration token to your app server.
            sendRegistrationToServer(token);

            // Subscribe to topic channels
            subscribeTopics(token);

        } catch (Exception e) {
            Log.i(TAG + "GCM registration failed: " + e);
        }
        // Notify UI that registration has completed, so the progress indicator can be hidden.
        Intent registrationComplete = new Intent(QuickstartPreferences.REGISTRATION_COMPLETE);
        // Sent even after a failure, so the UI can always hide its progress indicator.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * Sends the registration token to the app server.
     *
     * @param token The new token.
     */
    private boolean sendRegistrationToServer(String token) throws Exception {
        // The boolean result from the server is ignored by the caller.
        return new PushService().sendToken(token);
    }

    /**
     * Subscribe to any GCM topics of interest, as defined by the TOPICS constant.
     *
     * @param token GCM token
     * @throws IOException if unable to reach the GCM PubSub service
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : TOPICS) {
            GcmPubSub pubSub = GcmPubSub.getInstance(this);
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
