/*
 * Looks up the statistic holder's two views in a row and clears them on unbind, which may run only
 * once.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Fills ivIcon and tvTitle. tvTitle's id comes from com.talnodex.api.R.
 */
public class AttendanceItemStatisticViewHolder_ViewBinding<T extends AttendanceItemStatisticViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AttendanceItemStatisticViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from source or the view is not of the
        // given class.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.tv_title, "field 'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivIcon = null;
        target.tvTitle = null;

        // Nulling target last is what the check above tests.
        this.target = null;
    }
}
