/*
 * Connects UpDeskProductActivity's four annotated view fields to views found under a source view,
 * and clears them again. The constructor fills the fields, and unbind nulls them and the stored
 * target.
 */
package com.talnodex.report.module.avgupdesk;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;
import com.talnodex.widget.page_status.HLayerFrameLayout;

public class UpDeskProductActivity_ViewBinding<T extends UpDeskProductActivity> implements Unbinder {
    protected T target;

    @UiThread
    public UpDeskProductActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type, and its message
        // names the field.
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBarView.class);
        target.flFragmentContainer = Utils.findRequiredViewAsType(source, R.id.fl_fragment_container, "field 'flFragmentContainer'", FrameLayout.class);
        target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", HLayerFrameLayout.class);
        target.tvDescribe = Utils.findRequiredViewAsType(source, R.id.tv_dexcribe, "field 'tvDescribe'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this check makes a repeated unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTitleBar = null;
        target.flFragmentContainer = null;
        target.flStatus = null;
        target.tvDescribe = null;

        this.target = null;
    }
}
