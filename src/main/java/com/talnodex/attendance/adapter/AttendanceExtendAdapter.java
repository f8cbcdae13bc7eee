/*
 * Base adapter for one expandable statistics group, where subclasses report whether there are
 * items and how many. The item count is 1 for the header alone, or 1 plus the items when expanded.
 * The header holder reports toggles back through onExpandChanged. Expansion is a stored flag
 * combined with hasItems, so an empty group always reads as collapsed.
 */
package com.talnodex.attendance.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talnodex.mgm.R;

/**
 * 出勤统计的一组：位置 0 是可展开的组头，展开后其下是组里的各行；组里没有行时不能展开。
 */
public abstract class AttendanceExtendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements AttendanceExtendViewHolder.ExpandListener {
    private boolean expanded;
    /**
     * Set in onAttachedToRecyclerView and passed to each header holder, so header holders must be
     * created after attachment.
     */
    private RecyclerView recyclerView;

    protected abstract boolean hasItems();

    protected abstract int getItemsCount();

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    protected AttendanceExtendViewHolder createExtendViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return new AttendanceExtendViewHolder(recyclerView,
                inflater.inflate(R.layout.item_kaoqin_kaoqintongji_expend, parent, false));
    }

    /**
     * 组头的 view type 是 0，其余是组里的行。
     */
    protected int resolveViewType(int viewType) {
        return viewType;
    }

    @Override
    public int getItemCount() {
        // For example, five items expanded give six positions, while collapsed, or expanded with
        // no items, gives one.
        return isExpanded() ? 1 + getItemsCount() : 1;
    }

    public boolean isExpandable() {
        return hasItems();
    }

    public boolean isExpanded() {
        return expanded && hasItems();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Refreshes the whole list because the number of positions changes.
        notifyDataSetChanged();
    }

    @Override
    public void onExpandChanged(boolean isExpand) {
        setExpanded(isExpand);
    }
}
