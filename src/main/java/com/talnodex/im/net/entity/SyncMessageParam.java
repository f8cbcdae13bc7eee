package com.talnodex.im.net.entity;

/**
 * 同步消息的参数
 */
public class SyncMessageParam {
}
