/*
 * Binds ProductWithClassifySelectResultActivity's back button and title bar from the layout and
 * forwards back clicks to its no-argument onClick. unbind clears both fields and the listener and
 * throws if it is called a second time.
 */
package com.talnodex.product.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ProductWithClassifySelectResultActivity_ViewBinding<T extends ProductWithClassifySelectResultActivity> implements Unbinder {
  protected T target;

  private View ivBackView;

  @UiThread
  public ProductWithClassifySelectResultActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onClick'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onClick and drops the clicked view, since back is the only click
        // target.
        target.onClick();
      }
    });
    target.rlTitleBar = Utils.findRequiredViewAsType(source, R.id.rl_title_bar, "field 'rlTitleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivBack = null;
    target.rlTitleBar = null;

    // Detached through the private reference, because the target's field was nulled above.
    ivBackView.setOnClickListener(null);
    ivBackView = null;

    this.target = null;
  }
}
