/*
 * Card with no behaviour of its own, built from a stored record or a received entity; all display
 * and click handling comes from SmartMessageCard.
 */
package com.talnodex.im.smartmessage.card.action;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class GenericCard extends SmartMessageCard {

    public GenericCard(CardRecord record) {
        super(record);
    }

    public GenericCard(IMCardEntity entity) {
        super(entity);
    }
}
