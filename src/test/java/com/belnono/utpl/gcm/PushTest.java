/*
 * Checks the two push paths under Robolectric. Starting MainActivity must start
 * RegistrationIntentService, and handling that intent by hand must leave exactly the install's
 * InstanceID token in the list read by Almacen.dispositivos. A hand-built receive intent must
 * resolve to MyGcmListenerService, whose start posts one notification with the message in its
 * custom view and a tap intent for MainActivity; building MainActivity from that intent must leave
 * no notification.
 */
package com.belnono.utpl.gcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.belnono.utpl.R;
import com.belnono.utpl.controllers.MainActivity;
import com.google.android.gms.iid.InstanceID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import stubserver.utpl.Almacen;
import testsupport.TestServers;

/** Push: the app's start registers the install's token (SMM/savedevice); a message is notified. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The Robolectric application, used for the token lookup, the package manager and the
     * notification manager below.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        TestServers.start();
    }

    @Test
    public void startingTheAppRegistersTheInstallsTokenOnTheServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric records started services instead of running them, so the intent is taken
        // here and handled below.
        Intent registration = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        // create then handleIntent runs the service's work on this thread, so the registration is
        // done before the assertion.
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();

        // Asks for the token again with the same sender and scope as the registration, expecting
        // the same value it sent.
        String token = InstanceID.getInstance(app).getToken("YOUR_GCM_SENDER_ID", "GCM", null);
        // The singleton list makes the check exact: that token stored once and nothing else.
        assertEquals(Collections.singletonList(token), Almacen.dispositivos());
    }

    @Test
    public void aReceivedMessageIsNotifiedAndItsTapOpensTheHome() {
        // setPackage keeps the resolution inside the app, and the extras carry the sender topic
        // and the message text.
        Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("from", "/topics/global").putExtra("message", "Matrículas abiertas hasta el viernes");
        // resolveService shows the manifest routes this action to the listener service before the
        // service is run.
        assertEquals(MyGcmListenerService.class.getName(),
                app.getPackageManager().resolveService(receive, 0).serviceInfo.name);
        // startCommand drives the service's start path with flags 0 and start id 1.
        Robolectric.buildService(MyGcmListenerService.class, receive).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification uses a RemoteViews content view; applying it into a new FrameLayout
        // inflates it so its message TextView can be read.
        View content = shown.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Matrículas abiertas hasta el viernes",
                ((TextView) content.findViewById(R.id.notification_message)).getText().toString());

        // getSavedIntent gives the intent inside the PendingIntent, which is checked and then used
        // to build the activity.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(0, shadowOf(manager).size()); // opening the home resets the notification
    }
}
