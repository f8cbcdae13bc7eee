/*
 * Binds the filter icon of the work-progress header to a WorkProgressViewHolder and clears it on
 * unbind. The single view is a required lookup by id, cast to ImageView. unbind nulls ivFilter and
 * then the stored target, so a second call throws.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerWorkRecordFragment$WorkProgressViewHolder_ViewBinding<T extends CustomerWorkRecordFragment.WorkProgressViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CustomerWorkRecordFragment$WorkProgressViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.ivFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivFilter'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // The target is already null after the first unbind, which is why repeating the call fails
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivFilter = null;

        this.target = null;
    }
}
