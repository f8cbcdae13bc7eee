package com.talnodex.usercenter.module.entity;

import android.support.v4.app.Fragment;

import com.talnodex.usercenter.module.AllModuleActivity;
import com.talnodex.work.entity.WorkItem;

/**
 * The "more" entry of the work grid: opens the all-modules page from the fragment, in setting
 * mode when SETTING1 is the flag, and the fragment gets the result.
 */
public class ShowMoreWorkItem extends WorkItem {

    public static final int SETTING1 = 1;
    public static final int SETTING2 = 2;
    public static final int REQUEST_CODE = 101;

    private final int flag;

    public ShowMoreWorkItem(String name, int iconResId, int flag) {
        super("MORE", name, iconResId);
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    @Override
    public void onItemClick(Fragment fragment) {
        AllModuleActivity.start(fragment, flag == SETTING1, REQUEST_CODE);
    }
}
