/*
 * Return-order card whose tap, after the base class handling, opens ReturnOrderDetailActivity with
 * only the card entity's detail id. ReturnOrderAltCard does exactly the same.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.commodity.order.activity.ReturnOrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class ReturnOrderCard extends SmartMessageCard {
    public ReturnOrderCard(IMCardEntity entity) {
        super(entity);
    }

    public ReturnOrderCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        ReturnOrderDetailActivity.start(context, getEntity().getDetailId());
    }
}
