/*
 * Contract for building a FilterView from a FilterItem inside an Activity and for passing activity
 * results to that view.
 */
package com.talnodex.commonfilters.creator;

import android.app.Activity;
import android.content.Intent;

import com.talnodex.commonfilters.entity.FilterItem;
import com.talnodex.commonfilters.entity.FilterView;

public interface FilterViewCreator {
    FilterView createView(Activity context, FilterItem item);

    void onActivityResult2(int requestCode, int resultCode, Intent data, FilterView view);
}
