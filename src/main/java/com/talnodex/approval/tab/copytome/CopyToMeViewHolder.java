package com.talnodex.approval.tab.copytome;

import android.view.View;

import com.talnodex.approval.data.entity.ApprovalProcess;
import com.talnodex.approval.tab.myinitiate.MyInitiateViewHolder;
import com.talnodex.base.ui.listener.ItemClickListener;

/**
 * A row of the copied-to-me list: the same summary row as the other approval lists.
 */
public class CopyToMeViewHolder extends MyInitiateViewHolder {

    public CopyToMeViewHolder(View view, ItemClickListener<ApprovalProcess> listener) {
        super(view, listener);
    }
}
