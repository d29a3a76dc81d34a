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
            String channelId = String.valueOf(new Random().nextInt(10_000));

            // A tap opens splashScreen; CLEAR_TOP removes activities above an existing instance.
            Intent intent = new Intent(this, splashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets the PendingIntent be sent only once. Its request code is the
            // notification id, so each notification has a PendingIntent of its own.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, Integer.parseInt(channelId), intent, PendingIntent.FLAG_ONE_SHOT);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The user-visible name of the channel.
            String name = "Fhotons";


            // The random channel id, 0 to 9999, also becomes the notification id, so each message
            // gets its own channel and does not replace earlier notifications unless the number
            // repeats.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setStyle(new NotificationCompat.BigTextStyle());
            builder.setSmallIcon(R.drawable.ic_camera_black_24dp_red);
            builder.setDefaults(Notification.DEFAULT_ALL);
            builder.setContentTitle(remoteMessage.getNotification().getTitle());
            builder.setContentText(remoteMessage.getNotification().getBody());
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setAutoCancel(true);
            // Set the vibration pattern to use.
            builder.setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            builder.setSound(defaultSoundUri);
            builder.setContentIntent(pendingIntent);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);


            NotificationManager notificationManager = (NotificationManager)  getSystemService(NOTIFICATION_SERVICE);
            // Channels exist only from Android O.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel =
                        new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT);
                // Add the channel
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // Trigger the notification
            notificationManager.notify(Integer.parseInt(channelId), builder.build());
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
