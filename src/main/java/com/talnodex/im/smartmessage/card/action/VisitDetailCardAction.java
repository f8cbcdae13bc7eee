/*
 * Opens the visit schedule a card refers to, unless the entity type is 9. It builds a JSON extra
 * holding cardCode and, when ext has a startTime, the start and end times. It then opens the
 * schedule by exeScheduleId in mode 1 when ext supplies one, and otherwise by the content detailId
 * in mode 0.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.visit.ScheduleIdUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitDetailCardAction extends SmartMessageCard {


    public VisitDetailCardAction(CardRecord cardRecord) {
        super(cardRecord);
    }

    public VisitDetailCardAction(IMCardEntity IMCardEntity) {
        super(IMCardEntity);
    }


    @Override
    public void onClick(Context context) {
        super.onClick(context);
        if (9 == entity.getType()) {//不可点击
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cardCode", entity.getCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String exeScheduleId = null;
        if (null != entity.getContent().getExt()) {
            // Any exception while reading ext is printed and swallowed; if the exeScheduleId cast
            // fails, it stays null and the schedule opens by detailId in mode 0.
            try {
                Map<String, Object> map = entity.getContent().getExt();
                exeScheduleId = (String) map.get("exeScheduleId");
                // endTime is copied only when startTime is present, and putOpt drops it silently
                // if it is null.
                if (null != map.get("startTime")) {
                    jsonObject.putOpt("startTime", map.get("startTime"));
                    jsonObject.putOpt("endTime", map.get("endTime"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(TextUtils.isEmpty(exeScheduleId)){
            ScheduleIdUtil.openSchedule(context, entity.getContent().getDetailId(), 0,jsonObject.toString());
        }else {
            ScheduleIdUtil.openSchedule(context, exeScheduleId,1, jsonObject.toString());

        }
    }
}
