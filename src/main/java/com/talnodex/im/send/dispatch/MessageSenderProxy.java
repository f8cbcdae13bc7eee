/*
 * Adapts the Object-typed MessageSender methods to EMMessage by casting, then forwards to a
 * PushMessageSender created in the constructor.
 */
package com.talnodex.im.send.dispatch;

import com.hyphenate.chat.EMMessage;

import com.talnodex.im.send.api.MessageSender;

class MessageSenderProxy implements MessageSender {

    MessageSender delegate;

    public MessageSenderProxy() {
        delegate = new PushMessageSender();
    }

    @Override
    public void send(Object msg) {
        // Throws ClassCastException for any non-EMMessage argument; null passes through the cast.
        sendMessage((EMMessage) msg);
    }

    @Override
    public void save(Object obj) {
        saveMessage((EMMessage) obj);
    }

    public void sendMessage(EMMessage message) {
        delegate.send(message);
    }

    public void saveMessage(EMMessage message) {
        delegate.save(message);
    }

}
