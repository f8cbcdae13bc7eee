package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.ReceiptStatus;
import com.talnodex.visit.entity.AttachmentEntity;

import java.util.List;

/**
 * The view of PaymentReceiptPresenter: a receipt's confirm, void and delete, and its attachments.
 */
public interface PaymentReceiptView {
    void showLoading();

    /**
     * A request ended, whatever its outcome.
     */
    void onFinished();

    void showStatus(ReceiptStatus status);

    void showAttachments(List<AttachmentEntity> attachments);
}
