package com.talnodex.base;

/**
 * Posted on the EventBus when the first activity of the app becomes visible.
 */
public class AppForegroundEvent {
}
