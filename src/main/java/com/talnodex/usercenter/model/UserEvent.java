package com.talnodex.usercenter.model;

/**
 * One choice of the start or end item picker on the message notification settings page: a time of
 * day of the do-not-disturb period, "HH:mm".
 */
public class UserEvent {
    private final String time;

    public UserEvent(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }
}
