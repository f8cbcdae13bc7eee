/*
 * Connects the holder of a folded commodity row to its nine views, an image and eight text views.
 * The constructor looks each view up by id in the inflated row and casts it to the field's type.
 * Unbind sets every field back to null.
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

public class OrderCommodityCollapse4CreateAdapter$OrderCommodityCollapse4CreateItemViewHolder_ViewBinding<T extends OrderCommodityCollapse4CreateAdapter.OrderCommodityCollapse4CreateItemViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public OrderCommodityCollapse4CreateAdapter$OrderCommodityCollapse4CreateItemViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup is required, so a row layout without any of these ids fails here with the
        // quoted field name in the error.
        target.goodsIv = Utils.findRequiredViewAsType(source, R.id.goods_iv, "field 'goodsIv'", ImageView.class);
        target.goodsNameTv = Utils.findRequiredViewAsType(source, R.id.goods_name_tv, "field 'goodsNameTv'", TextView.class);
        target.specific = Utils.findRequiredViewAsType(source, R.id.specific, "field 'specific'", TextView.class);
        target.numberEt = Utils.findRequiredViewAsType(source, R.id.number_et, "field 'numberEt'", TextView.class);
        target.sumMoneyEt = Utils.findRequiredViewAsType(source, R.id.sum_money_et, "field 'sumMoneyEt'", TextView.class);
        target.sum_money_label = Utils.findRequiredViewAsType(source, R.id.sum_money_label, "field 'sum_money_label'", TextView.class);
        target.shenpijiaxiaoji = Utils.findRequiredViewAsType(source, R.id.shenpijiaxiaoji, "field 'shenpijiaxiaoji'", TextView.class);
        target.shenpijiaxiaojiValue = Utils.findRequiredViewAsType(source, R.id.shenpijiaxiaoji_value, "field 'shenpijiaxiaojiValue'", TextView.class);
        target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Throws on a second call, so each binding can be cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.goodsIv = null;
        target.goodsNameTv = null;
        target.specific = null;
        target.numberEt = null;
        target.sumMoneyEt = null;
        target.sum_money_label = null;
        target.shenpijiaxiaoji = null;
        target.shenpijiaxiaojiValue = null;
        target.weight = null;

        // Cleared last, after every view field, so a later unbind call hits the check above.
        this.target = null;
    }
}
