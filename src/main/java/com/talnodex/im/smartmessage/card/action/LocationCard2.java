/*
 * Opens the location alert screen when the card is tapped, passing the fixed type 10003 regardless
 * of the card's content.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.location.page.LocationAlertActivity;

public class LocationCard2 extends SmartMessageCard {

    public LocationCard2(CardRecord record) {
        super(record);
    }

    public LocationCard2(IMCardEntity entity) {
        super(entity);
    }

    @Override public void onClick(Context context) {
        super.onClick(context);

        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        // The type is a constant, not read from the entity, so every card of this class opens the
        // screen with the same extras.
        intent.putExtra("type", 10003);
        context.startActivity(intent);
    }

}
