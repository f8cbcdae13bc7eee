/*
 * Records a low-battery reminder card for the logged-in user when a battery broadcast arrives. The
 * card is recorded only when reporting is enabled, the user holds the M_EMPLOYEE_LOCATION
 * authority and location tracking is active. A static timestamp limits this to one card per five
 * minutes. The card is built as an IMCardEntity, serialized to JSON with its content object turned
 * into a string, and saved through CardManager.
 */
package com.talnodex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.ReportHelper;
import com.sosgps.soslocation.LocationConfig;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统电池状态变化Receiver
 */

public class BatteryChangeReceiver extends BroadcastReceiver {

    /**
     * Static so the throttle survives across receiver objects within one process; it starts at 0,
     * so the first qualifying broadcast always passes.
     */
    private static long lastReportTime = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        boolean hasLocateAuth = AuthorityManager.getInstance().hasAuthority("M_EMPLOYEE_LOCATION");
        // All four conditions are evaluated on every broadcast before the throttle is consulted.
        if (AppConfig.isLogin() && ReportHelper.isReportEnabled() && hasLocateAuth && com.sosgps.location.policy.LocationPolicy.isTrackingActive(LocationConfig.get(context))) {
            //限制为5分钟内只发送一次消息
            long tm = System.currentTimeMillis();
            // The window is 5*60*1000 = 300000 ms. With a last card at 1,000,000 ms, a broadcast
            // at 1,200,000 is skipped (200,000 < 300,000) and one at 1,300,000 records a new card.
            if (tm - lastReportTime >= 5 * 60 * 1000) {
                lastReportTime = tm;
                sendBatteryWarning();
            }
        }
    }


    private IMCardEntity sendBatteryWarning() {

        IMCardEntity cardEntity = new IMCardEntity();
        // A random UUID gives each card its own code, so repeated warnings are stored as separate
        // cards.
        cardEntity.setCode(UUID.randomUUID().toString());
        cardEntity.setUid(UserInfo.getUserInfo().getUid());
        cardEntity.setMsgtype("oa");
        cardEntity.setCreateon(System.currentTimeMillis());
        cardEntity.setAction("10");
        cardEntity.getContent().setHead(StringResources.getString(R.string.dingweitixing));
        // The type 10004 is set on both the entity and its content.
        cardEntity.setType(10004);
        cardEntity.getContent().setType(10004);
        cardEntity.getContent().getBody().setTitle(StringResources.getString(R.string.shoujidianliangguodi));
        cardEntity.getContent().getBody().setContent(StringResources.getString(R.string.qingbaochijishichongdian));


        CardManager.saveCardFromJson(toCardJson(cardEntity));
        return cardEntity;
    }

    /**
     * Serializes with Gson, then replaces the nested content object with its JSON text, so
     * {"content":{...}} becomes {"content":"{...}"}. On a JSONException the result stays null.
     */
    private String toCardJson(IMCardEntity imCardEntity) {
        String json = new Gson().toJson(imCardEntity);
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONObject bodyObject = jsonObject.getJSONObject("content");
            jsonObject.remove("content");
            jsonObject.put("content", bodyObject.toString());
            result = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }
}
