/*
 * Maps each ChangeLogDetail receipt to its own SimpleMultiTypeAdapter, which stacks section
 * adapters in order. A title comes first, then the goods list when the receipt has models. Next
 * come either the delivery sections (send info, optional package timeline, optional receipt
 * confirmation) or the warehouse-in section, and the change log comes last. The four final flags
 * are fixed at construction; the setter flags and listeners are read when toItem runs, so they
 * must be set before the data is mapped, and sections already built keep the values they were
 * given.
 */
package com.talnodex.commodity.order.adapter;

import android.content.Context;

import com.talnodex.common.adapter.DataMappingAdapter;
import com.talnodex.common.adapter.SimpleMultiTypeAdapter;
import com.talnodex.commodity.order.entity.ChangeLogDetail;
import com.talnodex.util.CollectionUtils;

public class ReceiptMultiAdapter extends DataMappingAdapter<ChangeLogDetail> {
    private ReceiptTitleAdapter.OnItemEditListener titleListener;
    private ReceiptGoodsListWithTitleAdapter.OnGoodsListener goodsListener;
    private boolean editable;
    private boolean showAmount;
    private boolean showRemark;
    private boolean showConfirmReceipt;
    private boolean showPackage;
    private long sendId;
    /**
     * Chooses the delivery sections over the warehouse-in section in toItem, and is also passed to
     * the title, goods and send adapters.
     */
    private final boolean isDelivery;
    /**
     * Passed only to the send section, together with showStock and showTax.
     */
    private final boolean showSign;
    private final boolean showStock;
    private final boolean showTax;

    public ReceiptMultiAdapter(Context context, boolean isDelivery, boolean showSign, boolean showStock, boolean showTax) {
        super(context);
        this.isDelivery = isDelivery;
        this.showSign = showSign;
        this.showStock = showStock;
        this.showTax = showTax;
    }

    public void setTitleListener(ReceiptTitleAdapter.OnItemEditListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    protected SimpleMultiTypeAdapter toItem(ChangeLogDetail data) {
        SimpleMultiTypeAdapter multiAdapter = new SimpleMultiTypeAdapter(context);
        // A receipt in state 1 gets dividers on its goods, send, timeline, confirmation and
        // warehouse-in sections; the title and change-log sections get no divider setting here.
        boolean showDivider = data.getState() == 1;
        ReceiptTitleAdapter titleAdapter = new ReceiptTitleAdapter(data, isDelivery);
        // showAmount sets the title's freight-editable flag, editable sets its receive-editable
        // flag, and showRemark sets its freight-changeable flag.
        titleAdapter.setFreightEditable(showAmount);
        titleAdapter.setReceiveEditable(editable);
        titleAdapter.setListener(titleListener);
        titleAdapter.setFreightChangeable(showRemark);
        multiAdapter.addItem(titleAdapter);

        // The goods section is skipped when CollectionUtils.isEmpty reports the model list empty.
        if (!CollectionUtils.isEmpty(data.getModelList())) {
            ReceiptGoodsListWithTitleAdapter goodListAdapter = new ReceiptGoodsListWithTitleAdapter(context, isDelivery);
            goodListAdapter.setShowDivider(showDivider);
            goodListAdapter.setReceipt(data);
            goodListAdapter.setGoodsListener(goodsListener);
            goodListAdapter.setGoodsList(data.getModelList());
            multiAdapter.addItem(goodListAdapter);
        }

        if (isDelivery) {
            ReceiptSendWithTitleAdapter sendAdapter = new ReceiptSendWithTitleAdapter(isDelivery, showSign, showStock, showTax);
            sendAdapter.setReceipt(data);
            sendAdapter.setSendId(sendId);
            sendAdapter.setShowDivider(showDivider);
            multiAdapter.addItem(sendAdapter);
            // The timeline needs both the showPackage flag and package data on the receipt.
            if (showPackage && data.getPackageInfo() != null){
                ReceiptTimelineAdapter timeLineAdapter = new ReceiptTimelineAdapter();
                timeLineAdapter.setTrackInfo(data.getPackageInfo());
                timeLineAdapter.setShowDivider(showDivider);
                multiAdapter.addItem(timeLineAdapter);
            }
            if (showConfirmReceipt) {
                ReceiptShouhuoquerenAdpater cargoNeedCarrier = new ReceiptShouhuoquerenAdpater(data);
                cargoNeedCarrier.setShowDivider(showDivider);
                multiAdapter.addItem(cargoNeedCarrier);
            }
        } else {
            ReceiptRukuWithTitleAdapter receiptRukuWithTitleAdapter = new ReceiptRukuWithTitleAdapter();
            receiptRukuWithTitleAdapter.setReceipt(data);
            receiptRukuWithTitleAdapter.setShowDivider(showDivider);
            multiAdapter.addItem(receiptRukuWithTitleAdapter);
        }

        // Added for every receipt after all other sections, so the change log always closes the
        // stack.
        ReceiptChangeLogAdapter changeLogAdapter = new ReceiptChangeLogAdapter();
        changeLogAdapter.setLogs(data);
        multiAdapter.addItem(changeLogAdapter);
        return multiAdapter;
    }

    public void setGoodsListener(ReceiptGoodsListWithTitleAdapter.OnGoodsListener goodsListener) {
        this.goodsListener = goodsListener;
    }

    public void setShowAmount(boolean showAmount) {
        this.showAmount = showAmount;
    }

    public void setShowRemark(boolean showRemark) {
        this.showRemark = showRemark;
    }

    public void setShowConfirmReceipt(boolean showConfirmReceipt) {
        this.showConfirmReceipt = showConfirmReceipt;
    }

    public void setShowPackage(boolean showPackage) {
        this.showPackage = showPackage;
    }

    /**
     * Passed to each send section built after this call.
     */
    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }
}
