/*
 * Binds one ApprovalProcess to a row of the WOFAQIDE list. The row's views are looked up once in
 * the constructor, and bindEntity fills the icon, title, creation date, approver content and
 * process state on each bind. The click listener is passed to EntityViewHolder together with the
 * row view.
 */
package com.talnodex.approval.tab.myinitiate;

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

public class MyInitiateViewHolder extends EntityViewHolder<ApprovalProcess> {

    ImageView iconView;
    TextView titleView;
    TextView stateView;
    TextView dateView;

    ConstraintLayout titleLayout;
    TextView content1View;
    TextView content2View;
    TextView content3View;
    TextView content4View;
    View redLabel;
    LinearLayout contentRoot;

    public MyInitiateViewHolder(View view, ItemClickListener<ApprovalProcess> listener) {
        super(view, listener);

        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        stateView = view.findViewById(R.id.tv_state);
        dateView = view.findViewById(R.id.tv_date);

        titleLayout = view.findViewById(R.id.cl_title);
        content1View = view.findViewById(R.id.tv_content_1);
        content2View = view.findViewById(R.id.tv_content_2);
        content3View = view.findViewById(R.id.tv_content_3);
        content4View = view.findViewById(R.id.tv_content_4);
        redLabel = view.findViewById(R.id.red_label);
        contentRoot = view.findViewById(R.id.ll_content_root);
    }

    @Override
    protected void bindEntity(ApprovalProcess item, int index) {
        // The template icon path goes through ApprovalHelper.withBaseUrl before loading, with
        // icon_approval_default as the placeholder.
        ImageLoader.with(iconView.getContext())
                .load(ApprovalHelper.withBaseUrl(item.getTemplateIcon()))
                .placeholder(R.drawable.icon_approval_default)
                .into(iconView);
        titleView.setText(item.getProcessTitle());
        dateView.setText(DateUtils.formatTime(item.getCreateTime()));
        String content = item.getProcessContent();
        // bindApproverViews fills the four content views from the raw content and returns a text.
        // The content block is hidden when that text is null or empty and shown otherwise, so a
        // reused row never keeps an earlier visibility.
        String text  = ApprovalHelper.bindApproverViews(content1View, content2View, content3View, content4View, content);
        contentRoot.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // The state view is filled from the whole item by ApprovalHelper.bindProcessState.
        ApprovalHelper.bindProcessState(stateView, item);
    }
}
