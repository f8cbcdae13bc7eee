package com.talnodex.im.net.entity;

/**
 * 同步到的消息
 */
public class SyncMessageResult {
}
