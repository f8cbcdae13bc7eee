/*
 * Feeds a two-page pager where page 0 shows the unconfirmed receivers and page 1 the confirmed
 * ones, each in a fragment held in a field. setData splits one two-element list between the two
 * fragments. The remind-mode switches reach only the unconfirmed page. addMember moves the current
 * user from page 0 to page 1. instantiateItem keeps the fields pointing at the fragments actually
 * attached, so these calls reach the pages on screen.
 */
package com.talnodex.duang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Duang;
import com.talnodex.duang.DuangConfirmListFragment;
import com.talnodex.duang.DuangUnConfirmListFragment;
import com.talnodex.duang.entity.DuangMember;
import com.talnodex.mgm.R;

import java.util.List;

/**
 * 两页: 0 未确认, 1 已确认
 */
public class DuangPagerAdapter extends FragmentPagerAdapter {
    private DuangUnConfirmListFragment unconfirmedFragment = DuangUnConfirmListFragment.newInstance();
    private DuangConfirmListFragment confirmedFragment = DuangConfirmListFragment.newInstance();

    public DuangPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position == 0 ? unconfirmedFragment : confirmedFragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds, for
        // example after recreation, instead of calling getItem, so the fields are replaced with
        // the fragment really shown.
        Object item = super.instantiateItem(container, position);
        if (position == 0) {
            unconfirmedFragment = (DuangUnConfirmListFragment) item;
        } else {
            confirmedFragment = (DuangConfirmListFragment) item;
        }
        return item;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return StringResources.getString(position == 0 ? R.string.weiqueren : R.string.yiqueren);
    }

    /**
     * members: [未确认, 已确认]
     */
    public void setData(List<List<DuangMember>> members) {
        // Index 0 must be the unconfirmed list and index 1 the confirmed one; List.get throws if
        // fewer than two lists are passed.
        unconfirmedFragment.setData(members.get(0));
        confirmedFragment.setData(members.get(1));
    }

    public void enterRemindMode() {
        unconfirmedFragment.setRemindMode(true);
    }

    public void exitRemindMode() {
        unconfirmedFragment.setRemindMode(false);
    }

    /**
     * 当前用户确认了该必达: 从未确认移到已确认
     */
    public void addMember(Duang duang) {
        UserInfo userInfo = UserInfo.getUserInfo();
        // The member is built from the current user, and DuangMember.equals compares only uid, so
        // it equals that user's entry in the unconfirmed list.
        DuangMember member = new DuangMember(userInfo.getUid(), userInfo.getName(), "-1", System.currentTimeMillis());
        member.setUserCode(userInfo.getEmpCode());
        unconfirmedFragment.removeMember(member);
        confirmedFragment.addItem(member);
    }
}
