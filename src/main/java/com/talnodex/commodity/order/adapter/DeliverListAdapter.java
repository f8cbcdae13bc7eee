/*
 * Binds each delivery order detail item into an item_deliver_list row. convert builds a title from
 * the commodity name and its spec values, shows the commodity code, picks the quantity text from
 * the pending or out amount, and hides the divider on the last row. The adapter keeps no state
 * beyond the list handed to the base class.
 */
package com.talnodex.commodity.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.lib.common.utils.StringUtils;
import com.talnodex.mgm.R;
import com.talnodex.util.NumberUtils;

import java.util.List;

public class DeliverListAdapter extends BaseQuickAdapter<DeliveryOrderInfo.OrderDetailItem, BaseViewHolder> {

    public DeliverListAdapter(List<DeliveryOrderInfo.OrderDetailItem> data) {
        super(R.layout.item_deliver_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryOrderInfo.OrderDetailItem item) {
        // Title format is the name followed by the non-null spec values joined by '-' inside 【】.
        // For example, "Tea" with values "Red" and "500g" gives "Tea【Red-500g】".
        StringBuilder builder = new StringBuilder();
        List<DeliveryOrderInfo.Spec> specList = item.getSpecList();
        builder.append(item.getCommodityName());
        if (StringUtils.isNotEmpty(specList)) {
            builder.append('【');
            for (DeliveryOrderInfo.Spec spec : specList) {
                if (spec.getValue() != null) {
                    builder.append(spec.getValue());
                    builder.append('-');
                }
            }
            // Removes the trailing separator left by the loop. If every spec value is null,
            // nothing follows '【', so the last char is '【' and the title becomes "Name【】".
            if (builder.charAt(builder.length() - 1) == '-') {
                builder.delete(builder.length() - 1, builder.length());
            }
            builder.append('】');
        }
        helper.setText(R.id.goods_name_tv, builder.toString());
        helper.setText(R.id.goods_order_tv, item.getCommodityCode());

        DeliveryOrderInfo.StockAmount pre = item.getPre();
        DeliveryOrderInfo.StockAmount outInfo = item.getOutInfo();
        // The pending amount is preferred over the out amount. If both are null, the quantity text
        // is cleared in this bind.
        if (pre != null) {
            helper.setText(R.id.goods_num_tv, NumberUtils.format(pre.getAmount(), true) + pre.getUnit());
        } else if (outInfo != null) {
            helper.setText(R.id.goods_num_tv, NumberUtils.format(outInfo.getAmount(), true) + outInfo.getUnit());
        } else {
            helper.setText(R.id.goods_num_tv, "");
        }

        // setGone(id, false) hides the view, so only the row at getItemCount() - 1 loses its
        // divider. With a single item, that one row has none.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            helper.setGone(R.id.v_divide, false);
        } else {
            helper.setGone(R.id.v_divide, true);
        }
    }
}
