/*
 * Binds one approval-process record to a list row. The template icon goes through the image loader
 * with a default placeholder. Title and formatted creation time are set directly. ApprovalHelper
 * fills up to four content lines and the state label. The list fragment in this package builds one
 * holder per row through its view-holder factory and passes itself as the click listener, so row
 * taps reach that fragment through the superclass.
 */
package com.talnodex.approval.tab.mymanage;

import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.common.page.data.custom.list.EntityViewHolder;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.module.approval.R;
import com.talnodex.util.DateUtils;

public class ApprovalItemHolder extends EntityViewHolder<ApprovalProcess> {

    ImageView icon;
    TextView titleView;
    TextView stateView;
    TextView dateView;
    ConstraintLayout titleLayout;
    TextView contentView1;
    TextView contentView2;
    TextView contentView3;
    TextView contentView4;
    View redLabel;
    LinearLayout contentRoot;

    /**
     * Every child view is looked up once here, so bindEntity, which runs on each rebind, does no
     * view lookups.
     */
    public ApprovalItemHolder(View itemView, ItemClickListener<ApprovalProcess> listener) {
        super(itemView, listener);
        icon = itemView.findViewById(R.id.iv_icon);
        titleView = itemView.findViewById(R.id.tv_title);
        stateView = itemView.findViewById(R.id.tv_state);
        dateView = itemView.findViewById(R.id.tv_date);
        titleLayout = itemView.findViewById(R.id.cl_title);
        contentView1 = itemView.findViewById(R.id.tv_content_1);
        contentView2 = itemView.findViewById(R.id.tv_content_2);
        contentView3 = itemView.findViewById(R.id.tv_content_3);
        contentView4 = itemView.findViewById(R.id.tv_content_4);
        redLabel = itemView.findViewById(R.id.red_label);
        contentRoot = itemView.findViewById(R.id.ll_content_root);
    }

    @Override
    protected void bindEntity(ApprovalProcess item, int position) {
        ImageLoader.with(icon.getContext()).load(ApprovalHelper.withBaseUrl(item.getTemplateIcon())).placeholder(R.drawable.icon_approval_default).into(icon);
        titleView.setText(item.getProcessTitle());
        dateView.setText(DateUtils.formatTime(item.getCreateTime()));
        // The helper writes the process content into the four text views and returns a summary
        // string. When that summary is null or empty, the whole content block is hidden so the row
        // shows no blank gap.
        String summary = ApprovalHelper.bindApproverViews(contentView1, contentView2, contentView3, contentView4, item.getProcessContent());
        contentRoot.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        ApprovalHelper.bindProcessState(stateView, item);
    }
}
