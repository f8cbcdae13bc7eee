/*
 * Binds the views of a ChangePriceDialog's layout to its fields and routes clicks on cancel and OK
 * to its onClick. Each lookup is required, so a missing id or wrong view type fails during
 * construction. unbind undoes every field assignment and listener.
 */
package com.talnodex.commodity.order.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ChangePriceDialog_ViewBinding<T extends ChangePriceDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the listener from the same view it was set on.
   */
  private View cancelView;

  private View okView;

  @UiThread
  public ChangePriceDialog_ViewBinding(final T target, View source) {
    this.target = target;

    target.input = Utils.findRequiredViewAsType(source, R.id.price, "field 'input'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, com.talnodex.api.R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, com.talnodex.api.R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ok, "field 'ok' and method 'onClick'");
    target.ok = Utils.castView(view, R.id.ok, "field 'ok'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, com.talnodex.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.input = null;
    target.cancel = null;
    target.ok = null;
    target.title = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
