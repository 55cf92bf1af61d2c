/*
 * Empties five media folders under external storage, one per button: images, video, animated GIFs,
 * documents and voice notes. The constructor reads the storage root once. onCreateView finds the
 * five buttons, and onActivityCreated then gives each one a listener that builds its folder path
 * and calls clearDirectory. clearDirectory deletes what is inside the folder but keeps the folder
 * itself, then reports the outcome with a toast.
 */
package com.renvovik.waenabler.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.renvovik.waenabler.R;

import lib.ui.toast.StyledToast;

import java.io.File;
import java.io.IOException;

public class WaCleanerFragment extends BaseFragment {

    View rootView;

    /**
     * Bound in onCreateView, and they must be non-null by the time onActivityCreated sets their
     * listeners.
     */
    AppCompatButton  clearImagesButton,
            clearVideoButton,
            clearGifsButton,
            clearDocButton,
            clearAudioPttButton;

    String storagePath;

    /**
     * The root is read once per instance; with a root of /storage/emulated/0, every button path
     * starts with /storage/emulated/0/.
     */
    public WaCleanerFragment() {
        this.storagePath = Environment.getExternalStorageDirectory().getPath();
    }

    public static WaCleanerFragment newInstance() {
        Bundle args = new Bundle();

        WaCleanerFragment fragment = new WaCleanerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        this.rootView = inflater.inflate(R.layout.fragment_wacleaner, container, false);

        clearImagesButton = rootView.findViewById(R.id.clearImages);
        clearVideoButton = rootView.findViewById(R.id.clearVideo);
        clearGifsButton = rootView.findViewById(R.id.clearGIFs);
        clearDocButton = rootView.findViewById(R.id.clearDoc);
        clearAudioPttButton = rootView.findViewById(R.id.clearAudioPtt);

        return this.rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // The trailing slash is dropped by java.io.File, so each File names the folder itself.
        clearImagesButton.setOnClickListener(view -> this.clearDirectory(new File(storagePath + "/WhatsApp/Media/WhatsApp Images/")));

        clearVideoButton.setOnClickListener(view -> this.clearDirectory(new File(storagePath + "/WhatsApp/Media/WhatsApp Video/")));

        clearGifsButton.setOnClickListener(view -> this.clearDirectory(new File(storagePath + "/WhatsApp/Media/WhatsApp Animated Gifs/")));

        clearDocButton.setOnClickListener(view -> this.clearDirectory(new File(storagePath + "/WhatsApp/Media/WhatsApp Documents/")));

        clearAudioPttButton.setOnClickListener(view -> this.clearDirectory(new File(storagePath + "/WhatsApp/Media/WhatsApp Voice Notes/")));

    }

    /**
     * cleanDirectory deletes every file and subfolder inside dir and leaves dir in place. The
     * success toast shows only when it returns without throwing. Both caught exceptions lead to
     * the same error toast, and anything deleted before a failure stays deleted.
     */
    private void clearDirectory(File dir) {
        try {
            org.apache.commons.io.FileUtils.cleanDirectory(dir);
            StyledToast.confirm(appCompatActivity, getString(R.string.done), Toast.LENGTH_SHORT).show();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            StyledToast.error(appCompatActivity, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        }
    }
}
