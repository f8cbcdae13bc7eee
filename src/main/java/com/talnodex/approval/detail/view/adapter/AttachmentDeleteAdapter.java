/*
 * Binds attachment rows for an editable attachment list. The file icon is chosen from the path,
 * and the size string is converted to a readable size. The delete icon is registered as a
 * child-click target, so removal is handled by whoever listens on the adapter.
 */
package com.talnodex.approval.detail.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.approval.data.entity.ApprovalOperateParams.ApprovalAttachment;
import com.talnodex.module.approval.R;
import com.talnodex.usercenter.cache.CacheStatistics;
import com.talnodex.util.FileIconResolver;
import com.talnodex.util.NumberUtils;

public class AttachmentDeleteAdapter extends BaseQuickAdapter<ApprovalAttachment, BaseViewHolder> {

    public AttachmentDeleteAdapter() {
        super(R.layout.item_attachment_delete);
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalAttachment item) {
        helper.setImageResource(R.id.iv_logo, FileIconResolver.getIconRes(item.path));
        helper.setText(R.id.tv_name, item.name);
        // The size field is parsed to a long by NumberUtils before formatting.
        String size = CacheStatistics.formatSize(NumberUtils.toLong(item.size), true);
        helper.setText(R.id.tv_file_size, size);
        // Taps on the delete icon come through the adapter's child-click listener, not its
        // item-click listener.
        helper.addOnClickListener(R.id.iv_delete);
    }
}
