package com.renvovik.waenabler.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

@RunWith(RobolectricTestRunner.class)
public class FeaturesFragmentTest {
    private static final File PREFS = new File("/data/data/com.whatsapp/shared_prefs/com.whatsapp_preferences.xml");

    private MainActivity activity;

    /** WhatsApp of the given version "installed", with its preferences file holding the entries. */
    private FeaturesFragment open(String version, String entries) throws IOException {
        PREFS.getParentFile().mkdirs();
        Files.write(PREFS.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + entries + "</map>\n").getBytes(StandardCharsets.UTF_8));
        setMode(PREFS, "rw-rw----");
        setMode(PREFS.getParentFile(), "rwxrwx--x");
        setMode(PREFS.getParentFile().getParentFile(), "rwxr-x--x");
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.whatsapp";
        pi.versionName = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.whatsapp";
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).installPackage(pi);
        // a phone always reports the app's signing certificate; this one is not the maker's
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (FeaturesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
    }

    private static void setMode(File file, String mode) throws IOException {
        Files.setPosixFilePermissions(file.toPath(), PosixFilePermissions.fromString(mode));
    }

    private static String mode(File file) throws IOException {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(file.toPath()));
    }

    private static String prefs() throws IOException {
        return new String(Files.readAllBytes(PREFS.toPath()), StandardCharsets.UTF_8);
    }

    private static WATweaksApplication app() {
        return (WATweaksApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void deletePrefs() {
        new File(PREFS.getPath() + ".bak").delete();
        PREFS.delete();
        PREFS.getParentFile().delete();
        PREFS.getParentFile().getParentFile().delete();
    }

    @Test
    public void showsStoredValuesAndWritesAFlippedSwitch() throws IOException {
        FeaturesFragment page = open("2.18.60",
                "<boolean name=\"stickers\" value=\"true\" />\n<boolean name=\"gdpr_report\" value=\"false\" />\n");
        assertTrue(page.stickersSwitch.isChecked());
        assertFalse(page.gdprSwitch.isChecked());
        // 2.18: no live location switch; from 2.18.59 no group description switch
        assertEquals(View.GONE, page.liveLocationSwitch.getVisibility());
        assertEquals(View.GONE, page.groupDescriptionView.getVisibility());
        assertEquals(View.VISIBLE, page.voipAudioVideoSwitch.getVisibility());

        page.gdprSwitch.performClick();

        assertTrue(prefs().contains("name=\"gdpr_report\" value=\"true\""));
        assertTrue(prefs().contains("name=\"stickers\" value=\"true\""));
        // reading and writing leave WhatsApp's file and folders closed to other apps
        assertEquals("rw-rw----", mode(PREFS));
        assertEquals("rwxrwx--x", mode(PREFS.getParentFile()));
        assertEquals("rwxr-x--x", mode(PREFS.getParentFile().getParentFile()));
    }

    @Test
    public void hidesByVersionAndShowAllTogglesTheHidden() throws IOException {
        FeaturesFragment page = open("2.17.100", "");
        assertEquals(View.GONE, page.videoPlayerSwitch.getVisibility());
        assertEquals(View.GONE, page.oldStatusView.getVisibility());
        assertEquals(View.VISIBLE, page.newContactsSwitch.getVisibility());
        assertEquals(View.VISIBLE, page.pinnedChatsSwitch.getVisibility());
        assertEquals(View.GONE, page.downloadableFiltersSwitch.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.showAll);
        assertEquals(View.VISIBLE, page.oldStatusSwitch.getVisibility());
        assertEquals(View.VISIBLE, page.oldStatusView.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.showAll);
        assertEquals(View.GONE, page.oldStatusSwitch.getVisibility());

        shadowOf(activity).clickMenuItem(R.id.warning_fake);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View banner = decor.getChildAt(decor.getChildCount() - 1);
        assertTrue(banner.toString(), hasText(banner, activity.getString(R.string.fake_site_alert_menu)));
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof android.widget.TextView) {
            return text.contentEquals(((android.widget.TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void enableAllAndDisableAllWriteTheirKeysAndReread() throws IOException {
        FeaturesFragment page = open("2.18.50", "");

        page.enableAllButton.performClick();
        String written = prefs();
        assertTrue(written.contains("name=\"voice_note_locking_enabled\" value=\"true\""));
        assertTrue(written.contains("name=\"groups_v3\" value=\"true\""));
        assertTrue(written.contains("name=\"enable_audio_video_switch\" value=\"1\""));
        assertTrue(written.contains("name=\"doc_detection_image_max_edge\" value=\"1600\""));
        assertTrue(page.voiceNoteLockSwitch.isChecked());
        assertTrue(page.groupsV3Switch.isChecked());
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.feature_enabled)));

        page.disableAllButton.performClick();
        written = prefs();
        assertTrue(written.contains("name=\"voice_note_locking_enabled\" value=\"false\""));
        assertTrue(written.contains("name=\"enable_audio_video_switch\" value=\"0\""));
        assertFalse(page.voiceNoteLockSwitch.isChecked());
        assertFalse(page.groupsV3Switch.isChecked());
    }

    @Test
    public void withoutRootEverythingIsDisabled() throws IOException {
        app().setRootMode(false);
        app().setDebugMode(true);
        FeaturesFragment page = open("2.18.50", "<boolean name=\"stickers\" value=\"true\" />\n");

        assertFalse(page.enableAllButton.isEnabled());
        assertFalse(page.disableAllButton.isEnabled());
        ViewGroup list = (ViewGroup) ((ViewGroup) page.rootView).getChildAt(0);
        int switches = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof SwitchCompat) {
                assertFalse(list.getChildAt(i).isEnabled());
                switches++;
            }
        }
        assertEquals(28, switches);
        assertTrue(page.stickersSwitch.isChecked());
        // debug mode shows the downloadable-filters switch
        assertEquals(View.VISIBLE, page.downloadableFiltersSwitch.getVisibility());
    }
}
