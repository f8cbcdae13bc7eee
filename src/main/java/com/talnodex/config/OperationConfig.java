/*
 * Exposes the kick-out login operation code from AppConfig2 under another class name.
 */
package com.talnodex.config;

/**
 * 打开登录页时的操作类型
 */
public class OperationConfig {
    public static final int KICKOUT_OPERATION = AppConfig2.OPERATION_KICK_OUT;
}
