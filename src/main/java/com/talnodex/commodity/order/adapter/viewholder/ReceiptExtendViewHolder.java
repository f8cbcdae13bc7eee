package com.talnodex.commodity.order.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * The header row of a receipt section (ReceiptExtendAdapter): title, a one-line content, and, when
 * the section has rows to show, an arrow; a tap on an expandable header shows or hides the rows.
 */
public class ReceiptExtendViewHolder extends RecyclerView.ViewHolder {

    /**
     * The section that shows or hides its rows.
     */
    public interface ChangeListener {
        void setExpanded(boolean expand);
    }

    private final TextView tvTitle;
    private final TextView tvContent;
    private final ImageView ivArrow;
    private boolean expandable = true;
    private boolean expanded;
    private ChangeListener listener;

    public ReceiptExtendViewHolder(RecyclerView parent, View itemView) {
        super(itemView);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
        ivArrow = (ImageView) itemView.findViewById(R.id.iv_arrow);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expandable && listener != null) {
                    expanded = !expanded;
                    ivArrow.setRotation(expanded ? 180 : 0);
                    listener.setExpanded(expanded);
                }
            }
        });
    }

    public void bind(String title, String content, ChangeListener listener, boolean expanded) {
        this.listener = listener;
        this.expanded = expanded;
        tvTitle.setText(title);
        tvContent.setText(content);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        ivArrow.setVisibility(expandable ? View.VISIBLE : View.GONE);
        ivArrow.setRotation(expanded ? 180 : 0);
    }

    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        ivArrow.setVisibility(expandable ? View.VISIBLE : View.GONE);
    }

    public void setShowDivider(boolean showDivider) {
        itemView.findViewById(R.id.view_divider).setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    /**
     * Marks a section whose receipt was changed afterwards.
     */
    public void setRevised(boolean revised) {
        itemView.findViewById(R.id.view_revised).setVisibility(revised ? View.VISIBLE : View.GONE);
    }
}
