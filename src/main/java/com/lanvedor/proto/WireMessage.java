package com.lanvedor.proto;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base of the hand-written protocol-buffer messages: a message writes its set fields in the
 * protocol-buffer wire format, and nested messages travel as length-delimited bytes.
 */
public abstract class WireMessage implements Cloneable {
    /** Bits of the fields that are set, one per field in declaration order. */
    int bits;

    abstract void writeTo(CodedOutputStream out) throws IOException;

    final boolean has(int bit) {
        return (bits & bit) != 0;
    }

    public final byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        try {
            writeTo(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    @SuppressWarnings("unchecked")
    <T extends WireMessage> T copy() {
        try {
            return (T) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    static <T> T notNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
