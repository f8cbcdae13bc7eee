/*
 * Attendance card whose two constructors forward straight to SmartMessageCard and which overrides
 * nothing, so its content and tap handling are entirely inherited.
 */
package com.talnodex.im.smartmessage.card.kind.attendance;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

public class AttendancePlainCard extends SmartMessageCard {
    public AttendancePlainCard(IMCardEntity entity) {
        super(entity);
    }

    public AttendancePlainCard(CardRecord what) {
        super(what);
    }
}
