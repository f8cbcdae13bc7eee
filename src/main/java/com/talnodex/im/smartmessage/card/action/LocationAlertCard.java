/*
 * Alert card whose tap runs the base click handling, then starts the location alert page. It
 * passes type 10004 in the "type" extra, which the page can use to choose what to show.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.location.page.LocationAlertActivity;

/**
 * 警示卡片
 */

public class LocationAlertCard extends SmartMessageCard {

    public LocationAlertCard(CardRecord entity) {
        super(entity);
    }

    public LocationAlertCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        intent.putExtra("type", 10004);
        context.startActivity(intent);
    }

}
