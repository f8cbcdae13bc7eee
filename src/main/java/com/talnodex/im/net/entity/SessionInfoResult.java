package com.talnodex.im.net.entity;

/**
 * 会话信息
 */
public class SessionInfoResult {
}
