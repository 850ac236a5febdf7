package com.google.c;

import com.google.protobuf.CodedInputStream;

import java.io.IOException;

/**
 * Stands in for the obfuscated CodedInputStream of an outside protobuf-lite runtime; the reading
 * is done by protobuf-javalite's CodedInputStream.
 */
public final class f {
    final CodedInputStream in;
    /** The limit to restore; set by callers before k(f) restores it. */
    public int j;

    f(CodedInputStream in) {
        this.in = in;
    }

    /** The next tag, or 0 at the end of the input or of the current limit. */
    public int a() throws IOException {
        return in.readTag();
    }

    public boolean b() throws IOException {
        return in.readBool();
    }

    public String c() throws IOException {
        return in.readStringRequireUtf8();
    }

    public e d() throws IOException {
        return new e(in.readBytes());
    }

    /** An int32 or enum value. */
    public int e() throws IOException {
        return in.readInt32();
    }

    public long f() throws IOException {
        return in.readInt64();
    }

    public int g() throws IOException {
        return in.readFixed32();
    }

    /** The bytes left before the current limit. */
    public int i() {
        return in.getBytesUntilLimit();
    }

    /** Limits reading to the next length bytes; returns the limit to restore afterwards. */
    public int b(int length) throws IOException {
        j = in.getTotalBytesRead() + length;
        return in.pushLimit(length);
    }

    /** Restores the limit the caller put in input.j. */
    public static void k(f input) {
        input.in.popLimit(input.j);
    }

    /** Reads a length-prefixed message with parser. */
    public <T> T a(b_2<T> parser, i extensionRegistry) throws IOException {
        int oldLimit = in.pushLimit(in.readRawVarint32());
        T message = parser.a(this, extensionRegistry);
        in.checkLastTagWas(0);
        in.popLimit(oldLimit);
        return message;
    }
}
