package com.lanvedor.protocol;

import com.lanvedor.protocol.message.MediaMessage;

/**
 * The media types of messages (media_wa_type).
 */
public final class MessageTypes {
    private MessageTypes() {
    }

    /** A readable name for logs; unknown types give their number. */
    public static String getName(byte type) {
        switch (type) {
            case 0:
                return "text";
            case 1:
                return "image";
            case 2:
                return "audio";
            case 3:
                return "video";
            case 8:
                return "call";
            case 13:
                return "gif";
            default:
                return Byte.toString(type);
        }
    }

    /** Whether messages of this type carry a media file (image, audio, video, document, gif, sticker). */
    public static boolean isMedia(byte type) {
        return type == 1 || type == 2 || type == 3 || type == 9 || type == 13 || type == 20;
    }

    /** Whether the message's media file is on the device. */
    public static boolean hasMediaFile(ProtocolMessage message) {
        return message instanceof MediaMessage && ((MediaMessage) message).mediaData != null
                && ((MediaMessage) message).mediaData.file != null && ((MediaMessage) message).mediaData.file.exists();
    }

    /** The name a media transfer goes under: the type's (getName); the origin callers hand too does not change it. */
    public static String getMediaTypeName(byte type, int origin) {
        return getName(type);
    }
}
