/*
 * Assigns the RecyclerView and close ImageView of a PackageInfoDialog's layout to its fields and
 * clears them again on unbind; it sets no click listeners.
 */
package com.talnodex.commodity.order.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.api.R;

public class PackageInfoDialog_ViewBinding<T extends PackageInfoDialog> implements Unbinder {
  protected T target;

  @UiThread
  public PackageInfoDialog_ViewBinding(T target, View source) {
    this.target = target;

    // Both views are required: a missing id or a view of another type throws here, naming the
    // field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.iv_close, "field 'ivClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because the target reference is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.ivClose = null;

    this.target = null;
  }
}
