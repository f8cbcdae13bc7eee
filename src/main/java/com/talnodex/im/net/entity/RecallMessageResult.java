package com.talnodex.im.net.entity;

/**
 * 撤回消息的结果
 */
public class RecallMessageResult {
}
