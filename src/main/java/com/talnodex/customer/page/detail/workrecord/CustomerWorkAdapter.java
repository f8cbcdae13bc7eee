/*
 * Binds work records into rows that hold a title, a subtitle, a time and a CollapsibleLinearLayout
 * with one child per content block. A block of type 0 becomes a clickable text row, and every
 * other type becomes a horizontal RecyclerView of image thumbnails. Each bind rebuilds the blocks,
 * collapses the row through OnItemToggleListener and hands the toggle to
 * workRecordListener.hideView for records with at most one block. Row and text clicks go to
 * OnItemClickListener, toggle clicks to OnItemToggleListener and thumbnail clicks to
 * OnMediaClickListener, and each of these is optional.
 */
package com.talnodex.customer.page.detail.workrecord;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.customer.data.entity.WorkRecord;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.layout.CollapsibleLinearLayout;

import java.util.List;

/**
 * 客户的工作记录: 标题、副标题、时间, 正文各段放在可折叠的区域里(第一段总显示), 图片段和视频段为一行缩略图.
 * 新绑定的记录先折叠; 只有一段时隐藏"展开"按钮.
 */
public class CustomerWorkAdapter extends RecyclerView.Adapter<CustomerWorkAdapter.WorkHolder> {
    private final Context context;
    /**
     * The list is held by reference, not copied, so the caller must call the notify methods after
     * changing it.
     */
    private final List<WorkRecord> works;
    /**
     * One pool is shared by every thumbnail row, so thumbnail views can be reused across the rows
     * of different records.
     */
    private final RecyclerView.RecycledViewPool mediaPool;
    private OnItemClickListener onItemClickListener;
    private OnItemToggleListener onItemToggleListener;
    private OnMediaClickListener onMediaClickListener;
    private WorkRecordListener workRecordListener;

    public CustomerWorkAdapter(Context context, List<WorkRecord> works, RecyclerView.RecycledViewPool itemPool,
                               RecyclerView.RecycledViewPool mediaPool) {
        this.context = context;
        this.works = works;
        this.mediaPool = mediaPool;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemToggleListener(OnItemToggleListener listener) {
        this.onItemToggleListener = listener;
    }

    public void setOnMediaClickListener(OnMediaClickListener listener) {
        this.onMediaClickListener = listener;
    }

    public void setWorkRecordListener(WorkRecordListener listener) {
        this.workRecordListener = listener;
    }

    @Override
    public WorkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WorkHolder(LayoutInflater.from(context).inflate(R.layout.item_customer_work_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final WorkHolder holder, final int position) {
        WorkRecord record = works.get(position);
        holder.title.setText(record.getTitle());
        holder.subTitle.setText(record.getSubTitle());
        holder.time.setText(record.getTime());
        // Holders are recycled, so rows built for the record previously shown here are removed
        // before this record's blocks are added.
        holder.content.removeAllViews();
        List<WorkRecord.WorkRecordBlock> blocks = record.getContent();
        if (!CollectionUtils.isEmpty(blocks)) {
            for (WorkRecord.WorkRecordBlock block : blocks) {
                // Blocks are added in their own order, so the child index of each row equals its
                // block index.
                holder.content.addView(block.getType() == 0 ? textRow(holder, block) : mediaRow(block));
            }
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        // Making the toggle visible undoes whatever a previous binding of this recycled holder did
        // to it, before the one-block check below decides again.
        holder.toggler.setVisibility(View.VISIBLE);
        holder.toggler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemToggleListener != null) {
                    onItemToggleListener.toggleItem(holder.content, holder.toggler);
                }
            }
        });
        // Collapsing on each bind keeps an expansion made on one record from carrying over to the
        // next record bound into the same holder, and the label below is reset to match.
        if (onItemToggleListener != null) {
            onItemToggleListener.collapseItem(holder.content, holder.toggler);
        }
        holder.toggler.setText(R.string.p10_expand);
        // For example, a record with a single text block has one child and a record with no blocks
        // has none, so in both cases the toggle goes to hideView.
        if (holder.content.getChildCount() <= 1 && workRecordListener != null) {
            workRecordListener.hideView(holder.toggler);
        }
    }

    private View textRow(final WorkHolder holder, WorkRecord.WorkRecordBlock block) {
        TextView row = new TextView(context);
        // Only the first data item's content is shown, and a null or empty data list gives an
        // empty row.
        row.setText(CollectionUtils.isEmpty(block.getData()) ? "" : block.getData().get(0).getContent());
        // The child count is read before the row is added, so it equals the index this row will
        // take; if a record's first block is media and its second is text, the text row gets 1.
        final int childPosition = holder.content.getChildCount();
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The listener receives the whole item view and the collapsible layout, so it
                    // can either expand the layout or forward the click to the row.
                    onItemClickListener.onItemChildClick(holder.itemView, holder.content, childPosition);
                }
            }
        });
        return row;
    }

    private View mediaRow(final WorkRecord.WorkRecordBlock block) {
        RecyclerView row = new RecyclerView(context);
        row.setRecycledViewPool(mediaPool);
        row.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        row.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_work_record_media, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                // The inflated view must be an ImageView, because the image for the item's URL is
                // loaded straight into it, with R.drawable.defaultimg shown until the image
                // arrives.
                ImageLoader.with(context).load(block.getData().get(position).getUrl())
                        .placeholder(R.drawable.defaultimg).into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMediaClickListener != null) {
                            // The listener gets the block's whole data list and the tapped index,
                            // so a viewer can page through all of the block's media; the tapped
                            // view is passed as well.
                            onMediaClickListener.onMediaClick(block.getData(), position, v);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                // A null data list yields an empty row instead of an exception.
                return block.getData() == null ? 0 : block.getData().size();
            }
        });
        return row;
    }

    @Override
    public int getItemCount() {
        return works.size();
    }

    static class WorkHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subTitle;
        final TextView time;
        final CollapsibleLinearLayout content;
        final TextView toggler;

        WorkHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_work_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_work_sub_title);
            time = (TextView) itemView.findViewById(R.id.tv_work_time);
            content = (CollapsibleLinearLayout) itemView.findViewById(R.id.ll_work_content);
            toggler = (TextView) itemView.findViewById(R.id.tv_work_toggle);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemChildClick(View itemView, CollapsibleLinearLayout collapsibleLayout, int childPosition);
    }

    public interface OnItemToggleListener {
        void collapseItem(CollapsibleLinearLayout layout, View toggler);

        void toggleItem(CollapsibleLinearLayout layout, View toggler);
    }

    public interface OnMediaClickListener {
        void onMediaClick(List<WorkRecord.WorkRecordItem> records, int position, View sharedView);
    }
}
