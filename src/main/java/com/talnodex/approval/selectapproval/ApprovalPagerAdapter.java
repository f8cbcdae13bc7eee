/*
 * Pager adapter that creates one ApprovalSelectFragment per list type, in the order given. The
 * types are copied into its own list, so later changes to the caller's list do not change the page
 * count.
 */
package com.talnodex.approval.selectapproval;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.talnodex.approval.data.entity.ApprovalListType;

import java.util.ArrayList;
import java.util.List;

class ApprovalPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ApprovalListType> types = new ArrayList<>();

    public ApprovalPagerAdapter(FragmentManager fm, List<ApprovalListType> items) {
        super(fm);
        types.addAll(items);
    }

    @Override
    public Fragment getItem(int position) {
        // The position is also given to the fragment along with its list type.
        return ApprovalSelectFragment.newInstance(types.get(position), position);
    }

    @Override
    public int getCount() {
        return types.size();
    }
}
