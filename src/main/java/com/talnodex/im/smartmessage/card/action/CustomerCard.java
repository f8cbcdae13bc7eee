/*
 * Customer card whose tap runs the base click handling, then opens the customer detail page for
 * the entity's detail id.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;

import com.talnodex.customer.page.detail.CustomerDetailActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 客户
 */

public class CustomerCard extends SmartMessageCard {
    public CustomerCard(CardRecord entity) {
        super(entity);
    }

    public CustomerCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        CustomerDetailActivity.start(context, entity.getDetailId());
    }
}
