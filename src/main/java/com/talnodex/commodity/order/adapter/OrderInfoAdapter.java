/*
 * Shows each DetailItem as a key/value row in item_order_info. It colours the value and registers
 * child clicks so the host can react through BaseQuickAdapter's item-child click callback.
 */
package com.talnodex.commodity.order.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.commodity.entity.DetailItem;
import com.talnodex.mgm.R;

import java.util.List;

public class OrderInfoAdapter extends BaseQuickAdapter<DetailItem, BaseViewHolder> {

    public OrderInfoAdapter(List<DetailItem> data) {
        super(R.layout.item_order_info, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, DetailItem detailItem) {
         // Values that are warehouse-out info or an express number get blue_light and all others
         // gray_normal; every value view is made clickable, so the host must filter taps by item.
         baseViewHolder.setText(R.id.customer, detailItem.getKey())
         .setText(R.id.custome_tv, detailItem.getValue()).setTextColor(R.id.custome_tv,  detailItem.isWarehouseOutInfo()||detailItem.isExpressNo()?StringResources.getColor(R.color.blue_light):StringResources.getColor(R.color.gray_normal)).addOnClickListener(R.id.custome_tv);

        // The row is found by comparing its key with the dingweidizhi_ string. Only that row shows
        // the arrow (setGone's true means visible) and makes the whole row clickable.
        if (TextUtils.equals(StringResources.getString(R.string.dingweidizhi_), detailItem.getKey())) {
            baseViewHolder.setGone(R.id.right_arrow_iv, true);
            baseViewHolder.addOnClickListener(R.id.item_order_info_rl);
        } else {
            baseViewHolder.setGone(R.id.right_arrow_iv, false);

        }
    }


}
