/*
 * After the inherited tap handling, opens the attendance calendar with the value stored under
 * attendDate in the card's ext map. Nothing more happens when that key is absent.
 */
package com.talnodex.im.smartmessage.card.kind.attendance;

import android.content.Context;

import com.talnodex.attendance.activity.AttendanceActivity;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

import java.math.BigDecimal;
import java.util.Map;

public class AttendanceCard extends SmartMessageCard{
    public AttendanceCard(IMCardEntity entity) {
        super(entity);
    }

    public AttendanceCard(CardRecord what) {
        super(what);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Map<String, Object> ext = getEntity().getContent().getExt();
        Object date = ext.get("attendDate");
        if (date != null){
            // Parsing through BigDecimal accepts any numeric toString form, such as "12", "12.9"
            // or "1.2E1", and longValue drops the fraction, so "12.9" gives 12. A non-numeric
            // string throws NumberFormatException.
            long attendDate = new BigDecimal(date.toString()).longValue();
            AttendanceActivity.startCalendar(context, attendDate);
        }

    }
}
