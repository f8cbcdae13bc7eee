package com.talnodex.phonerecognize.model.event;

/**
 * Posted when a recognized call could not show its card for lack of the overlay permission.
 */
public class PermissionRequestEvent {
}
