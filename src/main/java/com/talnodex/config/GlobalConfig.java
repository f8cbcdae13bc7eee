/*
 * Exposes AppConfig2's placeholder name for unnamed group chats under the GlobalConfig class name.
 */
package com.talnodex.config;

/**
 * 全局固定取值
 */
public class GlobalConfig {
    public static final String DEFAULT_GROUP_NAME = AppConfig2.DEFAULT_GROUP_NAME;
}
