/*
 * Ties a TitleBarView to its inflated children: the constructor finds each required child by id,
 * stores it in the target's fields, and installs debouncing click listeners that forward to
 * onRightProcess and onLeftProcess. unbind clears those fields and listeners, and calling it twice
 * throws.
 */
package com.talnodex.im.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.base.R;

public class TitleBarView_ViewBinding<T extends TitleBarView> implements Unbinder {
  protected T target;

  private View rightContainer;

  private View leftContainer;

  @UiThread
  public TitleBarView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // right_container is both a field and a click source, so it is also kept here for unbind to
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.right_container, "field 'mRightContainerView' and method 'onRightProcess'");
    target.mRightContainerView = view;
    rightContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRightProcess(p0);
      }
    });
    // Each lookup throws if the id is absent or the view has another type; the text names the
    // field in that message.
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'mBackImageView'", ImageView.class);
    target.mBackTextView = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'mBackTextView'", TextView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mRightTextView = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightTextView'", TextView.class);
    target.mRightImageView = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mRightImageView'", ImageView.class);
    // left_container has no field and is kept only for unbinding.
    view = Utils.findRequiredView(source, R.id.left_container, "method 'onLeftProcess'");
    leftContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftProcess(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled last, so a second unbind fails here instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRightContainerView = null;
    target.mBackImageView = null;
    target.mBackTextView = null;
    target.mTitleView = null;
    target.mRightTextView = null;
    target.mRightImageView = null;

    rightContainer.setOnClickListener(null);
    rightContainer = null;
    leftContainer.setOnClickListener(null);
    leftContainer = null;

    this.target = null;
  }
}
