/*
 * Binds one overdue-detail row from a DataItem: the row shows the item's name, and a click passes
 * the row position and the item's code to the listener set beforehand.
 */
package com.talnodex.customer.page.detail.relatedwork;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;
import com.talnodex.common.page.data.custom.list.ItemViewHolder;
import com.talnodex.mgm.R;

/**
 * 逾期明细的一行: 名称; 点击时把该行的编码交给监听者
 */
public class CustomerOverDueListViewHolder extends ItemViewHolder {
    private final TextView nameView;
    private Activity activity;
    private ItemClickListener<String> onItemClickListener;

    public CustomerOverDueListViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(ItemClickListener<String> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void bind(final DataItem item, final int position) {
        nameView.setText(item.getName());
        // A new click listener is installed on every bind, so a recycled row always reports the
        // item it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set or replaced after binding;
                // with none set the click is ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position, item.getCode());
                }
            }
        });
    }
}
