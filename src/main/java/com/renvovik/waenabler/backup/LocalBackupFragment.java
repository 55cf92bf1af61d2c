package com.renvovik.waenabler.backup;

import com.renvovik.waenabler.fragments.BaseFragment;

// Skeleton: its owner fills in the page.
public class LocalBackupFragment extends BaseFragment {

    public static LocalBackupFragment newInstance() {
        return new LocalBackupFragment();
    }
}
