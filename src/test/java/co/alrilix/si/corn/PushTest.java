/*
 * Checks the push path inside Robolectric. The manifest must route the messaging event action to
 * MyFcmListenerService, and a data message delivered to that service must produce exactly one
 * notification. That notification must sit on a created channel, carry the message text, and open
 * FieldsViewController when tapped.
 */
package co.alrilix.si.corn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import co.alrilix.si.corn.view.FieldsViewController;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void messageShowsANotificationOnAChannelThatOpensFields() {
        Context context = RuntimeEnvironment.getApplication();
        // Limiting the intent to this package means the lookup can only find a service this app
        // declares.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        String service = context.getPackageManager().resolveService(event, 0).serviceInfo.name;
        assertEquals(MyFcmListenerService.class.getName(), service);

        // The service is created directly, so onMessageReceived runs synchronously and the
        // notifications exist once it returns.
        MyFcmListenerService listener = Robolectric.buildService(MyFcmListenerService.class).create().get();
        listener.onMessageReceived(new RemoteMessage("backend", Collections.singletonMap("message", "Field North needs water")));
        // a push without a message (a notification-only push in the foreground) adds nothing
        listener.onMessageReceived(new RemoteMessage("backend", Collections.<String, String>emptyMap()));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification after two messages shows that the message with no data posted nothing.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // getNotificationChannel returns null for an unknown id, so this fails if the notification
        // names a channel that was never created.
        assertNotNull(manager.getNotificationChannel(notification.getChannelId()));
        assertEquals("Field North needs water", shadowOf(notification).getContentText().toString());
        // The tap target is read from the intent saved inside the notification's PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(FieldsViewController.class.getName(), tap.getComponent().getClassName());
    }
}
