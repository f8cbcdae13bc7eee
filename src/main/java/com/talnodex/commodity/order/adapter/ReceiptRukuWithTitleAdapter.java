/*
 * A header-only section with the ruku title. Its content is the record's warehouse name, or the
 * record's state name when the warehouse name is null or empty. setReceipt must be called before
 * binding, because getContent reads the record directly.
 */
package com.talnodex.commodity.order.adapter;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.mgm.R;

/**
 * 退货的入库: 入库的仓库, 未入库时为单据状态
 */
public class ReceiptRukuWithTitleAdapter extends ReceiptSectionAdapter {
    private ChangeLogDetail receipt;

    public void setReceipt(ChangeLogDetail receipt) {
        this.receipt = receipt;
    }

    @Override
    protected String getTitle() {
        return StringResources.getString(R.string.ruku);
    }

    @Override
    protected String getContent() {
        return TextUtils.isEmpty(receipt.getWarehouseName()) ? receipt.getStateName() : receipt.getWarehouseName();
    }
}
