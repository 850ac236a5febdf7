package com.google.c;

import com.google.protobuf.CodedInputStream;

/**
 * Stands in for the obfuscated Parser type of an outside protobuf-lite runtime: reads one
 * message from a stream or from bytes.
 */
public abstract class b_2<T> {
    /** Reads one message from input, up to its end or limit. */
    public abstract T a(f input, i extensionRegistry) throws n;

    public final T parseFrom(byte[] bytes) throws n {
        f input = new f(CodedInputStream.newInstance(bytes));
        T message = a(input, new i());
        try {
            input.in.checkLastTagWas(0);
        } catch (java.io.IOException e) {
            throw new n(e.getMessage());
        }
        return message;
    }
}
