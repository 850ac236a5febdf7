package com.google.c;

import java.io.IOException;

/**
 * Stands in for the obfuscated InvalidProtocolBufferException of an outside protobuf-lite
 * runtime: input that is not a valid message, with the message read so far.
 */
public class n extends IOException {
    public k unfinishedMessage;

    public n(String message) {
        super(message);
    }
}
