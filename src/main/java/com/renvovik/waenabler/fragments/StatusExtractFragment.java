package com.renvovik.waenabler.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvovik.waenabler.R;
import com.renvovik.waenabler.models.WhatsAppStatus;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lib.ui.toast.StyledToast;

/**
 * Lists the status pictures and videos WhatsApp keeps in WhatsApp/Media/.Statuses; a tap copies
 * one into WATweaks/WAStatuses under external storage.
 */
public class StatusExtractFragment extends BaseFragment {

    View rootView;

    RecyclerView statusList;

    TextView emptyText;

    String storagePath;

    public StatusExtractFragment() {
        this.storagePath = Environment.getExternalStorageDirectory().getPath();
    }

    public static StatusExtractFragment newInstance() {
        Bundle args = new Bundle();

        StatusExtractFragment fragment = new StatusExtractFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_status_extract, container, false);

        statusList = rootView.findViewById(R.id.status_list);
        emptyText = rootView.findViewById(R.id.status_empty);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<WhatsAppStatus> statuses = loadStatuses();
        emptyText.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        statusList.setLayoutManager(new LinearLayoutManager(appCompatActivity));
        statusList.setAdapter(new StatusAdapter(statuses));
    }

    /**
     * Newest first; hidden files such as .nomedia are left out.
     */
    private List<WhatsAppStatus> loadStatuses() {
        List<WhatsAppStatus> statuses = new ArrayList<>();
        File[] files = new File(storagePath + "/WhatsApp/Media/.Statuses").listFiles();
        if (files == null) return statuses;
        List<File> sorted = new ArrayList<>(Arrays.asList(files));
        Collections.sort(sorted, (first, second) -> Long.compare(second.lastModified(), first.lastModified()));
        for (File file : sorted) {
            if (file.isFile() && !file.getName().startsWith(".")) {
                statuses.add(new WhatsAppStatus(file.getName(), file.getAbsolutePath()));
            }
        }
        return statuses;
    }

    private void saveStatus(WhatsAppStatus status) {
        File targetDir = new File(storagePath + "/WATweaks/WAStatuses");
        try {
            FileUtils.copyFileToDirectory(new File(status.getPath()), targetDir);
            StyledToast.confirm(appCompatActivity, getString(R.string.status_saved, targetDir.getPath()), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
    }

    class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusHolder> {
        private final List<WhatsAppStatus> statuses;

        StatusAdapter(List<WhatsAppStatus> statuses) {
            this.statuses = statuses;
        }

        @Override
        public StatusHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StatusHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_status, parent, false));
        }

        @Override
        public void onBindViewHolder(StatusHolder holder, int position) {
            WhatsAppStatus status = statuses.get(position);
            holder.title.setText(status.getTitle());
            Glide.with(StatusExtractFragment.this).load(new File(status.getPath())).into(holder.image);
            holder.itemView.setOnClickListener(v -> saveStatus(status));
        }

        @Override
        public int getItemCount() {
            return statuses.size();
        }

        class StatusHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;

            StatusHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.status_image);
                title = itemView.findViewById(R.id.status_title);
            }
        }
    }
}
