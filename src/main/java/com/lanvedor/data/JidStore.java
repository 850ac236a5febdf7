package com.lanvedor.data;

/**
 * The jids stored for the chats, shared by the chat screens.
 */
public final class JidStore {
    public static final JidStore instance = new JidStore();
}
