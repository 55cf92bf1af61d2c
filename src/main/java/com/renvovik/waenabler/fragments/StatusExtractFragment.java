package com.renvovik.waenabler.fragments;

// Skeleton: its owner fills in the page.
public class StatusExtractFragment extends BaseFragment {

    public static StatusExtractFragment newInstance() {
        return new StatusExtractFragment();
    }
}
