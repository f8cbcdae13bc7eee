/*
 * Finds each view that AttendanceItemPunchInvalidViewHolder declares and assigns it to the
 * holder's field. unbind nulls those fields. The ids come from two resource classes, and every
 * lookup requires both the view and its type to match.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AttendanceItemPunchInvalidViewHolder_ViewBinding<T extends AttendanceItemPunchInvalidViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AttendanceItemPunchInvalidViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view is not of the given class,
    // and the message names the field.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvTimePunch = Utils.findRequiredViewAsType(source, R.id.tv_time_punch, "field 'tvTimePunch'", TextView.class);
    target.tvTimeSet = Utils.findRequiredViewAsType(source, R.id.tv_time_set, "field 'tvTimeSet'", TextView.class);
    target.tvLoc = Utils.findRequiredViewAsType(source, R.id.tv_loc, "field 'tvLoc'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    // This id comes from the com.talnodex.api R class; the others use the module's own R.
    target.ivImage = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.iv_image, "field 'ivImage'", ImageView.class);
    target.llLoc = Utils.findRequiredViewAsType(source, R.id.ll_loc, "field 'llLoc'", LinearLayout.class);
    target.ivLoc = Utils.findRequiredViewAsType(source, R.id.iv_loc, "field 'ivLoc'", ImageView.class);
    // The field name lldesc is kept exactly as the holder declares it, since the assignment
    // targets that field.
    target.lldesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'lldesc'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Every field bound in the constructor is cleared here, so the holder no longer refers to its
    // views after unbinding.
    target.ivIcon = null;
    target.tvTimePunch = null;
    target.tvTimeSet = null;
    target.tvLoc = null;
    target.tvDesc = null;
    target.ivImage = null;
    target.llLoc = null;
    target.ivLoc = null;
    target.lldesc = null;

    this.target = null;
  }
}
