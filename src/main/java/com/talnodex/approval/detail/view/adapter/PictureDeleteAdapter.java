/*
 * Shows each picture location as a thumbnail in an editable picture list. A default image is used
 * as the placeholder, and the delete icon is registered for the adapter's child-click callback.
 */
package com.talnodex.approval.detail.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.approval.ApprovalServiceLocator;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.module.approval.R;

public class PictureDeleteAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PictureDeleteAdapter() {
        super(R.layout.item_picture_delete);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Loads with the application context rather than the row view's context.
        ImageLoader.with(ApprovalServiceLocator.getApplicationContext())
                .load(item)
                .placeholder(R.drawable.defaultimg)
                .into((ImageView) helper.getView(R.id.iv_pic));
        helper.addOnClickListener(R.id.iv_del);
    }
}
