package com.allalia.fhotons.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.allalia.fhotons.Activities.splashScreen;
import com.allalia.fhotons.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

/**
 * Posts a notification for each Firebase message that has a notification payload, and stores
 * refreshed tokens in shared preferences.
 */
public class PushNotification extends FirebaseMessagingService {


    private static final String TAG = "PushNotification";



    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.

        if ( remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());

            // We will need an id (get by using a random number) for the NotificationChannel
            String NOTIFICATION_CHANNEL_ID = String.valueOf(new Random().nextInt(10_000));

            // A tap opens splashScreen; CLEAR_TOP removes activities above an existing instance.
            Intent intent = new Intent(this, splashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once. Its request code is the
            // notification id, so each notification has a PendingIntent of its own.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(NOTIFICATION_CHANNEL_ID), intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The user-visible name of the channel.
            String name = "Fhotons";


            // The random channel id, 0 to 9999, also becomes the notification id, so each message
            // gets its own channel and does not replace earlier notifications unless the number
            // repeats.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            mBuilder.setStyle(new NotificationCompat.BigTextStyle());
            mBuilder.setSmallIcon(R.drawable.ic_camera_black_24dp_red);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
            mBuilder.setContentText(remoteMessage.getNotification().getBody());
            mBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            mBuilder.setAutoCancel(true);
            // Set the vibration pattern to use.
            mBuilder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mBuilder.setSound(defaultSoundUri);
            mBuilder.setContentIntent(pendingIntent);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);


            NotificationManager mNotificationManager = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O; importance 3 equals
            // NotificationManager.IMPORTANCE_DEFAULT.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel =
                        new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, 3);
                // Add the channel
                mNotificationManager.createNotificationChannel(mChannel);
            }

            // Trigger the notification
            mNotificationManager.notify(Integer.parseInt(NOTIFICATION_CHANNEL_ID), mBuilder.build());
        }

    }



    /**
     * Called when a new token is generated.
     *
     * @param token The token used for sending messages to this application instance.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token received");

        // Saves the token under "fcm" and sets "istoupdatefcm" to true in the same preferences
        // file, as two separate asynchronous apply calls.
        SharedPreferences settings = getApplicationContext().getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("fcm",token);

        editor.apply();
        SharedPreferences settings_update= getApplicationContext().getSharedPreferences("com.allalia.fhotons", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor_update = settings_update.edit();
        editor_update.putBoolean("istoupdatefcm",true);
        editor_update.apply();
    }

}
