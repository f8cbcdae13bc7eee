/*
 * Shows DataReportItems as icons with names in a RecyclerView. Tapping an item opens either a
 * template list or a plugin page. The adapter keeps its own list, filled by setItems, and inflates
 * work_item_layout for every row. The fragment given to setFragment is passed to each ViewHolder
 * when it is created and is later used by the click handler, so it should be set before the
 * RecyclerView creates holders.
 */
package com.talnodex.usercenter.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.config.AppConfig;
import com.talnodex.datareport.entity.DataReportItem;
import com.talnodex.datareport.activity.DataReportTemplateListActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

public class DataReportAdapter extends RecyclerView.Adapter {

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon_img)
        ImageView mIconImg;
        @BindView(R.id.icon_tips)
        TextView mIconTips;
        @BindView(R.id.icon_desc)
        TextView mIconDesc;

        Fragment fragment;

        /**
         * The item most recently bound, which onClick reads; only bind assigns it.
         */
        DataReportItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public void bind(DataReportItem item) {
            this.item = item;
            Context context = mIconDesc.getContext();
            mIconDesc.setText(item.getName());
            item.showIcon(mIconImg);

            // Report items never show a badge, so the tips view is always hidden and the name uses
            // the normal content color.
            mIconTips.setVisibility(View.GONE);
            mIconDesc.setTextColor(ContextCompat.getColor(context, com.talnodex.api.R.color.content_text));
        }

        @OnClick(R.id.layout_item)
        public void onClick(View view) {
            // A template item opens the template list with its name and its id as a string. A
            // plugin item opens a plugin URL built from its id with "visit" and 1. Items of any
            // other type do nothing.
            if(item.getType() == DataReportItem.TYPE_TEMPLATE){
                DataReportTemplateListActivity.start(fragment,null,item.getName(),""+item.getId()
                        ,null,false,1);
            } else if(item.getType() == DataReportItem.TYPE_PLUGIN){
                PluginManager.openUrl(fragment.getActivity(), AppConfig.buildPluginUrl(""+item.getId(), "visit", 1, null, null));
            }
        }
    }

    /**
     * Returns the backing list itself, so edits made through it are not reported to the
     * RecyclerView.
     */
    public List<DataReportItem> getItems() {
        return items;
    }

    private final List<DataReportItem> items;

    private Fragment fragment;

    @LayoutRes
    private int layoutRes;

    public DataReportAdapter() {
        items = new ArrayList<>();
        layoutRes = R.layout.work_item_layout;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }


    /**
     * Copies the given entries instead of keeping the caller's list, then redraws every row.
     */
    public void setItems(List<DataReportItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Each holder keeps the fragment that was current when it was created, so a later
        // setFragment does not reach holders that already exist.
        holder.setFragment(fragment);
        return holder;
    }

    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
