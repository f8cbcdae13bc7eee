/*
 * Order card whose tap opens OrderDetailActivity for the card entity's detail id, passing 1 as the
 * third argument.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class OrderDetailTypeOneCard extends SmartMessageCard {
    public OrderDetailTypeOneCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderDetailTypeOneCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        // The base tap handling runs first, then the activity starts; OrderDetailAltTypeOneCard
        // makes the identical call.
        super.onClick(context);
        OrderDetailActivity.start(context, getEntity().getDetailId(), 1);
    }
}
