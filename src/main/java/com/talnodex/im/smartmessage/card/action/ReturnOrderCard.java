/*
 * Return-order card whose tap runs the base click handling, then opens the return order detail for
 * the entity's detail id.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;

import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 退货单
 */

public class ReturnOrderCard extends SmartMessageCard {

    public ReturnOrderCard(IMCardEntity entity) {
        super(entity);
    }

    public ReturnOrderCard(CardRecord entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        ReturnOrderDetailActivity.start(context, getEntity().getDetailId());
    }
}
