package com.renvovik.waenabler.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.support.v7.preference.ListPreference;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.kizitonwose.colorpreferencecompat.ColorPreferenceCompat;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.ToolsFixture;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import local.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class XposedCustomizationFragmentTest {

    @Rule
    public TemporaryFolder web = new TemporaryFolder();

    private final File packs = new File(Environment.getExternalStorageDirectory(), "WATweaks/Resources");
    private LocalServer server;
    private MainActivity activity;
    private XposedCustomizationFragment page;

    /** Rooted, WhatsApp installed, the drawer's Xposed item chosen. */
    @Before
    public void open() throws IOException {
        ((WATweaksApplication) RuntimeEnvironment.getApplication()).setRootMode(true);
        ToolsFixture.installWhatsApp("2.18.100", new File("/nonexistent.apk"));
        ToolsFixture.writePrefs("");
        server = LocalServer.start(web.getRoot());
        activity = ToolsFixture.open(R.id.nav_xposed);
        page = (XposedCustomizationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    @After
    public void close() {
        server.shutdown();
        ToolsFixture.clean();
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("watweaks_xposed", 0);
    }

    /** A pack zip as the server keeps it: its first byte is not the zip's own. */
    private void serve(String path, String... pngs) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String png : pngs) {
                zip.putNextEntry(new ZipEntry(png));
                zip.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        byte[] served = bytes.toByteArray();
        served[0] = 'W';
        File file = new File(web.getRoot(), "downloads.example/" + path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), served);
    }

    private MaterialDialog choose(String pack) {
        ((ListPreference) page.findPreference("emoji")).setValue(pack);
        shadowOf(Looper.getMainLooper()).idle();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void choosingAPackDownloadsAndUnpacksIt() throws Exception {
        serve("packs/nougat_set.zip", "emoji_1f600.png", "emoji_2764.png");
        choose("nougat").getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Done".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(packs, "Nougat/emoji_1f600.png").isFile());
        assertTrue(new File(packs, "Nougat/emoji_2764.png").isFile());
        assertEquals("nougat", prefs().getString("emoji", null));
    }

    @Test
    public void aFailedDownloadOrNoGoesBackToDefault() throws Exception {
        choose("win10").getActionButton(DialogAction.POSITIVE).performClick();
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("default", prefs().getString("emoji", null));
        assertFalse(new File(packs, "Win10").exists());

        choose("ios11").getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("default", prefs().getString("emoji", null));
    }

    @Test
    public void aColourPreferenceOpensTheChooserAndShowsTheStoredColour() {
        ColorPreferenceCompat pref = (ColorPreferenceCompat) page.findPreference("primaryColorPrefs");
        assertEquals("#075E54", pref.getSummary());
        pref.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ColorChooserDialog chooser = (ColorChooserDialog) activity.getSupportFragmentManager().findFragmentByTag("[MD_COLOR_CHOOSER]");
        assertEquals("primaryColorPrefs", chooser.tag());
        activity.onColorSelection(chooser, 0xFFFF0000);
        assertEquals(0xFFFF0000, prefs().getInt("primaryColorPrefs", 0));
        assertEquals("#FF0000", pref.getSummary());
    }

    @Test
    public void resetColoursRemovesTheColourKeys() {
        prefs().edit().putInt("primaryColorPrefs", 1).putInt("navigationBarColor", 2).putInt("incomingBubblePrefs", 3)
                .putInt("outgoingBubblePrefs", 4).putString("emoji", "ios11").commit();
        shadowOf(activity).clickMenuItem(R.id.resetColorMenu);
        assertFalse(prefs().contains("primaryColorPrefs"));
        assertFalse(prefs().contains("navigationBarColor"));
        assertFalse(prefs().contains("incomingBubblePrefs"));
        assertFalse(prefs().contains("outgoingBubblePrefs"));
        assertEquals("ios11", prefs().getString("emoji", null));
        assertEquals("#075E54", page.findPreference("primaryColorPrefs").getSummary());
    }

    @Test
    public void removeEmojiSetDeletesTheChosenSetOrToastsNone() throws IOException {
        shadowOf(activity).clickMenuItem(R.id.removeEmojiSet);
        assertEquals("No emoji set downloaded", ShadowToast.getTextOfLatestToast());

        new File(packs, "Facebook").mkdirs();
        new File(packs, ".nomedia").createNewFile();
        Files.write(new File(packs, "Facebook/emoji_1f600.png").toPath(), new byte[]{1});
        prefs().edit().putString("emoji", "facebook").commit();
        shadowOf(activity).clickMenuItem(R.id.removeEmojiSet);
        MaterialDialog list = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("[Facebook]", list.getItems().toString());
        list.onItemSelected(list, new View(activity), 0, "Facebook", false);
        assertFalse(new File(packs, "Facebook").exists());
        assertEquals("default", prefs().getString("emoji", null));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }
}
