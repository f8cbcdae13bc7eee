/*
 * Card with no behaviour of its own. Both constructors just pass the record or entity to the base
 * card.
 */
package com.talnodex.im.smartmessage.card.action;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class DefaultCard extends SmartMessageCard {

    public DefaultCard(IMCardEntity entity) {
        super(entity);
    }

    public DefaultCard(CardRecord entity) {
        super(entity);
    }
}
