package com.lanvedor.messaging;

import com.lanvedor.ConnectionState;

/**
 * What the screens need of the chat connection: whether it is up, and the transport that sends.
 */
public final class MessageClient {
    private static volatile MessageClient instance;
    // the transport makes the connection state, so it comes first
    public final MessageTransport transport = MessageTransport.getInstance();
    public final ConnectionState connectionState = ConnectionState.instance;

    public static MessageClient getInstance() {
        if (instance == null) {
            synchronized (MessageClient.class) {
                if (instance == null) {
                    instance = new MessageClient();
                }
            }
        }
        return instance;
    }

    /** Asks the chat server for its properties again. */
    public void requestServerProps(boolean force) {
        transport.requestServerProperties();
    }
}
