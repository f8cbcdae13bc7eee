/*
 * Holds the data for one delete-message call: the chat messages to delete, a security string and
 * the session they belong to. DeleteMessageRequest.deleteMessages passes an instance of it as its
 * request params.
 */
package com.talnodex.im.net.entity;

import java.util.List;

public class DeleteMessageParam {
    List<ChatMessage> messages;
    String security;
    SessionInfo sessionInfo;

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<ChatMessage> messages) {
        this.messages = messages;
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    @Override
    public String toString() {
        // Prints all three fields; the list's own toString prints each message through its
        // toString.
        return "DeleteMessageParam{" +
                "messages=" + messages +
                ", security='" + security + '\'' +
                ", sessionInfo=" + sessionInfo +
                '}';
    }
}
