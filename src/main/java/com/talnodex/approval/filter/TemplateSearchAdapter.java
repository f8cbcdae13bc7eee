/*
 * Binds approval template rows in the search list. Each row shows the name and description, plus
 * an icon loaded from the template's icon path resolved through ApprovalHelper.withBaseUrl, with a
 * default approval icon as the placeholder.
 */
package com.talnodex.approval.filter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.approval.ApprovalHelper;
import com.talnodex.approval.data.entity.ApprovalTemplate;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.module.approval.R;

public class TemplateSearchAdapter extends BaseQuickAdapter<ApprovalTemplate, BaseViewHolder> {
    public TemplateSearchAdapter() {
        super(R.layout.item_approval_template_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalTemplate item) {
        helper.setText(R.id.tv_name, item.getName());
        helper.setText(R.id.tv_desc, item.getDescription());

        ImageView view = helper.getView(R.id.iv_icon);
        // The icon loads with the row view's own context.
        ImageLoader.with(view.getContext())
                .load(ApprovalHelper.withBaseUrl(item.getIcon()))
                .placeholder(R.drawable.icon_approval_default)
                .into(view);
    }
}
