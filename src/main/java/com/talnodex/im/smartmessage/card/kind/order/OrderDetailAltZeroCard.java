/*
 * Order card whose tap first runs the base class handling, then opens OrderDetailActivity for the
 * card entity's detail id with 0 as the third argument. This is the same call as OrderDetailCard
 * and OrderDetailAltCard.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class OrderDetailAltZeroCard extends SmartMessageCard {
    public OrderDetailAltZeroCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderDetailAltZeroCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        OrderDetailActivity.start(context, getEntity().getDetailId(), 0);
    }
}
