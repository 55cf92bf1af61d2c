/*
 * Runs the app's startup checks as a chain of three background tasks, showing each one's progress
 * on the splash screen. After storage permission is granted, or straight away below API 23,
 * FolderSetupTask creates the working folders on external storage. It then starts RootCheckTask,
 * which starts UpdateCheckTask, which calls continueToApp. That method opens the main screen or a
 * link passed in the launch extras when root is available, and otherwise asks the user how to
 * proceed. The tasks share state only through the activity's fields and views, and each must start
 * the next from onPostExecute to keep this order.
 */
package com.renvovik.waenabler;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.activities.NewChangelogActivity;

import java.io.File;
import java.io.IOException;

/**
 * Splash screen that owns the three progress rows (folders, root, updates) and the flags that
 * decide where the user goes next.
 */
public class SplashScreenActivity extends android.support.v7.app.AppCompatActivity {

    /**
     * Each row has a spinner, a done icon and a label, and a task swaps them as it starts and
     * finishes.
     */
    ImageView foldersDoneIcon,rootDoneIcon,updatesDoneIcon;
    ProgressBar foldersProgress,rootProgress,updatesProgress;
    TextView foldersText,rootText,updatesText;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Written by the tasks and the extras scan, then read by continueToApp; hasLink is true only
     * when linkUrl holds a value.
     */
    boolean hasRootAccess=false,foldersCreated=false,hasLink=false;
    String linkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        if(prefs.getBoolean("enableNightMode",false)){
        }
        setContentView(R.layout.activity_splash_screen);
        foldersDoneIcon=(ImageView) findViewById(R.id.done_folders);
        rootDoneIcon=(ImageView) findViewById(R.id.done_root);
        updatesDoneIcon=(ImageView) findViewById(R.id.done_updates);
        foldersProgress=(ProgressBar) findViewById(R.id.circular_folders);
        rootProgress=(ProgressBar) findViewById(R.id.circular_root);
        updatesProgress=(ProgressBar) findViewById(R.id.circular_updates);
        foldersText=(TextView) findViewById(R.id.foldersTextView);
        rootText=(TextView) findViewById(R.id.rootTextView);
        updatesText=(TextView) findViewById(R.id.updatesTextView);
        // Every extra key is scanned, so only one named "link" counts; its value is turned into a
        // string through toString, which fails if that extra holds null.
        if(getIntent().getExtras()!= null) { // Check if there is a link to open.
            for (String key : getIntent().getExtras().keySet()) {
                if(key.equals("link")) {
                    linkUrl=getIntent().getExtras().get(key).toString();
                    hasLink=true;
                }
            }
        }

        // The permission library prompts the user and reports the outcome through the callback
        // below.
        final com.kcode.permissionslib.main.PermissionCompat.Builder permMgr = new com.kcode.permissionslib.main.PermissionCompat.Builder(this);
        // Runtime permission prompts exist only from API 23, so older devices rely on the
        // install-time grant.
        if(Build.VERSION.SDK_INT >= 23) {
            permMgr.addPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE});
            permMgr.addPermissionRationale("WA Tweaks needs read/write permission to work correctly");
            permMgr.addRequestPermissionsCallBack(new com.kcode.permissionslib.main.OnRequestPermissionsCallBack() {
                @Override
                public void onGrant() {
                    new FolderSetupTask().execute();
                }

                @Override
                public void onDenied(String s) {
                    // Without storage access the folders can't be created, so the splash screen
                    // closes and no check runs.
                    finish();
                }
            });
            permMgr.build().request();
        }else{
            // Below API 23 the chain starts at once.
            new FolderSetupTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Last step of the chain: checks a published version string over the network and posts a
     * notification when it differs from this build.
     */
    private class UpdateCheckTask extends AsyncTask<Void, Void, Void> {

        PendingIntent openChangelogIntent;
        PendingIntent openDetailsIntent;

        @Override
        protected Void doInBackground(Void... voids) {

            // Compare the published version with this build and notify if they differ.
            StringRequest getVerRequest = new StringRequest("https://app-updates.example/app/android/version.txt", new Response.Listener<String>() {
                @Override
                public void onResponse(String version) {
                    // Any response not exactly equal to the hard-coded build version, older or
                    // newer, counts as an update.
                    if(!version.equals("2.3.4")) {
                        Intent openDetails=new Intent(SplashScreenActivity.this, DownloadUpdatesActivity.class);
                        openDetails.putExtra("version",version);
                        // Both pending intents use request code 0 but target different activities,
                        // so they stay separate; FLAG_UPDATE_CURRENT refreshes the version extra
                        // on an existing one.
                        openDetailsIntent = PendingIntent.getActivity(SplashScreenActivity.this, 0, openDetails, PendingIntent.FLAG_UPDATE_CURRENT);
                        Intent openChangelog=new Intent(SplashScreenActivity.this, NewChangelogActivity.class);
                        openChangelog.putExtra("version", version);
                        openChangelogIntent = PendingIntent.getActivity(SplashScreenActivity.this, 0, openChangelog, PendingIntent.FLAG_UPDATE_CURRENT);
                        updatesText.setTypeface(null,Typeface.BOLD);
                        NotificationCompat.Builder notiB = new NotificationCompat.Builder(SplashScreenActivity.this)
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentTitle(getString(R.string.app_name))
                                .setColor(getResources().getColor(R.color.notification_icon))
                                .addAction(R.drawable.ic_fiber_new_green_24dp, getString(R.string.changelog_dialog_title).toUpperCase(), openChangelogIntent)
                                .addAction(R.drawable.ic_file_download_green_24dp, getString(R.string.notification_down_btn), openDetailsIntent)
                                .setContentIntent(openDetailsIntent)
                                .setAutoCancel(true)
                                .setPriority(Notification.PRIORITY_HIGH)
                                .setContentText(getString(R.string.new_version,version));
                        NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Notification id 1 is fixed, so a later check replaces the earlier
                        // notification instead of adding another.
                        notiManager.notify(1,notiB.build());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request only shows a toast; it doesn't stop continueToApp, which
                    // runs from onPostExecute either way.
                    lib.ui.toast.StyledToast.error(SplashScreenActivity.this, getString(R.string.something_wrong), 0).show();
                }
            });
            RequestQueue updateCheckQueue = Volley.newRequestQueue(SplashScreenActivity.this);
            // Timeout of 2500 ms with one retry and a backoff multiplier of 1.0, so at most two
            // attempts of 2500 ms each.
            getVerRequest.setRetryPolicy(new DefaultRetryPolicy(2500,1,1.0f));
            updateCheckQueue.add(getVerRequest);
            // Volley handles the request on its own threads, so doInBackground returns once the
            // request is queued.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Because only the queuing happens in the background, this and continueToApp can run
            // before the version response arrives.
            updatesProgress.setVisibility(View.GONE);
            updatesDoneIcon.setVisibility(View.VISIBLE);
            updatesText.setTypeface(null, Typeface.NORMAL);
            continueToApp();
        }
    }

    /**
     * Middle step: probes for superuser access off the UI thread and records the result for
     * continueToApp.
     */
    private class RootCheckTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            rootText.setTypeface(null,Typeface.BOLD);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // Probing for root can block while the shell starts, which is why it runs in
            // doInBackground.
            return lib.root.shell.RootShell.SuperUser.available();
        }

        @Override
        protected void onPostExecute(Boolean hasRoot){
            super.onPostExecute(hasRoot);
            // Saved here on the UI thread so continueToApp, called later in the chain, sees the
            // result.
            hasRootAccess=hasRoot;
            rootProgress.setVisibility(View.GONE);
            if(!hasRootAccess){
                rootDoneIcon.setVisibility(View.VISIBLE);
                // A missing root is shown by swapping the row's default icon for a red close icon.
                rootDoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_red_600_24dp));
            }else{
                rootDoneIcon.setVisibility(View.VISIBLE);
            }
            rootText.setTypeface(null,Typeface.NORMAL);
            // Started only after the root result is stored, so continueToApp never reads an unset
            // flag.
            new UpdateCheckTask().execute();
        }
    }

    /**
     * First step: makes sure every app folder under external storage exists, plus a .nomedia
     * marker in the Resources folder.
     */
    private class FolderSetupTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            foldersText.setTypeface(null,Typeface.BOLD);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // All paths are built from the external storage root with a trailing slash.
            File wat_backup_folder = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Backups/");
            File wat_data_folder = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Data/");
            File wat_resources_folder = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/");
            File wat_updates_folder = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Updates/");
            File wat_apk_folder = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/APK/");
            File wat_temp_folder = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Temp/");
            File wat_nomedia = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Resources/.nomedia");
            File wat_statuses = new File(android.os.Environment.getExternalStorageDirectory().getPath() + "/WATweaks/WAStatuses/");
            if (!wat_backup_folder.exists()) {
                // mkdirs also creates the missing parent folder; its boolean result is ignored, so
                // a failure here goes unnoticed.
                wat_backup_folder.mkdirs();
            }
            if (!wat_data_folder.exists()) {
                wat_data_folder.mkdirs();
            }
            if (!wat_resources_folder.exists()) {
                wat_resources_folder.mkdirs();
            }
            if (!wat_updates_folder.exists()) {
                wat_updates_folder.mkdirs();
            }
            if (!wat_apk_folder.exists()) {
                wat_apk_folder.mkdirs();
            }
            if (!wat_temp_folder.exists()) {
                wat_temp_folder.mkdirs();
            }
            if (!wat_statuses.exists()) {
                wat_statuses.mkdirs();
            }
            // The .nomedia file is created only after the Resources folder check above, because
            // createNewFile needs its parent folder to exist.
            if (!wat_nomedia.exists()) {
                try {
                    wat_nomedia.createNewFile();
                } catch (IOException e) {
                    // A failure is only logged, and the chain still carries on to the root check.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            foldersCreated=true;
            foldersProgress.setVisibility(View.GONE);
            foldersDoneIcon.setVisibility(View.VISIBLE);
            foldersText.setTypeface(null,Typeface.NORMAL);
            // Starts the next step, keeping folders, root and updates in that order.
            new RootCheckTask().execute();
        }
    }

    /**
     * Picks the next screen: with root, a link extra opens in a viewer and otherwise the main
     * screen opens; without root, a dialog offers three choices.
     */
    public void continueToApp(){
        final WATweaksApplication mainApp = ((WATweaksApplication)getApplicationContext());
        if(hasRootAccess) {
            if(!hasLink) {
                Intent beginApp = new Intent(SplashScreenActivity.this, MainActivity.class);
                // NEW_TASK with CLEAR_TASK starts a fresh task, so the splash screen is dropped
                // from the back stack.
                beginApp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(beginApp);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }else{
                finish();
                // The link opens through a VIEW intent, so whichever app handles that URI shows
                // it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
            }
        }else{
            final android.support.v7.app.AlertDialog.Builder noRootDialog = new android.support.v7.app.AlertDialog.Builder(SplashScreenActivity.this, R.style.Dialog_Alert);
            noRootDialog.setTitle(getString(R.string.attention_dialog_title));
            noRootDialog.setMessage(getString(R.string.no_root_dialog));
            // Not cancelable, so the user must pick one of the three buttons.
            noRootDialog.setCancelable(false).setNegativeButton(getString(R.string.dialog_close), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            }).setNeutralButton(getString(R.string.btn_no_root_anyway), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent run = new Intent(SplashScreenActivity.this, MainActivity.class);
                    run.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(run);
                    // This choice marks the application as running without root.
                    mainApp.setRootMode(false);
                }
            })
            .setPositiveButton(getString(R.string.dialog_im_root), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent run = new Intent(SplashScreenActivity.this, MainActivity.class);
                    run.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // This choice opens the main screen without changing the root mode.
                    startActivity(run);
                }
            });
            noRootDialog.create().show();
        }
    }

}
