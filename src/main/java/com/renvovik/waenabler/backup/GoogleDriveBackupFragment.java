package com.renvovik.waenabler.backup;

import com.renvovik.waenabler.fragments.BaseFragment;

// Skeleton: its owner fills in the page.
public class GoogleDriveBackupFragment extends BaseFragment {

    public static GoogleDriveBackupFragment newInstance() {
        return new GoogleDriveBackupFragment();
    }
}
