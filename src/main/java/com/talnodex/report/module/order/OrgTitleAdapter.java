/*
 * Shows a list of departments as title items in which only the last entry behaves differently. The
 * last entry gets the normal tab text color and no arrow, and taps on it are ignored. Every
 * earlier entry gets the main_red color and a visible arrow, and reports taps to the
 * ItemClickListener with its position and Department. removeItem drops an entry from the shared
 * list and rebinds all items, so the previous entry takes over the last-entry look.
 */
package com.talnodex.report.module.order;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.db.entity.Department;
import com.talnodex.mgm.R;

import java.util.List;

public class OrgTitleAdapter extends RecyclerView.Adapter<OrgTitleAdapter.OrgTitleHolder> {

    /**
     * The list passed to the constructor is kept by reference, so removeItem also shortens the
     * caller's list.
     */
    private List<Department> items;
    private Context context;

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * May stay null; then taps do nothing.
     */
    private ItemClickListener itemListener;

    public OrgTitleAdapter(Context mContext, List<Department> listItems) {
        this.items = listItems;
        this.context = mContext;
    }

    @Override
    public OrgTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sift_org_title, parent, false);
        return new OrgTitleHolder(v);
    }

    @Override
    public void onBindViewHolder(final OrgTitleHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        // Decided at bind time, so after the list shrinks the rows must be rebound, as removeItem
        // does, for the new last entry to lose its arrow.
        if (position == getItemCount() - 1) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tab_bar_text_normal));
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(com.talnodex.api.R.color.main_red));
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // Reads the position at tap time rather than the bound position, so the index
                    // and Department match the list after removals. NO_POSITION is skipped.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && position != getItemCount() - 1) {
                        itemListener.onItemClick(holder.itemView,
                                position,
                                items.get(position));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeItem(int index) {
        // notifyDataSetChanged rebinds every row, which recomputes which item is last.
        items.remove(index);
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onItemClick(View rootView, int pos, Department dept);
    }

    /**
     * Caches the title text and arrow image from the sift_org_title layout so binding does not
     * look them up again.
     */
    public static class OrgTitleHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final ImageView arrowView;

        public OrgTitleHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_sift_org_title);
            arrowView = (ImageView) view.findViewById(R.id.iv_sift_org_arrow);
        }
    }
}
