/*
 * Holds a message key of four fields and converts it to and from protocol-buffer wire bytes. Each
 * Builder setter stores a value and sets that field's bit in the inherited bits mask. writeTo
 * emits only the fields whose bit is set, and parseFrom sets the same bits as it reads, so a
 * parsed key written again keeps which fields were present. Assigning a public field directly
 * leaves its bit unchanged.
 */
package com.lanvedor.proto;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * A message's key as it travels inside another message: the chat, the direction, the id and, in
 * a group, the sender.
 */
public final class ProtoMessageKey extends WireMessage {
    /**
     * Has no bits set, so it writes as zero bytes.
     */
    private static final ProtoMessageKey DEFAULT = new ProtoMessageKey();

    public String remoteJid = "";
    public boolean fromMe;
    public String id = "";
    public String participant = "";

    public static ProtoMessageKey getDefaultInstance() {
        return DEFAULT;
    }

    public static Builder newBuilder() {
        return new Builder(new ProtoMessageKey());
    }

    @Override
    void writeTo(CodedOutputStream out) throws IOException {
        if (has(1)) out.writeString(1, remoteJid);
        if (has(2)) out.writeBool(2, fromMe);
        // The bits are powers of two in field order, not field numbers: bit 4 guards field 3 and
        // bit 8 guards field 4.
        if (has(4)) out.writeString(3, id);
        if (has(8)) out.writeString(4, participant);
    }

    static ProtoMessageKey parseFrom(byte[] data) throws IOException {
        CodedInputStream in = CodedInputStream.newInstance(data);
        ProtoMessageKey m = new ProtoMessageKey();
        // readTag returns 0 at the end of the data, which ends the loop. Each tag is the field
        // number shifted left by 3, OR the wire type; for example, field 3 length-delimited is
        // 3<<3|2 = 26.
        for (int tag; (tag = in.readTag()) != 0; ) {
            switch (tag) {
                case 1 << 3 | 2: m.remoteJid = in.readString(); m.bits |= 1; break;
                case 2 << 3: m.fromMe = in.readBool(); m.bits |= 2; break;
                case 3 << 3 | 2: m.id = in.readString(); m.bits |= 4; break;
                case 4 << 3 | 2: m.participant = in.readString(); m.bits |= 8; break;
                // Unknown fields are skipped rather than failing, and so are known numbers that
                // arrive with another wire type.
                default: in.skipField(tag);
            }
        }
        return m;
    }

    /** Sets the fields of a key under construction. */
    public static final class Builder {
        private final ProtoMessageKey m;

        Builder(ProtoMessageKey m) {
            this.m = m;
        }

        public Builder setRemoteJid(String value) {
            // A null value throws NullPointerException before the field or its bit changes.
            m.remoteJid = notNull(value);
            m.bits |= 1;
            return this;
        }

        public Builder setFromMe(boolean value) {
            m.fromMe = value;
            m.bits |= 2;
            return this;
        }

        public Builder setId(String value) {
            m.id = notNull(value);
            m.bits |= 4;
            return this;
        }

        public Builder setParticipant(String value) {
            m.participant = notNull(value);
            m.bits |= 8;
            return this;
        }

        public ProtoMessageKey build() {
            // The result is a shallow clone, so setters called after build change only the
            // builder's key, not keys already built.
            return m.copy();
        }
    }
}
