/*
 * Renders each ApprovalTemplate as one grid cell of item_approval_template, showing the name after
 * ApprovalHelper.echo and loading the icon through ImageLoader; TemplateGroupAdapter creates one
 * of these per group row and sets its click handling.
 */
package com.talnodex.approval.tab.toinitiate.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.approval.tab.toinitiate.ToInitiateContract;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.module.approval.R;

public class TemplateAdapter extends BaseQuickAdapter<ApprovalTemplate, BaseViewHolder> {
    private ToInitiateContract.ToInitiateActions listener;

    public TemplateAdapter(ToInitiateContract.ToInitiateActions listener) {
        super(R.layout.item_approval_template);

        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, ApprovalTemplate template) {
        holder.setText(R.id.tv_name, ApprovalHelper.echo(template.getName()));
        ImageView icon = holder.getView(R.id.iv_icon);
        // ApprovalHelper.withBaseUrl turns the template's icon value into the address that gets
        // loaded, and icon_approval_default fills the view while that image loads.
        ImageLoader.with(icon.getContext())
                .load(ApprovalHelper.withBaseUrl(template.getIcon()))
                .placeholder(R.drawable.icon_approval_default)
                .into(icon);
    }
}
