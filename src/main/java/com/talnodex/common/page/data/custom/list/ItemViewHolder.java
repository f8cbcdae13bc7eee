/*
 * The holder type the adapter binds. Subclasses must implement bind for full binds, while
 * bindPayloads receives partial-update payloads and ignores them unless overridden.
 */
package com.talnodex.common.page.data.custom.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnodex.common.page.data.DataItem;

import java.util.List;

public abstract class ItemViewHolder extends RecyclerView.ViewHolder {
    protected ItemViewHolder(View itemView) {
        super(itemView);
    }

    protected abstract void bind(DataItem item, int position);

    protected void bindPayloads(List<Object> payloads) {
    }
}
