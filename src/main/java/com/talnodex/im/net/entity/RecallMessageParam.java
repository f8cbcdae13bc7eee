package com.talnodex.im.net.entity;

/**
 * 撤回消息的参数
 */
public class RecallMessageParam {
}
