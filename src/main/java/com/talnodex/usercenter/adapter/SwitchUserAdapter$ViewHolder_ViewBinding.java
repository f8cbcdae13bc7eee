/*
 * Connects a SwitchUserAdapter.ViewHolder to its row. The constructor looks up the head image and
 * the divider by id and throws if either is missing. unbind sets both fields to null.
 */
package com.talnodex.usercenter.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SwitchUserAdapter$ViewHolder_ViewBinding<T extends SwitchUserAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public SwitchUserAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.head = Utils.findRequiredViewAsType(source, R.id.head, "field 'head'", ImageView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // After the first unbind, target is null, so calling unbind again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.head = null;
    target.divider = null;

    this.target = null;
  }
}
