/*
 * Shows a receipt's goods under a collapsible header. Position 0 is the header holder from
 * ReceiptExtendAdapter, and each later position binds the OrderItem at position minus one.
 * isDelivery picks the label for the sent quantity; the received quantity label is always the
 * same. hasExtendItems and getExtendCount report the goods to the base class. The owner sets the
 * receipt, goods list and listener, and a tap on a row reports that receipt together with the
 * tapped goods.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.adapter.viewholder.ReceiptExtendViewHolder;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.commodity.order.entity.OrderItem;
import com.talnodex.commodity.order.format.AmountFormatter;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 货品明细: a header, and while expanded one row a goods: name, the sent (for a return, returned)
 * and the received quantity; a tap on a row goes to the goods listener.
 */
public class ReceiptGoodsListWithTitleAdapter extends ReceiptExtendAdapter {

    public interface OnGoodsListener {
        void onGoodsClick(ChangeLogDetail receipt, OrderItem goods);
    }

    private final Context context;
    private final boolean isDelivery;
    private boolean showDivider;
    /**
     * The record reported with every tapped goods; it stays null if the owner never sets it.
     */
    private ChangeLogDetail receipt;
    private OnGoodsListener goodsListener;
    private List<OrderItem> goodsList = new ArrayList<>();

    public ReceiptGoodsListWithTitleAdapter(Context context, boolean isDelivery) {
        this.context = context;
        this.isDelivery = isDelivery;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    public void setReceipt(ChangeLogDetail receipt) {
        this.receipt = receipt;
    }

    public void setGoodsListener(OnGoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    /**
     * Keeps the caller's list as it is. The list must not be null, because the count methods call
     * it directly.
     */
    public void setGoodsList(List<OrderItem> goodsList) {
        this.goodsList = goodsList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == 0) {
            return createExtendViewHolder(inflater, parent);
        }
        // Goods rows need no holder fields: each bind looks up the text views on the row itself.
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_receipt_goods, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReceiptExtendViewHolder) {
            ReceiptExtendViewHolder header = (ReceiptExtendViewHolder) holder;
            // The header has no content line and shows this adapter's current expanded state.
            header.bind(StringResources.getString(R.string.huopinmingxi), null, this, isExpanded());
            header.setShowDivider(showDivider);
            return;
        }
        // Row 1 binds goods index 0, and so on, because the header takes position 0.
        final OrderItem goods = goodsList.get(position - 1);
        // Each quantity is shown as the formatted amount followed directly by the unit name,
        // placed into its label string.
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.tv_name)).setText(goods.getCommodityName());
        ((TextView) row.findViewById(R.id.tv_send_num)).setText(StringResources.getString(
                isDelivery ? R.string.core_receipt_send_num : R.string.core_receipt_return_num,
                AmountFormatter.formatAmount(goods.getSendNum()) + goods.getUnitName()));
        ((TextView) row.findViewById(R.id.tv_receive_num)).setText(StringResources.getString(
                R.string.core_receipt_receive_num, AmountFormatter.formatAmount(goods.getReceiveNum()) + goods.getUnitName()));
        // Each bind creates a new listener that captures this row's goods; when no goods listener
        // is set, a tap does nothing.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsListener != null) {
                    goodsListener.onGoodsClick(receipt, goods);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a goods row.
        return position == 0 ? 0 : 1;
    }

    @Override
    protected boolean hasExtendItems() {
        // An empty goods list means there are no rows to expand.
        return !goodsList.isEmpty();
    }

    @Override
    protected int getExtendCount() {
        return goodsList.size();
    }
}
