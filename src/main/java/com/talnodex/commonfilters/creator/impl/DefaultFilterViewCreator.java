/*
 * Builds a FilterView for each FilterItem, handling four built-in item types itself and passing
 * any other type to the creators registered through addCreator. One shared instance, created
 * lazily under a class lock, holds that list for the whole process. Activity results go to every
 * registered creator but not to the built-in views.
 */
package com.talnodex.commonfilters.creator.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.commonfilters.creator.FilterViewCreator;
import com.talnodex.commonfilters.entity.ActivityResultHandler;
import com.talnodex.commonfilters.entity.ChooseFilterItem;
import com.talnodex.commonfilters.entity.DataFilterItem;
import com.talnodex.commonfilters.entity.DataFilterView;
import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.FilterView;
import com.talnodex.commonfilters.entity.ListFilterData;
import com.talnodex.commonfilters.entity.ListFilterView;
import com.talnodex.commonfilters.entity.TimeChooseFilterItem;
import com.talnodex.commonfilters.entity.TimeChooseFilterPlusData;

import java.util.ArrayList;
import java.util.List;

public class DefaultFilterViewCreator implements FilterViewCreator {

    private static volatile DefaultFilterViewCreator instance;
    private List<FilterViewCreator> creators = new ArrayList<>();

    private DefaultFilterViewCreator() {
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static DefaultFilterViewCreator getInstance() {
        if (instance == null) {
            synchronized (DefaultFilterViewCreator.class) {
                if (instance == null) {
                    instance = new DefaultFilterViewCreator();
                }
            }
        }
        return instance;
    }

    @Override
    public FilterView createView(Activity context, FilterItem itemData) {
        FilterView view = null;
        // Matches ListFilterData only when the simple class name is exactly ListFilterData, so a
        // subclass with another name skips this branch and is tested against the later types and
        // then the registered creators.
        if ((itemData instanceof ListFilterData) && TextUtils.equals(itemData.getClass().getSimpleName(), ListFilterData.class.getSimpleName())) {
            view = new ListFilterView(context, (ListFilterData) itemData);
        } else if (itemData instanceof TimeChooseFilterPlusData) {
            view = new TimeChooseFilterItem(context, (TimeChooseFilterPlusData) itemData);
        } else if (itemData instanceof ChooseFilterItem) {
            view = new ActivityResultHandler(context, null, (ChooseFilterItem) itemData, itemData.getIndex());
        } else if (itemData instanceof DataFilterItem) {
            view = new DataFilterView(context, (DataFilterItem) itemData);
        } else {
            // 依次交给注册的创建者，取第一个创建出的视图
            for (FilterViewCreator creator : creators) {
                // Checked before each call, so the loop stops after the first creator that returns
                // non-null; if none does, or none is registered, the method returns null.
                if (view != null) break;
                view = creator.createView(context, itemData);
            }
        }
        return view;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data, FilterView filterView) {
        for (FilterViewCreator creator : creators) {
            creator.onActivityResult2(requestCode, resultCode, data, filterView);
        }
    }

    public void addCreator(FilterViewCreator creator) {
        creators.add(creator);
    }
}
