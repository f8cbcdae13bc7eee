/*
 * Looks up each view of GoodsCategoryFilterWrap.ViewHolder by id in the source view and stores it
 * in the matching holder field, and unbind sets the same five fields back to null.
 * Utils.findRequiredViewAsType throws when an id is missing or the view has another type, so
 * construction fails instead of leaving a field null. Each binding can be unbound only once.
 */
package com.talnodex.commonfilters.entity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class GoodsCategoryFilterWrap$ViewHolder_ViewBinding<T extends GoodsCategoryFilterWrap.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsCategoryFilterWrap$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvSelectorTitle = Utils.findRequiredViewAsType(source, R.id.tv_selector_title, "field 'tvSelectorTitle'", TextView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvSelectorText = Utils.findRequiredViewAsType(source, R.id.tv_selector_text, "field 'tvSelectorText'", TextView.class);
    target.clear = Utils.findRequiredViewAsType(source, R.id.clear, "field 'clear'", TextView.class);
    target.rlSelector = Utils.findRequiredViewAsType(source, R.id.rl_selector, "field 'rlSelector'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSelectorTitle = null;
    target.ivArrow = null;
    target.tvSelectorText = null;
    target.clear = null;
    target.rlSelector = null;

    // Dropping the target marks this binding as spent and releases the holder.
    this.target = null;
  }
}
