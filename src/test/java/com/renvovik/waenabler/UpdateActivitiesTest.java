package com.renvovik.waenabler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.activities.NewChangelogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The update notification's Changelog action and Download action; SDK 28, since from Android 10 on
 * the platform refuses the code's download folder under the storage root.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 28)
public class UpdateActivitiesTest {
    private static final String APK = "/WATweaks/Updates/update_watweaks_2.9.apk";

    /** Starts the activity for version 2.9 and taps Download. */
    private static AppCompatActivity download(Class<? extends AppCompatActivity> type) {
        AppCompatActivity activity = Robolectric.buildActivity(type, new Intent().putExtra("version", "2.9")).setup().get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.findViewById(R.id.floating_download_button).performClick();
        assertEquals(1, shadowOf(downloads(activity)).getRequestCount());
        return activity;
    }

    private static DownloadManager downloads(Activity activity) {
        return (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private static long idOf(Activity activity) {
        return activity instanceof DownloadUpdatesActivity ? ((DownloadUpdatesActivity) activity).downloadId
                : ((NewChangelogActivity) activity).getDownloadId();
    }

    /** Ends the download as the platform would (status, then the broadcast with the given id); the snackbar's text. */
    private static TextView complete(Activity activity, long id) {
        shadowOf(shadowOf(downloads(activity)).getRequest(idOf(activity))).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.support.design.R.id.snackbar_text);
    }

    private static Intent tapInstall(Activity activity) {
        assertEquals("Download complete", complete(activity, idOf(activity)).getText().toString());
        activity.findViewById(android.support.design.R.id.snackbar_action).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void changelogDownloadsThisAbisUpdateAndOffersToInstallIt() {
        Activity activity = download(NewChangelogActivity.class);
        DownloadManager.Request request = shadowOf(downloads(activity)).getRequest(idOf(activity));
        assertEquals(Uri.parse("https://updates.example/app/android/updates/update_watweaks_" + Build.SUPPORTED_ABIS[0] + ".apk"), shadowOf(request).getUri());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith(APK));

        Intent install = tapInstall(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getPath() + APK)), install.getData());
        assertEquals(MainActivity.class.getName(), ((AppCompatActivity) activity).getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void anotherDownloadsCompletionIsIgnored() {
        Activity activity = download(NewChangelogActivity.class);
        assertNull(complete(activity, idOf(activity) + 1));
    }

    @Test
    public void noInstallerGivesTheToast() {
        Activity activity = download(NewChangelogActivity.class);
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(tapInstall(activity));
        assertEquals(activity.getString(R.string.something_wrong_update), ShadowToast.getTextOfLatestToast());
    }

    /** The download activity with an installed app signed "0a0b" and a downloaded APK signed as given. */
    private static Activity updateSignedWith(String signature) {
        Activity activity = download(DownloadUpdatesActivity.class);
        assertTrue(shadowOf(shadowOf(downloads(activity)).getRequest(idOf(activity))).getDestination().getPath().endsWith(APK));
        PackageManager pm = activity.getPackageManager();
        shadowOf(pm).getInternalMutablePackageInfo(activity.getPackageName()).signatures = new Signature[]{new Signature("0a0b")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = new Signature[]{new Signature(signature)};
        shadowOf(pm).setPackageArchiveInfo(Environment.getExternalStorageDirectory().getPath() + APK, archive);
        return activity;
    }

    @Test
    public void downloadUpdateInstallsAnApkSignedLikeThisApp() {
        Intent install = tapInstall(updateSignedWith("0a0b"));
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadUpdateRefusesADifferentlySignedApk() {
        assertNull(tapInstall(updateSignedWith("0c0d")));
        assertEquals("Something went wrong with the update", ShadowToast.getTextOfLatestToast());
    }
}
