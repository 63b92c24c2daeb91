// Stand-in for Google Play services' GcmPubSub (com.google.android.gms.gcm): Google Cloud Messaging
// is not served any more, and Play services need their app on a device. Subscriptions are kept on
// the install, in SharedPreferences.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Topic subscriptions of a registration token.
 */
public final class GcmPubSub {

    private static final String PREFS = "com.google.android.gms.gcm.stand-in";
    private static final Pattern TOPIC = Pattern.compile("/topics/[a-zA-Z0-9-_.~%]{1,900}");

    private final SharedPreferences prefs;

    private GcmPubSub(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static GcmPubSub getInstance(Context context) {
        return new GcmPubSub(context);
    }

    /** Keeps the topic among the token's subscriptions; subscribing twice keeps it once. */
    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        if (registrationToken == null || registrationToken.isEmpty()) {
            throw new IllegalArgumentException("Invalid appInstanceToken: " + registrationToken);
        }
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        String key = "topics|" + registrationToken;
        synchronized (GcmPubSub.class) {
            Set<String> topics = new HashSet<>(prefs.getStringSet(key, new HashSet<String>()));
            topics.add(topic);
            prefs.edit().putStringSet(key, topics).commit();
        }
    }
}
