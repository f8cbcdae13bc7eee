/*
 * Keeps the in-memory customer conversation map held by SOSApplication current. updateConversation
 * overwrites the entry for a pushed conversation and raises a notification when it is unread.
 * handleShare sets an existing conversation's digest and update time from a shared card, then
 * saves it through the Dao.
 */
package com.talnodex.im.customer;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.talnodex.application.SOSApplication;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;
import com.talnodex.im.utils.IMNotificationHelper;

import java.util.Map;

/**
 * 客户会话在内存中的更新
 */
public class CustomerConversationHelper {

    /**
     * 推送来的客户会话写入内存中的会话表；未读时弹出通知
     */
    public static void updateConversation(IMCustomerConversation conversation) {
        Map<String, CustomerConversation> map = SOSApplication.getInstance().getIMCustomerMap();
        // Keyed by customer code, so a later push for the same customer replaces the earlier
        // entry.
        map.put(conversation.getCustomerCode(), conversation.toConversation());
        if (!conversation.isRead()) {
            IMNotificationHelper.getInstance().handleNotification(1, conversation);
        }
    }

    /**
     * 分享到客户会话的拜访卡片（cmd 309）：卡片扩展信息中带customerCode时，该客户会话的摘要更新为卡片标题
     */
    public static void handleShare(String cardJson) {
        IMCardEntity card;
        try {
            // Invalid JSON ends handling quietly; a null or incomplete card is rejected just
            // below.
            card = new Gson().fromJson(cardJson, IMCardEntity.class);
        } catch (JsonSyntaxException e) {
            return;
        }
        if (card == null || card.getContent() == null || card.getContent().getExt() == null) {
            return;
        }
        // The ext value is untyped and is turned into the map key with toString.
        Object code = card.getContent().getExt().get("customerCode");
        if (code == null) {
            return;
        }
        CustomerConversation conversation = SOSApplication.getInstance().getIMCustomerMap().get(code.toString());
        // A card for a customer with no loaded conversation is ignored; otherwise the shared map
        // entry is changed in place and then persisted.
        if (conversation != null) {
            conversation.setDigest(card.getContent().getBody().getTitle());
            conversation.setUpdateon(System.currentTimeMillis());
            new CustomerConversation.Dao(SOSApplication.getAppContext()).save(conversation);
        }
    }
}
