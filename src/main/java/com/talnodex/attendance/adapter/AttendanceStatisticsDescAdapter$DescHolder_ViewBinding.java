/*
 * Binds DescHolder's tvLeft and tvDesc to views in its row; unbind nulls both and the target, so a
 * repeat call throws.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AttendanceStatisticsDescAdapter$DescHolder_ViewBinding<T extends AttendanceStatisticsDescAdapter.DescHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AttendanceStatisticsDescAdapter$DescHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Both lookups throw if the id is absent or the view is not a TextView, so the with-desc
        // row layout must supply tv_left and tv_desc.
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvLeft = null;
        target.tvDesc = null;

        this.target = null;
    }
}
