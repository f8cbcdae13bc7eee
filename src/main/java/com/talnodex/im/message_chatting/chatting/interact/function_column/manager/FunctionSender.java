/*
 * Sends each kind of message to a given conversation in two steps: select makes that conversation
 * current in IMSessionHelper, then MessageSendHub is asked to send. select runs before every hub
 * call, so after a send the target conversation stays current even if another chat was open. Text,
 * video and voice take an isGroup flag; the other methods take ChatType's int value and treat
 * anything other than GROUP's value as a single chat.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.manager;

import android.content.Context;

import com.hyphenate.chat.EMMessage;
import com.talnodex.im.message_chatting.chatting.ChatType;
import com.talnodex.im.send.dispatch.MessageSendHub;
import com.talnodex.im.session.IMSessionHelper;
import com.talnodex.im.share.ConversationShareSender;

/**
 * 向指定会话发送各类消息：先把该会话设为当前会话，再由MessageSendHub构建并发送
 */
public class FunctionSender {

    /**
     * Data type passed with link messages; ChattingActivity.linkOf compares the qy attribute
     * against it.
     */
    public static final String DATA_TYPE_LINK = "link";

    public void sendText(String text, String chatId, boolean isGroup) {
        select(chatId, isGroup);
        MessageSendHub.getInstance().sendText(text, false);
    }

    public void sendImage(String path, String chatId, int chatType) {
        // For example, chatType 1 selects a group chat, and 0 or any other value selects a single
        // chat.
        select(chatId, chatType == ChatType.GROUP.getValue());
        MessageSendHub.getInstance().sendImage(path, null, false);
    }

    public void sendLocation(double latitude, double longitude, String address, String chatId, int chatType) {
        select(chatId, chatType == ChatType.GROUP.getValue());
        MessageSendHub.getInstance().sendLocation(latitude, longitude, address, null, false);
    }

    /**
     * @param sender 卡片来源（如审批、日志）
     */
    public void sendCard(String content, String sender, String chatId, int chatType) {
        select(chatId, chatType == ChatType.GROUP.getValue());
        // Cards go out as custom data with ConversationShareSender's card type, and the sender
        // value is passed through as their source.
        MessageSendHub.getInstance().sendCustomData(content, ConversationShareSender.DATA_TYPE_CARD, sender, false);
    }

    /**
     * @param link 链接消息（LinkBean的json），作为自定义数据消息（类型link）发送
     */
    public void sendLink(String link, String chatId, int chatType) {
        select(chatId, chatType == ChatType.GROUP.getValue());
        MessageSendHub.getInstance().sendCustomData(link, DATA_TYPE_LINK, null, false);
    }

    public void sendVideo(Context context, String path, int duration, String chatId, boolean isGroup) {
        select(chatId, isGroup);
        MessageSendHub.getInstance().sendVideo(context, path, duration, null, false);
    }

    /**
     * @param length 时长，秒
     */
    public void sendVoice(String path, int length, String chatId, boolean isGroup) {
        select(chatId, isGroup);
        MessageSendHub.getInstance().sendVoice(path, length, null, false);
    }

    /**
     * Maps the boolean to the SDK chat type: true gives GroupChat, false gives Chat.
     */
    private static void select(String chatId, boolean isGroup) {
        IMSessionHelper.setCurrentChat(chatId, isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
    }
}
