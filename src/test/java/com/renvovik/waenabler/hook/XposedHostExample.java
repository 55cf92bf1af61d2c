package com.renvovik.waenabler.hook;

import android.content.Context;
import android.content.res.XResources;
import android.os.Environment;

import de.robv.android.xposed.IXposedHookInitPackageResources;
import de.robv.android.xposed.callbacks.XC_InitPackageResources;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Does Xposed's part for the module (Xposed is a host program that is not rebuilt): creates the
 * class assets/xposed_init names with no arguments, as Xposed does, and hands it the resources of
 * each package as it starts. main() sets up what the app leaves on a phone (pack "nougat" chosen in
 * watweaks_xposed and downloaded), runs the module for com.whatsapp and for another package and
 * prints the replacements. It runs inside Robolectric, which stands in for the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class XposedHostExample {

    /** The class assets/xposed_init names, created with no arguments. */
    static IXposedHookInitPackageResources loadModule(Context context) throws Exception {
        try (BufferedReader init = new BufferedReader(new InputStreamReader(context.getAssets().open("xposed_init")))) {
            return (IXposedHookInitPackageResources) Class.forName(init.readLine().trim()).getConstructor().newInstance();
        }
    }

    /** The replacements the module sets on the package's resources, keyed "package:type/name". */
    static Map<String, Object> initPackage(IXposedHookInitPackageResources module, String packageName) throws Throwable {
        XResources res = new XResources();
        module.handleInitPackageResources(new XC_InitPackageResources.InitPackageResourcesParam(packageName, res));
        return res.getReplacements();
    }

    /**
     * On a phone the app's data folder is /data/data/<package>, where Xposed reads the module's
     * preferences; Robolectric keeps it elsewhere, so it is linked there. Returns the link.
     */
    static Path linkDataDir(Context context) throws IOException {
        Path link = Paths.get("/data/data", context.getPackageName());
        Files.deleteIfExists(link);
        Files.createDirectories(link.getParent());
        return Files.createSymbolicLink(link, Paths.get(context.getApplicationInfo().dataDir));
    }

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(XposedHostExample.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void example() throws Throwable {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("watweaks_xposed", Context.MODE_PRIVATE).edit().putString("emoji", "nougat").commit();
        File pack = new File(Environment.getExternalStorageDirectory(), "WATweaks/Resources/Nougat");
        pack.mkdirs();
        for (String name : new String[]{"emoji_1f600.png", "emoji_2764.png", "nougat_set.zip"}) {
            Files.write(new File(pack, name).toPath(), new byte[]{1});
        }
        Path link = linkDataDir(app);
        try {
            IXposedHookInitPackageResources module = loadModule(app);
            System.out.println("xposed_init: " + module.getClass().getName());
            for (String packageName : new String[]{"com.whatsapp", "com.android.settings"}) {
                System.out.println(packageName + ": " + initPackage(module, packageName).keySet());
            }
        } finally {
            Files.deleteIfExists(link);
        }
    }
}
