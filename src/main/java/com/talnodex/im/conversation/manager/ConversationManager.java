/*
 * Gets a Hyphenate conversation by id, creating it when missing.
 */
package com.talnodex.im.conversation.manager;

import android.content.Context;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

/**
 * IM会话的创建
 */
public class ConversationManager {

    private final Context context;

    public ConversationManager(Context context) {
        this.context = context;
    }

    /**
     * 没有该会话时创建（如刚加入的群）
     */
    public EMConversation createConversation(String conversationId, boolean isGroup) {
        // The final true asks the SDK to create the conversation if none exists; isGroup selects
        // the GroupChat type over one-to-one Chat.
        return EMClient.getInstance().chatManager().getConversation(conversationId,
                isGroup ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat, true);
    }
}
