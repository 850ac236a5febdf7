package com.google.c;

import com.google.protobuf.ByteString;

/**
 * Stands in for the obfuscated immutable byte string of an outside protobuf-lite runtime; it
 * holds a protobuf-javalite ByteString.
 */
public final class e {
    /** The empty byte string. */
    public static final e a = new e(ByteString.EMPTY);
    final ByteString bytes;

    e(ByteString bytes) {
        this.bytes = bytes;
    }
}
