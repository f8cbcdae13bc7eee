/*
 * Copies the dot icon, description text and top connector line of a change-log header row into a
 * HeadHolder, and clears them on unbind. unbind throws if called a second time, since the first
 * call sets target to null.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * Desc: HeadHolder view
 */
public class ReceiptChangeLogAdapter$HeadHolder_ViewBinding<T extends ReceiptChangeLogAdapter.HeadHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ReceiptChangeLogAdapter$HeadHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.ivDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'ivDot'", ImageView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        // The line is kept as a plain View, so only its presence is checked and not its class; the
        // adapter toggles its visibility.
        target.lineTop = Utils.findRequiredView(source, R.id.line_top, "field 'lineTop'");
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivDot = null;

        target.tvDesc = null;

        target.lineTop = null;

        this.target = null;
    }
}
