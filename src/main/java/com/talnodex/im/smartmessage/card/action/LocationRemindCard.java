/*
 * Location reminder card. A tap opens the location alert page with type 10006. The static markRead
 * builds a local reminder card of that same type and saves it through CardManager as JSON, with
 * the content flattened to a string.
 */
package com.talnodex.im.smartmessage.card.action;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.CardRecord;
import com.talnodex.im.smartmessage.card.SmartMessageCard;
import com.talnodex.im.smartmessage.model.CardManager;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.location.page.LocationAlertActivity;
import com.talnodex.mgm.R;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRemindCard extends SmartMessageCard {

    public LocationRemindCard(CardRecord entity) {
        super(entity);
    }

    public LocationRemindCard(IMCardEntity entity) {
        super(entity);
    }

    @Override
    public void onClick(Context context) {
        super.onClick(context);
        Intent intent = new Intent();
        intent.setClass(context, LocationAlertActivity.class);
        intent.putExtra("type", 10006);
        context.startActivity(intent);
    }

    /**
     * Builds a fresh local card rather than reading one: a random UUID code, the current user's
     * uid, msgtype "oa", action "10" and the current time. It sets type 10006 on both the card and
     * its content, plus localized head, title and body text. It saves the card via toJsonString
     * and returns it.
     */
    public static IMCardEntity markRead() {
        IMCardEntity card = new IMCardEntity();
        card.setCode(UUID.randomUUID().toString());
        card.setUid(UserInfo.getUserInfo().getUid());
        card.setMsgtype("oa");
        card.setCreateon(System.currentTimeMillis());
        card.setAction("10");
        card.getContent().setHead(StringResources.getString(R.string.dingweitixing));
        card.setType(10006);
        card.getContent().setType(10006);
        card.getContent().getBody().setTitle(StringResources.getString(R.string.qingbaochiwangluotongchang));
        card.getContent().getBody().setContent(StringResources.getString(R.string.nindewangluohuanjing));
        CardManager.saveCardFromJson(toJsonString(card));
        return card;
    }

    /**
     * Re-serializes the nested content object as a string field, for example
     * {"code":"x","content":{"type":10006}} becomes {"code":"x","content":"{\"type\":10006}"}. It
     * returns null if the JSON cannot be parsed.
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
