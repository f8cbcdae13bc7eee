/*
 * Binds the activity's five views by id and sends clicks on the three top and add-goods texts to
 * ModifyOrderActivity.onClick through debouncing listeners. unbind nulls the fields and detaches
 * the listeners, and it may be called only once.
 */
package com.talnodex.commodity.order.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ModifyOrderActivity_ViewBinding<T extends ModifyOrderActivity> implements Unbinder {
    /**
     * Cleared in unbind. A null target means the bindings were already released.
     */
    protected T target;

    /**
     * Kept so that unbind can detach the click listeners.
     */
    private View viewTopLeftText;

    private View viewTopRightText;

    private View viewAddGoodsText;

    @UiThread
    public ModifyOrderActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the given field, if the layout has no view with this id.
        view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
        target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
        viewTopLeftText = view;
        // The debouncing listener drops a click that arrives while a previous one is still
        // pending, so a fast double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onClick'");
        target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
        viewTopRightText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.add_goods_text, "field 'addGoodsText' and method 'onClick'");
        target.addGoodsText = Utils.castView(view, R.id.add_goods_text, "field 'addGoodsText'", TextView.class);
        viewAddGoodsText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.promotionInfo = Utils.findRequiredViewAsType(source, R.id.promotion_info, "field 'promotionInfo'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails fast instead of touching views that were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.topLeftText = null;
        target.topRightText = null;
        target.addGoodsText = null;
        target.promotionInfo = null;
        target.recyclerView = null;

        viewTopLeftText.setOnClickListener(null);
        viewTopLeftText = null;
        viewTopRightText.setOnClickListener(null);
        viewTopRightText = null;
        viewAddGoodsText.setOnClickListener(null);
        viewAddGoodsText = null;

        this.target = null;
    }
}
