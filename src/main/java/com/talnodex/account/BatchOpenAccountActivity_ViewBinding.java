/*
 * Binds BatchOpenAccountActivity's view fields and click handlers to views found under a source
 * view, and undoes this in unbind. The constructor looks up each view by id and assigns the
 * activity's fields. It attaches debouncing listeners that forward clicks to the activity's
 * handler methods. Every view given a listener is also kept in a private field, so unbind can
 * detach exactly those listeners. unbind may run only once per instance, because it clears target
 * and a second call throws.
 */
package com.talnodex.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class BatchOpenAccountActivity_ViewBinding<T extends BatchOpenAccountActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared last in unbind; null means the bindings were already
   * released.
   */
  protected T target;

  /**
   * Each of these private views holds a view whose click listener was set, so unbind can remove it
   * even after the activity's own field is nulled.
   */
  private View viewTopLeftText;

  private View viewTopRightText;

  private View viewPreShowMsg;

  private View viewPasswordVisible;

  private View viewCheckNotifyPhone;

  private View viewNotifySwitch;

  @UiThread
  public BatchOpenAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error raised when the view is missing;
    // findRequiredView followed by castView is used where one view is both a field and a click
    // target.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'tv_left' and method 'onBackClick'");
    target.tv_left = Utils.castView(view, R.id.top_left_text, "field 'tv_left'", TextView.class);
    viewTopLeftText = view;
    // The debouncing listener ignores a click that arrives before the previous one has been
    // released, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'tv_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'tv_right' and method 'onSaveClick'");
    target.tv_right = Utils.castView(view, R.id.top_right_text, "field 'tv_right'", TextView.class);
    viewTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.tv_summary_content = Utils.findRequiredViewAsType(source, R.id.tv_summary_content, "field 'tv_summary_content'", TextView.class);
    target.et_account = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'et_account'", EditText.class);
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_tongzhi_customer_switch, "field 'iv_tongzhi_customer_switch' and method 'onNotifyCustomerSwitchClick'");
    target.iv_tongzhi_customer_switch = Utils.castView(view, R.id.iv_tongzhi_customer_switch, "field 'iv_tongzhi_customer_switch'", ImageView.class);
    viewNotifySwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on because the handler reads and flips its selected state.
        target.onNotifyCustomerSwitchClick(p0);
      }
    });
    // Views bound only for a click get no target field, just a tracked reference for unbind.
    view = Utils.findRequiredView(source, R.id.tv_pre_show_msg, "method 'onPreShowMsgClick'");
    viewPreShowMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreShowMsgClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_visible, "method 'onPwdEyeClick'");
    viewPasswordVisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPwdEyeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.check_customer_notify_phone, "method 'onCheckCustomerNotifyPhoneClick'");
    viewCheckNotifyPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckCustomerNotifyPhoneClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of repeating the teardown on null references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_left = null;
    target.tv_title = null;
    target.tv_right = null;
    target.tv_summary_content = null;
    target.et_account = null;
    target.et_password = null;
    target.iv_tongzhi_customer_switch = null;

    // Listeners are removed through the tracked views, not the target fields nulled above, so that
    // order does not matter.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewNotifySwitch.setOnClickListener(null);
    viewNotifySwitch = null;
    viewPreShowMsg.setOnClickListener(null);
    viewPreShowMsg = null;
    viewPasswordVisible.setOnClickListener(null);
    viewPasswordVisible = null;
    viewCheckNotifyPhone.setOnClickListener(null);
    viewCheckNotifyPhone = null;

    this.target = null;
  }
}
