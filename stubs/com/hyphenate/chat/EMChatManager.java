// Stand-in for the Hyphenate (Easemob) IM SDK 3.x (com.hyphenate, served by no registry): keeps the conversations of this process. A sent message is stored, marked sent, and handed back
// to the listeners when it is addressed to the signed-in user; receiveMessages (the stand-in's door for what a server
// would push) stores incoming messages and hands them to the listeners, command messages apart.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    void removeAllListeners() {
        listeners.clear();
    }

    synchronized void clear() {
        conversations.clear();
    }

    private synchronized EMConversation conversationOf(EMMessage message) {
        String id = message.conversationId();
        if (id == null) {
            id = "";
        }
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id, EMConversation.typeOf(message.getChatType()));
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void sendMessage(EMMessage message) {
        if (message.getFrom() == null) {
            message.setFrom(EMClient.getInstance().getCurrentUser());
        }
        message.setStatus(EMMessage.Status.INPROGRESS);
        conversationOf(message).add(message);
        EMCallBack callback = message.getMessageStatusCallback();
        if (!EMClient.getInstance().isLoggedInBefore()) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(201, "not logged in");
            }
            return;
        }
        message.setStatus(EMMessage.Status.SUCCESS);
        message.setDelivered(true);
        if (callback != null) {
            callback.onProgress(100, null);
            callback.onSuccess();
        }
        String me = EMClient.getInstance().getCurrentUser();
        if (message.getChatType() == EMMessage.ChatType.Chat && me != null && me.equals(message.getTo())) {
            EMMessage echo = EMMessage.createReceiveMessage(message.getType());
            echo.setFrom(message.getFrom());
            echo.setTo(me);
            echo.setMsgTime(message.getMsgTime());
            echo.addBody(message.getBody());
            echo.ext().putAll(message.ext());
            receiveMessages(Collections.singletonList(echo));
        }
    }

    public void saveMessage(EMMessage message) {
        conversationOf(message).add(message);
    }

    public void importMessages(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            saveMessage(message);
        }
    }

    public boolean updateMessage(EMMessage message) {
        conversationOf(message).add(message);
        return true;
    }

    public void receiveMessages(List<EMMessage> messages) {
        List<EMMessage> normal = new ArrayList<>();
        List<EMMessage> cmd = new ArrayList<>();
        for (EMMessage message : messages) {
            message.setDirection(EMMessage.Direct.RECEIVE);
            if (message.getType() == EMMessage.Type.CMD) {
                cmd.add(message);
            } else {
                conversationOf(message).add(message);
                normal.add(message);
            }
        }
        for (EMMessageListener listener : listeners) {
            if (!normal.isEmpty()) {
                listener.onMessageReceived(normal);
            }
            if (!cmd.isEmpty()) {
                listener.onCmdMessageReceived(cmd);
            }
        }
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation(id, type);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<>(conversations);
    }

    public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
        return conversations.remove(id) != null;
    }

    public synchronized EMMessage getMessage(String messageId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(messageId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    public synchronized int getUnreadMessageCount() {
        int count = 0;
        for (EMConversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : conversations.values()) {
            conversation.markAllMessagesAsRead();
        }
    }
}
