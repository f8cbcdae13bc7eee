/*
 * Fills the five view fields of WareHouseFilterWrap.ViewHolder from the source view when
 * constructed, and unbind nulls those fields again.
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

import com.talnodex.api.R;

/**
 * Binds each ViewHolder field by id. tvTitle uses the ids in com.talnodex.api.R and the rest use
 * com.talnodex.mgm.R, matching the holder's annotations. A missing id or wrong type throws.
 */
public class WareHouseFilterWrap$ViewHolder_ViewBinding<T extends WareHouseFilterWrap.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WareHouseFilterWrap$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCheckBox = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.iv_check_box, "field 'ivCheckBox'", ImageView.class);
    target.tvCheckBoxText = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_check_box_text, "field 'tvCheckBoxText'", TextView.class);
    target.tvSelector = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_selector, "field 'tvSelector'", TextView.class);
    target.rlSelector = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.rl_selector, "field 'rlSelector'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, because the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;
    target.ivCheckBox = null;
    target.tvCheckBoxText = null;
    target.tvSelector = null;
    target.rlSelector = null;

    // Clearing the reference marks the binding as spent and releases the holder.
    this.target = null;
  }
}
