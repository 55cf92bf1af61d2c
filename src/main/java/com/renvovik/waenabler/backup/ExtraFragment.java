/*
 * Builds a screen of extra tweaks for the installed com.whatsapp package, many of them carried out
 * through superuser shell commands. onCreateView inflates the layout, looks up every control and
 * disables the root-only ones when the device is not rooted. onActivityCreated then syncs the
 * switches with the current component and preference state before it attaches any listeners, so
 * restoring that state runs no commands. The four component switches share onCheckedChanged, which
 * stops WhatsApp's background processes and runs one pm enable or disable command as superuser.
 * The other buttons open WhatsApp activities, edit its message database, delete its emoji file,
 * copy its APK, or swap in other fragments.
 */
package com.renvovik.waenabler.backup;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.WATweaksApplication;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.fragments.BaseFragment;
import com.renvovik.waenabler.fragments.QrCodeFragment;
import com.renvovik.waenabler.fragments.WaCleanerFragment;
import com.renvovik.waenabler.fragments.DowngradeFragment;
import com.renvovik.waenabler.fragments.StatusExtractFragment;
import com.renvovik.waenabler.models.WhatsAppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lib.root.shell.RootShell;
import lib.ui.toast.StyledToast;

public class ExtraFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Inflated layout root, kept so onCreateView can return it after all the view lookups.
     */
    View rootView;

    /**
     * Compared against the id carried by the download broadcast in downloadReceiver; only a
     * broadcast whose id equals this value leads to the sqlite install.
     */
    long downloadId;

    /**
     * Spinner dialog created in onCreateView and configured in onActivityCreated; downloadReceiver
     * dismisses it when the matching download arrives.
     */
    ProgressDialog progressDialog;

    /**
     * These references are filled in onCreateView and wired in onActivityCreated, so
     * onActivityCreated depends on onCreateView having run first.
     */
    AppCompatButton insertPSAchatButton;
    AppCompatButton removeEmojiButton;
    AppCompatButton downgradeButton;
    AppCompatButton extractApkButton;
    SwitchCompat forcedEnSwitchButton;
    AppCompatButton cleanerButton;
    AppCompatButton qrButton;
    AppCompatButton extractStatusButton;
    AppCompatButton click2ChatButton;
    SwitchCompat voiceCallsSwitch;
    SwitchCompat memoryDumpSwitch;
    SwitchCompat analyticsSwitch;
    SwitchCompat autoBackupSwitch;
    AppCompatButton groupCallButton;

    /**
     * Default shared preferences, read for the "forced" flag that drives the language switch's
     * initial state.
     */
    SharedPreferences prefs;

    /**
     * One editor is reused for every change made by the language switch, and each change is
     * written with apply().
     */
    SharedPreferences.Editor prefsEditor;

    /**
     * Kept as a field so the finally block of the PSA insert can close it if an exception left it
     * open.
     */
    SQLiteDatabase database;

    /**
     * getDataDirectory() is /data, so this resolves to
     * /data/data/com.whatsapp/databases/msgstore.db, a file private to WhatsApp that this app can
     * open only after its mode is widened as root.
     */
    String msgStorePath = Environment
        .getDataDirectory()
        + "/data/com.whatsapp/databases/msgstore.db";
    String databasesPath = Environment
        .getDataDirectory()
        + "/data/com.whatsapp/databases";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_extra, container, false);

        forcedEnSwitchButton = (SwitchCompat) rootView.findViewById(R.id.force_en);
        voiceCallsSwitch = (SwitchCompat) rootView.findViewById(R.id.disable_voice_calls);
        memoryDumpSwitch = (SwitchCompat) rootView.findViewById(R.id.disable_memory_dump);
        analyticsSwitch = (SwitchCompat) rootView.findViewById(R.id.disable_app_analytics);
        insertPSAchatButton = (AppCompatButton) rootView.findViewById(R.id.insertPSAchat);
        removeEmojiButton = (AppCompatButton) rootView.findViewById(R.id.removeEmojiList);
        downgradeButton = (AppCompatButton) rootView.findViewById(R.id.downgradeActivity);
        extractApkButton = (AppCompatButton) rootView.findViewById(R.id.extractApk);
        cleanerButton = (AppCompatButton) rootView.findViewById(R.id.waCleaner);
        qrButton = (AppCompatButton) rootView.findViewById(R.id.waQR);
        extractStatusButton = (AppCompatButton) rootView.findViewById(R.id.waExtractStatus);
        click2ChatButton = (AppCompatButton) rootView.findViewById(R.id.waClick2Chat);
        autoBackupSwitch = (SwitchCompat) rootView.findViewById(R.id.disable_auto_backup);
        groupCallButton = (AppCompatButton) rootView.findViewById(R.id.waGroupCall);

        // Created here so it already exists when onActivityCreated sets its message and style.
        progressDialog = new ProgressDialog(appCompatActivity);

        // Without root, these controls are disabled and the two buttons are tinted
        // opaque grey. The PSA, APK, cleaner, QR, status and click-to-chat buttons stay usable.
        if (!((WATweaksApplication) WATweaksApplication.getAppContext()).isRooted()) {
            removeEmojiButton.setEnabled(false);
            removeEmojiButton.setSupportBackgroundTintList(ColorStateList.valueOf(0xFF888888));
            downgradeButton.setEnabled(false);
            downgradeButton.setSupportBackgroundTintList(ColorStateList.valueOf(0xFF888888));
            forcedEnSwitchButton.setEnabled(false);
            voiceCallsSwitch.setEnabled(false);
            memoryDumpSwitch.setEnabled(false);
            analyticsSwitch.setEnabled(false);
            autoBackupSwitch.setEnabled(false);
            groupCallButton.setEnabled(false);
        }

        ((MainActivity) getActivity()).tabLayout
            .setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Each switch means "disabled", so it is shown checked when WhatsApp's component is not
        // enabled. The listener is attached only after setChecked, so this initial sync does not
        // trigger pm commands.
        try {
            if (isComponentEnabled(appCompatActivity.getPackageManager(), "com.whatsapp", "com.whatsapp.voipcalling.VoiceFGService")) {
                voiceCallsSwitch.setChecked(false);
            } else {
                voiceCallsSwitch.setChecked(true);
            }
            voiceCallsSwitch.setOnCheckedChangeListener(this);
            if (isComponentEnabled(appCompatActivity.getPackageManager(), "com.whatsapp", "com.whatsapp.memory.dump.MemoryDumpUploadService")) {
                memoryDumpSwitch.setChecked(false);
            } else {
                memoryDumpSwitch.setChecked(true);
            }
            memoryDumpSwitch.setOnCheckedChangeListener(this);
            if (isComponentEnabled(appCompatActivity.getPackageManager(), "com.whatsapp", "com.google.android.gms.measurement.AppMeasurementService")) {
                analyticsSwitch.setChecked(false);
            } else {
                analyticsSwitch.setChecked(true);
            }
            analyticsSwitch.setOnCheckedChangeListener(this);
            if (isComponentEnabled(appCompatActivity.getPackageManager(), "com.whatsapp", "com.whatsapp.AlarmService")) {
                autoBackupSwitch.setChecked(false);
            } else {
                autoBackupSwitch.setChecked(true);
            }
            autoBackupSwitch.setOnCheckedChangeListener(this);
        } catch (IllegalArgumentException ilae) {
            // getComponentEnabledSetting throws IllegalArgumentException for an unknown component
            // or package. Any switch after the one that failed then keeps its default state and
            // gets no listener.
            StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT)
                    .show();
        }

        prefs = PreferenceManager
                .getDefaultSharedPreferences(appCompatActivity);
        prefsEditor = prefs.edit();

        // This is set before the listener below is attached, so restoring the saved state neither
        // stops WhatsApp nor rewrites its preference.
        if (prefs.getBoolean("forced", false))
            forcedEnSwitchButton.setChecked(true);
        else
            forcedEnSwitchButton.setChecked(false);
        progressDialog.setMessage(getString(R.string.download_message));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        // Indeterminate and not cancelable, so the user cannot close the spinner; downloadReceiver
        // closes it.
        progressDialog.setCancelable(false);

        removeEmojiButton.setOnClickListener(v -> clearEmojiCache());

        click2ChatButton.setOnClickListener(v ->
            new MaterialDialog.Builder(appCompatActivity).title("Click 2 Chat")
                    .content(getString(R.string.click_2_chat_description))
                    .inputType(InputType.TYPE_CLASS_PHONE)
                    .input("+391234567890", "+", (dialog, input) -> {
                        // When the package lookup fails, the user can still choose to try. That
                        // attempt catches ActivityNotFoundException and shows an error toast,
                        // while the installed branch calls startActivity with no catch.
                        if (isPackageInstalled("com.whatsapp")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName("com.whatsapp",
                                    "com.whatsapp.Conversation"));
                            intent.putExtra("jid", input.toString().trim().replace("+", "") + "@s.whatsapp.net");
                            startActivity(intent);
                        } else {
                            new MaterialDialog.Builder(appCompatActivity)
                                    .title(R.string.attention_dialog_title)
                                    .content(R.string.unable_find_whatsapp)
                                    .cancelable(false)
                                    .positiveText(R.string.yes_upper)
                                    .onPositive((alDialog, alWhich) -> {
                                            Intent intent = new Intent();
                                            intent.setComponent(new ComponentName("com.whatsapp",
                                                    "com.whatsapp.Conversation"));
                                            intent.putExtra("jid", input.toString().trim().replace("+", "") + "@s.whatsapp.net");
                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                                            }
                                    })
                                    .negativeText(R.string.no_upper)
                                    .onNegative((alDialog, alWhich) -> alDialog.dismiss())
                                    .show();
                        }
                    }).show());

        // After the user confirms the explanation dialog, this opens WhatsApp's ContactPicker with
        // extras asking for a video group call. Any result comes back with request code 0.
        groupCallButton.setOnClickListener(v ->
            new MaterialDialog.Builder(appCompatActivity)
                .title(R.string.attention_dialog_title)
                .content(R.string.open_group_call_picker_explication)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive((dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker"));
                    intent.putExtra("for_group_call", true);
                    intent.putExtra("video_call", true);
                    ArrayList<String> contactsToExclude = new ArrayList<>();
                    contactsToExclude.add("");
                    intent.putStringArrayListExtra("contacts_to_exclude", contactsToExclude);
                    startActivityForResult(intent, 0);
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show());

        // The lambda switches on the view id but is attached to this one switch, so its single
        // case always matches. Checking stores forced=true, stops WhatsApp's background processes
        // and writes "en_EN" to its forced_language preference through WhatsAppHelper. Unchecking
        // stores false and writes an empty string instead.
        forcedEnSwitchButton
            .setOnCheckedChangeListener((buttonView, isChecked) -> {

            switch (buttonView.getId()) {
                case R.id.force_en:
                    if (isChecked) {
                        prefsEditor.putBoolean("forced", true);
                        prefsEditor.apply();
                        ((ActivityManager) appCompatActivity
                                .getSystemService(Context.ACTIVITY_SERVICE))
                                .killBackgroundProcesses("com.whatsapp");
                        new WhatsAppHelper().writePreferences(new String[]{
                                        "forced_language"}, "string",
                                "en_EN");
                        StyledToast.confirm(appCompatActivity,
                                getString(R.string.done), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        prefsEditor.putBoolean("forced", false);
                        prefsEditor.apply();
                        ((ActivityManager) appCompatActivity
                                .getSystemService(Context.ACTIVITY_SERVICE))
                                .killBackgroundProcesses("com.whatsapp");
                        new WhatsAppHelper().writePreferences(new String[]{
                                        "forced_language"}, "string",
                                "");
                        StyledToast.confirm(appCompatActivity,
                                getString(R.string.done), Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
            }
        });

        insertPSAchatButton.setOnLongClickListener(v -> {
            Intent openPsa = new Intent();
            openPsa.setComponent(new ComponentName("com.whatsapp",
                    "com.whatsapp.Conversation"));
            openPsa.putExtra("jid", "0@s.whatsapp.net");
            startActivity(openPsa);
            return true;
        });

        // Replaces this screen in contentContainer and adds the transaction to the back stack, so
        // Back returns here. The downgrade, cleaner and QR buttons follow the same pattern.
        extractStatusButton.setOnClickListener(v -> appCompatActivity
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.contentContainer,
                StatusExtractFragment.newInstance()).addToBackStack(null)
            .commit());

        insertPSAchatButton.setOnClickListener(v -> {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(appCompatActivity);
            builder.setTitle(getString(R.string.warning_dialog_title));
            builder.setMessage(getString(R.string.dialog_alert_psa));
            builder.setCancelable(false).setPositiveButton(getString(android.R.string.ok),
                    (dialog, which) -> {
                        // Whole seconds with "000" appended give a millisecond value rounded down
                        // to the second: 1500000123456 ms becomes "1500000123", which is stored as
                        // "1500000123000".
                        String timeSeconds = Long.valueOf((System.currentTimeMillis())/1000L).toString();
                        // The database's owner and mode are read first and given back once it is closed.
                        List<String> access = new WhatsAppHelper().readAccess(msgStorePath);
                        try {
                            // WhatsApp is force-stopped first so it is not holding or writing the
                            // database while this process edits it.
                            RootShell.SuperUser.run("am force-stop com.whatsapp");
                            // The chmod, run through su, lets this app's own process open the file
                            // for writing. waitFor blocks until the mode change is done; without
                            // it, openDatabase could run against the old permissions.
                            String[] chmodmsgStore3 = {"su", "-c", "chmod", "777", msgStorePath};
                            Process process3 = new ProcessBuilder(chmodmsgStore3).start();
                            process3.waitFor();
                            database = SQLiteDatabase.openDatabase(msgStorePath, null,
                                    SQLiteDatabase.OPEN_READWRITE);
                            if (database.isOpen()) {
                                ContentValues values = new ContentValues();
                                values.put("key_remote_jid", "0@s.whatsapp.net");
                                values.put("sort_timestamp", timeSeconds+"000");
                                // Only the jid and sort_timestamp are given, so every other
                                // chat_list column takes the table's default.
                                database.insert("chat_list", null, values);
                                database.close();
                                ((ActivityManager) appCompatActivity
                                        .getSystemService(Context.ACTIVITY_SERVICE))
                                        .killBackgroundProcesses("com.whatsapp");
                                StyledToast.confirm(appCompatActivity, getString(R.string.done), Toast.LENGTH_SHORT).show();
                            } else {
                                StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
                        } finally {
                            // Runs on success and on failure. The isOpen check also covers a field
                            // still holding an earlier, already closed database. Access is
                            // restored even when the insert threw.
                            if (database != null && database.isOpen()) {
                                database.close();
                            }
                            new WhatsAppHelper().restoreAccess(access, msgStorePath);
                        }
                    }).setNegativeButton(getString(android.R.string.cancel),
                    (dialog, which) -> dialog.dismiss());
            builder.create().show();

        });

        downgradeButton.setOnClickListener(v -> appCompatActivity
            .getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.contentContainer,
                DowngradeFragment.newInstance()).addToBackStack(null).commit());

        extractApkButton
            .setOnClickListener(v -> {
                // The source is WhatsApp's installed APK from sourceDir, and the target file name
                // is its versionName followed by ".apk". If WhatsApp is not installed,
                // NameNotFoundException is only logged and no toast is shown.
                PackageManager manager = appCompatActivity.getPackageManager();
                try {
                    com.g.a.a.f_2 myIO = com.g.a.a.d_2.a();
                    String fromPath;
                    fromPath = manager
                        .getApplicationInfo("com.whatsapp", 0).sourceDir;
                    String toPath = "/WATweaks/APK";
                    String toFile;
                    toFile = appCompatActivity.getPackageManager().getPackageInfo("com.whatsapp", 0).versionName+".apk";
                    myIO.a(new File(fromPath), toPath, toFile);
                    StyledToast.confirm(appCompatActivity,
                            getString(R.string.done) + ": /sdcard/WATweaks/APK/", Toast.LENGTH_SHORT)
                            .show();
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }
            });

        cleanerButton.setOnClickListener(v -> appCompatActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer,
                        WaCleanerFragment.newInstance()).addToBackStack(null).commit());

        qrButton.setOnClickListener(v -> appCompatActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.contentContainer,
                    QrCodeFragment.newInstance()).addToBackStack(null).commit());
    }

    /**
     * Deletes WhatsApp's emoji file as root, then stops its background processes so it cannot keep
     * using the old file. The -f flag keeps rm quiet when the file is already gone. The toast is
     * shown without checking the command's result.
     */
    private void clearEmojiCache() {
        RootShell.SuperUser
                .run("rm -f /data/data/com.whatsapp/files/emoji");

        ((ActivityManager) appCompatActivity
                .getSystemService(Context.ACTIVITY_SERVICE))
                .killBackgroundProcesses("com.whatsapp");
        StyledToast.confirm(appCompatActivity, getString(R.string.done), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Called from downloadReceiver once the matching download finishes. The four commands go to
     * RootShell as one array, and the copied source file is deleted last. The chat row is then
     * inserted through the newly installed binary.
     */
    private void installSqlite() {
        String sqlitePath = "/sdcard/WATweaks/Data/sqlite3.dat";

        // Remount /system, copy sqlite3 into /system/xbin and make it executable

        RootShell.SuperUser
                .run(new String[]{"mount -o rw,remount /system",
                        "cp -R " + sqlitePath + " /system/xbin/sqlite3",
                        "chmod 755 /system/xbin/sqlite3", "rm -f " + sqlitePath});

        insertChatEntry();

    }

    private void insertChatEntry() {
        String currentSeconds = Long.valueOf((System.currentTimeMillis())/1000L).toString();
        String insert = "INSERT INTO chat_list (key_remote_jid, message_table_id, subject, creation, last_read_message_table_id, last_read_receipt_sent_message_table_id, archived, sort_timestamp, mod_tag, gen, my_messages, plaintext_disabled, last_message_table_id, unseen_message_count, unseen_missed_calls_count, unseen_row_count, vcard_ui_dismissed) VALUES (\"0@s.whatsapp.net\", \"\", \"\", \"\", \"\", \"\", \"\", \""+currentSeconds+"000\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\", \"\")";

        // WhatsApp is stopped before the write so it is not using the database at the same time.
        RootShell.SuperUser.run("am force-stop com.whatsapp");
        RootShell.SuperUser.run("sqlite3 /data/data/com.whatsapp/databases/msgstore.db '" + insert + "'");


        // Confirms without checking whether the sqlite3 command succeeded.
        StyledToast.confirm(appCompatActivity, getString(R.string.done), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * An explicit ENABLED or DISABLED setting from the package manager decides the result. Any
     * other setting, such as the default, falls back to the enabled flag from the package's
     * manifest data. Returns false when the package cannot be found or when no activity, service
     * or provider has exactly that class name, for example "com.whatsapp.AlarmService".
     */
    public static boolean isComponentEnabled(PackageManager packageManager,
                                             String packageName, String componentName) {

        switch (packageManager.getComponentEnabledSetting(new ComponentName(packageName, componentName))) {
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                return true;
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
                return false;
            default:
                try {
                    // GET_DISABLED_COMPONENTS includes components that are currently disabled in
                    // the returned lists, so the name can be matched whatever its state.
                    PackageInfo packageInfo = packageManager.getPackageInfo(packageName,
                            PackageManager.GET_ACTIVITIES
                                    | PackageManager.GET_RECEIVERS
                                    | PackageManager.GET_SERVICES
                                    | PackageManager.GET_PROVIDERS
                                    | PackageManager.GET_DISABLED_COMPONENTS);

                    List<ComponentInfo> components = new ArrayList<>();

                    // Collect the package's activities, services and providers.
                    if (packageInfo.activities != null) {
                        Collections.addAll(components, packageInfo.activities);
                    }
                    if (packageInfo.services != null) {
                        Collections.addAll(components, packageInfo.services);
                    }
                    if (packageInfo.providers != null) {
                        Collections.addAll(components, packageInfo.providers);
                    }

                    // If we find the component we want to check, return its state.
                    for (ComponentInfo component : components) {
                        if (component.name.equals(componentName)) {

                            return component.isEnabled();
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
        }
        return false;
    }

    /**
     * Matches the finished download by id. The local downloadId shadows the field, hence
     * ExtraFragment.this.downloadId. On a match the spinner is dismissed and sqlite3 is installed,
     * which in turn inserts the chat row.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            long downloadId = extras
                    .getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

            if (ExtraFragment.this.downloadId == downloadId) {
                progressDialog.dismiss();

                installSqlite();
            }
        }
    };

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * mapped to false. The GET_META_DATA flag only widens what is fetched and does not change the
     * answer.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = appCompatActivity.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

	/**
	 * Shared listener for the voice call, memory dump, analytics and auto-backup switches, where a
	 * checked switch means "disable". Each handled case stops WhatsApp's background processes and
	 * picks one pm command. The default case returns, so command is always assigned by the time
	 * the single superuser run is reached. For example, checking disable_voice_calls runs "pm
	 * disable com.whatsapp/com.whatsapp.voipcalling.VoiceFGService".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String command;

		ActivityManager manager = (ActivityManager) appCompatActivity.getSystemService(Context.ACTIVITY_SERVICE);

		switch (buttonView.getId()) {
			case R.id.disable_voice_calls:
				if (isChecked) {
					manager.killBackgroundProcesses("com.whatsapp");
					command = "pm disable com.whatsapp/com.whatsapp.voipcalling.VoiceFGService";
				} else {
					manager.killBackgroundProcesses("com.whatsapp");
					command = "pm enable com.whatsapp/com.whatsapp.voipcalling.VoiceFGService";
				}
				break;
			case R.id.disable_memory_dump:
				if (isChecked) {
				    if (Build.VERSION.SDK_INT < 26) {
                        manager.killBackgroundProcesses("com.whatsapp");
                        command = "pm disable com.whatsapp/com.whatsapp.memory.dump.MemoryDumpUploadService";
                    } else {
                        manager.killBackgroundProcesses("com.whatsapp");
                        command = "pm enable com.whatsapp/com.whatsapp.memory.dump.MemoryDumpUploadService";
                    }
				} else {
                    // Unchecking shows the Oreo alert and returns before any command, so this
                    // toggle leaves the component's state as it was.
                    new MaterialDialog.Builder(appCompatActivity)
                            .title(R.string.attention_dialog_title)
                            .content(R.string.oreo_incompatibility)
                            .onPositive((dialog, which) -> dialog.dismiss())
                            .positiveText(android.R.string.ok)
                            .cancelable(false)
                            .show();
                    return;
				}
				break;
			case R.id.disable_app_analytics:
				if (isChecked) {
					if (Build.VERSION.SDK_INT < 26) {
						manager.killBackgroundProcesses("com.whatsapp");
						command = "pm disable com.whatsapp/com.google.android.gms.measurement.AppMeasurementService";
					} else {
                        manager.killBackgroundProcesses("com.whatsapp");
                        command = "pm enable com.whatsapp/com.google.android.gms.measurement.AppMeasurementService";
                    }
                } else {
                    // Same alert-and-return handling as the memory dump switch when it is
                    // unchecked.
                    new MaterialDialog.Builder(appCompatActivity)
                            .title(R.string.attention_dialog_title)
                            .content(R.string.oreo_incompatibility)
                            .onPositive((dialog, which) -> dialog.dismiss())
                            .positiveText(android.R.string.ok)
                            .cancelable(false)
                            .show();
                    return;
                }
                break;
			case R.id.disable_auto_backup:
				if (isChecked) {
				    // The alert does not block, so stopping WhatsApp and disabling AlarmService
				    // happen immediately rather than after the user taps OK.
				    new MaterialDialog.Builder(appCompatActivity)
				        .title(R.string.attention_dialog_title)
                        .content(R.string.disable_auto_backup_alert)
                        .onPositive((dialog, which) -> dialog.dismiss())
                        .positiveText(android.R.string.ok)
                        .show();
					manager.killBackgroundProcesses("com.whatsapp");
					command = "pm disable com.whatsapp/com.whatsapp.AlarmService";
				} else {
					manager.killBackgroundProcesses("com.whatsapp");
					command = "pm enable com.whatsapp/com.whatsapp.AlarmService";
				}
				break;
			default:
				return;
		}
		// The single root call for every handled case, run after the switch statement has chosen
		// the command.
		RootShell.SuperUser.run(command);
	}
}
