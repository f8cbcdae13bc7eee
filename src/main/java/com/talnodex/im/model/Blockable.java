/*
 * Read-only access to a conversation's pinned and do-not-disturb flags.
 */
package com.talnodex.im.model;

/**
 * 会话的置顶和免打扰状态
 */
public interface Blockable {
    boolean isTop();

    boolean isBlock();
}
