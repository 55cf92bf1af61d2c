package com.renvovik.waenabler.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovik.waenabler.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.root.shell.RootShell;
import lib.ui.toast.StyledToast;

/**
 * Lists the WhatsApp APKs that Extract APK saved in WATweaks/APK under external storage and
 * installs a chosen one over WhatsApp through the root shell; "-r" keeps its data, "-d" allows an
 * older version.
 */
public class DowngradeFragment extends BaseFragment {

    View rootView;

    ListView apkList;

    TextView emptyText;

    String storagePath;

    public DowngradeFragment() {
        this.storagePath = Environment.getExternalStorageDirectory().getPath();
    }

    public static DowngradeFragment newInstance() {
        Bundle args = new Bundle();

        DowngradeFragment fragment = new DowngradeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_downgrade, container, false);

        apkList = rootView.findViewById(R.id.apk_list);
        emptyText = rootView.findViewById(R.id.apk_empty);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<File> apks = loadApks();
        List<String> names = new ArrayList<>();
        for (File apk : apks) names.add(apk.getName());
        emptyText.setVisibility(apks.isEmpty() ? View.VISIBLE : View.GONE);
        apkList.setAdapter(new ArrayAdapter<>(appCompatActivity, android.R.layout.simple_list_item_1, names));
        apkList.setOnItemClickListener((parent, view, position, id) -> confirmInstall(apks.get(position)));
    }

    private List<File> loadApks() {
        List<File> apks = new ArrayList<>();
        File[] files = new File(storagePath + "/WATweaks/APK").listFiles((dir, name) -> name.endsWith(".apk"));
        if (files != null) apks.addAll(Arrays.asList(files));
        Collections.sort(apks);
        return apks;
    }

    private void confirmInstall(File apk) {
        new MaterialDialog.Builder(appCompatActivity)
                .title(R.string.attention_dialog_title)
                .content(getString(R.string.downgrade_confirm, apk.getName()))
                .positiveText(R.string.yes_upper)
                .onPositive((dialog, which) -> install(apk))
                .negativeText(R.string.no_upper)
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * pm install takes a while, so it runs off the main thread; pm prints "Success" once done.
     */
    private void install(File apk) {
        new Thread(() -> {
            List<String> output = RootShell.SuperUser.run("pm install -r -d \"" + apk.getAbsolutePath() + "\"");
            boolean installed = output != null && output.contains("Success");
            appCompatActivity.runOnUiThread(() -> {
                if (installed)
                    StyledToast.confirm(appCompatActivity, appCompatActivity.getString(R.string.done), Toast.LENGTH_SHORT).show();
                else
                    StyledToast.error(appCompatActivity, appCompatActivity.getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            });
        }).start();
    }
}
