/*
 * Reacts to changes in the device's location provider state. Every broadcast posts a StringEvent
 * on the default EventBus. When the GPS provider is off, it records a "location failed" card for
 * the logged-in user, but only if reporting is enabled, the user has the M_EMPLOYEE_LOCATION
 * authority and tracking is active. A static timestamp limits cards to one per second. The card is
 * built, serialized with its content object as a string and saved through CardManager, as in
 * BatteryChangeReceiver.
 */
package com.talnodex.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.permission.ReportHelper;
import com.sosgps.soslocation.LocationConfig;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机系统定位服务状态发生变化时的广播接收器
 *
 */
public class LocationChangedReceiver extends BroadcastReceiver {

    /**
     * Static so the one-second throttle spans receiver objects in the same process; it starts at
     * 0, so the first qualifying broadcast always passes.
     */
    private static long lastReportTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception is caught and printed, so a failing service or lookup cannot crash the
        // receiver.
        try
        {
            LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The GPS provider is checked, matching the GPS-off card that is sent.
            boolean gpsOrNetEnable = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // The event is posted before any checks, so subscribers hear about every provider
            // change, whether GPS was turned on or off.
            EventBus.getDefault().post(new  StringEvent());
            // Enabling GPS ends the work here, after the event has been posted.
            if (!gpsOrNetEnable) {
                Logger.i("LocationChangedReceiver", "~~~~provider failed");
                boolean hasLocateAuth = AuthorityManager.getInstance().hasAuthority("M_EMPLOYEE_LOCATION");
                if(AppConfig.isLogin() && ReportHelper.isReportEnabled() && hasLocateAuth)
                {
                    Logger.i("LocationChangedReceiver", "" + lastReportTime);
                    if(com.sosgps.location.policy.LocationPolicy.isTrackingActive(LocationConfig.get(context))) {
                        //限制为1秒内只发送一次消息
                        long tm = System.currentTimeMillis();
                        // With 1*1000 = 1000 ms, a second broadcast 400 ms after a card is dropped
                        // and one 1000 ms after is accepted, which absorbs bursts of broadcasts
                        // for a single toggle.
                        if (tm - lastReportTime >= 1*1000) {
                            lastReportTime = tm;
                            sendLocationFailedCard();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private IMCardEntity sendLocationFailedCard() {

        IMCardEntity cardEntity = new IMCardEntity();
        cardEntity.setCode(UUID.randomUUID().toString());
        cardEntity.setUid(UserInfo.getUserInfo().getUid());
        cardEntity.setMsgtype("oa");
        cardEntity.setCreateon(System.currentTimeMillis());
        cardEntity.setAction("10");
        cardEntity.getContent().setHead(StringResources.getString(R.string.dingweitixing));
        // Type 10003 is set on both the entity and its content, just as the battery card uses
        // 10004.
        cardEntity.setType(10003);
        cardEntity.getContent().setType(10003);
        cardEntity.getContent().getBody().setTitle(StringResources.getString(R.string.dingweishibai));
        cardEntity.getContent().getBody().setContent(StringResources.getString(R.string.nindegpsyiguanbi_));


        CardManager.saveCardFromJson(toCardJson(cardEntity));
        return cardEntity;
    }

    /**
     * Same transformation as in BatteryChangeReceiver: the content object is replaced by its JSON
     * text, and the result stays null if parsing fails.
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
