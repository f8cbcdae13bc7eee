/*
 * Binds each GoodsItem to an item_comment_info row: its content, its operator name and its
 * creation time, shown as year-month-day hour:minute by one formatter shared across rows.
 */
package com.talnodex.commodity.order.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.commodity.entity.GoodsItem;
import com.talnodex.mgm.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentInfoAdapter extends BaseQuickAdapter<GoodsItem, BaseViewHolder> {

    /**
     * One instance serves every convert call, and SimpleDateFormat is not thread-safe, so it must
     * only be used from the binding thread.
     */
    private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public CommentInfoAdapter(List<GoodsItem> data) {
        super(R.layout.item_comment_info, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GoodsItem detailItem) {
         baseViewHolder.setText(R.id.comment_name_tv, detailItem.getContent());
         baseViewHolder.setText(R.id.comment_people_tv, detailItem.getOperatorName())
         .setText(R.id.comment_time_tv, dateFormat.format(detailItem.getCreatedOn()));


    }


}
