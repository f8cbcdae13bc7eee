/*
 * Binds SelectEmpAndRoleActivity's annotated view fields. The constructor looks up each view by id
 * in source and assigns it to the target, with ButterKnife's findRequiredViewAsType throwing when
 * a view is missing or of the wrong type. unbind nulls the same fields and drops the target.
 */
package com.talnodex.treesift.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class SelectEmpAndRoleActivity_ViewBinding<T extends SelectEmpAndRoleActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SelectEmpAndRoleActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The quoted description names the field in the error raised when the id cannot be found
        // or cast.
        target.topLeftText = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'topLeftText'", TextView.class);
        target.topRightText = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'topRightText'", TextView.class);
        target.topActivityName = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
        target.moreIv = Utils.findRequiredViewAsType(source, R.id.more_iv, "field 'moreIv'", ImageView.class);
        target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.btnSiftConfirm = Utils.findRequiredViewAsType(source, R.id.btn_sift_confirm, "field 'btnSiftConfirm'", Button.class);
        target.rvChoosed = Utils.findRequiredViewAsType(source, R.id.rv_choosed, "field 'rvChoosed'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topLeftText = null;
        target.topRightText = null;
        target.topActivityName = null;
        target.moreIv = null;
        target.magicIndicator = null;
        target.viewPager = null;
        target.btnSiftConfirm = null;
        target.rvChoosed = null;

        this.target = null;
    }
}
