/*
 * Card whose tap does only the base class's click handling and opens no page.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 不响应点击动作的卡片
 */

public class NoOpCard extends SmartMessageCard {
    public NoOpCard(CardRecord entity) {
        super(entity);
    }

    public NoOpCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
    }
}
