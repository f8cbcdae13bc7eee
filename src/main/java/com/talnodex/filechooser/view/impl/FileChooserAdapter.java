/*
 * Shows the current folder's entries as RecyclerView rows and reports taps to a listener. It reads
 * from the list it is given, which the activity refills, and keeps no selection state of its own:
 * each bind copies the item's selectable and selected flags onto the checkbox. Folders show only a
 * name and an icon; files add a time, a size and a checkbox. Image files get a picture loaded from
 * their URI, and other entries get an icon resource.
 */
package com.talnodex.filechooser.view.impl;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.filechooser.R;
import com.talnodex.filechooser.R2;
import com.talnodex.filechooser.model.FileItem;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.util.FileCopier;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileChooserAdapter extends RecyclerView.Adapter<FileChooserAdapter.FileChooserHolder> {
    public Context context;
    public List<FileItem> files = new ArrayList<>();
    public ItemClickListener itemClickListener;
    /**
     * Minute-precision pattern in the default locale and time zone; one instance is shared by all
     * rows and used only from bind calls.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    interface ItemClickListener {
        void onItemClick(FileItem fileItem, int position);
    }

    public FileChooserAdapter(Context context, List<FileItem> files) {
        this.context = context;
        // Keeps the caller's list rather than copying it, so changes the caller makes show after
        // notifyDataSetChanged.
        this.files = files;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public FileChooserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the row root's layout_ attributes, and RecyclerView then
        // supplies default layout params.
        View view = View.inflate(context, R.layout.filechoose_item, null);
        FileChooserHolder holder = new FileChooserHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(FileChooserHolder holder, final int position) {
        final FileItem item = files.get(position);
        holder.fileName.setText(item.getFileName());
        if (item.isDirectory()) {
            holder.time.setVisibility(View.GONE);
            holder.fileCount.setVisibility(View.GONE);
            holder.select.setVisibility(View.GONE);
            holder.size.setVisibility(View.GONE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
            holder.time.setVisibility(View.VISIBLE);
            holder.fileCount.setVisibility(View.GONE);
            holder.size.setVisibility(View.VISIBLE);
            holder.time.setText(dateFormat.format(new Date(item.getTime())));
            holder.size.setText(item.getFileSize());
        }

        // A new listener is made on every bind and captures this item and position, so a recycled
        // row reports its current item.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setItemClickListener has been called.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });

        // This also runs for folders, whose checkbox is hidden; an unselectable file always shows
        // an unchecked, disabled box.
        if (!item.isCanSelected()) {
            holder.select.setEnabled(false);
            holder.select.setChecked(false);
        } else {
            holder.select.setEnabled(true);
            holder.select.setChecked(item.isSelected());
        }
        // The checkbox has no listener of its own; selection changes through the row click and is
        // redrawn on the next bind.
        holder.select.setOnCheckedChangeListener(null);

        // FileCopier.isImageFile decides from the path whether the row shows a picture from the
        // item's URI or its icon resource.
        if (FileCopier.isImageFile(item.getPath())) {
            ImageLoader.with(context).load(item.getUri()).prepare().into(holder.icon);
        } else {
            ImageLoader.with(context).load(item.getIconRes()).prepare().into(holder.icon);
        }

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    /**
     * ButterKnife fills the annotated fields from the row, and rootView keeps the whole row so the
     * click listener can be attached to it.
     */
    class FileChooserHolder extends RecyclerView.ViewHolder {
        @BindView(R2.id.icon)
        ImageView icon;
        @BindView(R2.id.file_name)
        TextView fileName;
        @BindView(R2.id.time)
        TextView time;
        @BindView(R2.id.file_count)
        TextView fileCount;
        @BindView(R2.id.select)
        CheckBox select;
        @BindView(R2.id.size)
        TextView size;

        private View rootView;

        public FileChooserHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            rootView = itemView;
        }
    }

}
