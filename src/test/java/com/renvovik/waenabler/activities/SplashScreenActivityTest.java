package com.renvovik.waenabler.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import local.server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    /** A phone without root: "su" gives no root shell. */
    @Implements(lib.root.shell.RootShell.SuperUser.class)
    public static class ShadowNoRoot {
        @Implementation
        public static boolean available() {
            return false;
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private LocalServer server;

    @Before
    public void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        if (server != null) server.shutdown();
    }

    private void serveLatestVersion(String version) throws Exception {
        File file = new File(folder.getRoot(), "updates.example/app/android/latest.version");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), version.getBytes(StandardCharsets.UTF_8));
        server = LocalServer.start(folder.getRoot());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void noNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static Intent waitForNextActivity(SplashScreenActivity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void launcherMakesFoldersChecksRootAndUpdatesThenOpensMain() throws Exception {
        serveLatestVersion("2.8.0");
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        Intent next = waitForNextActivity(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        File app = new File(Environment.getExternalStorageDirectory(), "WATweaks");
        for (String dir : new String[]{"Backups", "Data", "Resources", "Updates", "APK", "Temp", "WAStatuses"}) {
            assertTrue(dir, new File(app, dir).isDirectory());
        }
        assertTrue(new File(app, "Resources/.nomedia").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done_folders).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done_root).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.circular_root).getVisibility());
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    public void newVersionPostsNotificationWithChangelogAndDownloadActions() throws Exception {
        serveLatestVersion("2.9.0");
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
        Notification notification = shadowOf(notificationManager()).getNotification(1);
        assertNotNull(notification);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.done_updates).getVisibility());
        Intent changelog = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Intent download = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(NewChangelogActivity.class.getName(), changelog.getComponent().getClassName());
        assertEquals(com.renvovik.waenabler.DownloadUpdatesActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("2.9.0", changelog.getStringExtra("version"));
        assertEquals("2.9.0", download.getStringExtra("version"));
    }

    @Test
    public void failingUpdateServerShowsToastAndGoesOn() throws Exception {
        server = LocalServer.start(folder.getRoot()); // no version file: HTTP 404
        String message = RuntimeEnvironment.getApplication().getString(R.string.something_wrong_check_updates);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
        assertEquals(message, ShadowToast.getTextOfLatestToast());

        server.shutdown(); // no response at all
        server = null;
        ShadowToast.reset();
        activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), waitForNextActivity(activity).getComponent().getClassName());
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(notificationManager()).size());
    }

    @Test
    @Config(shadows = ShadowNoRoot.class)
    public void notRootedDialogOffersThreeWays() throws Exception {
        noNetwork();
        WATweaksApplication application = (WATweaksApplication) RuntimeEnvironment.getApplication();

        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getActionButton(DialogAction.POSITIVE).performClick(); // I'm root
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(application.isRooted());

        activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getActionButton(DialogAction.NEUTRAL).performClick(); // continue without root
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(application.isRooted());

        activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        dialog().getActionButton(DialogAction.NEGATIVE).performClick(); // close
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refusedStoragePermissionAsksAgainOrOpensTheAppSettings() {
        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(1993, shadowOf(activity).getLastRequestedPermission().requestCode);

        // "don't ask again": only the app's settings page can grant it
        activity.onRequestPermissionsResult(1993, new String[]{storage}, new int[]{-1});
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // refused once: ask again, or No closes the launcher
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        activity.onRequestPermissionsResult(1993, new String[]{storage}, new int[]{-1});
        dialog().getActionButton(DialogAction.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void remoteConfigStatusShowsItsDialog() throws Exception {
        noNetwork();
        String[][] cases = {
                {"isAppVersionSupported", "false", "unsupported_dialog_title", "https://updates.example/"},
                {"isAppBlocked", "true", "unsupported_app_dialog_title", "https://updates.example/"},
                {"isNewAppAvailable", "true", "unsupported_app_dialog_content_v2", "https://updates.example/newapp/"}};
        for (String[] c : cases) {
            SplashScreenActivity activity = statusAfterFetch(c[0], Boolean.parseBoolean(c[1]));
            MaterialDialog dialog = dialog();
            int text = activity.getResources().getIdentifier(c[2], "string", activity.getPackageName());
            String shown = dialog.getTitleView().getText() + "\n" + dialog.getContentView().getText();
            assertTrue(shown, shown.contains(activity.getString(text)));
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(c[3], browser.getDataString());
            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            assertTrue(activity.isFinishing());
        }

        android.app.Dialog last = ShadowDialog.getLatestDialog();
        statusAfterFetch("showUDF", true);
        assertTrue(((WATweaksApplication) RuntimeEnvironment.getApplication()).isDebugMode());
        assertTrue(last == ShadowDialog.getLatestDialog());
    }

    /** Starts the splash; before the fetch completes, the config gets one value other than the app's default. */
    private static SplashScreenActivity statusAfterFetch(String key, boolean value) {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        HashMap<String, Object> values = new HashMap<>();
        values.put("isAppVersionSupported", true);
        values.put("isAppBlocked", false);
        values.put("isNewAppAvailable", false);
        values.put("showUDF", false);
        values.put(key, value);
        FirebaseRemoteConfig.getInstance().setDefaults(values);
        shadowOf(controller.get()).getNextStartedActivity(); // rooted, no network: MainActivity before the fetch completes
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
