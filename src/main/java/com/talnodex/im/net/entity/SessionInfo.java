package com.talnodex.im.net.entity;

/**
 * The session that the messages of DeleteMessageParam belong to.
 */
public class SessionInfo {
}
