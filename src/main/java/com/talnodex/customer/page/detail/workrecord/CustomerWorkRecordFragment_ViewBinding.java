/*
 * Attaches the fragment's own four views from its root layout and clears them on unbind. Each view
 * is a required lookup by id, cast to the field's type. unbind nulls those fields and the target,
 * and a repeated call throws.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.widget.ServerUpdatingView;

public class CustomerWorkRecordFragment_ViewBinding<T extends CustomerWorkRecordFragment> implements Unbinder {
    protected T target;

    @UiThread
    public CustomerWorkRecordFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.rvWorkRecords = Utils.findRequiredViewAsType(source, R.id.rv_work_records, "field 'rvWorkRecords'", IRecyclerView.class);
        // NetStatusView needs no import because it is in this class's package.
        target.netStatusView = Utils.findRequiredViewAsType(source, R.id.nst_status, "field 'netStatusView'", NetStatusView.class);
        target.ll_empty_view = Utils.findRequiredViewAsType(source, R.id.ll_empty_view, "field 'll_empty_view'", LinearLayout.class);
        target.suvWorkProgress = Utils.findRequiredViewAsType(source, R.id.suv_work_progress, "field 'suvWorkProgress'", ServerUpdatingView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The target is null after the first unbind, so this guard rejects any second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rvWorkRecords = null;
        target.netStatusView = null;
        target.ll_empty_view = null;
        target.suvWorkProgress = null;

        this.target = null;
    }
}
