/*
 * Looks up the status frame, the title text and the back arrow in the activity's root view and
 * stores them in the activity's fields, failing if any of them is absent or has another type.
 * unbind nulls all three fields and the target.
 */
package com.talnodex.customer.page.detail.relatedwork;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class OverDueListActivity_ViewBinding<T extends OverDueListActivity> implements Unbinder {
  protected T target;

  @UiThread
  public OverDueListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
    // The title id comes from com.talnodex.api.R, not the app's R, so the layout has to include a
    // view with that id.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flStatus = null;
    target.tvTitle = null;
    target.ivBack = null;

    this.target = null;
  }
}
