/*
 * Order card whose tap opens OrderDetailActivity for the card entity's detail id, passing 0 as the
 * third argument.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.commodity.order.activity.OrderDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 点击跳转订单详情
 */
public class OrderDetailCard extends SmartMessageCard{
    public OrderDetailCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderDetailCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        // The base tap handling runs first, then the activity starts; OrderDetailAltCard and
        // OrderDetailAltZeroCard behave identically.
        super.onClick(context);
        OrderDetailActivity.start(context, getEntity().getDetailId(), 0);
    }
}
