/*
 * Receives an invoice setting's load and save results, progress state, and a category count as a
 * plain int.
 */
package com.talnodex.commodity.order.view;

import com.talnodex.commodity.entity.InvoiceSetting;

/**
 * The view of InvoiceSettingPresenter.
 */
public interface InvoiceSettingView {
    void showLoading();

    void dismissLoading();

    void onSaveSuccess();

    void showInvoiceSetting(InvoiceSetting setting);

    void showCategoryCount(int count);
}
