/*
 * Holds the classes of an end-to-end message body and converts each one to and from
 * protocol-buffer bytes. Each message class keeps a bits mask of the fields that were set. A
 * builder setter or a parse case ORs in a field's bit, and writeTo tests that bit with has, so a
 * field set to zero or an empty string is still written once set. A sub-message is written as
 * length-delimited bytes from its own toByteArray and read back by passing readByteArray to that
 * type's parseFrom. Message and the two payment types call each other while parsing, carrying a
 * depth count that caps how deeply payment notes nest.
 */
package com.lanvedor.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The end-to-end message body a client sends another: one Message holding plain text, extended
 * text, a video or a payment, each in the protocol-buffer wire format. A field is written only
 * when set; reading skips fields it doesn't know.
 */
public final class E2E {
    /** How deeply payment notes may nest messages; the protobuf default recursion limit. */
    private static final int MAX_NESTING = 100;

    /**
     * Only a holder for the nested types; it is never instantiated.
     */
    private E2E() {
    }

    /** Who and what a message refers to: the jids its text mentions. */
    public static final class ContextInfo extends WireMessage {
        /**
         * One shared empty instance. ExtendedTextMessage and VideoMessage point their contextInfo
         * fields at it until set, so a jid added to its public list would show in every one of
         * them.
         */
        private static final ContextInfo DEFAULT = new ContextInfo();

        public List<String> mentionedJid = new ArrayList<>();

        public static ContextInfo getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder(new ContextInfo());
        }

        @Override
        <T extends WireMessage> T copy() {
            // Replacing the list on the result means the copy holds a new ArrayList with the same
            // jids, not the list object this message had when copy was called.
            ContextInfo c = super.copy();
            c.mentionedJid = new ArrayList<>(mentionedJid);
            @SuppressWarnings("unchecked") T t = (T) c;
            return t;
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // A repeated field: each jid becomes its own field-1 entry, in list order, and an
            // empty list writes nothing. For example, ["a", "b"] writes field 1 twice.
            for (String jid : mentionedJid) {
                out.writeString(1, jid);
            }
        }

        static ContextInfo parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            ContextInfo m = new ContextInfo();
            // readTag returns 0 at the end of the data, which ends the loop. Tag 10 is field 1
            // with wire type 2 (length-delimited). Each occurrence appends, so jids keep their
            // wire order, duplicates included.
            for (int tag; (tag = in.readTag()) != 0; ) {
                if (tag == (1 << 3 | 2)) {
                    m.mentionedJid.add(in.readString());
                } else {
                    // skipField consumes the whole unknown field according to its wire type, so
                    // the next readTag starts at the following field.
                    in.skipField(tag);
                }
            }
            return m;
        }

        /** Collects the mentioned jids. */
        public static final class Builder {
            private final ContextInfo m;

            Builder(ContextInfo m) {
                this.m = m;
            }

            public Builder addMentionedJid(String jid) {
                // The jid goes through notNull before it reaches the list that writeTo walks.
                m.mentionedJid.add(notNull(jid));
                return this;
            }

            public ContextInfo build() {
                return m.copy();
            }
        }
    }

    /** Media details that ride along with a media message: how a GIF-like video is attributed. */
    public static final class MediaInfo extends WireMessage {
        /**
         * Shared empty instance that VideoMessage.mediaInfo points at until one is set.
         */
        private static final MediaInfo DEFAULT = new MediaInfo();

        public int gifAttribution;

        public static MediaInfo getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder(new MediaInfo());
        }

        public boolean hasGifAttribution() {
            return has(1);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // Field 1 is an unsigned varint. An int above Integer.MAX_VALUE read back by
            // readUInt32 comes out negative.
            if (has(1)) out.writeUInt32(1, gifAttribution);
        }

        static MediaInfo parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            MediaInfo m = new MediaInfo();
            for (int tag; (tag = in.readTag()) != 0; ) {
                // 1 << 3 with wire type 0 (varint) gives tag 8.
                if (tag == 1 << 3) {
                    m.gifAttribution = in.readUInt32();
                    // Setting the bit on parse means a received value is written out again by
                    // writeTo, even when it is 0.
                    m.bits |= 1;
                } else {
                    in.skipField(tag);
                }
            }
            return m;
        }

        /** Sets the media details. */
        public static final class Builder {
            private final MediaInfo m;

            Builder(MediaInfo m) {
                this.m = m;
            }

            public Builder setGifAttribution(int value) {
                m.gifAttribution = value;
                // The bit is set even for 0, so an explicit zero still reaches the wire.
                m.bits |= 1;
                return this;
            }

            public MediaInfo build() {
                return m.copy();
            }
        }
    }

    /** Text with a link preview (caption, title, link, thumbnail) and status styling. */
    public static final class ExtendedTextMessage extends WireMessage {
        /**
         * Shared empty instance that Message.extendedTextMessage points at until set.
         */
        private static final ExtendedTextMessage DEFAULT = new ExtendedTextMessage();

        public String text = "";
        public String matchedText = "";
        public String caption = "";
        public String title = "";
        public String sourceUrl = "";
        public int backgroundColor;
        public int textColor;
        public int font;
        public int previewType;
        public ByteString thumbnail = ByteString.EMPTY;
        /**
         * Starts at the shared ContextInfo default. writeTo sends it only once bit 1024 is set,
         * through setContextInfo or parsing.
         */
        public ContextInfo contextInfo = ContextInfo.getDefaultInstance();

        /** What the link preview shows. */
        public enum PreviewType {
            /**
             * Each constant's value is the number stored in previewType and sent as field 9.
             */
            NONE(0), VIDEO(1);

            public final int value;

            PreviewType(int value) {
                this.value = value;
            }

            /** The type of a wire number, or null for a number this client doesn't know. */
            public static PreviewType forNumber(int value) {
                for (PreviewType t : values()) {
                    if (t.value == value) {
                        return t;
                    }
                }
                return null;
            }
        }

        /** The typeface a styled (status) text is shown in. */
        public enum FontType {
            /**
             * Each constant's value is the number stored in font and sent as field 8.
             */
            SANS_SERIF(0), SERIF(1), MONOSPACE(2);

            public final int value;

            FontType(int value) {
                this.value = value;
            }

            /** The font of a wire number, or null for a number this client doesn't know. */
            public static FontType forNumber(int value) {
                for (FontType t : values()) {
                    if (t.value == value) {
                        return t;
                    }
                }
                return null;
            }
        }

        public static ExtendedTextMessage getDefaultInstance() {
            return DEFAULT;
        }

        /**
         * The builder writes into copy() of this message and not into this message itself.
         */
        public Builder toBuilder() {
            return new Builder(copy());
        }

        public boolean hasCaption() {
            return has(4);
        }

        public boolean hasTitle() {
            return has(8);
        }

        public boolean hasSourceUrl() {
            return has(16);
        }

        public boolean hasBackgroundColor() {
            return has(32);
        }

        public boolean hasTextColor() {
            return has(64);
        }

        public boolean hasFont() {
            return has(128);
        }

        public boolean hasPreviewType() {
            return has(256);
        }

        public boolean hasThumbnail() {
            return has(512);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // The bit for field n is 1 << (n - 1). For example, caption (field 3) uses bit 4, and
            // contextInfo (field 11) uses bit 1024.
            if (has(1)) out.writeString(1, text);
            if (has(2)) out.writeString(2, matchedText);
            if (has(4)) out.writeString(3, caption);
            if (has(8)) out.writeString(4, title);
            if (has(16)) out.writeString(5, sourceUrl);
            // Colors are fixed32, so they always take exactly four bytes, negative ints included.
            // The matching parse cases use wire type 5.
            if (has(32)) out.writeFixed32(6, backgroundColor);
            if (has(64)) out.writeFixed32(7, textColor);
            // writeEnum writes a varint, so the parse cases for fields 8 and 9 use wire type 0: 8
            // << 3 is 64, and 9 << 3 is 72.
            if (has(128)) out.writeEnum(8, font);
            if (has(256)) out.writeEnum(9, previewType);
            if (has(512)) out.writeBytes(10, thumbnail);
            // The nested message is encoded on its own first and then written as one
            // length-prefixed byte field.
            if (has(1024)) out.writeByteArray(11, contextInfo.toByteArray());
        }

        static ExtendedTextMessage parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            ExtendedTextMessage m = new ExtendedTextMessage();
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Each case label is a full tag, field number << 3 | wire type. backgroundColor is
                // 6 << 3 | 5 = 53. A known field number that arrives with another wire type
                // matches no case and is skipped like an unknown field. A scalar field seen twice
                // keeps its last value.
                switch (tag) {
                    case 1 << 3 | 2: m.text = in.readString(); m.bits |= 1; break;
                    case 2 << 3 | 2: m.matchedText = in.readString(); m.bits |= 2; break;
                    case 3 << 3 | 2: m.caption = in.readString(); m.bits |= 4; break;
                    case 4 << 3 | 2: m.title = in.readString(); m.bits |= 8; break;
                    case 5 << 3 | 2: m.sourceUrl = in.readString(); m.bits |= 16; break;
                    case 6 << 3 | 5: m.backgroundColor = in.readFixed32(); m.bits |= 32; break;
                    case 7 << 3 | 5: m.textColor = in.readFixed32(); m.bits |= 64; break;
                    case 8 << 3: m.font = in.readEnum(); m.bits |= 128; break;
                    case 9 << 3: m.previewType = in.readEnum(); m.bits |= 256; break;
                    case 10 << 3 | 2: m.thumbnail = in.readBytes(); m.bits |= 512; break;
                    // A second field-11 entry replaces the ContextInfo parsed earlier rather than
                    // merging into it.
                    case 11 << 3 | 2: m.contextInfo = ContextInfo.parseFrom(in.readByteArray()); m.bits |= 1024; break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        /** Sets the fields of an extended text under construction. */
        public static final class Builder {
            private final ExtendedTextMessage m;

            Builder(ExtendedTextMessage m) {
                this.m = m;
            }

            public Builder setText(String value) {
                m.text = notNull(value);
                m.bits |= 1;
                return this;
            }

            public Builder setMatchedText(String value) {
                m.matchedText = notNull(value);
                m.bits |= 2;
                return this;
            }

            public Builder setCaption(String value) {
                m.caption = notNull(value);
                m.bits |= 4;
                return this;
            }

            public Builder setTitle(String value) {
                m.title = notNull(value);
                m.bits |= 8;
                return this;
            }

            public Builder setSourceUrl(String value) {
                m.sourceUrl = notNull(value);
                m.bits |= 16;
                return this;
            }

            public Builder setBackgroundColor(int value) {
                m.backgroundColor = value;
                m.bits |= 32;
                return this;
            }

            public Builder setTextColor(int value) {
                m.textColor = value;
                m.bits |= 64;
                return this;
            }

            public Builder setFont(FontType value) {
                // notNull runs before .value is read, and only the enum's number is stored.
                m.font = notNull(value).value;
                m.bits |= 128;
                return this;
            }

            public Builder setPreviewType(PreviewType value) {
                m.previewType = notNull(value).value;
                m.bits |= 256;
                return this;
            }

            public Builder setThumbnail(ByteString value) {
                m.thumbnail = notNull(value);
                m.bits |= 512;
                return this;
            }

            public Builder setContextInfo(ContextInfo value) {
                m.contextInfo = notNull(value);
                m.bits |= 1024;
                return this;
            }

            public ExtendedTextMessage build() {
                return m.copy();
            }
        }
    }

    /** A video: where to fetch it, how to check and decrypt it, and what to show before. */
    public static final class VideoMessage extends WireMessage {
        /**
         * Shared empty instance that Message.videoMessage points at until set.
         */
        private static final VideoMessage DEFAULT = new VideoMessage();

        public String url = "";
        public String mimetype = "";
        public ByteString fileSha256 = ByteString.EMPTY;
        public long fileLength;
        public int height;
        public int width;
        public ByteString mediaKey = ByteString.EMPTY;
        public ByteString fileEncSha256 = ByteString.EMPTY;
        public String caption = "";
        public int duration;
        /** Seconds since the epoch. */
        public long mediaKeyTimestamp;
        public ByteString thumbnail = ByteString.EMPTY;
        public String mediaPath = "";
        public ByteString streamingSidecar = ByteString.EMPTY;
        public ContextInfo contextInfo = ContextInfo.getDefaultInstance();
        /**
         * Both sub-message fields start at their types' shared defaults and are written only once
         * bits 16384 and 32768 are set.
         */
        public MediaInfo mediaInfo = MediaInfo.getDefaultInstance();

        public static VideoMessage getDefaultInstance() {
            return DEFAULT;
        }

        public static Builder newBuilder() {
            return new Builder(new VideoMessage());
        }

        public Builder toBuilder() {
            return new Builder(copy());
        }

        public boolean hasUrl() {
            return has(1);
        }

        public boolean hasMimetype() {
            return has(2);
        }

        public boolean hasFileSha256() {
            return has(4);
        }

        public boolean hasFileLength() {
            return has(8);
        }

        public boolean hasHeight() {
            return has(16);
        }

        public boolean hasWidth() {
            return has(32);
        }

        public boolean hasMediaKey() {
            return has(64);
        }

        public boolean hasFileEncSha256() {
            return has(128);
        }

        /**
         * Field 11 maps to bit 1024 by the same 1 << (n - 1) rule as the others, which is why the
         * has methods skip numbers.
         */
        public boolean hasMediaKeyTimestamp() {
            return has(1024);
        }

        public boolean hasMediaPath() {
            return has(4096);
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (has(1)) out.writeString(1, url);
            if (has(2)) out.writeString(2, mimetype);
            if (has(4)) out.writeBytes(3, fileSha256);
            // The length is an unsigned varint held in a long. A value above Long.MAX_VALUE reads
            // back negative.
            if (has(8)) out.writeUInt64(4, fileLength);
            // Height, width and duration are unsigned 32-bit on the wire but held in ints, so
            // values above Integer.MAX_VALUE come back negative.
            if (has(16)) out.writeUInt32(5, height);
            if (has(32)) out.writeUInt32(6, width);
            if (has(64)) out.writeBytes(7, mediaKey);
            if (has(128)) out.writeBytes(8, fileEncSha256);
            if (has(256)) out.writeString(9, caption);
            if (has(512)) out.writeUInt32(10, duration);
            // The timestamp is a signed int64 varint. A negative value still round-trips, but it
            // takes ten bytes on the wire.
            if (has(1024)) out.writeInt64(11, mediaKeyTimestamp);
            if (has(2048)) out.writeBytes(12, thumbnail);
            if (has(4096)) out.writeString(13, mediaPath);
            if (has(8192)) out.writeBytes(14, streamingSidecar);
            if (has(16384)) out.writeByteArray(15, contextInfo.toByteArray());
            // Field 16 gives tag 16 << 3 | 2 = 130, which needs two bytes as a varint. It uses bit
            // 32768, which is 1 << 15.
            if (has(32768)) out.writeByteArray(16, mediaInfo.toByteArray());
        }

        static VideoMessage parseFrom(byte[] data) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            VideoMessage m = new VideoMessage();
            for (int tag; (tag = in.readTag()) != 0; ) {
                // Same tag arithmetic as ExtendedTextMessage. For example, fileLength is 4 << 3 =
                // 32 (varint), and mediaKey is 7 << 3 | 2 = 58.
                switch (tag) {
                    case 1 << 3 | 2: m.url = in.readString(); m.bits |= 1; break;
                    case 2 << 3 | 2: m.mimetype = in.readString(); m.bits |= 2; break;
                    case 3 << 3 | 2: m.fileSha256 = in.readBytes(); m.bits |= 4; break;
                    case 4 << 3: m.fileLength = in.readUInt64(); m.bits |= 8; break;
                    case 5 << 3: m.height = in.readUInt32(); m.bits |= 16; break;
                    case 6 << 3: m.width = in.readUInt32(); m.bits |= 32; break;
                    case 7 << 3 | 2: m.mediaKey = in.readBytes(); m.bits |= 64; break;
                    case 8 << 3 | 2: m.fileEncSha256 = in.readBytes(); m.bits |= 128; break;
                    case 9 << 3 | 2: m.caption = in.readString(); m.bits |= 256; break;
                    case 10 << 3: m.duration = in.readUInt32(); m.bits |= 512; break;
                    case 11 << 3: m.mediaKeyTimestamp = in.readInt64(); m.bits |= 1024; break;
                    case 12 << 3 | 2: m.thumbnail = in.readBytes(); m.bits |= 2048; break;
                    case 13 << 3 | 2: m.mediaPath = in.readString(); m.bits |= 4096; break;
                    case 14 << 3 | 2: m.streamingSidecar = in.readBytes(); m.bits |= 8192; break;
                    case 15 << 3 | 2: m.contextInfo = ContextInfo.parseFrom(in.readByteArray()); m.bits |= 16384; break;
                    // Like contextInfo, a repeated field-16 entry replaces the MediaInfo read
                    // before it.
                    case 16 << 3 | 2: m.mediaInfo = MediaInfo.parseFrom(in.readByteArray()); m.bits |= 32768; break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        /** Sets the fields of a video under construction. */
        public static final class Builder {
            private final VideoMessage m;

            Builder(VideoMessage m) {
                this.m = m;
            }

            public Builder setUrl(String value) {
                m.url = notNull(value);
                m.bits |= 1;
                return this;
            }

            public Builder setMimetype(String value) {
                m.mimetype = notNull(value);
                m.bits |= 2;
                return this;
            }

            public Builder setFileSha256(ByteString value) {
                m.fileSha256 = notNull(value);
                m.bits |= 4;
                return this;
            }

            /**
             * Any long is accepted and sent as unsigned, so a negative length goes out as a large
             * number.
             */
            public Builder setFileLength(long value) {
                m.fileLength = value;
                m.bits |= 8;
                return this;
            }

            public Builder setHeight(int value) {
                m.height = value;
                m.bits |= 16;
                return this;
            }

            public Builder setWidth(int value) {
                m.width = value;
                m.bits |= 32;
                return this;
            }

            public Builder setMediaKey(ByteString value) {
                m.mediaKey = notNull(value);
                m.bits |= 64;
                return this;
            }

            public Builder setFileEncSha256(ByteString value) {
                m.fileEncSha256 = notNull(value);
                m.bits |= 128;
                return this;
            }

            public Builder setCaption(String value) {
                m.caption = notNull(value);
                m.bits |= 256;
                return this;
            }

            public Builder setDuration(int value) {
                m.duration = value;
                m.bits |= 512;
                return this;
            }

            public Builder setMediaKeyTimestamp(long value) {
                m.mediaKeyTimestamp = value;
                m.bits |= 1024;
                return this;
            }

            public Builder setThumbnail(ByteString value) {
                m.thumbnail = notNull(value);
                m.bits |= 2048;
                return this;
            }

            public Builder setMediaPath(String value) {
                m.mediaPath = notNull(value);
                m.bits |= 4096;
                return this;
            }

            public Builder setStreamingSidecar(ByteString value) {
                m.streamingSidecar = notNull(value);
                m.bits |= 8192;
                return this;
            }

            public Builder setContextInfo(ContextInfo value) {
                m.contextInfo = notNull(value);
                m.bits |= 16384;
                return this;
            }

            public Builder setMediaInfo(MediaInfo value) {
                m.mediaInfo = notNull(value);
                m.bits |= 32768;
                return this;
            }

            public VideoMessage build() {
                return m.copy();
            }
        }
    }

    /** Asks for money: the amount (in thousandths), currency, expiry, payer and a note. */
    public static final class RequestPaymentMessage extends WireMessage {
        /**
         * Shared default that Message.requestPaymentMessage points at. Its noteMessage stays null.
         */
        private static final RequestPaymentMessage DEFAULT = new RequestPaymentMessage();

        /** Null until set: a default here would close a loop of defaults with Message. */
        public Message noteMessage;
        public String currencyCode = "";
        public long amount;
        public String requestFrom = "";
        /** Seconds since the epoch. */
        public long expiryTimestamp;

        public static RequestPaymentMessage getDefaultInstance() {
            return DEFAULT;
        }

        public Builder toBuilder() {
            return new Builder(copy());
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // Bit 1 is set only together with a non-null note, by setNoteMessage or by parsing
            // field 1, so the dereference follows that pairing.
            if (has(1)) out.writeByteArray(1, noteMessage.toByteArray());
            if (has(2)) out.writeString(2, currencyCode);
            // The amount is written as an unsigned 64-bit varint, and readUInt64 reads it back
            // into the same long.
            if (has(4)) out.writeUInt64(3, amount);
            if (has(8)) out.writeString(4, requestFrom);
            if (has(16)) out.writeInt64(5, expiryTimestamp);
        }

        static RequestPaymentMessage parseFrom(byte[] data) throws IOException {
            // A payment parsed on its own starts the nesting count at 0.
            return parseFrom(data, 0);
        }

        /**
         * depth is passed to Message.parseFrom unchanged, because Message has already added 1
         * before calling here. Each Message, payment, Message round therefore raises the count by
         * exactly 1.
         */
        private static RequestPaymentMessage parseFrom(byte[] data, int depth) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            RequestPaymentMessage m = new RequestPaymentMessage();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag) {
                    // The note is a full Message, which may hold another payment. This mutual
                    // recursion is what MAX_NESTING bounds.
                    case 1 << 3 | 2: m.noteMessage = Message.parseFrom(in.readByteArray(), depth); m.bits |= 1; break;
                    case 2 << 3 | 2: m.currencyCode = in.readString(); m.bits |= 2; break;
                    case 3 << 3: m.amount = in.readUInt64(); m.bits |= 4; break;
                    case 4 << 3 | 2: m.requestFrom = in.readString(); m.bits |= 8; break;
                    case 5 << 3: m.expiryTimestamp = in.readInt64(); m.bits |= 16; break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        /** Sets the fields of a payment request under construction. */
        public static final class Builder {
            private final RequestPaymentMessage m;

            Builder(RequestPaymentMessage m) {
                this.m = m;
            }

            /**
             * While no note is set, callers get the shared empty Message instead of null.
             */
            public Message getNoteMessage() {
                return m.noteMessage == null ? Message.getDefaultInstance() : m.noteMessage;
            }

            /**
             * The note stored is the result of the MessageBuilder's build() at this call, and bit
             * 1 is set alongside it.
             */
            public Builder setNoteMessage(MessageBuilder value) {
                m.noteMessage = value.build();
                m.bits |= 1;
                return this;
            }

            public Builder setCurrencyCode(String value) {
                m.currencyCode = notNull(value);
                m.bits |= 2;
                return this;
            }

            public Builder setAmount(long value) {
                m.amount = value;
                m.bits |= 4;
                return this;
            }

            public Builder setRequestFrom(String value) {
                m.requestFrom = notNull(value);
                m.bits |= 8;
                return this;
            }

            public Builder setExpiryTimestamp(long value) {
                m.expiryTimestamp = value;
                m.bits |= 16;
                return this;
            }

            public RequestPaymentMessage build() {
                return m.copy();
            }
        }
    }

    /** Money sent: a note and, when it pays a request, that request's key. */
    public static final class SendPaymentMessage extends WireMessage {
        /**
         * Shared default that Message.sendPaymentMessage points at. Its noteMessage stays null.
         */
        private static final SendPaymentMessage DEFAULT = new SendPaymentMessage();

        /** Null until set: a default here would close a loop of defaults with Message. */
        public Message noteMessage;
        /**
         * Starts at ProtoMessageKey's default. It is written as field 2 only once bit 2 is set,
         * through setRequestMessageKey or parsing.
         */
        public ProtoMessageKey requestMessageKey = ProtoMessageKey.getDefaultInstance();

        public static SendPaymentMessage getDefaultInstance() {
            return DEFAULT;
        }

        public Builder toBuilder() {
            return new Builder(copy());
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            if (has(1)) out.writeByteArray(1, noteMessage.toByteArray());
            if (has(2)) out.writeByteArray(2, requestMessageKey.toByteArray());
        }

        static SendPaymentMessage parseFrom(byte[] data) throws IOException {
            // A payment parsed on its own starts the nesting count at 0.
            return parseFrom(data, 0);
        }

        private static SendPaymentMessage parseFrom(byte[] data, int depth) throws IOException {
            CodedInputStream in = CodedInputStream.newInstance(data);
            SendPaymentMessage m = new SendPaymentMessage();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag) {
                    // The note reuses the depth that Message already raised, the same as in
                    // RequestPaymentMessage.
                    case 1 << 3 | 2: m.noteMessage = Message.parseFrom(in.readByteArray(), depth); m.bits |= 1; break;
                    // A repeated field-2 entry replaces the key read before it.
                    case 2 << 3 | 2: m.requestMessageKey = ProtoMessageKey.parseFrom(in.readByteArray()); m.bits |= 2; break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }

        /** Sets the fields of a payment under construction. */
        public static final class Builder {
            private final SendPaymentMessage m;

            Builder(SendPaymentMessage m) {
                this.m = m;
            }

            /**
             * While no note is set, callers get the shared empty Message instead of null.
             */
            public Message getNoteMessage() {
                return m.noteMessage == null ? Message.getDefaultInstance() : m.noteMessage;
            }

            public Builder setNoteMessage(MessageBuilder value) {
                // The note stored is the MessageBuilder's build() result at this call.
                m.noteMessage = value.build();
                m.bits |= 1;
                return this;
            }

            public Builder setRequestMessageKey(ProtoMessageKey value) {
                m.requestMessageKey = notNull(value);
                m.bits |= 2;
                return this;
            }

            public SendPaymentMessage build() {
                return m.copy();
            }
        }
    }

    /** One end-to-end message; exactly one of its kinds is normally set. */
    public static final class Message extends WireMessage {
        /**
         * Creating this default reads the other types' defaults through its field initializers,
         * which initializes those classes first.
         */
        private static final Message DEFAULT = new Message();

        public String text = "";
        public ExtendedTextMessage extendedTextMessage = ExtendedTextMessage.getDefaultInstance();
        public VideoMessage videoMessage = VideoMessage.getDefaultInstance();
        public RequestPaymentMessage requestPaymentMessage = RequestPaymentMessage.getDefaultInstance();
        /**
         * Each kind starts at its type's shared default, so reading an unset kind gives an empty
         * message rather than null.
         */
        public SendPaymentMessage sendPaymentMessage = SendPaymentMessage.getDefaultInstance();

        public static Message getDefaultInstance() {
            return DEFAULT;
        }

        public static MessageBuilder newBuilder() {
            return new MessageBuilder(new Message());
        }

        public MessageBuilder toBuilder() {
            return new MessageBuilder(copy());
        }

        @Override
        void writeTo(CodedOutputStream out) throws IOException {
            // Every kind whose bit is set is written, in field-number order, so setting two kinds
            // puts both on the wire.
            if (has(1)) out.writeString(1, text);
            if (has(2)) out.writeByteArray(2, extendedTextMessage.toByteArray());
            if (has(4)) out.writeByteArray(3, videoMessage.toByteArray());
            if (has(8)) out.writeByteArray(4, requestPaymentMessage.toByteArray());
            if (has(16)) out.writeByteArray(5, sendPaymentMessage.toByteArray());
        }

        public static Message parseFrom(byte[] data) throws IOException {
            return parseFrom(data, 0);
        }

        private static Message parseFrom(byte[] data, int depth) throws IOException {
            // A top-level Message is at depth 0, and the note of the k-th nested payment is at
            // depth k. Depths up to 100 parse. The note inside the 101st payment throws, and the
            // IOException ends the whole parse.
            if (depth > MAX_NESTING) {
                throw new IOException("Message nested too deeply");
            }
            CodedInputStream in = CodedInputStream.newInstance(data);
            Message m = new Message();
            for (int tag; (tag = in.readTag()) != 0; ) {
                switch (tag) {
                    case 1 << 3 | 2: m.text = in.readString(); m.bits |= 1; break;
                    // Extended text and video take no depth because they contain only ContextInfo
                    // or MediaInfo, and neither can hold a Message.
                    case 2 << 3 | 2: m.extendedTextMessage = ExtendedTextMessage.parseFrom(in.readByteArray()); m.bits |= 2; break;
                    case 3 << 3 | 2: m.videoMessage = VideoMessage.parseFrom(in.readByteArray()); m.bits |= 4; break;
                    // Entering a payment adds one nesting level, and that payment passes it
                    // unchanged to its note.
                    case 4 << 3 | 2: m.requestPaymentMessage = RequestPaymentMessage.parseFrom(in.readByteArray(), depth + 1); m.bits |= 8; break;
                    case 5 << 3 | 2: m.sendPaymentMessage = SendPaymentMessage.parseFrom(in.readByteArray(), depth + 1); m.bits |= 16; break;
                    default: in.skipField(tag);
                }
            }
            return m;
        }
    }

    /** Sets the kinds of a Message under construction. */
    public static final class MessageBuilder {
        private final Message m;

        MessageBuilder(Message m) {
            this.m = m;
        }

        /**
         * Setting text does not clear any other kind that is already set.
         */
        public MessageBuilder setText(String value) {
            m.text = notNull(value);
            m.bits |= 1;
            return this;
        }

        /**
         * Returns the current value, which is the shared default until a setter or parsing
         * replaces it.
         */
        public ExtendedTextMessage getExtendedTextMessage() {
            return m.extendedTextMessage;
        }

        /**
         * Stores the builder's build() result and sets bit 2, the bit writeTo checks for field 2.
         */
        public MessageBuilder setExtendedTextMessage(ExtendedTextMessage.Builder value) {
            m.extendedTextMessage = value.build();
            m.bits |= 2;
            return this;
        }

        public VideoMessage getVideoMessage() {
            return m.videoMessage;
        }

        /**
         * Stores the builder's build() result and sets bit 4 for field 3.
         */
        public MessageBuilder setVideoMessage(VideoMessage.Builder value) {
            m.videoMessage = value.build();
            m.bits |= 4;
            return this;
        }

        public RequestPaymentMessage getRequestPaymentMessage() {
            return m.requestPaymentMessage;
        }

        /**
         * Stores the builder's build() result and sets bit 8 for field 4.
         */
        public MessageBuilder setRequestPaymentMessage(RequestPaymentMessage.Builder value) {
            m.requestPaymentMessage = value.build();
            m.bits |= 8;
            return this;
        }

        public SendPaymentMessage getSendPaymentMessage() {
            return m.sendPaymentMessage;
        }

        /**
         * Stores the builder's build() result and sets bit 16 for field 5.
         */
        public MessageBuilder setSendPaymentMessage(SendPaymentMessage.Builder value) {
            m.sendPaymentMessage = value.build();
            m.bits |= 16;
            return this;
        }

        public Message build() {
            return m.copy();
        }
    }

    /**
     * A short form of WireMessage.notNull for the nested builders. They pass String, ByteString,
     * enum, ContextInfo, MediaInfo and ProtoMessageKey arguments through it before storing them.
     * The setters that take another builder do not use it.
     */
    private static <T> T notNull(T value) {
        return WireMessage.notNull(value);
    }
}
