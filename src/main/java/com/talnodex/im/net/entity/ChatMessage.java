package com.talnodex.im.net.entity;

/**
 * A message listed in DeleteMessageParam.messages.
 */
public class ChatMessage {
}
