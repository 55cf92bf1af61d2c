package com.renvovik.waenabler.fragments;

// Skeleton: its owner fills in the page.
public class ChatManagerFragment extends BaseFragment {

    public static ChatManagerFragment newInstance() {
        return new ChatManagerFragment();
    }
}
