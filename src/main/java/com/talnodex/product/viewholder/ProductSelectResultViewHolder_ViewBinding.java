/*
 * Assigns the icon, name and spec views of a ProductSelectResultViewHolder from the source view by
 * id, and unbind nulls them again.
 */
package com.talnodex.product.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ProductSelectResultViewHolder_ViewBinding<T extends ProductSelectResultViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ProductSelectResultViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a view missing from the layout, or one of another type, makes this
    // call throw with the quoted field name in the message.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivIcon = null;
    target.tvName = null;
    target.tvSpec = null;

    this.target = null;
  }
}
