/*
 * Runs the startup checklist that shows before the main screen. It asks for storage write access,
 * creates the app's folders on external storage, probes for root, and fetches a version string
 * over HTTP, posting an update notification when that string differs from the built-in one. Each
 * step bolds its row label while it runs, then swaps the row's spinner for a done icon. A Firebase
 * Remote Config fetch runs alongside and can interrupt startup with a dialog. The checks end in
 * proceedToMain, which opens a shared link or MainActivity, or asks the user what to do when root
 * is missing.
 */
package com.renvovik.waenabler.activities;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.DownloadUpdatesActivity;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashScreenActivity extends BaseActivity {

    /**
     * Each checklist row has a label, a spinner and a done icon; the row's step swaps the spinner
     * for the icon when it finishes.
     */
    private TextView foldersText, rootText, updatesText;
    private ImageView foldersDoneIcon, rootDoneIcon, updatesDoneIcon;
    private ProgressBar foldersProgress, rootProgress, updatesProgress;

    /**
     * Set in checkForUpdates and read in proceedToMain to choose between opening the app and
     * showing the no-root dialog.
     */
    private boolean rootAccess = false;
    private boolean dirsCreated = false;
    /**
     * Set when the launching intent carries a "link" extra; proceedToMain acts on it only when
     * root access was found.
     */
    private boolean openedFromLink = false;
    /**
     * These four flags start at the same values as the registered Remote Config defaults, so
     * proceedToMain sees those values if it runs before the fetch listener has filled them in.
     */
    private boolean versionSupported = true;
    private boolean appBlocked = false;
    private boolean newAppAvailable = false;
    private boolean showUdf = false;
    /**
     * version starts as the built-in version string, is replaced by the server's reply, and is put
     * into the update notification's intents.
     */
    private String version = "2.8.0", linkUrl;
    private com.google.firebase.remoteconfig.FirebaseRemoteConfig remoteConfig = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        WATweaksApplication application = (WATweaksApplication) getApplicationContext();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        remoteConfig.setConfigSettings(configSettings);

        // Registering defaults before the fetch means getBoolean returns these values when the
        // fetch fails or a key is missing.
        HashMap<String, Object> configDefaults = new HashMap<>();
        configDefaults.put("isAppVersionSupported", true);
        configDefaults.put("isAppBlocked", false);
        configDefaults.put("isNewAppAvailable", false);
        configDefaults.put("showUDF", false);
        remoteConfig.setDefaults(configDefaults);

        // The listener is bound to this activity, so it is dropped once the activity stops. It
        // also runs when the fetch fails, and in that case activateFetched and getBoolean give the
        // defaults or earlier fetched values.
        remoteConfig.fetch().addOnCompleteListener(this, t -> {
            remoteConfig.activateFetched();
            versionSupported = remoteConfig.getBoolean("isAppVersionSupported");
            appBlocked = remoteConfig.getBoolean("isAppBlocked");
            newAppAvailable = remoteConfig.getBoolean("isNewAppAvailable");
            showUdf = remoteConfig.getBoolean("showUDF");

            String versionStatus = "";

            // Earlier conditions win. For example, a version that is unsupported and also blocked
            // gets the "supported" dialog only. When all three flags pass, no dialog is shown, and
            // showUDF only switches on debug mode.
            if (!versionSupported)
                versionStatus = "supported";
            else if (appBlocked)
                versionStatus = "blocked";
            else if (newAppAvailable)
                versionStatus = "newApp";
            else {
                if (showUdf) application.setDebugMode(true);
                return;
            }

            handleVersionStatus(versionStatus);
        });

        application.setSelectedText(FirebaseInstanceId.getInstance().getToken());

        // Night mode and the English locale are applied before setContentView, so the layout is
        // inflated with them.
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (defaultSharedPreferences.getBoolean("enableNightMode", false))
            android.support.v7.app.AppCompatDelegate.setDefaultNightMode(android.support.v7.app.AppCompatDelegate.MODE_NIGHT_YES);

        if (defaultSharedPreferences.getBoolean("useEnglish", false)) {
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        }

        setContentView(R.layout.activity_splash_screen);

        // Initialize references to views
        foldersDoneIcon = findViewById(R.id.done_folders);
        rootDoneIcon = findViewById(R.id.done_root);
        updatesDoneIcon = findViewById(R.id.done_updates);

        foldersProgress = findViewById(R.id.circular_folders);
        rootProgress = findViewById(R.id.circular_root);
        updatesProgress = findViewById(R.id.circular_updates);

        foldersText = findViewById(R.id.foldersTextView);
        rootText = findViewById(R.id.rootTextView);
        updatesText = findViewById(R.id.updatesTextView);

        // Only the "link" key is read, and its value is stored through toString().
        if (getIntent().getExtras() != null) {
            for (String key : getIntent().getExtras().keySet()) {
                if (key.equals("link")) {
                    linkUrl = getIntent().getExtras().get(key).toString();
                    openedFromLink = true;
                }
            }
        }

        // Below Android M, the storage permission is granted at install time, so folders are
        // created at once. On M and above, a missing grant stops onCreate here, and
        // onRequestPermissionsResult continues the chain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!hasStoragePermission()) {
                requestStoragePermission();
                return;
            }
            createFolders();
        } else createFolders();
    }

    private boolean hasStoragePermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermission() {
        // The request code must match the one checked in onRequestPermissionsResult; the rationale
        // dialog's retry reuses it as well.
        android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1993);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1993) {
            // Received permission result for storage permission.
            // Check if the only required permission has been granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createFolders();
            } else {
                // A true rationale result means the user can still be asked again, so the dialog
                // retries the request. Otherwise the system will not ask again, and the dialog
                // offers the app details settings screen instead.
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    new MaterialDialog.Builder(this)
                            .title(getString(R.string.attention_dialog_title))
                            .content("You need to allow access to the storage permission!")
                            .negativeText(getString(R.string.no_upper))
                            .positiveText(getString(R.string.yes_upper))
                            .onNegative((dialog, which) -> finish())
                            .onPositive((dialog, which) -> requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1993))

                            .show();
                else
                    new MaterialDialog.Builder(this)
                            .title(getString(R.string.attention_dialog_title))
                            .content("You need to allow access to the storage permission in the app settings.")
                            .negativeText(getString(R.string.no_upper))
                            .positiveText(getString(R.string.yes_upper))
                            .onNegative((dialog, which) -> finish())
                            .onPositive((dialog, which) -> {
                                // The activity stays open while the settings screen is shown, and
                                // nothing here checks the grant again on return.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            })
                            .show();
            }
        }
    }

    /**
     * Runs only after storage access is available. Each folder under WATweaks on external storage
     * is created only if it is absent, then the root and update checks begin.
     */
    private void createFolders() {
        foldersText.setTypeface(null, Typeface.BOLD);

        File Backups = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Backups/");
        File Data = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Data/");
        File Resources = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/");
        File Updates = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Updates/");
        File APK = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/APK/");
        File Temp = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Temp/");
        File WAStatuses = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/WAStatuses/");

        File resourcesFile = new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/.nomedia");

        // dirsCreated holds the result of the last mkdirs that actually ran; folders that already
        // exist leave it unchanged.
        if (!Backups.exists())
            dirsCreated = Backups.mkdirs();

        if (!Data.exists())
            dirsCreated = Data.mkdirs();

        if (!Resources.exists())
            dirsCreated = Resources.mkdirs();

        if (!Updates.exists())
            dirsCreated = Updates.mkdirs();

        if (!APK.exists())
            dirsCreated = APK.mkdirs();

        if (!Temp.exists())
            dirsCreated = Temp.mkdirs();

        if (!WAStatuses.exists())
            dirsCreated = WAStatuses.mkdirs();

        // A .nomedia file in Resources keeps media scanners from indexing that folder. A failure
        // to create it is only logged, and the startup chain carries on.
        if (!resourcesFile.exists()) {
            try {
                resourcesFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        foldersProgress.setVisibility(View.GONE);
        foldersDoneIcon.setVisibility(View.VISIBLE);
        foldersText.setTypeface(null, Typeface.NORMAL);

        checkForUpdates();
    }

    /**
     * Runs two checklist rows in turn: a synchronous root probe whose result is stored in
     * rootAccess, then the update check, which ends in proceedToMain.
     */
    private void checkForUpdates() {
        rootText.setTypeface(null, Typeface.BOLD);

        rootAccess = lib.root.shell.RootShell.SuperUser.available();

        rootProgress.setVisibility(View.GONE);
        // A missing root grant still shows the done icon, but with its drawable swapped for a red
        // close mark.
        if (!rootAccess) {
            rootDoneIcon.setVisibility(View.VISIBLE);
            rootDoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_red_600_24dp));
        } else rootDoneIcon.setVisibility(View.VISIBLE);

        rootText.setTypeface(null, Typeface.NORMAL);

        updatesText.setTypeface(null, Typeface.BOLD);

        // Without a network connection, the update request is skipped and proceedToMain runs
        // directly.
        if (isNetworkConnected())
            fetchLatestVersion(result -> {
                // The callback runs on the HTTP client's callback thread, so view changes and
                // proceedToMain are posted back to the UI thread.
                if (result) {
                    Intent downloadIntent = new Intent(this, DownloadUpdatesActivity.class);
                    downloadIntent.putExtra("version", version);
                    PendingIntent pendingDownloadIntent = PendingIntent.getActivity(this, 0, downloadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent changelogIntent = new Intent(this, NewChangelogActivity.class);
                    changelogIntent.putExtra("version", version);
                    // Both PendingIntents use request code 0, but they target different
                    // activities, so FLAG_UPDATE_CURRENT refreshes each one separately instead of
                    // merging them.
                    PendingIntent pendingChangelogIntent = PendingIntent.getActivity(this, 0, changelogIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                    NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getString(R.string.app_name))
                            .setColor(getResources().getColor(R.color.notification_icon))
                            .addAction(R.drawable.ic_fiber_new_green_24dp, getString(R.string.changelog_dialog_title).toUpperCase(), pendingChangelogIntent)
                            .addAction(R.drawable.ic_file_download_green_24dp, getString(R.string.notification_down_btn), pendingDownloadIntent)
                            .setContentIntent(pendingDownloadIntent)
                            .setAutoCancel(true)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setContentText(getString(R.string.new_version, version));

                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification id 1 is fixed, so a later update notice replaces this one.
                    notificationManager.notify(1, builder.build());


                    runOnUiThread(() -> {
                        updatesProgress.setVisibility(View.GONE);
                        updatesDoneIcon.setVisibility(View.VISIBLE);
                        updatesText.setTypeface(null, Typeface.NORMAL);
                        proceedToMain();
                    });
                }
                // When the versions match, the updates row keeps its spinner, and the app moves
                // straight on to proceedToMain.
                if (!result) {
                    runOnUiThread(this::proceedToMain);
                }
            });
        else proceedToMain();
    }


    /**
     * Requests the latest version string asynchronously. A network failure or a non-success status
     * shows a toast and continues to proceedToMain; the callback is called only for a successful
     * reply.
     */
    private void fetchLatestVersion(VersionCallback callback) {
        updatesText.setTypeface(null, Typeface.BOLD);

        String url = "https://updates.example/app/android/latest.version";

        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // enqueue returns at once, and onFailure and onResponse run later on the client's
            // threads.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(() -> {
                        lib.ui.toast.StyledToast.notice(SplashScreenActivity.this, getString(R.string.something_wrong_check_updates), Toast.LENGTH_SHORT).show();
                        proceedToMain();

                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    if (!response.isSuccessful()) {
                        // The unused response is closed here; on the success path, reading the
                        // body with string() consumes it.
                        response.close();
                        runOnUiThread(() -> { lib.ui.toast.StyledToast.notice(SplashScreenActivity.this, getString(R.string.something_wrong_check_updates), Toast.LENGTH_SHORT).show(); proceedToMain(); });
                    } else {
                        version = response.body().string();
                        // The comparison is exact. A reply of "2.9.0" gives true and triggers the
                        // notification, while "2.8.0" gives false. A reply with extra whitespace
                        // around 2.8.0 also counts as different.
                        callback.onResult(!version.equals("2.8.0"));
                    }
                }
            });
        } catch (Exception e) {
            // This catch covers only building and enqueuing the request, such as a malformed URL.
            // In that case neither the callback nor proceedToMain runs.
            e.printStackTrace();
        }
    }

    /**
     * Can be reached from the UI thread or a posted runnable. The dialog branch posts itself to
     * the UI thread again, so it is shown there in either case.
     */
    private void proceedToMain() {
        WATweaksApplication application = (WATweaksApplication) getApplicationContext();

        if (rootAccess) {
            // A shared link takes priority over the main screen: the splash finishes and the link
            // opens in whatever app handles ACTION_VIEW.
            if (openedFromLink) {
                finish();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
                return;
            }
            // With root and any failing Remote Config flag, nothing is started here, which leaves
            // the user with the dialog from handleVersionStatus.
            if (versionSupported & (!appBlocked) & (!newAppAvailable)) {
                final Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK replaces the whole task, so Back from MainActivity does
                // not return to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        }
        else runOnUiThread(() -> {
            // The dialog cannot be cancelled, so the user must pick one of its three buttons. Both
            // opening choices start MainActivity, and only the neutral one also turns off the
            // application's root mode.
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.attention_dialog_title))
                    .content(getString(R.string.no_root_dialog))
                    .cancelable(false)
                    .negativeText(getString(R.string.dialog_close))
                    .positiveText(getString(R.string.dialog_im_root))
                    .neutralText(getString(R.string.btn_no_root_anyway))
                    .onNegative((dialog, which) -> finish())
                    .onPositive((dialog, which) -> {
                        final Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    })

                    .onNeutral((dialog, which) -> {
                        final Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        application.setRootMode(false);
                    })
                    .show();
        });
    }


    /**
     * Receives true when the fetched version string differs from the built-in one, and false when
     * it matches.
     */
    public interface VersionCallback {
        void onResult(boolean result);
    }

    /**
     * Shows the dialog chosen by the Remote Config listener. Closing the dialog finishes the
     * activity, while the positive button opens a web page and leaves the activity in place. A
     * status with no matching case shows nothing.
     */
    private void handleVersionStatus(String status) {

        switch (status) {
            // This case is chosen when isAppVersionSupported is false.
            case "supported":
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.unsupported_dialog_title))
                        .content(getString(R.string.unsupported_dialog_content))
                        .negativeText(getString(R.string.dialog_close))
                        .positiveText(getString(R.string.notification_down_btn))
                        .onNegative((dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .onPositive((dialog, which) -> {

                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse("https://updates.example/"));
                            startActivity(browserIntent);
                        })
                        .show();
                break;
            case "blocked":
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.unsupported_app_dialog_title))
                        .content(getString(R.string.unsupported_app_dialog_content))
                        .negativeText(getString(R.string.dialog_close))
                        .positiveText(getString(R.string.navigation_drawer_open))
                        .onNegative((dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .onPositive((dialog, which) -> {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse("https://updates.example/"));
                            startActivity(browserIntent);
                        })
                        .show();
                break;
            case "newApp":
                new MaterialDialog.Builder(this)
                        .title(getString(R.string.unsupported_app_dialog_title))
                        .content(getString(R.string.unsupported_app_dialog_content_v2))
                        .negativeText(getString(R.string.dialog_close))
                        .positiveText(getString(R.string.read_more))
                        .onNegative((dialog, which) -> {
                            dialog.dismiss();
                            finish();
                        })
                        .onPositive((dialog, which) -> {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                            browserIntent.setData(Uri.parse("https://updates.example/newapp/"));
                            startActivity(browserIntent);
                        })
                        .show();
                break;
        }
    }
}
