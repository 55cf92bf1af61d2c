package com.renvovik.waenabler.fragments;

// Skeleton: its owner fills in the page.
public class DowngradeFragment extends BaseFragment {

    public static DowngradeFragment newInstance() {
        return new DowngradeFragment();
    }
}
