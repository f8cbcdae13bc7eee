/*
 * Binds and releases the three views of a ProductStandardAdapter.ProductStandardViewHolder with
 * ButterKnife. The constructor finds the select icon, name text and top line in the source view by
 * id and stores them on the holder, and unbind sets them back to null. Each lookup is required, so
 * a layout missing one of these ids throws during construction.
 */
package com.talnodex.product.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ProductStandardAdapter$ProductStandardViewHolder_ViewBinding<T extends ProductStandardAdapter.ProductStandardViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductStandardAdapter$ProductStandardViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.lineTop = Utils.findRequiredView(source, R.id.line_top, "field 'lineTop'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSelect = null;
    target.tvName = null;
    target.lineTop = null;

    this.target = null;
  }
}
