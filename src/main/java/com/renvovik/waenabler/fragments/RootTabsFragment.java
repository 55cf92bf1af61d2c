/*
 * Shows a three-tab pager of root, Xposed and extra pages and links it to the host activity's tab
 * bar. onCreateView inflates the layout, fills a RootPagerAdapter through setupPager, then
 * attaches and shows MainActivity's tabLayout; the cast throws ClassCastException for any other
 * host. The result of isRooted() decides whether the first two tabs hold the working pages or two
 * NotRootedFragment placeholders.
 */
package com.renvovik.waenabler.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvovik.waenabler.R;
import com.renvovik.waenabler.activities.MainActivity;
import com.renvovik.waenabler.backup.ExtraFragment;
import com.renvovik.waenabler.backup.TweaksFragment;
import com.renvovik.waenabler.backup.XposedCustomizationFragment;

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
     * addFragment keeps the page and title lists the same length, so getPageTitle(i) always labels
     * getItem(i).
     */
    static class RootPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public RootPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Uses the backup tabs layout, which must contain a view with the id viewpager.
        this.rootView = layoutInflater.inflate(R.layout.fragment_backups, viewGroup, false);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // The adapter is set here, before setupWithViewPager reads its titles.
        setupPager(viewPager);

        ((MainActivity)appCompatActivity).tabLayout.setupWithViewPager(viewPager);
        ((MainActivity)appCompatActivity).tabLayout.setVisibility(View.VISIBLE);
        return this.rootView;
    }

    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new RootPagerAdapter(getChildFragmentManager());
        if (this.isRooted()) {
            pagerAdapter.addFragment(new TweaksFragment(), "ROOT");
            pagerAdapter.addFragment(new XposedCustomizationFragment(), "XPOSED");

        } else {
            // A separate placeholder instance for each position, since the adapter returns the
            // stored object for every position.
            pagerAdapter.addFragment(new NotRootedFragment(), "ROOT");
            pagerAdapter.addFragment(new NotRootedFragment(), "XPOSED");

        }
        // Added after either branch, so the extra page is always the third tab and getCount() is 3
        // in both cases.
        pagerAdapter.addFragment(new ExtraFragment(), getString(R.string.nav_extra));
        viewPager.setAdapter(pagerAdapter);
    }
}
