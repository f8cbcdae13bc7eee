/*
 * Binds the title bar, the company, contact and phone fields and the sample text into the
 * activity's fields, and routes taps on the left and right title texts to onBackClick and
 * onSaveClick. The binding must be created after the layout is set, and unbind must run once when
 * the page goes away, clearing every field and both click listeners.
 */
package com.talnodex.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Wires the title bar, the three fields and the sample of NotifyPhoneSettingActivity, as ButterKnife binds it.
 */
public class NotifyPhoneSettingActivity_ViewBinding<T extends NotifyPhoneSettingActivity> implements Unbinder {
  protected T target;

  /**
   * The two clickable views are kept here so unbind can remove their listeners after the
   * activity's own fields have been set to null.
   */
  private View viewLeft;

  private View viewRight;

  @UiThread
  public NotifyPhoneSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the layout lacks the id, so a renamed view
    // fails when the page opens rather than later.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'tv_left' and method 'onBackClick'");
    target.tv_left = Utils.castView(view, R.id.top_left_text, "field 'tv_left'", TextView.class);
    viewLeft = view;
    // The debouncing listener drops further taps until the main thread has moved past the current
    // one, so a double tap runs onBackClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'tv_right' and method 'onSaveClick'");
    target.tv_right = Utils.castView(view, R.id.top_right_text, "field 'tv_right'", TextView.class);
    viewRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'tv_title'", TextView.class);
    target.et_company_name = Utils.findRequiredViewAsType(source, R.id.et_company_name, "field 'et_company_name'", EditText.class);
    target.et_contact = Utils.findRequiredViewAsType(source, R.id.et_contact, "field 'et_contact'", EditText.class);
    target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
    target.msg_sample = Utils.findRequiredViewAsType(source, R.id.msg_sample, "field 'msg_sample'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_left = null;
    target.tv_right = null;
    target.tv_title = null;
    target.et_company_name = null;
    target.et_contact = null;
    target.et_phone = null;
    target.msg_sample = null;

    // Clearing the listeners drops their hold on the activity, so the views no longer keep the
    // page alive.
    viewLeft.setOnClickListener(null);
    viewLeft = null;
    viewRight.setOnClickListener(null);
    viewRight = null;

    this.target = null;
  }
}
