package com.renvovik.waenabler;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.renvovik.waenabler.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Shared set-up of the tools pages' tests: WhatsApp "installed", MainActivity, the phone's pm. */
public final class ToolsFixture {
    public static final File WA_DATA = new File("/data/data/com.whatsapp");
    public static final File WA_PREFS = new File(WA_DATA, "shared_prefs/com.whatsapp_preferences.xml");
    /** The phone's package manager command, which the root shell runs; it logs here and succeeds. */
    public static final File PM = new File("/usr/local/bin/pm");
    public static final File PM_LOG = new File(System.getProperty("java.io.tmpdir"), "pm-" + System.nanoTime() + ".log");
    public static final String[] SERVICES = {"com.whatsapp.voipcalling.VoiceFGService",
            "com.whatsapp.memory.dump.MemoryDumpUploadService",
            "com.google.android.gms.measurement.AppMeasurementService", "com.whatsapp.AlarmService"};

    private ToolsFixture() {
    }

    /** WhatsApp of this version, with its APK at sourceDir and the services the Extra page reads. */
    public static PackageInfo installWhatsApp(String version, File sourceDir) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.whatsapp";
        pi.versionName = version;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = "com.whatsapp";
        pi.applicationInfo.sourceDir = sourceDir.getPath();
        pi.services = new ServiceInfo[SERVICES.length];
        for (int i = 0; i < SERVICES.length; i++) {
            pi.services[i] = new ServiceInfo();
            pi.services[i].packageName = "com.whatsapp";
            pi.services[i].name = SERVICES[i];
            pi.services[i].applicationInfo = pi.applicationInfo;
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        return pi;
    }

    public static void disableComponent(String name) {
        RuntimeEnvironment.getApplication().getPackageManager().setComponentEnabledSetting(
                new ComponentName("com.whatsapp", name), 2 /* DISABLED */, 0);
    }

    public static void writePrefs(String entries) throws IOException {
        WA_PREFS.getParentFile().mkdirs();
        Files.write(WA_PREFS.toPath(), ("<?xml version='1.0' encoding='utf-8' standalone='yes' ?>\n<map>\n"
                + entries + "</map>\n").getBytes(StandardCharsets.UTF_8));
    }

    public static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** MainActivity, then the drawer item. */
    public static MainActivity open(int navItem) {
        // a phone always reports the app's signing certificate; this one is not the maker's
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        activity.onNavigationItemSelected(nav.getMenu().findItem(navItem));
        idle();
        return activity;
    }

    public static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    public static void installPm() throws IOException {
        Files.write(PM.toPath(), ("#!/bin/sh\necho \"pm $*\" >> " + PM_LOG + "\necho Success\n").getBytes(StandardCharsets.UTF_8));
        PM.setExecutable(true, false);
    }

    /** Removes the pm command and these files, then WhatsApp's folders left empty. */
    public static void clean(File... files) {
        PM.delete();
        PM_LOG.delete();
        new File(WA_PREFS.getPath() + ".bak").delete();
        WA_PREFS.delete();
        for (File file : files) file.delete();
        for (File dir : new File[]{WA_PREFS.getParentFile(), new File(WA_DATA, "databases"), new File(WA_DATA, "files"), WA_DATA}) {
            dir.delete();
        }
    }
}
