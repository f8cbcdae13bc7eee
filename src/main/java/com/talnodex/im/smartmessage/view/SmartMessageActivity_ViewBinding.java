/*
 * Fills SmartMessageActivity's title bar, tab layout and pager fields from the given root view.
 * Utils.findRequiredViewAsType throws if a view id is missing or the view has another type. unbind
 * clears all three fields and the target. A second unbind call throws IllegalStateException,
 * because the first call leaves target null.
 */
package com.talnodex.im.smartmessage.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

public class SmartMessageActivity_ViewBinding<T extends SmartMessageActivity> implements Unbinder {
  protected T target;

  @UiThread
  public SmartMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is the guard against a repeated unbind; it is nulled only after the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTitleBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    this.target = null;
  }
}
