/*
 * Adapter that keeps its own copy of a data list and maps each element through toItem into an
 * ItemAdapter row of MultiTypeAdapter. A null-free empty list clears the rows; otherwise the
 * mapped rows replace the old ones in data order.
 */
package com.talnodex.common.adapter;

import android.content.Context;

import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装一个 data 列表的 adapter，实现 {@link #toItem(Object)} 方法将 data 包装为 {@link MultiTypeAdapter} 中的列表项
 */
public abstract class DataMappingAdapter<DATA> extends MultiTypeAdapter {

    private List<DATA> data = new ArrayList<>();

    public DataMappingAdapter(Context context) {
        super(context);
    }

    /**
     * data must be non-null; the copy is taken first, so mapping always reads the adapter's own
     * list.
     */
    public final void setData(List<DATA> data) {
        this.data.clear();
        this.data.addAll(data);
        if (CollectionUtils.isEmpty(data)) {
            super.clear();
        } else {
            List<ItemAdapter<?>> mapped = new ArrayList<>(data.size());
            CollectionUtils.forEach(this.data, (item, position) -> mapped.add(toItem(item)));
            super.setItems(mapped);
        }
    }

    protected abstract ItemAdapter<?> toItem(DATA data);
}
