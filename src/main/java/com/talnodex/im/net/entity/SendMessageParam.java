package com.talnodex.im.net.entity;

/**
 * 发送消息的参数
 */
public class SendMessageParam {
}
