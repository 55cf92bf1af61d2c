package com.renvovik.waenabler.fragments;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v4.a.n;
import android.support.v4.a.r;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.backup.ExtraFragment;
import com.renvovik.waenabler.backup.TweaksFragment;
import com.renvovik.waenabler.hook.XposedTweaksFragment;

import java.util.ArrayList;
import java.util.List;

public class RootTabsFragment extends BaseFragment {

    RootPagerAdapter pagerAdapter;

    View rootView;

    public static RootTabsFragment newInstance() {
        Bundle args = new Bundle();

        RootTabsFragment fragment = new RootTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Page fragments and titles live in two parallel lists. addFragment is the only writer, so the
     * same index in each list always names the same tab.
     */
    static class RootPagerAdapter extends r {
        private final List<i> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public RootPagerAdapter(n fm) {
            super(fm);
        }

        public void addFragment(i fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public i a(int position) {
            return fragments.get(position);
        }

        @Override
        public int b() {
            return fragments.size();
        }


        @Override
        public CharSequence c(int position) {
            return titles.get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // This reuses the backup screen's layout, which supplies the viewpager id looked up below.
        this.rootView = layoutInflater.inflate(R.layout.fragment_backups, viewGroup, false);
        super.onCreate(bundle);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        setupPager(viewPager);

        ((MainActivity)appCompatActivity).tabLayout.setupWithViewPager(viewPager);
        ((MainActivity)appCompatActivity).tabLayout.setVisibility(View.VISIBLE);
        return this.rootView;
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new RootPagerAdapter(getChildFragmentManager());
        // Without root, both the ROOT and XPOSED pages become NotRootedFragment, so the titles and
        // the page order stay the same.
        if (this.isRooted()) {
            pagerAdapter.addFragment(new TweaksFragment(), "ROOT");
            pagerAdapter.addFragment(new XposedTweaksFragment(), "XPOSED");

        } else {
            pagerAdapter.addFragment(new NotRootedFragment(), "ROOT");
            pagerAdapter.addFragment(new NotRootedFragment(), "XPOSED");

        }
        // ExtraFragment is added in either case and is always the third page.
        pagerAdapter.addFragment(new ExtraFragment(), getString(R.string.nav_extra));
        viewPager.setAdapter(pagerAdapter);
    }
}
