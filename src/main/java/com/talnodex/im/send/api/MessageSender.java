/*
 * Takes messages as Object, so their type is not checked at compile time.
 */
package com.talnodex.im.send.api;

/**
 * 把构建好的消息交给IM发送或只保存到本地
 */
public interface MessageSender {
    void send(Object msg);

    void save(Object msg);
}
