package com.renvovik.waenabler.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.support.v7.preference.ListPreference;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.ToolsFixture;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.backup.XposedCustomizationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class EmojiPackHookTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File nougat = new File(Environment.getExternalStorageDirectory(), "WATweaks/Resources/Nougat");
    private Path link;

    @Before
    public void link() throws IOException {
        link = XposedHostExample.linkDataDir(app);
        nougat.mkdirs();
    }

    @After
    public void unlink() throws IOException {
        Files.deleteIfExists(link);
        ToolsFixture.clean();
    }

    private void put(String... names) throws IOException {
        for (String name : names) Files.write(new File(nougat, name).toPath(), new byte[]{1});
    }

    @Test
    public void thePackChosenOnTheXposedPageReplacesWhatsAppsDrawables() throws Throwable {
        put("emoji_1f600.png", "emoji_2764.png", "nougat_set.zip");
        ((WATweaksApplication) app).setRootMode(true);
        ToolsFixture.installWhatsApp("2.18.100", new File("/nonexistent.apk"));
        ToolsFixture.writePrefs("");
        MainActivity activity = ToolsFixture.open(R.id.nav_xposed);
        XposedCustomizationFragment page = (XposedCustomizationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.contentContainer);
        ((ListPreference) page.findPreference("emoji")).setValue("nougat");
        ToolsFixture.idle();
        android.app.QueuedWork.waitToFinish(); // the preference reaches its file before WhatsApp starts

        assertEquals(new TreeSet<>(Arrays.asList("com.whatsapp:drawable/emoji_1f600", "com.whatsapp:drawable/emoji_2764")),
                new TreeSet<>(XposedHostExample.initPackage(XposedHostExample.loadModule(app), "com.whatsapp").keySet()));
    }

    @Test
    public void otherPackagesAndFoldersWithoutPngsAreLeftAlone() throws Throwable {
        put("emoji_1f600.png");
        app.getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE).edit().putString("emoji", "nougat").commit();
        assertTrue(XposedHostExample.initPackage(XposedHostExample.loadModule(app), "com.android.settings").isEmpty());

        new File(nougat, "emoji_1f600.png").delete();
        put("nougat_set.zip", "readme.txt");
        assertTrue(XposedHostExample.initPackage(XposedHostExample.loadModule(app), "com.whatsapp").isEmpty());
    }
}
