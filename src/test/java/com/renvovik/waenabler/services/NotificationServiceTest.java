package com.renvovik.waenabler.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers the message as the host does (a MESSAGING_EVENT start) and waits until it is handled. */
    private void deliver(Intent message) throws InterruptedException {
        message.setAction("com.google.firebase.MESSAGING_EVENT");
        ServiceController<NotificationService> controller = Robolectric.buildService(NotificationService.class, message);
        NotificationService service = controller.create().startCommand(0, 1).get();
        for (int i = 0; i < 300 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(service).getStopSelfId());
    }

    @Test
    public void dataMessageStoresAndStopsWhatsAppThenNotificationMessageIsShown() throws InterruptedException {
        deliver(new Intent().putExtra("message", "spc-value").putExtra("from", "sender"));
        assertEquals("spc-value", app.getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE).getString("spc", null));
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertEquals("com.whatsapp", shadowOf(am).getBackgroundPackage());
        assertEquals(0, shadowOf(nm).size());

        deliver(new Intent().putExtra("gcm.notification.body", "Hello"));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals(app.getString(R.string.app_name), shadowOf(n).getContentTitle().toString());
        assertEquals("Hello", shadowOf(n).getContentText().toString());
        assertEquals(app.getResources().getColor(R.color.colorAccent), n.color);
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), n.sound);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void messageWithNeitherPartChangesNothing() throws InterruptedException {
        deliver(new Intent().putExtra("from", "sender"));
        assertFalse(app.getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE).contains("spc"));
        assertNull(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
        assertEquals(0, shadowOf(nm).size());
    }
}
