/*
 * Pager adapter over a fixed list of fragments copied at construction, where each page position is
 * that fragment's index in the list.
 */
package com.talnodex.approval.detail.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

class FragmentListAdapter extends FragmentStatePagerAdapter {
    /**
     * A separate list, so later changes to the caller's list do not change the pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        fragments.addAll(list);
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end returns null instead of throwing.
        return fragments.size() > position ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
