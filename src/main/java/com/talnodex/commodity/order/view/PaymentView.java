package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.CommodityItem;
import com.talnodex.visit.entity.AttachmentEntity;

import java.util.List;

/**
 * The view of PaymentPresenter: adding a payment to an order.
 */
public interface PaymentView {

    void showLoading();

    void hideProgress();

    /**
     * The payment was saved.
     */
    void onPaymentSaved();

    /**
     * The accounts that can receive the customer's payment (key: account id, value: its name).
     */
    void showCommodityList(List<CommodityItem> items);

    /**
     * The payment's attachments changed (added or removed).
     */
    void updateAttachments(List<AttachmentEntity> attachments);

    /**
     * An attachment's upload state or progress changed.
     */
    void refreshAttachments();
}
