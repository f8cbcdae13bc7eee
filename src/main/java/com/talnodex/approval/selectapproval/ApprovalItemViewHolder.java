/*
 * Shows one approval process as a list row: the template icon, title, formatted creation time, up
 * to four content lines and a state label, plus a checkbox image for whether the record is
 * selected. The constructor looks up the child views once, so each call to bindEntity only sets
 * values on them. Selection is not stored in the holder. The checker is asked again on every bind,
 * so redrawing a row after the selection changes shows the current state.
 */
package com.talnodex.approval.selectapproval;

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

public class ApprovalItemViewHolder extends EntityViewHolder<ApprovalProcess> {

    ImageView checkIcon;
    ImageView iconView;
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
     * Supplied by the presenter that owns the list. Every bind asks it whether the bound entity is
     * currently selected.
     */
    private final ApprovalSelectContract.SelectionChecker callback;

    /**
     * All view lookups happen here, once per holder rather than once per bind, because the base
     * class reuses a holder for many entities.
     */
    public ApprovalItemViewHolder(View itemView, ItemClickListener<ApprovalProcess> onItemClickListener, ApprovalSelectContract.SelectionChecker checker) {
        super(itemView, onItemClickListener);
        callback = checker;
        checkIcon = itemView.findViewById(R.id.iv_check);
        iconView = itemView.findViewById(R.id.iv_icon);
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
    protected void bindEntity(ApprovalProcess entity, int index) {
        // The icon path is prefixed with the base URL, and the default approval icon is shown
        // until the image is loaded.
        ImageLoader.with(iconView.getContext())
                .load(ApprovalHelper.withBaseUrl(entity.getTemplateIcon()))
                .placeholder(R.drawable.icon_approval_default)
                .into(iconView);
        titleView.setText(entity.getProcessTitle());
        String date = DateUtils.formatTime(entity.getCreateTime());
        dateView.setText(date);
        // The helper fills the four content views from the process content and returns a template
        // string.
        String template = ApprovalHelper.bindApproverViews(contentView1, contentView2, contentView3, contentView4, entity.getProcessContent());
        // TextUtils.isEmpty is true for both null and "", so a process with no content template
        // hides the whole content block instead of leaving empty lines.
        contentRoot.setVisibility(TextUtils.isEmpty(template) ? View.GONE : View.VISIBLE);
        ApprovalHelper.bindProcessState(stateView, entity);
        // Both branches set an image, so a recycled row never keeps the checkbox state of the
        // entity it showed before.
        checkIcon.setImageResource(callback.isSelected(entity) ? R.drawable.checkbox_select : R.drawable.checkbox_normal);
    }
}
