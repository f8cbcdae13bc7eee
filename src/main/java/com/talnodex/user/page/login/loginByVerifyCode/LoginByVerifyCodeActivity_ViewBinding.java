/*
 * Connects the activity's view fields and click handler to its layout: the constructor looks up
 * the password field and eye icon by id and assigns them to the target's fields, then attaches
 * click listeners on the eye icon, back text and complete button that all forward to
 * target.onClick. The three View fields keep those views so unbind can detach the listeners and
 * drop every reference.
 */
package com.talnodex.user.page.login.loginByVerifyCode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class LoginByVerifyCodeActivity_ViewBinding<T extends LoginByVerifyCodeActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; null marks the bindings as released.
   */
  protected T target;

  private View view2131428937;

  private View view2131427716;

  private View view2131428296;

  @UiThread
  public LoginByVerifyCodeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The lookup fails with an exception if the id is absent or the view is not an EditText.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_show_or_hide_password, "field 'ivShowOrHidePassword' and method 'onClick'");
    target.ivShowOrHidePassword = Utils.castView(view, R.id.iv_show_or_hide_password, "field 'ivShowOrHidePassword'", ImageView.class);
    view2131428937 = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap on complete triggers
    // one submission.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onClick'");
    view2131427716 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_complete, "method 'onClick'");
    view2131428296 = view;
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
    // A second unbind call throws instead of detaching listeners from views that were already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPassword = null;
    target.ivShowOrHidePassword = null;

    view2131428937.setOnClickListener(null);
    view2131428937 = null;
    view2131427716.setOnClickListener(null);
    view2131427716 = null;
    view2131428296.setOnClickListener(null);
    view2131428296 = null;

    this.target = null;
  }
}
