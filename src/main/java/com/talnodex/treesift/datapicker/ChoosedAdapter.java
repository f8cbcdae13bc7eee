/*
 * Shows each MenuItem of the held list as a TextView built in code, with no layout file. setItems
 * replaces the list and redraws at once.
 */
package com.talnodex.treesift.datapicker;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.List;

/**
 * 已选项的横向列表, 每项显示名称; getItems 为列表本身, 改动后调 notifyDataSetChanged
 */
public class ChoosedAdapter extends RecyclerView.Adapter<ChoosedAdapter.ViewHolder> {
    private List<MenuItem> items;
    private final SelectionModel selectionModel;

    public ChoosedAdapter(List<MenuItem> items, SelectionModel selectionModel) {
        this.items = items;
        this.selectionModel = selectionModel;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public MenuItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        // Converts 8dp to pixels for the screen density. At density 2.0, for example, the padding
        // is 16px at the sides and 8px at top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        // Opaque ARGB colour; the leading FF is full alpha.
        textView.setTextColor(0xFF1E88E5);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The name is read at bind time, so a renamed item shows its new name only after a notify.
        holder.name.setText(items.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Delegates to getCount, so both report the size of whatever list is held now, including
        // after setItems.
        return getCount();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(TextView itemView) {
            super(itemView);
            name = itemView;
        }
    }
}
