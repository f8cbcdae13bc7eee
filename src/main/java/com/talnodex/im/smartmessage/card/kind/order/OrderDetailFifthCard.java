/*
 * Order card whose tap opens OrderDetailActivity for the card entity's detail id, passing 2 as the
 * third argument.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class OrderDetailFifthCard extends SmartMessageCard {
    public OrderDetailFifthCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderDetailFifthCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        // The base tap handling runs first; OrderDetailThirdCard, OrderDetailFourthCard and
        // OrderDetailTypeTwoCard make this same call.
        super.onClick(context);
        OrderDetailActivity.start(context, getEntity().getDetailId(), 2);
    }
}
