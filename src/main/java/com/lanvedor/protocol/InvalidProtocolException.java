package com.lanvedor.protocol;

/**
 * A stanza that does not have the shape the reader expects. bufString holds the stanza as read,
 * for the log.
 */
public class InvalidProtocolException extends Exception {
    public String bufString;

    public InvalidProtocolException(String message) {
        super(message);
    }
}
