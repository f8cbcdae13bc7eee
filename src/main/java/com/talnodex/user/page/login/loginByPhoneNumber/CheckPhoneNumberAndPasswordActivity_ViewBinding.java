/*
 * Connects CheckPhoneNumberAndPasswordActivity's fields to the views of its layout and routes
 * clicks to its onClick. The constructor looks up each view in source by id, casts it where the
 * field has a concrete type, and gives the four clickable views a debouncing listener that
 * forwards to target.onClick. The clickable views are also kept in private fields so that unbind
 * can detach their listeners. unbind then clears every bound field and the target, and may be
 * called only once.
 */
package com.talnodex.user.page.login.loginByPhoneNumber;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * T lets the same binding serve subclasses of the activity, because every access goes through the
 * generic target.
 */
public class CheckPhoneNumberAndPasswordActivity_ViewBinding<T extends CheckPhoneNumberAndPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * These references exist only so unbind can remove listeners; tv_login_by_captcha has no field
   * in the activity, so this is the one place its view is held.
   */
  private View tvCancelView;
  private View ivUserHeaderView;
  private View btLoginView;

  private View tvLoginByCaptchaView;

  @UiThread
  public CheckPhoneNumberAndPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field and method in
    // its message, so a layout without tv_cancel fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    tvCancelView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first has been
    // processed, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_user_header, "field 'ivUserHeader' and method 'onClick'");
    target.ivUserHeader = Utils.castView(view, R.id.iv_user_header, "field 'ivUserHeader'", ImageView.class);
    ivUserHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Non-clickable views are looked up and cast in one step and get no listener.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.viewUsernameLine = Utils.findRequiredView(source, R.id.view_username_line, "field 'viewUsernameLine'");
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.viewPasswordLine = Utils.findRequiredView(source, R.id.view_password_line, "field 'viewPasswordLine'");
    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onClick'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Only the click is bound here; the activity declares no field for this view, and its click
    // goes to the base class through onClick.
    view = Utils.findRequiredView(source, R.id.tv_login_by_captcha, "method 'onClick'");
    tvLoginByCaptchaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind, or one after the target is cleared, fails fast instead of dereferencing the
    // nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCancel = null;
    target.ivUserHeader = null;
    target.etPhoneNumber = null;
    target.viewUsernameLine = null;
    target.etPassword = null;
    target.viewPasswordLine = null;
    target.btLogin = null;

    // Listeners are detached before the references are dropped, so clicks arriving later cannot
    // call into the released activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    ivUserHeaderView.setOnClickListener(null);
    ivUserHeaderView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    tvLoginByCaptchaView.setOnClickListener(null);
    tvLoginByCaptchaView = null;

    this.target = null;
  }
}
