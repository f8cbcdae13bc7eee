/*
 * Binds the three annotated view fields of RoleDetailActivity to views found by id in the source
 * view, and clears them again in unbind. ButterKnife.bind in initLayout creates this binding, and
 * the required lookups throw if a view is missing.
 */
package com.talnodex.im.view.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.RoleDetailView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class RoleDetailActivity_ViewBinding<T extends RoleDetailActivity> implements Unbinder {
  protected T target;

  @UiThread
  public RoleDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
    target.mRoleDetailView = Utils.findRequiredViewAsType(source, R.id.detail_container, "field 'mRoleDetailView'", RoleDetailView.class);
    target.mWebViewContainer = Utils.findRequiredView(source, R.id.webViewContainer, "field 'mWebViewContainer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) {
      // A second unbind throws, because the first one set target to null.
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.mTitleBar = null;
    target.mRoleDetailView = null;
    target.mWebViewContainer = null;

    this.target = null;
  }
}
