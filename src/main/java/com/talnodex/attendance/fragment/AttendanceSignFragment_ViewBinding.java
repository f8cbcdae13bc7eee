/*
 * Binds the fragment's RecyclerView field from the inflated layout on construction and sets it to
 * null on unbind. A second unbind throws IllegalStateException because target has already been
 * cleared.
 */
package com.talnodex.attendance.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.api.R;

public class AttendanceSignFragment_ViewBinding<T extends AttendanceSignFragment> implements Unbinder {
  protected T target;

  @UiThread
  public AttendanceSignFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    this.target = null;
  }
}
