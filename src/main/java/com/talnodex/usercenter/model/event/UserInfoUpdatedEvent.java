package com.talnodex.usercenter.model.event;

/**
 * Posted on the event bus after the user's own profile was changed, so pages showing it refresh.
 */
public class UserInfoUpdatedEvent {

    private final int type;

    public UserInfoUpdatedEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
