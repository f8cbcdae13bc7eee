/*
 * Shows WorkItems as icons with names and unread badges in a RecyclerView. The adapter keeps its
 * own list, filled by setItems, and inflates the layout chosen by setLayoutRes, which defaults to
 * work_item_layout. Each new ViewHolder receives the fragment set by setFragment. Each holder
 * draws its item in bind and, on tap, lets the item handle the click itself. updateBadgeNums
 * writes new counts into the items with four fixed ids and then redraws the list once.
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

import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.module.entity.ShowMoreWorkItem;
import com.talnodex.work.entity.WorkItem;

import java.util.ArrayList;
import java.util.List;

public class WorkItemAdapter extends RecyclerView.Adapter {

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon_img)
        ImageView mIconImg;
        @BindView(R.id.icon_tips)
        TextView mIconTips;
        @BindView(R.id.icon_desc)
        TextView mIconDesc;

        Fragment fragment;

        WorkItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setFragment(Fragment fragment) {
            this.fragment = fragment;
        }

        public void bind(WorkItem item) {
            this.item = item;
            Context context = mIconDesc.getContext();
            mIconDesc.setText(item.getName());
            item.showIcon(mIconImg);

            mIconTips.setVisibility(View.VISIBLE);
            // A count of 99 or more shows the "more than 99" string, 1 to 98 shows the number
            // itself, and 0 or below hides the badge. For example, 150 shows the string and 5
            // shows "5".
            int tipsNum = item.getNum();
            if(tipsNum >= 99){
                mIconTips.setText(R.string.personal_center_more_then_99);
            }else if(tipsNum > 0&&tipsNum<99){
                mIconTips.setText(String.valueOf(tipsNum));
            } else {
                mIconTips.setVisibility(View.GONE);
            }
            mIconImg.setEnabled(!item.isEnabled());
            mIconDesc.setTextColor(ContextCompat.getColor(context, item.isEnabled() ? R.color.hint_color : com.talnodex.api.R.color.content_text));
        }

        @OnClick(R.id.layout_item)
        public void onClick(View view) {
            // A ShowMoreWorkItem is given the fragment, while any other item gets only the view's
            // context.
            if (item instanceof ShowMoreWorkItem) {
                item.onItemClick(fragment);
            } else {
                item.onItemClick(view.getContext());
            }
        }
    }

    private final List<WorkItem> items;

    private Fragment fragment;

    @LayoutRes
    private int layoutRes;

    public WorkItemAdapter() {
        items = new ArrayList<>();
        layoutRes = R.layout.work_item_layout;
    }

    /**
     * Returns the backing list itself, so changes made through it are not shown until the adapter
     * is notified.
     */
    public List<WorkItem> getItems() {
        return items;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The new layout applies only to holders inflated after this call; rows that already exist
     * keep their layout.
     */
    public void setLayoutRes(@LayoutRes int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Copies the entries into the adapter's own list and redraws every row.
     */
    public void setItems(List<WorkItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The fragment is copied into the holder when it is created, so setFragment should be
        // called before the RecyclerView creates rows.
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

    /**
     * Each item whose id equals one of the four fixed ids takes the matching count, and all other
     * items keep their current count. A single notifyDataSetChanged after the loop redraws every
     * badge.
     */
    public void updateBadgeNums(int announcementNum,int journelNum,int approvalNum,int advanceApprovalNum){
        for(WorkItem item : items){
            if(StringUtils2.isEqual(item.getId(),"M_ANNOUNCEMENT")){
                item.setNum(announcementNum);
            }
            if(StringUtils2.isEqual(item.getId(),"M_JOURNEL")){
                item.setNum(journelNum);
            }
            if(StringUtils2.isEqual(item.getId(),"M_APPROVAL")){
                item.setNum(approvalNum);
            }
            if(StringUtils2.isEqual(item.getId(),"M_ADVANCE_APPROVAL")){
                item.setNum(advanceApprovalNum);
            }
        }

        notifyDataSetChanged();
    }
}
