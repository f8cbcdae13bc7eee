/*
 * Binds seven view fields of a DepartmentFilterWrap.ViewHolder to the views found by id under a
 * source view, and clears them again in unbind. The constructor fills every field at once, and
 * unbind can run only once, because it nulls the fields and its own reference to the holder.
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

import com.talnodex.mgm.R;

public class DepartmentFilterWrap$ViewHolder_ViewBinding<T extends DepartmentFilterWrap.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: ButterKnife throws if an id is absent under source or the view is
   * not of the requested class, naming the field in the message.
   */
  @UiThread public DepartmentFilterWrap$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_check_box, "field 'ivCheckBox'", ImageView.class);
    target.tvCheckBoxText = Utils.findRequiredViewAsType(source, R.id.tv_check_box_text, "field 'tvCheckBoxText'", TextView.class);
    // This id comes from the com.talnodex.api R class rather than the module's own R, so the
    // inflated layout must carry that library's id.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.llItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_item_container, "field 'llItemContainer'", LinearLayout.class);
    target.rlSelector = Utils.findRequiredViewAsType(source, R.id.rl_selector, "field 'rlSelector'", RelativeLayout.class);
    target.tvSelectorName = Utils.findRequiredViewAsType(source, R.id.tv_selector_name, "field 'tvSelectorName'", TextView.class);
    target.tvSelector = Utils.findRequiredViewAsType(source, R.id.tv_selector, "field 'tvSelector'", TextView.class);
  }

  @Override @CallSuper public void unbind() {
    T target = this.target;
    // A second call fails here, because the final step below has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivCheckBox = null;
    target.tvCheckBoxText = null;
    target.tvTitle = null;
    target.llItemContainer = null;
    target.rlSelector = null;
    target.tvSelectorName = null;
    target.tvSelector = null;

    this.target = null;
  }
}
