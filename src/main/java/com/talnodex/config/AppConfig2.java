package com.talnodex.config;

/**
 * 应用内的固定取值
 */
public class AppConfig2 {
    /**
     * 登录页"operation"参数: 被踢下线
     */
    public static final int OPERATION_KICK_OUT = 1001;
    /**
     * 没有首字母的条目归入的分组
     */
    public static final String DEFAULT_SECTION = "#";
    /**
     * 未命名群聊的群名占位, 显示时换成由成员名拼成的名称
     */
    public static final String DEFAULT_GROUP_NAME = "群聊";
}
