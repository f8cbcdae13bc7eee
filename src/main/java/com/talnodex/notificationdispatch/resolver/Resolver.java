/*
 * Contract for handlers that turn a notification result into navigation or an action.
 */
package com.talnodex.notificationdispatch.resolver;

import android.content.Context;

import com.talnodex.richnotification.NotificationResult;

public interface Resolver {
    /**
     * 解析通知的key，进行相应的跳转
     */
    void handle(Context context,NotificationResult result);
}
