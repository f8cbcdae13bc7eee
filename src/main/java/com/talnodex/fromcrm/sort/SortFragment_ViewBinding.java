/*
 * Binds SortFragment's listView from a layout and clears it again. The constructor looks up
 * R.id.list_view and fails if it is absent. unbind nulls the field and the target, so a second
 * unbind throws.
 */
package com.talnodex.fromcrm.sort;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SortFragment_ViewBinding<T extends SortFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SortFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
