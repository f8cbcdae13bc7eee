/*
 * Binds the search bar and status layout views of ApprovalSearchActivity. The constructor looks up
 * both required views in the source and assigns them to the target's fields, and unbind clears
 * them again. unbind may run only once: a second call finds target null and throws
 * IllegalStateException.
 */
package com.talnodex.approval.tab;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.module.approval.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;
import com.talnodex.widget.searchbar.SearchBar;

public class ApprovalSearchActivity_ViewBinding<T extends ApprovalSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ApprovalSearchActivity_ViewBinding(T target, View source) {
    this.target = target;
    target.sbSearch = Utils.findRequiredViewAsType(source, R.id.sb_search, "field 'sbSearch'", SearchBar.class);
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.sbSearch = null;
    target.flStatus = null;
    this.target = null;
  }
}
