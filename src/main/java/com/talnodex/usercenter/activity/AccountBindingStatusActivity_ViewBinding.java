/*
 * Binds AccountBindingStatusActivity's six view fields by id from a source view, and puts
 * debounced click listeners on the back text and the bind/unbind button. Both listeners forward to
 * target.onClick. unbind undoes this: it nulls the fields, removes both listeners, and throws if
 * called a second time.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AccountBindingStatusActivity_ViewBinding<T extends AccountBindingStatusActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's fields so unbind can still remove the listener after those fields
   * are nulled.
   */
  private View viewTopLeftText;

  private View viewBindOrUnbindAccount;

  @UiThread
  public AccountBindingStatusActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing; the description names both the field and the
    // click method that need it.
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    target.ivAccountTypeIcon = Utils.findRequiredViewAsType(source, R.id.iv_account_type_icon, "field 'ivAccountTypeIcon'", ImageView.class);
    target.tvAccountInfo = Utils.findRequiredViewAsType(source, R.id.tv_account_info, "field 'tvAccountInfo'", TextView.class);
    target.tvAccountStatusHint = Utils.findRequiredViewAsType(source, R.id.tv_account_status_hint, "field 'tvAccountStatusHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bt_bind_or_unbind_account, "field 'btBindOrUnbindAccount' and method 'onClick'");
    target.btBindOrUnbindAccount = Utils.castView(view, R.id.bt_bind_or_unbind_account, "field 'btBindOrUnbindAccount'", Button.class);
    viewBindOrUnbindAccount = view;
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
    // Makes unbind single-use: target is nulled below, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topLeftText = null;
    target.topActivityName = null;
    target.ivAccountTypeIcon = null;
    target.tvAccountInfo = null;
    target.tvAccountStatusHint = null;
    target.btBindOrUnbindAccount = null;

    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewBindOrUnbindAccount.setOnClickListener(null);
    viewBindOrUnbindAccount = null;
  }
}
