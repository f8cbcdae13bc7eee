/*
 * Stores the six views of a visit-detail row in its holder, looking each one up by id in the row
 * and failing if any is absent. No listeners are attached, so unbind only clears the fields, and
 * it throws if called twice.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class VisitDetailActivityNew$ViewHolder_ViewBinding<T extends VisitDetailActivityNew.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public VisitDetailActivityNew$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
    // This id comes from com.talnodex.api.R. The other ids come from com.talnodex.mgm.R.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    // dividerDown is kept as a plain View, with no cast.
    target.dividerDown = Utils.findRequiredView(source, R.id.divider_down, "field 'dividerDown'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPoint = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvDate = null;
    target.tvTime = null;
    target.dividerDown = null;

    this.target = null;
  }
}
