package com.lanvedor;

/**
 * Whether the app is connected to the chat server and logged in, as the connection last set it.
 */
public final class ConnectionState {
    public static volatile ConnectionState instance;

    public volatile boolean connected;
    public volatile boolean loggedIn;
}
