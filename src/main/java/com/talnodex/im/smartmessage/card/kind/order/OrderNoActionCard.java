/*
 * Order card whose constructors and onClick only delegate to SmartMessageCard, so a tap does
 * nothing beyond the base class handling and its content comes entirely from the superclass.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 点击无任何反应
 */
public class OrderNoActionCard extends SmartMessageCard {
    public OrderNoActionCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderNoActionCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
    }
}
