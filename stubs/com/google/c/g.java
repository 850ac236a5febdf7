package com.google.c;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.WireFormat;

import java.io.IOException;

/**
 * Stands in for the obfuscated CodedOutputStream of an outside protobuf-lite runtime; the writing
 * and the size rules are protobuf-javalite's CodedOutputStream.
 */
public final class g {
    final CodedOutputStream out;

    g(CodedOutputStream out) {
        this.out = out;
    }

    /** Writing failed, as when the output has no space left. */
    public static final class b_2 extends IOException {
        b_2(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }

    private interface Write {
        void to(CodedOutputStream out) throws IOException;
    }

    private void write(Write write) throws b_2 {
        try {
            write.to(out);
        } catch (IOException e) {
            throw new b_2(e);
        }
    }

    public void a(int field, long value) throws b_2 {
        write(o -> o.writeInt64(field, value));
    }

    public void a(int field, boolean value) throws b_2 {
        write(o -> o.writeBool(field, value));
    }

    public void a(int field, String value) throws b_2 {
        write(o -> o.writeString(field, value));
    }

    public void a(int field, e value) throws b_2 {
        write(o -> o.writeBytes(field, value.bytes));
    }

    /** Writes message length-prefixed. */
    public void a(int field, k message) throws b_2, n {
        write(o -> {
            o.writeTag(field, WireFormat.WIRETYPE_LENGTH_DELIMITED);
            o.writeUInt32NoTag(message.i());
        });
        message.a(this);
    }

    /** Writes an enum value. */
    public void b(int field, int value) throws b_2 {
        write(o -> o.writeEnum(field, value));
    }

    /** Writes an int32 value. */
    public void c(int field, int value) throws b_2 {
        write(o -> o.writeInt32(field, value));
    }

    /** Writes a fixed32 value. */
    public void d(int field, int value) throws b_2 {
        write(o -> o.writeFixed32(field, value));
    }

    void raw(byte[] bytes) throws b_2 {
        write(o -> o.writeRawBytes(bytes));
    }

    public static int b(int field, k message) {
        int length = message.i();
        return CodedOutputStream.computeTagSize(field) + CodedOutputStream.computeUInt32SizeNoTag(length) + length;
    }

    public static int b(int field, String value) {
        return CodedOutputStream.computeStringSize(field, value);
    }

    public static int b(int field, e value) {
        return CodedOutputStream.computeBytesSize(field, value.bytes);
    }

    public static int d(int field, long value) {
        return CodedOutputStream.computeInt64Size(field, value);
    }

    /** The size of a bool field. */
    public static int f(int field) {
        return CodedOutputStream.computeBoolSize(field, false);
    }

    /** The size of an int32 field. */
    public static int f(int field, int value) {
        return CodedOutputStream.computeInt32Size(field, value);
    }

    /** The size of a tag. */
    public static int g(int field) {
        return CodedOutputStream.computeTagSize(field);
    }

    /** The size of an enum field. */
    public static int g(int field, int value) {
        return CodedOutputStream.computeEnumSize(field, value);
    }

    /** The size of an enum value without its tag. */
    public static int h(int value) {
        return CodedOutputStream.computeEnumSizeNoTag(value);
    }
}
