package com.talnodex.commodity.order.adapter;

import com.talnodex.StringResources;
import com.talnodex.commodity.entity.DeliveryOrderInfo;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.mgm.R;

/**
 * 发货信息: 物流公司和单号. This plain form shows no sign, stock or tax rows and marks no record
 * as the current one, so the flags and the send id that ask for them are taken and not used.
 */
public class ReceiptSendWithTitleAdapter extends ReceiptSectionAdapter {
    private ChangeLogDetail receipt;

    public ReceiptSendWithTitleAdapter(boolean isDelivery, boolean showSign, boolean showStock, boolean showTax) {
    }

    public void setReceipt(ChangeLogDetail receipt) {
        this.receipt = receipt;
    }

    public void setSendId(long sendId) {
    }

    @Override
    protected String getTitle() {
        return StringResources.getString(R.string.core_receipt_send_info);
    }

    @Override
    protected String getContent() {
        DeliveryOrderInfo.DeliveryInfo info = receipt.getDeliveryInfo();
        return info == null ? null : info.getExpressEntName() + " " + info.getExpressNo();
    }
}
