/*
 * Copies the views of one gift row into the fields of a CommodityGiftViewHolder and clears them
 * again. The constructor looks each view up by id in the source view and assigns it to the target
 * holder. unbind nulls the same fields and then drops the target, so the constructor runs first
 * and unbind may run only once.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

/**
 * 赠品 Viewholder view
 */
public class OrderCommodityPresentsItemAdapter$CommodityGiftViewHolder_ViewBinding<T extends OrderCommodityPresentsItemAdapter.CommodityGiftViewHolder> implements Unbinder {
    /**
     * The holder being filled. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    @UiThread
    public OrderCommodityPresentsItemAdapter$CommodityGiftViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup passes the id, the class the view must have, and a field description used in
        // the error message when the view is absent. A layout without a matching view therefore
        // fails here rather than later in bindData.
        target.goodsIv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goodsIv'", ImageView.class);
        target.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
        target.goodsUnitTv = Utils.findRequiredViewAsType(source, R.id.goods_unit_tv, "field 'goodsUnitTv'", TextView.class);
        target.goodsOrderTv = Utils.findRequiredViewAsType(source, R.id.goods_order_tv, "field 'goodsOrderTv'", TextView.class);
        target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
        target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", EditText.class);
        target.unitEt = Utils.findRequiredViewAsType(source, R.id.unit_et, "field 'unitEt'", EditText.class);
        target.deleteIv = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'deleteIv'", ImageView.class);
        target.commodityLayout = Utils.findRequiredViewAsType(source, R.id.commodity_layout, "field 'commodityLayout'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.goodsIv = null;

        target.goodsNameTv = null;

        target.goodsUnitTv = null;

        target.goodsOrderTv = null;

        target.weight = null;

        target.numberEt = null;

        target.unitEt = null;

        target.deleteIv = null;

        target.commodityLayout = null;

        this.target = null;
    }
}
