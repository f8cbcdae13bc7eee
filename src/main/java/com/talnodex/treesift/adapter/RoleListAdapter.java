/*
 * Binds each Role of the given list to an item_data_picker row that shows its name and checked
 * state. A tap on the row or on its checkbox reports the current adapter position to a single
 * listener, which decides what changes.
 */
package com.talnodex.treesift.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.treesift.model.Role;

import java.util.List;

/**
 * 角色列表: 名称和是否选中, 点一行交给 OnItemClickListener
 */
public class RoleListAdapter extends RecyclerView.Adapter<RoleListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Held by reference, not copied: the owner changes check states in this same list and must
     * notify the adapter to redraw.
     */
    private final List<Role> roles;
    /**
     * Null until set; while it is null, clicks do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public RoleListAdapter(List<Role> roles) {
        this.roles = roles;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_picker, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Role role = roles.get(position);
        holder.name.setText(role.getName());
        holder.check.setChecked(role.isChecked());
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time, not the position bound earlier, so
                    // the index stays right after items move; during a layout change it can be
                    // NO_POSITION (-1).
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        };
        holder.itemView.setOnClickListener(click);
        holder.check.setOnClickListener(click);
    }

    @Override
    public int getItemCount() {
        return roles.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final CheckBox check;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.item_picker_name);
            check = (CheckBox) itemView.findViewById(R.id.item_picker_check);
        }
    }
}
