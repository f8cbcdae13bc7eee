/*
 * Connects AttendanceItemPunchViewHolder's ten view fields to views in an inflated row and
 * releases them again. The constructor runs on the UI thread with the row's root as source. unbind
 * clears every field and the target, so a second unbind throws.
 */
package com.talnodex.attendance.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AttendanceItemPunchViewHolder_ViewBinding<T extends AttendanceItemPunchViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AttendanceItemPunchViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent from source or the view is not of the stated
        // class; the quoted field name is used in that message.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvTimePunch = Utils.findRequiredViewAsType(source, R.id.tv_time_punch, "field 'tvTimePunch'", TextView.class);
        target.tvTimeSet = Utils.findRequiredViewAsType(source, R.id.tv_time_set, "field 'tvTimeSet'", TextView.class);
        target.tvLoc = Utils.findRequiredViewAsType(source, R.id.tv_loc, "field 'tvLoc'", TextView.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", ViewGroup.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // This id comes from com.talnodex.api.R, unlike the rest. It must match the id on the ivImage
        // field.
        target.ivImage = Utils.findRequiredViewAsType(source, com.talnodex.api.R.id.iv_image, "field 'ivImage'", ImageView.class);
        target.llLoc = Utils.findRequiredViewAsType(source, R.id.ll_loc, "field 'llLoc'", LinearLayout.class);
        target.ivLoc = Utils.findRequiredViewAsType(source, R.id.iv_loc, "field 'ivLoc'", ImageView.class);
        target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A cleared target marks the binding as spent, so calling unbind twice throws instead of
        // passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivIcon = null;
        target.tvTimePunch = null;
        target.tvTimeSet = null;
        target.tvLoc = null;
        target.flStatus = null;
        target.tvDesc = null;
        target.ivImage = null;
        target.llLoc = null;
        target.ivLoc = null;
        target.llDesc = null;

        // Dropping the target reference last releases the holder and arms the check above.
        this.target = null;
    }
}
