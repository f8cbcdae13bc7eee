/*
 * Lazily creates one DefaultChatSender and one MessageSenderProxy, then returns the same cached
 * instance on every later call.
 */
package com.talnodex.im.send.dispatch;

import com.talnodex.im.send.api.ChatSender;
import com.talnodex.im.send.api.MessageSender;
import com.talnodex.im.send.api.SendComponents;

class DefaultSendComponents implements SendComponents {

    ChatSender chatSender;
    MessageSender dataSender;

    @Override
    public ChatSender getChatSender() {
        // Created on the first request only; later calls reuse the stored object.
        if (null == chatSender) {
            chatSender = new DefaultChatSender();
        }
        return chatSender;
    }

    @Override
    public MessageSender getDataSender() {
        if (null == dataSender) {
            dataSender = new MessageSenderProxy();
        }
        return dataSender;
    }
}
