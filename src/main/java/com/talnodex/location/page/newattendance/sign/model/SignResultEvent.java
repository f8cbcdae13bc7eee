package com.talnodex.location.page.newattendance.sign.model;

/**
 * 签到/签退结束后发出的事件（EventBus）。
 */
public class SignResultEvent {
}
