package com.talnodex.im.net.entity;

/**
 * 消息已读状态
 */
public class ReadStatusResult {
}
