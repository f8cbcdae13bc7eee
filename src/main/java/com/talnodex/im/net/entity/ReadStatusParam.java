package com.talnodex.im.net.entity;

/**
 * 查询消息已读状态的参数
 */
public class ReadStatusParam {
}
