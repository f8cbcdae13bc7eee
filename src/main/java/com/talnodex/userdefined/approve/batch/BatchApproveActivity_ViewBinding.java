/*
 * Wires the views of a BatchApproveActivity. The constructor looks up each view in the given
 * source by id and assigns it to the matching target field, and unbind() later clears those fields
 * and forgets the target. Binding must happen before the fields are used, and unbind may run at
 * most once.
 */
package com.talnodex.userdefined.approve.batch;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnodex.mgm.R;

/**
 * Finds the views of BatchApproveActivity, as ButterKnife binds them; the page sets its own listeners.
 */
public class BatchApproveActivity_ViewBinding<T extends BatchApproveActivity> implements Unbinder {
  protected T target;

  @UiThread
  public BatchApproveActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has another type, so the
    // layout must hold all nine views.
    target.approve_list = Utils.findRequiredViewAsType(source, R.id.approve_list, "field 'approve_list'", IRecyclerView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.nodata, "field 'nodata'", RelativeLayout.class);
    // This id is read from a different R class than the others, but it must still name a view
    // inside source.
    target.actions = Utils.findRequiredViewAsType(source, com.talnodex.R.id.actions, "field 'actions'", LinearLayout.class);
    target.reject = Utils.findRequiredViewAsType(source, R.id.reject, "field 'reject'", LinearLayout.class);
    target.agree = Utils.findRequiredViewAsType(source, R.id.agree, "field 'agree'", LinearLayout.class);
    target.transmit = Utils.findRequiredViewAsType(source, R.id.transmit, "field 'transmit'", LinearLayout.class);
    target.top_left_text = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'top_left_text'", TextView.class);
    target.top_right_text = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'top_right_text'", TextView.class);
    target.top_activity_name = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'top_activity_name'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.approve_list = null;
    target.nodata = null;
    target.actions = null;
    target.reject = null;
    target.agree = null;
    target.transmit = null;
    target.top_left_text = null;
    target.top_right_text = null;
    target.top_activity_name = null;

    this.target = null;
  }
}
