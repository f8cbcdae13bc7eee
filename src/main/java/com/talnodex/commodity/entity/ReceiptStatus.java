package com.talnodex.commodity.entity;

/**
 * What a receipt action (PaymentReceiptPresenter) did: confirmed, voided or deleted the receipt.
 */
public enum ReceiptStatus {
    CONFIRM_SUCCESS,
    SCRAP_SUCCESS,
    DEL_SUCCESS
}
