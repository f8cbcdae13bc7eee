package com.talnodex.common.adapter;

import android.support.v7.util.DiffUtil;

import java.util.List;

/**
 * {@link DiffUtil.Callback} over the original and the destination list of a {@link BaseListAdapter}.
 * Subclasses say which items and contents are the same.
 */
public abstract class DiffCallback<DATA> extends DiffUtil.Callback {

    protected List<DATA> originalData;

    protected List<DATA> destinationData;

    public DiffCallback(List<DATA> originalData, List<DATA> destinationData) {
        this.originalData = originalData;
        this.destinationData = destinationData;
    }

    @Override
    public int getOldListSize() {
        return originalData == null ? 0 : originalData.size();
    }

    @Override
    public int getNewListSize() {
        return destinationData == null ? 0 : destinationData.size();
    }
}
