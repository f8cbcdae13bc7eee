/*
 * Serves a ViewPager from two parallel lists: the fragment and the tab title of a page sit at the
 * same index. The page count comes from the fragment list alone.
 */
package com.talnodex.im.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页：同一位置的碎片和标题一一对应
 */
public class FragmentTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
        // The titles list needs an entry for every fragment index, because getCount never looks at
        // it.
        return titles.get(position);
    }
}
