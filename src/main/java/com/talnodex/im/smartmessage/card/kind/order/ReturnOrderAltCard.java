/*
 * Return-order card whose tap, after the base class handling, opens ReturnOrderDetailActivity with
 * the card entity's detail id and no further argument. ReturnOrderCard performs the identical
 * call.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class ReturnOrderAltCard extends SmartMessageCard {
    public ReturnOrderAltCard(IMCardEntity entity) {
        super(entity);
    }

    public ReturnOrderAltCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        ReturnOrderDetailActivity.start(context, getEntity().getDetailId());
    }
}
