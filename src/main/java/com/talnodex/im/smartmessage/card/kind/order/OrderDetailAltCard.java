/*
 * Order card whose tap first runs the base class handling, then opens OrderDetailActivity for the
 * card entity's detail id with 0 as the third argument. OrderDetailCard and OrderDetailAltZeroCard
 * make this identical call.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class OrderDetailAltCard extends SmartMessageCard {
    public OrderDetailAltCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderDetailAltCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        OrderDetailActivity.start(context, getEntity().getDetailId(), 0);
    }
}
