package com.talnodex.im.net.entity;

/**
 * 发送消息的结果
 */
public class SendMessageResult {
}
