package com.talnodex.im.net.entity;

/**
 * 未读消息数
 */
public class UnreadCountResult {
}
