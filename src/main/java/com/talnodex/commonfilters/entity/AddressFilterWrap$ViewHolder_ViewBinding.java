/*
 * Copies views from an inflated layout into the fields of an AddressFilterWrap.ViewHolder, and
 * clears them again in unbind. The constructor looks up each of the seven ids with
 * findRequiredViewAsType, which throws, naming the field, if a view is missing or has another
 * type. unbind may run at most once for each binding.
 */
package com.talnodex.commonfilters.entity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.api.R;

public class AddressFilterWrap$ViewHolder_ViewBinding<T extends AddressFilterWrap.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AddressFilterWrap$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // tv_title comes from com.talnodex.api.R and the other ids from com.talnodex.mgm.R, matching the
    // ViewHolder annotations.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.ivCheckBox = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.iv_check_box, "field 'ivCheckBox'", ImageView.class);
    target.tvCheckBoxText = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_check_box_text, "field 'tvCheckBoxText'", TextView.class);
    target.llItemContainer = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.ll_item_container, "field 'llItemContainer'", LinearLayout.class);
    target.tvSelectorName = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_selector_name, "field 'tvSelectorName'", TextView.class);
    target.tvSelector = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_selector, "field 'tvSelector'", TextView.class);
    target.rlSelector = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.rl_selector, "field 'rlSelector'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is set to null at the end of unbind, so a second call lands here and throws instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The fields are nulled so the ViewHolder no longer holds any views after unbinding.
    target.tvTitle = null;
    target.ivCheckBox = null;
    target.tvCheckBoxText = null;
    target.llItemContainer = null;
    target.tvSelectorName = null;
    target.tvSelector = null;
    target.rlSelector = null;

    this.target = null;
  }
}
