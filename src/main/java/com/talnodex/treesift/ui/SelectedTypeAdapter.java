/*
 * RecyclerView adapter that shows each selected item's name in a TextView built in code. It keeps
 * the caller's list itself rather than a copy, so edits made through getSelectedItems() show only
 * after refresh() calls notifyDataSetChanged.
 */
package com.talnodex.treesift.ui;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

/**
 * 已选项的横向列表，每项显示名称。持有调用方给的列表本身：调用方改动 getSelectedItems() 后调 refresh()。
 */
public class SelectedTypeAdapter extends RecyclerView.Adapter<SelectedTypeAdapter.ViewHolder> {
    /**
     * The same list object the caller passed in; this adapter never changes it.
     */
    private final List<MenuItem> selectedItems;

    public SelectedTypeAdapter(List<MenuItem> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public List<MenuItem> getSelectedItems() {
        return selectedItems;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // 8dp converted to pixels for the current screen, e.g. at density 2 that is 16px left and
        // right and 8px top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(0xFF1E88E5);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.textView.setText(selectedItems.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so onBindViewHolder is not reached for it.
        return selectedItems == null ? 0 : selectedItems.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textView;

        ViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }
    }
}
