package com.lanvedor;

/**
 * The live locations shared in chats, shared through the web client.
 */
public final class SharedLocationStore {
    public static final SharedLocationStore INSTANCE = new SharedLocationStore();
}
