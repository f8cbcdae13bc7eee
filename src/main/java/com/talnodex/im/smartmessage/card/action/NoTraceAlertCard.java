/*
 * Alert card for a long time without a track. A tap opens the location alert page with type 10007,
 * passing along the no-trace time from ext when ext exists. It also has a JSON helper that stores
 * content as a string.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.location.page.LocationAlertActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长时间未产生轨迹
 */

public class NoTraceAlertCard extends SmartMessageCard {

    public NoTraceAlertCard(CardRecord entity) {
        super(entity);
    }

    public NoTraceAlertCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        intent.putExtra("type", 10007);
        // When ext exists, key_no_trace_time must be a String holding integer text. The cast and
        // Integer.valueOf throw otherwise.
        if (entity.getContent().getExt() != null) {
            intent.putExtra("key_no_trace_time", Integer.valueOf((String) entity.getContent().getExt().get("key_no_trace_time")));
        }
        context.startActivity(intent);
    }

    /**
     * Same flattening as LocationRemindCard.toJsonString: content becomes its own JSON text, and a
     * JSONException yields null.
     */
    public static String toJsonString(IMCardEntity entity) {
        String jsonString = new Gson().toJson(entity);
        try {
            JSONObject jsObj = new JSONObject(jsonString);
            JSONObject contentObj = jsObj.getJSONObject("content");
            jsObj.remove("content");
            jsObj.put("content", contentObj.toString());
            return jsObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
