package com.talnodex.commodity.order.view;

import com.talnodex.commodity.order.entity.FreightInfo;

/**
 * The view of DeliveryInfoPresenter: adding or editing a delivery record.
 */
public interface DeliveryView {
    void showProgress();

    void dismissProgress();

    void onSubmitSuccess();

    /**
     * The delivery record is saved.
     */
    void onDeliverSuccess();

    /**
     * The order's freight; fillFreight fills what is left into the freight field.
     */
    void onFreightLoaded(FreightInfo freightInfo, boolean fillFreight);
}
