/*
 * Pager adapter that serves a fixed list of fragments, given at construction, by index.
 */
package com.talnodex.approval.tab.myapproval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 审批管理Pager
 */
class ApprovalPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * A private copy of the caller's list, so later edits to that list do not change the pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public ApprovalPagerAdapter(FragmentManager fm, List<Fragment> fragmentsList)
    {
        super(fm);
        fragments.addAll(fragmentsList);
    }

    @Override
    public Fragment getItem(int i)
    {
        // An index at or past the end returns null instead of throwing.
        return fragments.size() > i ? fragments.get(i) : null;
    }

    @Override
    public int getCount()
    {
        return fragments.size();
    }
}
