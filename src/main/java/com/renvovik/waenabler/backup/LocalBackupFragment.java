package com.renvovik.waenabler.backup;

import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.fragments.BaseFragment;

import java.io.File;
import java.util.List;

import lib.root.shell.RootShell;
import lib.ui.toast.StyledToast;

/**
 * Backs up WhatsApp's message database and its preferences file into the app's Backups folder
 * and restores them from there, through the root shell.
 */
public class LocalBackupFragment extends BaseFragment {

    static final String WHATSAPP_DATA = "/data/data/com.whatsapp";
    static final String MSGSTORE = WHATSAPP_DATA + "/databases/msgstore.db";
    static final String PREFERENCES = WHATSAPP_DATA + "/shared_prefs/com.whatsapp_preferences.xml";

    TextView backupSizeText;

    static File backupFolder() {
        return new File(Environment.getExternalStorageDirectory().getPath() + "/WATweaks/Backups/");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_local_backup, container, false);
        backupSizeText = rootView.findViewById(R.id.text_backup_size);
        Button backupButton = rootView.findViewById(R.id.button_backup);
        Button restoreButton = rootView.findViewById(R.id.button_restore);
        backupButton.setOnClickListener(v -> backup());
        restoreButton.setOnClickListener(v -> restore());
        showBackupSize();
        return rootView;
    }

    private void backup() {
        String folder = backupFolder().getPath();
        List<String> result = RootShell.SuperUser.run(new String[]{
                "mkdir -p '" + folder + "'",
                "cp '" + MSGSTORE + "' '" + folder + "/msgstore.db' && cp '" + PREFERENCES + "' '" + folder + "/com.whatsapp_preferences.xml'"});
        showResult(result != null);
        showBackupSize();
    }

    private void restore() {
        String folder = backupFolder().getPath();
        List<String> result = null;
        if (new File(folder, "msgstore.db").exists() && new File(folder, "com.whatsapp_preferences.xml").exists()) {
            // WhatsApp is stopped first so it does not write over the restored files.
            result = RootShell.SuperUser.run(new String[]{
                    "am force-stop com.whatsapp",
                    "cp '" + folder + "/msgstore.db' '" + MSGSTORE + "' && cp '" + folder + "/com.whatsapp_preferences.xml' '" + PREFERENCES + "'"
                            + " && chmod 777 '" + MSGSTORE + "' '" + PREFERENCES + "'"});
        }
        showResult(result != null);
    }

    private void showResult(boolean done) {
        if (done) {
            StyledToast.confirm(appCompatActivity, getString(R.string.done), Toast.LENGTH_SHORT).show();
        } else {
            StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    private void showBackupSize() {
        File database = new File(backupFolder(), "msgstore.db");
        if (!database.exists()) {
            backupSizeText.setText(R.string.local_backup_none);
            return;
        }
        long size = database.length() + new File(backupFolder(), "com.whatsapp_preferences.xml").length();
        backupSizeText.setText(getString(R.string.local_backup_size, Formatter.formatFileSize(appCompatActivity, size)));
    }
}
