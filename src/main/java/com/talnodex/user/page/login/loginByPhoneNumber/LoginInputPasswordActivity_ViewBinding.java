/*
 * Connects LoginInputPasswordActivity's fields to its layout and sends clicks to its onClick. The
 * constructor finds each view by id in source and casts it where a field exists. It gives seven
 * clickable views debouncing listeners that forward to target.onClick, and keeps references to
 * them so unbind can detach them. The more-menu dialog's buttons are not handled here, because the
 * activity attaches those itself in showMoreMenu. unbind clears the fields, listeners and target,
 * and a second call throws.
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

public class LoginInputPasswordActivity_ViewBinding<T extends LoginInputPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * References held only for unbind; tv_more and tv_login_by_captcha have no activity field, so
   * these are the only places they are kept.
   */
  private View ivUserHeaderView;
  private View ivWechatView;
  private View ivSinaView;
  private View ivQqView;
  private View btLoginView;
  private View tvMoreView;
  private View tvLoginByCaptchaView;

  @UiThread
  public LoginInputPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A missing view fails here with a message naming both the field and the onClick method that
    // need it.
    view = Utils.findRequiredView(source, R.id.iv_user_header, "field 'ivUserHeader' and method 'onClick'");
    target.ivUserHeader = Utils.castView(view, R.id.iv_user_header, "field 'ivUserHeader'", ImageView.class);
    ivUserHeaderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Name, password field and underline take no clicks, so they are only looked up and cast.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'tvUserName'", TextView.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.viewPasswordLine = Utils.findRequiredView(source, R.id.view_password_line, "field 'viewPasswordLine'");
    // Each social icon forwards to the same onClick, which passes these ids on to the base class.
    view = Utils.findRequiredView(source, R.id.iv_wechat, "field 'ivWechat' and method 'onClick'");
    target.ivWechat = Utils.castView(view, R.id.iv_wechat, "field 'ivWechat'", ImageView.class);
    ivWechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_sina, "field 'ivSina' and method 'onClick'");
    target.ivSina = Utils.castView(view, R.id.iv_sina, "field 'ivSina'", ImageView.class);
    ivSinaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.iv_qq, "field 'ivQq' and method 'onClick'");
    target.ivQq = Utils.castView(view, R.id.iv_qq, "field 'ivQq'", ImageView.class);
    ivQqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.bt_login, "field 'btLogin' and method 'onClick'");
    target.btLogin = Utils.castView(view, R.id.bt_login, "field 'btLogin'", Button.class);
    btLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    // Bound for its click only; the click opens the more-menu dialog in the activity.
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
    tvMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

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
    // Guards against a double unbind, which would otherwise fail on the already-cleared view
    // references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivUserHeader = null;
    target.tvUserName = null;
    target.etPassword = null;
    target.viewPasswordLine = null;
    target.ivWechat = null;
    target.ivSina = null;
    target.ivQq = null;
    target.btLogin = null;

    // Each listener is removed before its reference is dropped, so a late click cannot reach the
    // released activity.
    ivUserHeaderView.setOnClickListener(null);
    ivUserHeaderView = null;
    ivWechatView.setOnClickListener(null);
    ivWechatView = null;
    ivSinaView.setOnClickListener(null);
    ivSinaView = null;
    ivQqView.setOnClickListener(null);
    ivQqView = null;
    btLoginView.setOnClickListener(null);
    btLoginView = null;
    tvMoreView.setOnClickListener(null);
    tvMoreView = null;
    tvLoginByCaptchaView.setOnClickListener(null);
    tvLoginByCaptchaView = null;

    this.target = null;
  }
}
