/*
 * Binds one ApprovalProcess to a summary row: the template icon, the title, the creation time, up
 * to four content lines and a state label. The constructor looks up the views once, and bindEntity
 * fills them each time the row is bound. The content block is hidden when
 * ApprovalHelper.bindApproverViews returns nothing for the process content.
 */
package com.talnodex.approval.tab.myapproval;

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

public class MyApprovalItemViewHolder extends EntityViewHolder<ApprovalProcess>
{
    /**
     * Looked up once per holder and reused for every entity bound to it.
     */
    ImageView icon;
    TextView title;
    TextView state;
    TextView date;
    ConstraintLayout titleLayout;
    TextView content1;
    TextView content2;
    TextView content3;
    TextView content4;
    View redLabel;
    LinearLayout contentRoot;

    public MyApprovalItemViewHolder(View view, ItemClickListener<ApprovalProcess> itemClickListener)
    {
        super(view, itemClickListener);

        icon = view.findViewById(R.id.iv_icon);
        title = view.findViewById(R.id.tv_title);
        state = view.findViewById(R.id.tv_state);
        date = view.findViewById(R.id.tv_date);
        titleLayout = view.findViewById(R.id.cl_title);
        content1 = view.findViewById(R.id.tv_content_1);
        content2 = view.findViewById(R.id.tv_content_2);
        content3 = view.findViewById(R.id.tv_content_3);
        content4 = view.findViewById(R.id.tv_content_4);
        redLabel = view.findViewById(R.id.red_label);
        contentRoot = view.findViewById(R.id.ll_content_root);
    }

    @Override
    protected void bindEntity(ApprovalProcess approvalProcess, int i)
    {
        // The icon path goes through ApprovalHelper.withBaseUrl before loading, with
        // icon_approval_default as the placeholder.
        ImageLoader.with(icon.getContext())
                .load(ApprovalHelper.withBaseUrl(approvalProcess.getTemplateIcon()))
                .placeholder(R.drawable.icon_approval_default)
                .into(icon);
        title.setText(approvalProcess.getProcessTitle());
        date.setText(DateUtils.formatTime(approvalProcess.getCreateTime()));

        String json = approvalProcess.getProcessContent();
        // bindApproverViews fills the four content views from the process content JSON and returns
        // text. TextUtils.isEmpty treats a null result the same as an empty one.
        String result = ApprovalHelper.bindApproverViews(content1, content2, content3, content4, json);
        if (TextUtils.isEmpty(result))
        {
            // Visibility is set in both branches because holders are reused. A row hidden for one
            // entity must be shown again when a later entity has content.
            contentRoot.setVisibility(View.GONE);
        }
        else
        {
            contentRoot.setVisibility(View.VISIBLE);
        }
        ApprovalHelper.bindProcessState(state, approvalProcess);
    }

}
