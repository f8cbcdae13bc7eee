/*
 * Order card whose tap runs the base class handling and then starts OrderDetailActivity with the
 * entity's detail id and 2 as the third argument. This is the same call as OrderDetailThirdCard,
 * OrderDetailFourthCard and OrderDetailFifthCard.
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
public class OrderDetailTypeTwoCard extends SmartMessageCard {
    public OrderDetailTypeTwoCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderDetailTypeTwoCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        OrderDetailActivity.start(context, getEntity().getDetailId(), 2);
    }
}
