/*
 * Attaches the views of the current-schedule header to a CurrentScheduleViewHolder's fields and
 * later clears them again. The constructor finds each required view by id under the given source
 * view and casts it to the field's type. unbind nulls the same six fields and then the stored
 * target, so a holder can be unbound only once.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;

public class CustomerWorkRecordFragment$CurrentScheduleViewHolder_ViewBinding<T extends CustomerWorkRecordFragment.CurrentScheduleViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CustomerWorkRecordFragment$CurrentScheduleViewHolder_ViewBinding(T target, View source) {
        // The holder is kept here so that unbind can reach its fields later; setting it to null at
        // the end is what marks the bindings as cleared.
        this.target = target;

        target.tvAllSchedule = Utils.findRequiredViewAsType(source, R.id.tv_all_schedule, "field 'tvAllSchedule'", TextView.class);
        // This id comes from com.talnodex.api.R, matching the holder's annotation.
        target.tvTitle = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.rvCurrentSchedules = Utils.findRequiredViewAsType(source, R.id.rv_current_schedules, "field 'rvCurrentSchedules'", RecyclerView.class);
        target.llEmptyView = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'llEmptyView'", LinearLayout.class);
        // The layout id is spelled sue_current_schedule while the field is suvCurrentSchedule, so
        // a layout change must keep this exact id or the required lookup fails when binding.
        target.suvCurrentSchedule = Utils.findRequiredViewAsType(source, R.id.sue_current_schedule, "field 'suvCurrentSchedule'", ServerUpdatingView.class);
        target.nstStatus = Utils.findRequiredViewAsType(source, R.id.nst_status, "field 'nstStatus'", NetStatusView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // This guard makes unbind single-use: the first call nulls target, so any later call
        // throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvAllSchedule = null;
        target.tvTitle = null;
        target.rvCurrentSchedules = null;
        target.llEmptyView = null;
        target.suvCurrentSchedule = null;
        target.nstStatus = null;

        this.target = null;
    }
}
