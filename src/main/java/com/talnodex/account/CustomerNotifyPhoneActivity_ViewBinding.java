/*
 * Binds CustomerNotifyPhoneActivity's recycler view field and its cancel and save clicks to views
 * under a source view, and releases them in unbind. The recycler view is only assigned, while the
 * two clickable views are kept so unbind can clear their listeners.
 */
package com.talnodex.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.api.R;

public class CustomerNotifyPhoneActivity_ViewBinding<T extends CustomerNotifyPhoneActivity> implements Unbinder {
  protected T target;

  private View viewCancel;

  private View viewSave;

  @UiThread
  public CustomerNotifyPhoneActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // Views bound only for a click get no target field, just a tracked reference so unbind can
    // remove the debouncing listener.
    view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.tv_cancel, "method 'onBackClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.save, "method 'onSaveClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    this.target = null;
  }
}
