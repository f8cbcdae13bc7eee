package com.talnodex.commodity.order.view;

import android.app.Activity;

import com.talnodex.commodity.entity.CommodityOrderInfo;
import com.talnodex.commodity.entity.DetailItem;
import com.talnodex.commodity.entity.OrderDetail;
import com.talnodex.visit.entity.AttachmentEntity;

import java.util.List;

/**
 * The view of OrderDetailPresenter: the order detail screen, or a list row that only confirms a
 * refund.
 */
public interface OrderPresenterView {

    /**
     * One attachment finished uploading.
     */
    void onAttachmentLoaded(AttachmentEntity response);

    void onOrderDetailLoaded(OrderDetail orderDetailEntity);

    /**
     * The number of attachments changed.
     */
    void onMainCountChanged(int mainCount);

    /**
     * The detail could not be loaded.
     */
    void onRequestFinished();

    void showLoading();

    void hideLoading();

    /**
     * What the presenter hands on besides the view: the loaded detail and the rows built from it.
     */
    interface DetailCallback {
        void onDetailReceived(OrderDetail orderDetailEntity);

        void onRefundSuccess();

        /**
         * The delivery rows (customer, consignee, region, address, located address).
         */
        void onDetailsLoaded(List<DetailItem> details, OrderDetail.Summary summary);

        /**
         * The invoice rows.
         */
        void onCommodityInfoLoaded(CommodityOrderInfo info, List<DetailItem> list);

        /**
         * The refund account rows.
         */
        void onDetailsUpdated(List<DetailItem> details);
    }

    interface Actions {
        void setDetailCallback(DetailCallback callback);

        void loadOrderDetail(Activity activity, String orderCode, boolean isProgress);

        void loadOrderSummary(Activity activity, String orderCode, boolean isProgress);

        void bindDeliveryInfo(OrderDetail.Summary summary);

        void bindInvoiceInfo(CommodityOrderInfo orderInfo);

        void bindRefundInfo(OrderDetail.RefundInfo refundInfo);

        void addLocalFiles(List<String> paths);

        void submitRefund(Activity activity, String orderCode);

        void updateInvoiceInfo(Activity activity, String orderCode, CommodityOrderInfo orderInfo);

        void transferOrder(Activity activity, String orderCode, String deptId, String employeeCode);
    }
}
