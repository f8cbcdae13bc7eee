/*
 * Binds SimpleHolder's single tvLeft view in a row and clears it, together with the target, on
 * unbind.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AttendanceStatisticsSimpleAdapter$SimpleHolder_ViewBinding<T extends AttendanceStatisticsSimpleAdapter.SimpleHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AttendanceStatisticsSimpleAdapter$SimpleHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Throws if tv_left is missing from the row or is not a TextView.
        target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvLeft = null;

        this.target = null;
    }
}
