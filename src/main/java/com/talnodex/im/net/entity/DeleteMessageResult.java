package com.talnodex.im.net.entity;

/**
 * 删除消息的结果
 */
public class DeleteMessageResult {
}
