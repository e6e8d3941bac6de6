/*
 * Feeds a ViewPager the fragments passed to addFragment, one page per fragment in the order they
 * were added. getItem and getCount both read the same list, so the page count grows with each
 * addFragment call.
 */
package com.cynorix.lsbu.biczone.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LightLcConfigAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public LightLcConfigAdapter(FragmentManager fm) {
        // With this behaviour only the page on screen reaches the resumed state, while its
        // neighbours stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        // Nothing tells the pager about the new page here, so a pager that has already read the
        // count keeps showing the old count until the adapter is notified.
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
