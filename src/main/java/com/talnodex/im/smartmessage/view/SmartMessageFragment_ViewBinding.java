/*
 * Fills SmartMessageFragment's list, pull-to-refresh container and empty-state view from the
 * fragment's root view. The first two go through findRequiredViewAsType, which also checks the
 * view's type; the empty container only needs to exist as a View. unbind clears all three fields
 * and the target, and a second unbind call throws IllegalStateException.
 */
package com.talnodex.im.smartmessage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class SmartMessageFragment_ViewBinding<T extends SmartMessageFragment> implements Unbinder {
  protected T target;

  @UiThread
  public SmartMessageFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.item_listview, "field 'mListView'", ListView.class);
    target.mPullToRefreshView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_container, "field 'mPullToRefreshView'", PtrClassicDefaultFrameLayout.class);
    target.mEmptyContainerView = Utils.findRequiredView(source, R.id.empty_container, "field 'mEmptyContainerView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is the guard against a repeated unbind; it is nulled last, after the view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mPullToRefreshView = null;
    target.mEmptyContainerView = null;

    this.target = null;
  }
}
