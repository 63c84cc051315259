/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming message creates a marker file and
 * shows a system notification with its "message" text, and each new token is saved to default
 * preferences and reported through HLTAManager.
 */
package com.ixvilio.app.android.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixvilio.app.android.GlobalCash;
import com.ixvilio.app.android.R;
import com.ixvilio.app.android.utils.NotificationID;

public class MyFcmListenerService extends FirebaseMessagingService{
    private static final String TAG = "MyFcmListenerService";
    public static final String REGISTRATION_ID = "registrationID";

    public MyFcmListenerService() {
        super();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Null when the data payload has no "message" key; it is still logged and shown.
        String message = remoteMessage.getData().get("message");
        Log.d(TAG, "Message: " + message);
        // createNewFile leaves an existing marker untouched and throws IOException when the www
        // folder does not exist. That failure is only logged, and the notification is still shown.
        try {
            // the marker the portal's hasNotifications reads (and deletes)
            new File(getFilesDir() + File.separator + "www" + File.separator + "notification.txt").createNewFile();
        } catch (IOException e) {
            Log.d(TAG, "Failed to mark the notification", e);
        }
        generateNotification(message);
    }

    private void generateNotification(String message) {
        Intent resultIntent= new Intent(this, GlobalCash.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Uses request code 0 with FLAG_ONE_SHOT, so the intent can be sent only once. Tapping the
        // notification reopens GlobalCash, and SINGLE_TOP with CLEAR_TOP reuses an existing
        // instance at the top of its task.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingNotificationIntent);

        // Notification channels exist from Android 8.0 onward, so the channel id is set only on
        // those versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId(getString(R.string.channel_id));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null && notificationBuilder != null) {
            notificationManager.notify(NotificationID.getID(), notificationBuilder.build());
        }
    }


    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
        try {
            // Locks on the TAG string constant, so concurrent token refreshes store and report one
            // at a time. The token is handed to preferences before HLTAManager is notified.
            synchronized (TAG) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ApplicationService.getContext()).edit();
                editor.putString(REGISTRATION_ID, token);
                editor.apply();
                HLTAManager.getInstance().notifyPushWithDeviceToken();
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }
}
