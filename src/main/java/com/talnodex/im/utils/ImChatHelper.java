/*
 * Wraps an OaCard in a new IMCardEntity, serializes it with Gson, and opens ShareActivity in card
 * mode with the JSON under im_card.
 */
package com.talnodex.im.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.smartmessage.model.entity.IMCardEntity;

/**
 * 就一条工作记录（卡片）发起聊天：选择会话，把卡片发到该会话中。
 */
public class ImChatHelper {

    private final IMCardEntity.OaCard card;

    private ImChatHelper(IMCardEntity.OaCard card) {
        this.card = card;
    }

    public static ImChatHelper create(IMCardEntity.OaCard card) {
        return new ImChatHelper(card);
    }

    public void startChat(Activity activity) {
        // Only the content is set on the new entity; its other fields are serialized at their
        // defaults.
        IMCardEntity entity = new IMCardEntity();
        entity.setContent(card);
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("start_mode", ShareActivity.MODE_CARD);
        intent.putExtra("im_card", new Gson().toJson(entity));
        activity.startActivity(intent);
    }
}
