/*
 * Looks up the view holder's five bound views in the item layout when constructed, and nulls them
 * on unbind. Because unbind also clears target, a second call throws IllegalStateException.
 */
package com.talnodex.purchase_sale_stock.scan.code_scan.multi_unit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class GoodsCodeScanMultiUnitViewHolder_ViewBinding<T extends GoodsCodeScanMultiUnitViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public GoodsCodeScanMultiUnitViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup requires its id to be present and of the named type, so the item layout must
        // hold all five views.
        target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.llUnitCountContainer = Utils.findRequiredViewAsType(source, R.id.ll_unit_count_container, "field 'llUnitCountContainer'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields drops the holder's references to the views once it is unbound.
        target.ivDelete = null;
        target.tvName = null;
        target.tvSpec = null;
        target.tvNumber = null;
        target.llUnitCountContainer = null;

        this.target = null;
    }
}
