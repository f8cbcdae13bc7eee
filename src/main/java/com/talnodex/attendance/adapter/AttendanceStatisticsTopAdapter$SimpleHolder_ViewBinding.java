/*
 * Binds the top adapter's SimpleHolder avatar, name, group description and month views to a row,
 * and clears all four plus the target on unbind, which throws if repeated.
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

public class AttendanceStatisticsTopAdapter$SimpleHolder_ViewBinding<T extends AttendanceStatisticsTopAdapter.SimpleHolder> implements Unbinder {
    protected T target;

    @UiThread
    public AttendanceStatisticsTopAdapter$SimpleHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each of the four lookups throws if the id is missing or the view has another class, so
        // item_kaoqin_kaoqintongji_title must contain all of them.
        target.imgPicture = Utils.findRequiredViewAsType(source, R.id.img_picture, "field 'imgPicture'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.imgPicture = null;
        target.tvName = null;
        target.tvDesc = null;
        target.tvTime = null;

        // Clearing target last is what makes a second unbind fail the check above.
        this.target = null;
    }
}
