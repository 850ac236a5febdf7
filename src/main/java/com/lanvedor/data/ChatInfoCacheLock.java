package com.lanvedor.data;

/**
 * The lock that guards the creation of the ChatInfoCache singleton.
 */
final class ChatInfoCacheLock {
    private ChatInfoCacheLock() {
    }
}
