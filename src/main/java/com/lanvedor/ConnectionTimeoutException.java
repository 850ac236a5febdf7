package com.lanvedor;

/**
 * Thrown when the connection to the chat server is not up within the time waited for it.
 */
public class ConnectionTimeoutException extends Exception {
    public ConnectionTimeoutException(String message) {
        super(message);
    }
}
