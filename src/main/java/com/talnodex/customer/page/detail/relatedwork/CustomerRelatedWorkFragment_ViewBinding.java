/*
 * Binds the fragment's items field to the RecyclerView with id items inside the given root view,
 * and fails if that view is missing or has another type. unbind nulls the field and the target, so
 * a second call throws IllegalStateException.
 */
package com.talnodex.customer.page.detail.relatedwork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerRelatedWorkFragment_ViewBinding<T extends CustomerRelatedWorkFragment> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerRelatedWorkFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.items = Utils.findRequiredViewAsType(source, R.id.items, "field 'items'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.items = null;

    this.target = null;
  }
}
