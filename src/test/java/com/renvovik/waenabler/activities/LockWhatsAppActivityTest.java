package com.renvovik.waenabler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The passcode lock in front of WhatsApp's screens. */
@RunWith(RobolectricTestRunner.class)
public class LockWhatsAppActivityTest {

    private static LockWhatsAppActivity lock(String screen) {
        Intent intent = new Intent().setClassName("com.renvovik.waenabler", LockWhatsAppActivity.class.getName())
                .putExtra("class", screen);
        return Robolectric.buildActivity(LockWhatsAppActivity.class, intent).setup().get();
    }

    private static AlertDialog enter(String passcode) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(passcode);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static String stoppedPackage() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        return shadowOf(manager).getBackgroundPackage();
    }

    @Test
    public void storedPasscodeOpensWhatsAppHome() {
        RuntimeEnvironment.getApplication().getSharedPreferences("watweaks_xposed", 0).edit().putString("passcode", "2580").commit();
        LockWhatsAppActivity activity = lock("home");
        AlertDialog dialog = enter("2580");

        assertFalse(dialog.isShowing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.HomeActivity", home.getComponent().getClassName());
        assertEquals("unlocked", home.getStringExtra("unlock"));
        assertEquals("com.whatsapp", stoppedPackage());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasscodeAsksAgainThenTheDefaultOneOpensWeb() {
        LockWhatsAppActivity activity = lock("web");
        AlertDialog dialog = enter("0000");
        assertTrue(dialog.isShowing());
        assertEquals("", ((EditText) shadowOf(dialog).getView()).getText().toString());
        assertFalse(activity.isFinishing());

        enter("1234"); // default passcode; web goes through the root shell's am start
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelStopsWhatsAppAndCloses() {
        LockWhatsAppActivity activity = lock("archived");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.whatsapp", stoppedPackage());
        assertTrue(activity.isFinishing());
    }
}
