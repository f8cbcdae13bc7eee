/*
 * Supplies one WorkItemsFragment per WorkItemWrapper to a ViewPager; each is a 4-column grid
 * without dividers. setData replaces the wrappers. Because getItemPosition always reports
 * POSITION_NONE, every existing page is rebuilt after the next notifyDataSetChanged.
 */
package com.talnodex.work.mvp.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnodex.util.CollectionUtils;
import com.talnodex.work.entity.WorkItemWrapper;
import com.talnodex.work.mvp.view.WorkItemsFragment;

import java.util.ArrayList;
import java.util.List;

public class WorkItemsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * setData copies entries into this list, so later changes to the caller's list do not reach
     * the pager.
     */
    private List<WorkItemWrapper> workItemWrappers = new ArrayList<>();

    public WorkItemsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return WorkItemsFragment.newInstance(workItemWrappers.get(position), 4, false);
    }

    @Override
    public int getCount() {
        return CollectionUtils.isEmpty(workItemWrappers) ? 0 : workItemWrappers.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone forces fresh fragments after each data change, including
        // pages whose wrapper did not change.
        return POSITION_NONE;
    }

    public void setData(List<WorkItemWrapper> workItemWrappers) {
        // Clearing before addAll makes setData a full replacement rather than an append.
        this.workItemWrappers.clear();
        this.workItemWrappers.addAll(workItemWrappers);
        notifyDataSetChanged();
    }
}
