/*
 * Finds the five InventoryListViewHolder row views by id and assigns them to the holder's fields,
 * failing at once if any id is missing from the layout. unbind clears those fields again.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.inventory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class InventoryListViewHolder_ViewBinding<T extends InventoryListViewHolder> implements Unbinder {

    protected T target;

    @UiThread
    public InventoryListViewHolder_ViewBinding(T target, View source) {
        // Every lookup is required and type-checked, so a missing id or a view of the wrong class
        // fails here instead of inside bind.
        this.target = target;
        target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        target.tv_warehouse_from = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_from, "field 'tv_warehouse_from'", TextView.class);
        target.tv_warehouse_to = Utils.findRequiredViewAsType(source, R.id.tv_warehouse_to, "field 'tv_warehouse_to'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.clRoot = null;
        target.tvName = null;
        target.tvStatus = null;
        target.tv_warehouse_from = null;
        target.tv_warehouse_to = null;

        this.target = null;
    }

}
