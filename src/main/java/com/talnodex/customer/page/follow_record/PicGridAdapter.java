/*
 * Shows picture paths in a RecyclerView grid built on BaseRecyclerAdapter, loading each path into
 * its cell with a placeholder image. Each PicViewHolder handles its own taps. A tap on the picture
 * goes to the built-in click listener, which opens ImagePagerActivity with every path and the
 * tapped index. A tap on the delete icon goes to the OnItemDeleteListener with the holder's
 * adapter position. The listener and the delete visibility are read when a holder is created, so
 * setOnDeleteListener and setShowDelete must be called before the grid creates its holders.
 */
package com.talnodex.customer.page.follow_record;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talnodex.application.SOSApplication;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class PicGridAdapter extends BaseRecyclerAdapter<String> {
    private OnItemDeleteListener deleteListener;
    // opens the full-screen pager at the tapped picture
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position, Object data) {
            // A null or empty list leaves nothing to page through, so no activity is started.
            if (getDataList() == null || getDataList().isEmpty()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(getContext(), ImagePagerActivity.class);
            // The pager takes a String array, so the list is copied in order. Index i in the array
            // matches position i in the grid, which keeps "image_index" pointing at the tapped
            // picture.
            String[] images = new String[getDataList().size()];
            for (int i = 0; i < getDataList().size(); i++) {
                images[i] = getDataList().get(i);
            }
            intent.putExtra("image_urls", images);
            intent.putExtra("image_index", position);
            getContext().startActivity(intent);
        }
    };
    private boolean showDelete = true;

    public void setOnDeleteListener(OnItemDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * 显示的图片换为 paths
     */
    public void setImagePaths(List<String> paths) {
        // Replaces the list reference without a refresh; callers must notify the adapter for the
        // grid to redraw.
        this.data = paths;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    public PicGridAdapter(Context ctx, List<String> list) {
        super(ctx, list);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.send_notice_pic_item;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(View view, int viewType, ViewGroup parent) {
        // The holder gets the delete listener as it is at this moment; a listener set later
        // reaches only holders created afterwards.
        return new PicViewHolder(view, deleteListener, itemClickListener);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        PicViewHolder picViewHolder = (PicViewHolder) holder;
        // Only the picture is bound here; delete visibility was fixed when the holder was created.
        ImageLoader.with(SOSApplication.getAppContext()).load(getDataList().get(position))
                .placeholder(R.drawable.defaultimg).into(picViewHolder.picView);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final ImageView picView;
        private final ImageView deleteView;
        private final OnItemDeleteListener deleteListener;
        private final OnItemClickListener itemClickListener;

        public PicViewHolder(View itemView, final OnItemDeleteListener mDeleteListener,
                             final OnItemClickListener mItemClickListener) {
            super(itemView);
            picView = (ImageView) itemView.findViewById(R.id.pic);
            deleteView = (ImageView) itemView.findViewById(R.id.del);
            picView.setOnClickListener(this);
            deleteView.setOnClickListener(this);
            deleteListener = mDeleteListener;
            itemClickListener = mItemClickListener;
            // Reads the adapter's flag once, so a recycled holder keeps the visibility it was
            // created with.
            if (showDelete) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION is reported while an item is being removed or an adapter change is not
            // yet laid out. Acting then would index the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            switch (view.getId()) {
                case R.id.pic:
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, getAdapterPosition(), getDataList().get(getAdapterPosition()));
                    }
                    break;
                case R.id.del:
                    if (deleteListener != null) {
                        deleteListener.onItemDelete(view, getAdapterPosition());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
