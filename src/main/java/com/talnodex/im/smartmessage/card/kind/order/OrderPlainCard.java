/*
 * Order card with no behaviour of its own: onClick merely calls super.onClick and adds no
 * navigation, and both constructors forward to SmartMessageCard unchanged, exactly as in
 * OrderNoActionCard.
 */
package com.talnodex.im.smartmessage.card.kind.order;

import android.content.Context;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 点击无任何反应
 */
public class OrderPlainCard extends SmartMessageCard {
    public OrderPlainCard(IMCardEntity entity) {
        super(entity);
    }

    public OrderPlainCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
    }
}
