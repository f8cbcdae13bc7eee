/*
 * Binds each attachment of a schedule's detail to a row showing an icon chosen from its file name,
 * the name and the size formatted by NumberUtils. The row's delete view is hidden, so the list is
 * read-only.
 */
package com.talnodex.visit.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.util.FileIconResolver;
import com.talnodex.util.NumberUtils;
import com.talnodex.visit.entity.AttachmentEntity;

import java.util.List;

/**
 * 日程详情里的附件行: 文件类型图标、文件名和大小, 只读(没有删除按钮)。
 */
public class AttachmentAdapter extends BaseQuickAdapter<AttachmentEntity, BaseViewHolder> {

    public AttachmentAdapter(List<AttachmentEntity> data) {
        super(R.layout.item_followrecord_attachment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttachmentEntity item) {
        // The icon is chosen from the file name alone.
        helper.setImageResource(R.id.img_label, FileIconResolver.getIconResId(item.getName()));
        helper.setText(R.id.text_label, item.getName());
        helper.setText(R.id.tv_file_size, NumberUtils.formatFileSize(item.getSize()));
        // Hidden on every bind, so recycled rows never show it.
        helper.getView(R.id.del).setVisibility(View.GONE);
    }
}
