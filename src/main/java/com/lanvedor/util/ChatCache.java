package com.lanvedor.util;

/**
 * The field-stats reporter's cache of chats, which does its work on the background executor.
 */
public final class ChatCache {
    final BackgroundExecutor executor;

    public ChatCache(BackgroundExecutor executor) {
        this.executor = executor;
    }
}
