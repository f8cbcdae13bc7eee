/*
 * Binds CustomerFormActivity's four @BindView fields from the given root view and clears them
 * again on unbind. findRequiredViewAsType throws if an id is missing or the view has another type.
 * unbind may run once: it nulls target first, so a second call throws IllegalStateException.
 */
package com.talnodex.report.module.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CustomerFormActivity_ViewBinding<T extends CustomerFormActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CustomerFormActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTopLeft = Utils.findRequiredViewAsType(source, R.id.tv_top_left, "field 'tvTopLeft'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.ivRule = Utils.findRequiredViewAsType(source, R.id.iv_rule, "field 'ivRule'", ImageView.class);
    target.ivMenuPop = Utils.findRequiredViewAsType(source, R.id.iv_menu_pop, "field 'ivMenuPop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTopLeft = null;
    target.topActivityName = null;
    target.ivRule = null;
    target.ivMenuPop = null;
  }
}
