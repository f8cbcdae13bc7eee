package com.talnodex.widget.popMenu;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.popMenu.entity.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * Breadcrumb row of a tree: one entry per level, separated by arrows. The last entry (the level
 * shown) is drawn plain, the levels above it in the link colour.
 */
public class PopMenuAdapter extends BaseRecyclerAdapter<MenuItem> {

    public PopMenuAdapter(Activity activity, List<MenuItem> items) {
        super(activity, items);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_pop_menu;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);
        View arrowView = holder.itemView.findViewById(R.id.iv_arrow);
        boolean last = position == getDataSize() - 1;
        nameView.setText(getData().get(position).getName());
        nameView.setTextColor(holder.itemView.getResources().getColor(last ? R.color.widget_text_dark : R.color.widget_blue));
        arrowView.setVisibility(last ? View.GONE : View.VISIBLE);
    }
}
