/*
 * Turns incoming Firebase data messages into a notification that opens the fields screen when
 * tapped. onMessageReceived takes the text from the data payload and hands it to sendNotification.
 * sendNotification flags the shared AppDelegate and builds the notification. On Android 8 and
 * later it creates the channel, then posts. Every message uses the same notification id, so a new
 * one replaces the last.
 */
package co.alrilix.si.corn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import co.alrilix.si.corn.util.AppDelegate;
import co.alrilix.si.corn.view.FieldsViewController;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static final String TAG = "MyFcmListenerService";
    /**
     * Shared by the builder and createChannel; on Android 8 and later a notification posted to a
     * channel that does not exist is not shown.
     */
    private static final String CHANNEL_ID = "media_playback_channel_soybean";

    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Runs only on Android 8 and later, where NotificationChannel exists. Re-creating an existing
     * channel does not change its importance, so repeating this per message is harmless. Edits to
     * importance here do not reach installs that already have the channel.
     */
    private void createChannel() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The user-visible name of the channel.
        CharSequence name = "Media playback";
        // The user-visible description of the channel.
        String description = "Media playback controls";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel =
                new NotificationChannel(CHANNEL_ID, name,  importance);
        // Configure the notification channel.
        mChannel.setDescription(description);
        mChannel.setShowBadge(false);
        // Private visibility hides the message text on a secure lock screen.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String fromString = remoteMessage.getFrom();

        Map<String, String> data = remoteMessage.getData();
        // Only the "message" entry of the data payload is read; any other keys are ignored. A push
        // without it (a notification-only push in the foreground) shows nothing.
        final String message = data.get("message");
        if (message != null) {
            sendNotification(message);
        }
    }

    private void sendNotification(String message) {

        // Set when the notification is posted, before any tap, so it marks that a notification was
        // shown rather than opened.
        appDelegate.setFromNotification(true);

        Intent notificationIntent = new Intent(this, FieldsViewController.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing fields screen in the task and closes the
        // screens above it, instead of stacking a new one.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every message reuse one PendingIntent and
        // update its intent.
        PendingIntent contIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // The vibration pattern is wait, vibrate, pause, vibrate, pause at 1000 ms each. On
        // Android 8 and later the channel's sound, vibration and importance apply instead of these
        // builder settings.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(R.mipmap.ic_launcher_small)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(message)
                        .setVibrate(new long[] { 1000, 1000, 1000, 1000, 1000 })
                        .setLights(Color.RED, 3000, 3000)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setContentIntent(contIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());


    }
}
