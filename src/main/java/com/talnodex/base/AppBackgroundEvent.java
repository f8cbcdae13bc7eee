package com.talnodex.base;

/**
 * Posted on the EventBus when no activity of the app is visible any more.
 */
public class AppBackgroundEvent {
}
