/*
 * Fills SelectClassDialog's four annotated view fields from the inflated layout and clears them
 * again on unbind. The constructor looks up each id as a required view of the expected class,
 * failing when the view is missing or of another type. unbind nulls the same fields and releases
 * the target.
 */
package com.talnodex.attendance.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.api.R;

public class SelectClassDialog_ViewBinding<T extends SelectClassDialog> implements Unbinder {
  protected T target;

  @UiThread
  public SelectClassDialog_ViewBinding(T target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the lookup fails.
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvRight = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_right, "field 'tvRight'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Because target is set to null at the end, a second unbind call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleView = null;
    target.recyclerView = null;
    target.tvLeft = null;
    target.tvRight = null;

    this.target = null;
  }
}
