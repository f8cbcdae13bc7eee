package com.talnodex.im.net.entity;

/**
 * 查询会话信息的参数
 */
public class SessionInfoParam {
}
