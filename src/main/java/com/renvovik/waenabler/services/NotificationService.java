/*
 * Receives Firebase Cloud Messaging messages. A message with a data payload stores its "message"
 * value as "spc" in the "watweaks_xposed" preferences, then stops the com.whatsapp package, first
 * through ActivityManager and then with a root force-stop command. A message with a notification
 * payload is shown as a system notification that opens MainActivity.
 */
package com.renvovik.waenabler.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.activities.MainActivity;

import lib.root.shell.RootShell;

public class NotificationService extends FirebaseMessagingService {

    /**
     * Re-opened on each message, with the mode chosen by API level.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // World-readable up to API 23 so the Xposed side can read these preferences
        if (Build.VERSION.SDK_INT <= 23) {
            preferences = getSharedPreferences("watweaks_xposed", Context.MODE_WORLD_READABLE);
        } else {
            preferences = getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE);
        }
        preferencesEditor = preferences.edit();

        // Data-only handling: a message without a data payload leaves the stored value and the
        // com.whatsapp process untouched.
        if (remoteMessage.getData().size() > 0) {
            String spc = remoteMessage.getData().get("message");
            // When the payload has no "message" key, spc is null, and putString with null removes
            // the "spc" entry.
            preferencesEditor.putString("spc", spc).apply();

            ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses("com.whatsapp");
            RootShell.SuperUser.run("am force-stop com.whatsapp");
        }

        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getBody());
        }
    }

    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);

        // CLEAR_TOP brings an existing MainActivity forward by clearing activities above it, and
        // FLAG_ONE_SHOT lets the pending intent fire only once.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setColor(getResources().getColor(R.color.colorAccent))
                .setSound(notificationSound)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
