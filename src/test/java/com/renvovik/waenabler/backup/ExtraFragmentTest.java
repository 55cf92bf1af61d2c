package com.renvovik.waenabler.backup;

import static com.renvovik.waenabler.ToolsFixture.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ExtraFragmentTest {
    private static final File MSGSTORE = new File(WA_DATA, "databases/msgstore.db");
    private static final File EMOJI = new File(WA_DATA, "files/emoji");

    @After
    public void tearDown() {
        clean(MSGSTORE, new File(MSGSTORE.getPath() + "-journal"), EMOJI);
    }

    private static ExtraFragment extra(MainActivity activity) {
        return (ExtraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private static void typeNumberInClickToChat(ExtraFragment page) {
        page.click2ChatButton.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("+39123");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    @Test
    public void extraToolsWork() throws IOException {
        File apk = File.createTempFile("base", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        installWhatsApp("2.18.1", apk);
        writePrefs("");
        EMOJI.getParentFile().mkdirs();
        EMOJI.createNewFile();
        MSGSTORE.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(MSGSTORE, null);
        db.execSQL("CREATE TABLE chat_list (_id INTEGER PRIMARY KEY, key_remote_jid TEXT, sort_timestamp INTEGER)");
        db.close();
        MainActivity activity = open(R.id.nav_wa_extra);
        ExtraFragment page = extra(activity);

        page.forcedEnSwitchButton.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("forced", false));
        assertTrue(read(WA_PREFS).contains("name=\"forced_language\">en_EN<"));

        page.removeEmojiButton.performClick();
        assertFalse(EMOJI.exists());

        page.extractApkButton.performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "WATweaks/APK/2.18.1.apk");
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));

        page.insertPSAchatButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        db = SQLiteDatabase.openDatabase(MSGSTORE.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.query("chat_list", null, "key_remote_jid = ?", new String[]{"0@s.whatsapp.net"}, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        db.close();

        typeNumberInClickToChat(page);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp.Conversation", chat.getComponent().getClassName());
        assertEquals("39123@s.whatsapp.net", chat.getStringExtra("jid"));

        page.groupCallButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("for_group_call", false));
    }

    @Test
    public void componentSwitchesShowStateAndRunPm() throws IOException {
        installWhatsApp("2.18.1", new File("/nowhere"));
        disableComponent("com.whatsapp.AlarmService");
        installPm();
        ExtraFragment page = extra(open(R.id.nav_wa_extra));
        assertFalse(page.voiceCallsSwitch.isChecked());
        assertTrue(page.autoBackupSwitch.isChecked());

        page.voiceCallsSwitch.performClick();
        page.autoBackupSwitch.performClick();
        assertEquals("pm disable com.whatsapp/com.whatsapp.voipcalling.VoiceFGService\n"
                + "pm enable com.whatsapp/com.whatsapp.AlarmService\n", read(PM_LOG));

        // a service WhatsApp lacks reads as off; turning it back on only tells why it can't
        assertTrue(page.memoryDumpSwitch.isChecked());
        page.memoryDumpSwitch.performClick();
        TextView content = ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView();
        assertEquals(page.getString(R.string.oreo_incompatibility), content.getText().toString());
        assertEquals(2, read(PM_LOG).split("\n").length);
    }

    @Test
    public void clickToChatWithoutWhatsAppAsksFirst() {
        ExtraFragment page = extra(open(R.id.nav_wa_extra));
        typeNumberInClickToChat(page);
        MaterialDialog notFound = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(page.getString(R.string.unable_find_whatsapp), notFound.getContentView().getText().toString());
        // opening the chat anyway, with no app to open it, only tells so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        notFound.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(page.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutRootTheRootControlsAreOff() {
        ((WATweaksApplication) RuntimeEnvironment.getApplication()).setRootMode(false);
        ExtraFragment page = extra(open(R.id.nav_wa_extra));
        assertFalse(page.removeEmojiButton.isEnabled());
        assertFalse(page.downgradeButton.isEnabled());
        assertFalse(page.voiceCallsSwitch.isEnabled());
        assertTrue(page.extractApkButton.isEnabled());
    }
}
