/*
 * Builds a three-tab pager of backup screens and hooks it to the host activity's tab bar.
 * onCreateView inflates the layout, fills a BackupPagerAdapter through setupPager, then links
 * MainActivity's tabLayout to the pager and shows it; the cast throws ClassCastException under any
 * other host. The result of isRooted() picks whether the first and third tabs hold working pages
 * or NotRootedFragment placeholders, while the middle tab is the same in both cases.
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
import com.renvovik.waenabler.backup.GoogleDriveBackupFragment;
import com.renvovik.waenabler.backup.LocalBackupFragment;

import java.util.ArrayList;
import java.util.List;

public class BackupTabsFragment extends BaseFragment {
    BackupPagerAdapter pagerAdapter;

    View rootView;

    public static BackupTabsFragment newInstance() {
        Bundle args = new Bundle();

        BackupTabsFragment fragment = new BackupTabsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Keeps pages and titles in two parallel lists filled by the same call, so index i of one
     * always matches index i of the other.
     */
    static class BackupPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public BackupPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Call order sets tab order: the first page added becomes position 0 and the leftmost tab.
         */
        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * A position past the last added page throws IndexOutOfBoundsException. The count in getCount()
         * comes from the same list, which keeps them in step.
         */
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
            // Uses the same index as getItem; the tab bar asks for one title per position up to
            // getCount().
            return titles.get(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_backups, viewGroup, false);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // Must run before setupWithViewPager, which builds the tabs from the adapter already set
        // on the pager.
        setupPager(viewPager);

        ((MainActivity)appCompatActivity).tabLayout.setupWithViewPager(viewPager);
        ((MainActivity)appCompatActivity).tabLayout.setVisibility(View.VISIBLE);
        return this.rootView;
    }

    private void setupPager(ViewPager viewPager) {
        // The child fragment manager makes the pages belong to this fragment, not directly to the
        // activity.
        pagerAdapter = new BackupPagerAdapter(getChildFragmentManager());
        if (this.isRooted()) {
            pagerAdapter.addFragment(new LocalBackupFragment(), getString(R.string.tab_local_backup));
            pagerAdapter.addFragment(new GoogleDriveBackupFragment(), "GOOGLE DRIVE");
            pagerAdapter.addFragment(new ChatManagerFragment(), "CHAT MANAGER");
        } else {
            // Two separate placeholder instances, one per position, because the adapter hands back
            // the stored object for each position.
            pagerAdapter.addFragment(new NotRootedFragment(), getString(R.string.tab_local_backup));
            pagerAdapter.addFragment(new GoogleDriveBackupFragment(), "GOOGLE DRIVE");
            pagerAdapter.addFragment(new NotRootedFragment(), "CHAT MANAGER");
        }
        viewPager.setAdapter(pagerAdapter);
    }
}
