/*
 * Contract for building a SmartMessageCard from a stored record or an IM entity, and for answering
 * whether a type is supported.
 */
package com.talnodex.im.smartmessage.card;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public interface CardFactory {

    public SmartMessageCard createCard(CardRecord entity);

    public SmartMessageCard createCard(IMCardEntity entity);

    public boolean supportsType(int type);

}
