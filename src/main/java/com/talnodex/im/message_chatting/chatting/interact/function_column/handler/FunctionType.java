/*
 * Function-bar entries that FunctionColumnManager.recordType keeps in its recent list.
 */
package com.talnodex.im.message_chatting.chatting.interact.function_column.handler;

/**
 * 功能栏的功能
 */
public enum FunctionType {
    TEXT,
    CAMERA,
    LOCATION,
    URL,
    VIDEO
}
