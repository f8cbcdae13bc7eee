/*
 * Opens AttendanceManageActivity whenever the card is tapped, passing the card's own code as the
 * "cardCode" extra, without checking the card content.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.location.attendance.AttendanceManageActivity;

public class AttendanceCardAction extends SmartMessageCard{

    public AttendanceCardAction(IMCardEntity IMCardEntity) {
        super(IMCardEntity);
    }

    public AttendanceCardAction(CardRecord cardRecord) {
        super(cardRecord);
    }

    @Override
    public void onClick(final Context context) {
        super.onClick(context);
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity for startActivity
        // to succeed.
        final Intent intent = new Intent(context, AttendanceManageActivity.class);
        intent.putExtra("cardCode", entity.getCode());
        context.startActivity(intent);
    }

}
