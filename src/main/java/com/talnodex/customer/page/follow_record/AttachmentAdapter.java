/*
 * Renders follow-record attachments as ListView rows, each with a type icon picked from the
 * attachment's URL, the file name, a formatted size and an optional delete button. Rows are
 * recycled through a view holder kept in the view tag. Each bind writes the row's position into
 * the delete button's tag, so one shared click listener can tell which attachment was tapped. The
 * delete listener is attached only when a row is first inflated, so setOnDeleteClickListener must
 * be called before the list first draws.
 */
package com.talnodex.customer.page.follow_record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.application.SOSApplication;
import com.talnodex.deprecated._customernew.entity.CustomerEntity;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.cache.CacheStatistics;
import com.talnodex.util.FileIconResolver;
import com.talnodex.util.NumberUtils;

import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied. It must be non-null, because getCount and getView
     * read it directly.
     */
    private List<CustomerEntity.Attachment> attachments;
    private View.OnClickListener deleteClickListener;
    private boolean showDelete = true;

    public AttachmentAdapter(List<CustomerEntity.Attachment> attachment) {
        attachments = attachment;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setAttachments(List<CustomerEntity.Attachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public int getCount() {
        return attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AttachmentViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(SOSApplication.getAppContext(), R.layout.item_followrecord_attachment, null);
            holder = new AttachmentViewHolder();
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_label);
            holder.nameText = (TextView) convertView.findViewById(R.id.text_label);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.del);
            // A listener set later through setOnDeleteClickListener never reaches rows that were
            // already inflated, since this line runs only for new rows.
            holder.deleteButton.setOnClickListener(deleteClickListener);
            holder.sizeText = (TextView) convertView.findViewById(R.id.tv_file_size);
            convertView.setTag(holder);
        } else {
            holder = (AttachmentViewHolder) convertView.getTag();
        }
        CustomerEntity.Attachment attachment = attachments.get(position);
        holder.typeIcon.setImageResource(FileIconResolver.getIconResId(attachment.url));
        holder.nameText.setText(attachment.fileName);
        // the delete listener reads the item position from the tag
        holder.deleteButton.setTag(position);
        holder.sizeText.setText(CacheStatistics.formatSize(NumberUtils.parseLong(attachment.fileSize), true));
        // Visibility is set on every bind, not only at inflation, so a recycled row follows the
        // current showDelete value.
        if (showDelete) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void setOnDeleteClickListener(View.OnClickListener listener) {
        deleteClickListener = listener;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }

    class AttachmentViewHolder {
        ImageView typeIcon;
        TextView nameText;
        ImageView deleteButton;
        TextView sizeText;
    }
}
