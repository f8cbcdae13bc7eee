/*
 * Two-method callback, taking no arguments, that reports either completion or an error to its
 * caller.
 */
package com.talnodex.im.utils;

public interface ConversationCallback {

    void onComplete();

    void onError();
}
