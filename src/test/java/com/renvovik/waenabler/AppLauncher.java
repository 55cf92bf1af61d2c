package com.renvovik.waenabler;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import local.server.LocalServer;

/**
 * Starts the app in its host (Robolectric): the local server stands in for the maker's servers,
 * the launcher runs with the real Application and hands on to the main screen. Prints what each
 * screen shows and writes a PNG of it under target/screens. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        File www = Files.createTempDirectory("www").toFile();
        File version = new File(www, "updates.example/app/android/latest.version");
        version.getParentFile().mkdirs();
        Files.write(version.toPath(), "2.8.0".getBytes(StandardCharsets.UTF_8));
        LocalServer server = LocalServer.start(www);
        try {
            Context context = RuntimeEnvironment.getApplication();
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // the phone: WhatsApp installed, and this app's signing certificate (not the maker's)
            PackageInfo whatsApp = new PackageInfo();
            whatsApp.packageName = "com.whatsapp";
            whatsApp.versionName = "2.18.50";
            whatsApp.applicationInfo = new ApplicationInfo();
            whatsApp.applicationInfo.packageName = "com.whatsapp";
            whatsApp.applicationInfo.name = "WhatsApp";
            shadowOf(context.getPackageManager()).installPackage(whatsApp);
            shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                    .signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            show("splash", splash);
            assertNotNull("the launcher did not go on", next);
            show("main", Robolectric.buildActivity(MainActivity.class, next).setup().get());
        } finally {
            server.shutdown();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("   (dialog)");
                printTexts(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("== " + name + ": " + activity.getClass().getName());
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
