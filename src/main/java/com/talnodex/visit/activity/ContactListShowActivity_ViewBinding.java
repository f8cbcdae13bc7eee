/*
 * Binds ContactListShowActivity's four annotated view fields: the constructor looks up each id in
 * source as a required view of the given type and stores it on target, and unbind clears those
 * fields and the target reference.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ContactListShowActivity_ViewBinding<T extends ContactListShowActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ContactListShowActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.topLeftImgBtn = Utils.findRequiredViewAsType(source, R.id.top_left_imgBtn, "field 'topLeftImgBtn'", TextView.class);
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    target.rvCustomerContacts = Utils.findRequiredViewAsType(source, R.id.rv_customer_contacts, "field 'rvCustomerContacts'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topLeftImgBtn = null;
    target.topActivityName = null;
    target.rlTitle = null;
    target.rvCustomerContacts = null;

    this.target = null;
  }
}
