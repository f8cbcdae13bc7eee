/*
 * Location card whose tap opens the portable location page. It passes the body content of the
 * card, not its detail id.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;

import com.talnodex.activity.PortableLocationActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class LocationCard extends SmartMessageCard {
    public LocationCard(CardRecord entity) {
        super(entity);
    }

    public LocationCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        PortableLocationActivity.start(context, getEntity().getContent().getBody().getContent());
    }
}
