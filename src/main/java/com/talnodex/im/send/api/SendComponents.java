/*
 * ChatSender is raw here, so built messages come back typed as Object.
 */
package com.talnodex.im.send.api;

/**
 * 消息发送用到的部件：构建消息的ChatSender和发送消息的MessageSender
 */
public interface SendComponents {
    ChatSender getChatSender();

    MessageSender getDataSender();
}
