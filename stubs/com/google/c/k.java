package com.google.c;

import com.google.protobuf.CodedOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Stands in for the obfuscated base class of generated messages in an outside protobuf-lite
 * runtime (GeneratedMessageLite, with its Builder, default-instance Parser and merge Visitor).
 * A message answers the numbered methods of a(int, Object, Object); the wire work goes through
 * the stand-in streams f and g, which hand it on to protobuf-javalite.
 */
public abstract class k<M extends k<M, B>, B extends k.a_2<M, B>> {
    /** The method numbers handed to a(int, Object, Object). */
    static final int NEW_MUTABLE_INSTANCE = 1;
    static final int MAKE_IMMUTABLE = 3;
    static final int NEW_BUILDER = 4;
    static final int VISIT = 5;
    static final int MERGE_FROM_STREAM = 6;
    static final int GET_PARSER = 8;

    /** Fields read that the message does not know, kept to be written back. */
    protected UnknownFields unknownFields = new UnknownFields();
    /** The serialized size once computed by i(), else -1. */
    protected int b = -1;

    protected abstract Object a(int method, Object arg0, Object arg1);

    /** Writes the message's fields. */
    public abstract void a(com.google.c.g output) throws com.google.c.g.b_2, n;

    /** The serialized size. */
    public abstract int i();

    /** Makes this instance immutable. */
    public final void d() {
        a(MAKE_IMMUTABLE, null, null);
    }

    /** A builder holding a copy of this message. */
    @SuppressWarnings("unchecked")
    public final B f() {
        B builder = (B) a(NEW_BUILDER, null, null);
        builder.a_6((M) this);
        return builder;
    }

    /** The parser of this message type. */
    @SuppressWarnings("unchecked")
    public final com.google.c.b_2<M> c() {
        return (com.google.c.b_2<M>) a(GET_PARSER, null, null);
    }

    public final byte[] toByteArray() {
        byte[] bytes = new byte[i()];
        com.google.c.g output = new com.google.c.g(CodedOutputStream.newInstance(bytes));
        try {
            a(output);
            output.out.checkNoSpaceLeft();
        } catch (IOException e) {
            throw new IllegalStateException("Serializing to a byte array threw an IOException", e);
        }
        return bytes;
    }

    /** Keeps an unknown field read from input; false when the tag ends a group. */
    protected final boolean a(int tag, f input) throws IOException {
        return input.in.skipField(tag, unknownFields.output());
    }

    /** Keeps a varint field whose value the message does not know, such as an unknown enum value. */
    protected final void a(int field, int value) {
        try {
            unknownFields.output().writeInt32(field, value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A modifiable copy of list. */
    protected static m.b_2 a(m.b_2 list) {
        l copy = new l();
        for (int index = 0; index < list.size(); index++) {
            copy.c(list.b(index));
        }
        return copy;
    }

    /** The unknown fields of a message, as the wire bytes they were read from. */
    public static final class UnknownFields {
        private ByteArrayOutputStream bytes;
        private CodedOutputStream output;

        CodedOutputStream output() {
            if (output == null) {
                bytes = new ByteArrayOutputStream();
                output = CodedOutputStream.newInstance(bytes);
            }
            return output;
        }

        private byte[] toBytes() {
            if (output == null) {
                return new byte[0];
            }
            try {
                output.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }

        public void a(com.google.c.g output) throws com.google.c.g.b_2 {
            output.raw(toBytes());
        }

        public int d() {
            return toBytes().length;
        }
    }

    /** Merges one message's fields into another's. */
    public interface i {
        boolean a(boolean minePresent, boolean mine, boolean otherPresent, boolean other);

        int a(boolean minePresent, int mine, boolean otherPresent, int other);

        long a(boolean minePresent, long mine, boolean otherPresent, long other);

        String a(boolean minePresent, String mine, boolean otherPresent, String other);

        e a(boolean minePresent, e mine, boolean otherPresent, e other);

        m.b_2 a(m.b_2 mine, m.b_2 other);

        <T extends k> T a(T mine, T other);
    }

    /** The merge visitor: a field present in the other message wins, lists are joined. */
    public static final class g implements i {
        public static final g a = new g();

        private g() {
        }

        @Override
        public boolean a(boolean minePresent, boolean mine, boolean otherPresent, boolean other) {
            return otherPresent ? other : mine;
        }

        @Override
        public int a(boolean minePresent, int mine, boolean otherPresent, int other) {
            return otherPresent ? other : mine;
        }

        @Override
        public long a(boolean minePresent, long mine, boolean otherPresent, long other) {
            return otherPresent ? other : mine;
        }

        @Override
        public String a(boolean minePresent, String mine, boolean otherPresent, String other) {
            return otherPresent ? other : mine;
        }

        @Override
        public e a(boolean minePresent, e mine, boolean otherPresent, e other) {
            return otherPresent ? other : mine;
        }

        @Override
        public m.b_2 a(m.b_2 mine, m.b_2 other) {
            if (mine.size() > 0 && other.size() > 0) {
                if (!mine.a()) {
                    mine = k.a(mine);
                }
                for (int index = 0; index < other.size(); index++) {
                    mine.c(other.b(index));
                }
            }
            return mine.size() > 0 ? mine : other;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends k> T a(T mine, T other) {
            if (mine != null && other != null) {
                return (T) mine.f().a_6(other).c();
            }
            return mine != null ? mine : other;
        }
    }

    /** Builds a message on a private mutable instance, copied again after each build. */
    public abstract static class a_2<M extends k<M, B>, B extends a_2<M, B>> {
        private final M defaultInstance;
        protected M a;
        private boolean built;

        @SuppressWarnings("unchecked")
        protected a_2(M defaultInstance) {
            this.defaultInstance = defaultInstance;
            this.a = (M) defaultInstance.a(NEW_MUTABLE_INSTANCE, null, null);
        }

        /** Copies the instance before a change if it has been built. */
        @SuppressWarnings("unchecked")
        protected final void b() {
            if (built) {
                M copy = (M) defaultInstance.a(NEW_MUTABLE_INSTANCE, null, null);
                copy.a(VISIT, g.a, a);
                a = copy;
                built = false;
            }
        }

        /** The message, made immutable, without any further check. */
        public final M c() {
            if (!built) {
                a.d();
                built = true;
            }
            return a;
        }

        /** The message. */
        public final M d() {
            return c();
        }

        /** Merges other's present fields into the message being built. */
        @SuppressWarnings("unchecked")
        public final B a_6(M other) {
            b();
            a.a(VISIT, g.a, other);
            return (B) this;
        }
    }

    /** Parses messages of the type of a default instance. */
    public static final class b_2<T extends k<T, ?>> extends com.google.c.b_2<T> {
        private final T defaultInstance;

        public b_2(T defaultInstance) {
            this.defaultInstance = defaultInstance;
        }

        @Override
        @SuppressWarnings("unchecked")
        public T a(f input, com.google.c.i extensionRegistry) throws n {
            T message = (T) defaultInstance.a(NEW_MUTABLE_INSTANCE, null, null);
            try {
                message.a(MERGE_FROM_STREAM, input, extensionRegistry);
                message.d();
            } catch (RuntimeException e) {
                if (e.getCause() instanceof n) {
                    throw (n) e.getCause();
                }
                throw e;
            }
            return message;
        }
    }
}
