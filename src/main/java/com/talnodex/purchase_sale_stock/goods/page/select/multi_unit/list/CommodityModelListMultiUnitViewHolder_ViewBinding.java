/*
 * Wires CommodityModelListMultiUnitViewHolder's view fields to the views under an item's root. The
 * constructor looks each view up by id and type and stores it on the holder, and unbind later sets
 * those fields and the stored target back to null. findRequiredViewAsType uses the quoted field
 * name when it reports a view that is missing or of the wrong type.
 */
package com.talnodex.purchase_sale_stock.goods.page.select.multi_unit.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class CommodityModelListMultiUnitViewHolder_ViewBinding<T extends CommodityModelListMultiUnitViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public CommodityModelListMultiUnitViewHolder_ViewBinding(T target, View source) {
        // Kept so unbind can reach the same holder.
        this.target = target;

        target.ivSelect = Utils.findRequiredViewAsType(source, R.id.iv_select, "field 'ivSelect'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSpec = Utils.findRequiredViewAsType(source, R.id.tv_spec, "field 'tvSpec'", TextView.class);
        target.tvKeyword = Utils.findRequiredViewAsType(source, R.id.tv_keyword, "field 'tvKeyword'", TextView.class);
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvBarCode = Utils.findRequiredViewAsType(source, R.id.tv_bar_code, "field 'tvBarCode'", TextView.class);
        target.llUnitCountContainer = Utils.findRequiredViewAsType(source, R.id.ll_unit_count_container, "field 'llUnitCountContainer'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A binding can be cleared only once; a second unbind finds target already null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.ivSelect = null;
        target.tvName = null;
        target.tvSpec = null;
        target.tvKeyword = null;
        target.tvNumber = null;
        target.tvBarCode = null;
        target.llUnitCountContainer = null;

        this.target = null;
    }
}
