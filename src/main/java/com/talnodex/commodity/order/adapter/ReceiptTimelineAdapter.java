/*
 * Shows a receipt's logistics tracking as an expandable section. Row 0 is the header holder from
 * ReceiptExtendAdapter, carrying the first track status or an error message, and rows 1 to n are
 * the track items of the package result. Only a status of "0" lets child rows be counted, so only
 * then can expanding add rows.
 */
package com.talnodex.commodity.order.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.StringResources;
import com.talnodex.commodity.order.adapter.viewholder.ReceiptExtendViewHolder;
import com.talnodex.commodity.order.entity.LogisticsPackage;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;

public class ReceiptTimelineAdapter extends ReceiptExtendAdapter implements ReceiptExtendViewHolder.ChangeListener {
    /**
     * Null until setTrackInfo is called. The header and count paths check it; child rows, which
     * read it unchecked, exist only when a result list is present.
     */
    private LogisticsPackage trackInfo = null;
    private boolean showDivider;

    public void setTrackInfo(LogisticsPackage trackInfo) {
        this.trackInfo = trackInfo;
        // Refreshes the whole section, because both the header text and the child count depend on
        // the new data.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // View type 1 is a track item and 0 is the header, matching getItemViewType.
        if (viewType == 1) {
            View itemView = inflater.inflate(R.layout.item_receipt_timeline, parent, false);
            holder = new BaseViewHolder(itemView);
        } else {
            holder = createExtendViewHolder(inflater, parent);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReceiptExtendViewHolder) {
            ReceiptExtendViewHolder storageHolder = (ReceiptExtendViewHolder) holder;
            String content = null;
            // There are three header cases. Status "0" with a non-empty list is expandable and
            // shows the first item's status. Any other non-null status is not expandable and shows
            // the message. No data, or status "0" with no items, is not expandable and shows no
            // content.
            if (trackInfo != null && "0".equals(trackInfo.getStatus()) && trackInfo.getResult() != null && !CollectionUtils.isEmpty(trackInfo.getResult().getList())) {
                LogisticsPackage.TrackItem newestTrackItem = trackInfo.getResult().getList().get(0);
                storageHolder.setExpandable(true);
                content = newestTrackItem.getStatus();
            } else if (trackInfo != null && !"0".equals(trackInfo.getStatus())) {
                storageHolder.setExpandable(false);
                content = trackInfo.getMsg();
            } else {
                storageHolder.setExpandable(false);
            }

            storageHolder.bind(StringResources.getString(R.string.wuliugenzong), content, this, isExpanded());
            storageHolder.setShowDivider(showDivider);
        } else if (holder instanceof BaseViewHolder) {
            // 第 0 项为标题，其余为物流轨迹
            LogisticsPackage.TrackItem item = trackInfo.getResult().getList().get(position - 1);
            bindTimelineItem((BaseViewHolder) holder, item);
        }
    }

    @Override
    protected boolean hasExtendItems() {
        // True for status "0" even when the list is empty; getExtendCount then returns 0, so
        // expanding inserts nothing.
        return trackInfo != null && "0".equals(trackInfo.getStatus());
    }

    @Override
    protected int getExtendCount() {
        return trackInfo != null && trackInfo.getResult() != null && trackInfo.getResult().getList()!=null
                ? trackInfo.getResult().getList().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    protected void bindTimelineItem(BaseViewHolder holder, LogisticsPackage.TrackItem item) {
        // The flags come from viewTypeFor on the layout position. Equal to getItemCount() - 1
        // marks the last item, whose lower line is hidden. Equal to 1 marks the now item, which
        // uses the title colour, shows the now marker and hides the upper line.
        boolean isLastItem = viewTypeFor(holder.getLayoutPosition()) == getItemCount() - 1;
        boolean isNowItem = viewTypeFor(holder.getLayoutPosition()) == 1;

        ClickableLinksTextView tvDesc = (ClickableLinksTextView) holder.getView(R.id.tv_desc);
        tvDesc.setTextColor(StringResources.getColor(isNowItem ? com.talnodex.api.R.color.common_title : com.talnodex.api.R.color.common_text));
        tvDesc.setLinksText(item.getStatus(),15,true);
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        setTextOrEmpty(tvTime, item.getTime());
        holder.setVisible(com.talnodex.api.R.id.line, !isLastItem);
        holder.setVisible(R.id.line_top, !isNowItem);
        holder.setVisible(R.id.iv_now, isNowItem);
    }

    private void setTextOrEmpty(TextView tv, String text) {
        if (TextUtils.isEmpty(text)) {
            tv.setText("");
        } else {
            tv.setText(text);
        }
    }

    /**
     * Does not notify, so the value reaches the header on its next bind.
     */
    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
