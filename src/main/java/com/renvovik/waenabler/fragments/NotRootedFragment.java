package com.renvovik.waenabler.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvovik.waenabler.R;

public class NotRootedFragment extends BaseFragment {

    AppCompatActivity host;


    /**
     * host is only ever set here. It stays null when the attaching context is not an AppCompatActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity) {
            this.host = (AppCompatActivity) context;
        }
    }

    /**
     * The constructor stays public and empty so the framework can recreate the fragment.
     */
    public NotRootedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.not_rooted, container, false);
    }
}
