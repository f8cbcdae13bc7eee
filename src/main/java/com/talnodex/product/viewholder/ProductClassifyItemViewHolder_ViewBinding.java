/*
 * Fills and clears the three view fields of a ProductClassifyItemViewHolder. The constructor looks
 * up each view by id in the source view and assigns it with its expected type. unbind sets those
 * fields back to null and drops the target.
 */
package com.talnodex.product.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ProductClassifyItemViewHolder_ViewBinding<T extends ProductClassifyItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public ProductClassifyItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.standardList = Utils.findRequiredViewAsType(source, R.id.standard_list, "field 'standardList'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivSelect = null;
        target.tvName = null;
        target.standardList = null;

        this.target = null;
    }
}
