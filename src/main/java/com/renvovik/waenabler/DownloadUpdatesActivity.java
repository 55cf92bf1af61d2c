/*
 * Downloads an update APK through the system DownloadManager and offers to install it once the
 * download finishes. onCreate reads the "version" extra, sets up the toolbar and, on API 15 and
 * later, loads a MobFox banner. The floating button registers downloadReceiver for
 * download-complete broadcasts and enqueues the request, keeping the returned id in downloadId.
 * When that id completes, the receiver shows a Snackbar whose action rebuilds the file path from
 * version, checks with hasOwnSignature that the archive is signed like this app, and starts the
 * package installer. onDestroy unregisters the receiver.
 */
package com.renvovik.waenabler;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;

import java.io.File;
import java.util.Arrays;

public class DownloadUpdatesActivity extends AppCompatActivity {

    Toolbar toolbar;
    Banner banner;

    FloatingActionButton downloadButton;

    CoordinatorLayout coordinatorLayout;

    /**
     * Taken from the launching intent; it names both the download description and the saved file,
     * so the Snackbar action can rebuild the path, e.g. "2.4.0" gives
     * /WATweaks/Updates/update_watweaks_2.4.0.apk.
     */
    String version;
    /**
     * Id returned by enqueue; it stays at the long default of 0 until the button is pressed, and
     * the receiver compares every completion broadcast against it.
     */
    long downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_changelog);

        version = getIntent().getStringExtra("version");

        toolbar = (Toolbar) findViewById(R.id.toolbar_new_changelog);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.new_changelog_coordinator);

        downloadButton = (FloatingActionButton) findViewById(R.id.floating_download_button);

        // Below API 15 the banner is never looked up or loaded, so the field stays null.
        if (Build.VERSION.SDK_INT >= 15) {
            banner = (Banner) findViewById(R.id.banner_new_changelog_activity);
            banner.setListener(new BannerListener() {
                @Override
                public void onBannerLoaded(View banner) {
                }

                @Override
                public void onBannerClosed(View banner) {
                }

                @Override
                public void onBannerError(View banner, Exception error) {
                    Log.e("MOBFOX", String.valueOf(error.getMessage()));
                }

                @Override
                public void onNoFill(View banner) {
                }

                @Override
                public void onBannerFinished() {
                }

                @Override
                public void onBannerClicked(View banner) {
                }
            }); // defining a listener for receiving various events

            // The inventory hash is kept Base64-encoded and turned back into a String with the
            // platform default charset before the banner gets it.
            byte[] data = Base64.decode("MDFjNzNhYzhjNzMyYWZlMmUxMDRiMGQ5MDk3NzY1M2I",Base64.DEFAULT);
            String text = new String(data);
            banner.setInventoryHash(text);

            // A NullPointerException from load is printed instead of thrown, so an ad failure does
            // not abort onCreate before the download button gets its listener.
            try {
                banner.load();
            }
            catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request;

                request = new DownloadManager.Request(Uri.parse("https://app.example/app/android/update_watweaks.apk"));
                request.setTitle("WA Tweaks update");
                request.setDescription("v" + version);
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file lands under the external storage root plus this directory; the Snackbar
                // action rebuilds the same path from getExternalStorageDirectory(), so the folder
                // and file name must change in both places together.
                request.setDestinationInExternalPublicDir("/WATweaks/Updates/", "update_watweaks_" + version + ".apk");

                IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                // The receiver is registered before enqueue so that a completion broadcast cannot
                // arrive before anything is listening.
                registerReceiver(downloadReceiver, filter);

                downloadId = downloadManager.enqueue(request);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver was never
        // registered, which is the case when the button was never pressed.
        try {
            unregisterReceiver(downloadReceiver);
        } catch (IllegalArgumentException e) {
            // no download was started from this screen
        }
    }

    /**
     * DownloadManager broadcasts ACTION_DOWNLOAD_COMPLETE for every finished download on the
     * device, so only the id saved in downloadId triggers the prompt.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long dwId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
            if(downloadId == dwId){
                // LENGTH_INDEFINITE keeps the Snackbar on screen until its action is used or it is
                // dismissed.
                Snackbar.make(coordinatorLayout, getString(R.string.download_complete), Snackbar.LENGTH_INDEFINITE)
                        .setAction(getString(R.string.navigation_drawer_open), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String path = Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Updates/update_watweaks_" + version + ".apk";
                                    File file = new File(path);
                                    // An archive that cannot be parsed or whose signers differ
                                    // from this app's is refused with an error toast, and no
                                    // installer is launched.
                                    if (!hasOwnSignature(file)) {
                                        Toast toast = lib.ui.toast.StyledToast.error(DownloadUpdatesActivity.this, getString(R.string.something_wrong_update), Toast.LENGTH_SHORT);
                                        toast.show();
                                        return;
                                    }
                                    Intent install_intent;
                                    // ACTION_INSTALL_PACKAGE exists from API 14; older devices
                                    // fall back to ACTION_VIEW with the APK MIME type.
                                    if (Build.VERSION.SDK_INT >= 14) {
                                        install_intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                                    } else {
                                        install_intent = new Intent(Intent.ACTION_VIEW);
                                    }
                                    install_intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                    // FLAG_ACTIVITY_NEW_TASK starts the installer in its own task.
                                    install_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(install_intent);
                                } catch (ActivityNotFoundException exception) {
                                    Toast toast = lib.ui.toast.StyledToast.error(DownloadUpdatesActivity.this, getString(R.string.something_wrong_update), Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }
                        }).show();
            }
        }
    };

    /**
     * Reads the archive's certificates with getPackageArchiveInfo and returns false when the file
     * cannot be parsed or carries none. Otherwise Arrays.equals compares them with the installed
     * app's signatures element by element and in order, so a different count or order also yields
     * false.
     */
    private boolean hasOwnSignature(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
