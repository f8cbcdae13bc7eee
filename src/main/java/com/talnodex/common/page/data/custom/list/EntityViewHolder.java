/*
 * A base holder that reads a DataItem's raw object as ENTITY and reports clicks with that entity.
 * bind stores the entity and position before calling bindEntity. The click listener set in the
 * constructor reads those fields, so a click reports the values from the most recent bind.
 */
package com.talnodex.common.page.data.custom.list;

import android.view.View;

import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.DataItem;

public abstract class EntityViewHolder<ENTITY> extends ItemViewHolder {
    private final ItemClickListener<ENTITY> listener;
    private ENTITY entity;
    private int position;

    protected EntityViewHolder(View itemView, ItemClickListener<ENTITY> listener) {
        super(itemView);
        this.listener = listener;
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EntityViewHolder.this.listener != null) {
                    EntityViewHolder.this.listener.onItemClick(position, entity);
                }
            }
        });
    }

    @Override
    protected final void bind(DataItem item, int position) {
        // The cast is unchecked, so a raw object of the wrong type fails only where the subclass
        // uses it.
        entity = (ENTITY) item.getRaw();
        this.position = position;
        bindEntity(entity, position);
    }

    protected abstract void bindEntity(ENTITY entity, int position);
}
