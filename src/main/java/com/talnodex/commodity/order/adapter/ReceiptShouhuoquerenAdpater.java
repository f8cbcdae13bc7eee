/*
 * Supplies one receipt section to ReceiptSectionAdapter: the title is a fixed confirmation string
 * from the resources, and the content is the state name of the wrapped delivery record, read each
 * time getContent is called.
 */
package com.talnodex.commodity.order.adapter;

import com.talnodex.StringResources;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.mgm.R;

/**
 * 收货确认: 发货单的收货状态
 */
public class ReceiptShouhuoquerenAdpater extends ReceiptSectionAdapter {
    private final ChangeLogDetail receipt;

    public ReceiptShouhuoquerenAdpater(ChangeLogDetail receipt) {
        this.receipt = receipt;
    }

    @Override
    protected String getTitle() {
        return StringResources.getString(R.string.core_receipt_confirm);
    }

    @Override
    protected String getContent() {
        return receipt.getStateName();
    }
}
