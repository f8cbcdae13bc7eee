/*
 * Commodity card whose tap opens the commodity detail for the entity's detail id. The context must
 * be an Activity because of the cast.
 */
package com.talnodex.im.smartmessage.card.action;

import android.app.Activity;
import android.content.Context;

import com.talnodex.commodity.detail.CommodityDetailLauncher;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 商品卡片
 */

public class CommodityCard extends SmartMessageCard {

    public CommodityCard(IMCardEntity entity) {
        super(entity);
    }

    public CommodityCard(CardRecord entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        CommodityDetailLauncher.start((Activity) context, getEntity().getDetailId());
    }
}
