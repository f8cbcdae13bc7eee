/*
 * Binds the six view fields of ApprovalTemplateFilterWrap.ViewHolder to views found by id under a
 * source view, and clears them again on unbind. Each lookup throws an exception naming the field
 * if its id is missing or the view has another type, so the layout must contain all six ids with
 * matching view types.
 */
package com.talnodex.approval.filter.entity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.module.approval.R;

public class ApprovalTemplateFilterWrap$ViewHolder_ViewBinding<T extends ApprovalTemplateFilterWrap.ViewHolder>
        implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value means the bindings were already
     * cleared, so a second unbind throws.
     */
    protected T target;

    @UiThread
    public ApprovalTemplateFilterWrap$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'",
                TextView.class);
        target.ivCheckBox = Utils.findRequiredViewAsType(source, R.id.iv_check_box,
                "field 'ivCheckBox'", ImageView.class);
        target.tvCheckBoxText = Utils.findRequiredViewAsType(source, R.id.tv_check_box_text,
                "field 'tvCheckBoxText'", TextView.class);
        target.tvSelectorName = Utils.findRequiredViewAsType(source, R.id.tv_selector_name,
                "field 'tvSelectorName'", TextView.class);
        target.tvSelector = Utils.findRequiredViewAsType(source, R.id.tv_selector,
                "field 'tvSelector'", TextView.class);
        target.rlSelector = Utils.findRequiredViewAsType(source, R.id.rl_selector,
                "field 'rlSelector'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the holder's references to the views of the inflated layout.
        target.tvTitle = null;
        target.ivCheckBox = null;
        target.tvCheckBoxText = null;
        target.tvSelectorName = null;
        target.tvSelector = null;
        target.rlSelector = null;

        this.target = null;
    }
}
