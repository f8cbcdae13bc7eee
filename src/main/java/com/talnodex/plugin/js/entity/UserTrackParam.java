/*
 * Carries an event name for the user-tracking call.
 */
package com.talnodex.plugin.js.entity;

/**
 * biz.util.usertrack 的参数（暂不支持，仅占位）
 */
public class UserTrackParam {
    private String event;
}
