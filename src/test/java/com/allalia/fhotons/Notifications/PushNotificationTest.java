/*
 * Feeds messages to the app's push messaging service the way the messaging library starts it:
 * built with an intent, given one start command, then destroyed. One test checks that a data-only
 * message shows nothing. A message with a notification payload must show a maximum-priority,
 * auto-cancelling big-text notification on its own channel, and a tap on it opens the splash
 * screen. The other test checks that a new token is saved to the app's preferences and flagged for
 * upload.
 */
package com.allalia.fhotons.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;

import com.allalia.fhotons.Activities.splashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J50, J51: the messaging service shows pushed notifications and keeps a refreshed token. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    /**
     * The application context, used for the notification manager and the app's preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Delivers a message to the service as the messaging library starts it. */
    private static void deliver(Intent message) {
        // Destroying the service after each message means every delivery runs on a freshly created
        // service.
        Robolectric.buildService(PushNotification.class, message).create().startCommand(0, 1).destroy();
    }

    @Test
    public void j50_notificationPayloadIsShownDataOnlyIsNot() throws Exception {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // This message carries only a post_uuid data field and no gcm.notification keys, so
        // nothing may be shown.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/fhotons")
                .putExtra("post_uuid", "abc"));
        assertEquals(0, shadowOf(manager).size());

        // The gcm.notification title and body extras carry a notification payload; they must
        // become the notification's title and text.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/fhotons")
                .putExtra("gcm.notification.title", "New photo").putExtra("gcm.notification.body", "Alice posted a sunset"));
        StatusBarNotification[] shown = shadowOf(manager).getActiveNotifications();
        assertEquals(1, shown.length);
        Notification notification = shown[0].getNotification();
        assertEquals("New photo", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Alice posted a sunset", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.BigTextStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        assertEquals(Notification.PRIORITY_MAX, notification.priority);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // The channel id is a random number that is also the notification id.
        assertEquals(String.valueOf(shown[0].getId()), notification.getChannelId());
        // A channel must exist under that id, named Fhotons.
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertEquals("Fhotons", channel.getName().toString());
        // The intent saved behind the tap's PendingIntent must target splashScreen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(splashScreen.class.getName(), tap.getComponent().getClassName());

        // With two notifications shown, a tap on each opens the app.
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "/topics/fhotons")
                .putExtra("gcm.notification.title", "New like").putExtra("gcm.notification.body", "Bob liked your photo"));
        shown = shadowOf(manager).getActiveNotifications();
        assertEquals(2, shown.length);
        // Each notification's PendingIntent is sent in turn, and each must start splashScreen, so
        // a second notification does not spoil the first one's tap.
        for (StatusBarNotification each : shown) {
            each.getNotification().contentIntent.send();
            assertEquals(splashScreen.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void j51_refreshedTokenIsStoredForUpload() {
        // A new-token intent carries the token in its token extra. It must be stored under fcm
        // with istoupdatefcm set, leaving the upload for later.
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-42"));
        SharedPreferences prefs = context.getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE);
        assertEquals("token-42", prefs.getString("fcm", null));
        assertTrue(prefs.getBoolean("istoupdatefcm", false));
    }
}
