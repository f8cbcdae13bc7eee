/*
 * Binds the four views of an AttendanceExtendViewHolder by id into its fields and clears them
 * again on unbind. A binding instance can be unbound only once.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AttendanceExtendViewHolder_ViewBinding<T extends AttendanceExtendViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public AttendanceExtendViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each findRequired call throws when the id is missing from source, or has the wrong type,
    // with a message naming the field.
    target.vTopLine = Utils.findRequiredView(source, R.id.v_top_line, "field 'vTopLine'");
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    target.imgArrow = Utils.findRequiredViewAsType(source, R.id.img_arrow, "field 'imgArrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.vTopLine = null;
    target.tvLeft = null;
    target.tvDesc = null;
    target.imgArrow = null;

    // Clearing target marks this binding as spent and drops its reference to the holder.
    this.target = null;
  }
}
